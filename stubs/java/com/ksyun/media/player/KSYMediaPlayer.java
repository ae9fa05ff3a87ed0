// Stand-in for the KSY live player: takes a data source and reports prepared on the main looper; plays no video.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public class KSYMediaPlayer implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private boolean playing;
    private boolean released;

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    public void setDataSource(String path) throws IOException {
    }

    /**
     * Prepared is always reported on a later main-looper turn, whatever the source, so preparing
     * never fails here.
     */
    public void prepareAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && preparedListener != null) {
                    preparedListener.onPrepared(KSYMediaPlayer.this);
                }
            }
        });
    }

    // A reload of the source reports success through info 50001.
    public void reload(String path, boolean flush) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && infoListener != null) {
                    infoListener.onInfo(KSYMediaPlayer.this, 50001, 0);
                }
            }
        });
    }

    public void start() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        released = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * The error listener is dropped, so no playback error ever reaches the app, unlike the KSY
     * player.
     */
    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setScreenOnWhilePlaying(boolean on) {
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
    }
}
