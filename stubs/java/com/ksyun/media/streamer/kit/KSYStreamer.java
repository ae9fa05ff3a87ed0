// Stand-in for the KSY live streamer: settings are accepted, startStream reports "started" (info 0) on the main looper; no camera or network.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private final GLRender glRender = new GLRender();
    private OnInfoListener infoListener;
    private int encodeMethod = 3;
    private boolean recording;
    private boolean released;

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    public KSYStreamer(Context context) {
    }

    /**
     * Success is always reported as info 0 on the main looper unless stopped or released before
     * the post runs; no URL is ever contacted.
     */
    public boolean startStream() {
        recording = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recording && !released && infoListener != null) {
                    infoListener.onInfo(0, 0, 0);
                }
            }
        });
        return true;
    }

    public boolean stopStream() {
        recording = false;
        return true;
    }

    public boolean isRecording() {
        return recording;
    }

    public void release() {
        recording = false;
        released = true;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /**
     * The error listener is dropped, so stream errors never reach the app, unlike the KSY
     * streamer.
     */
    public void setOnErrorListener(OnErrorListener listener) {
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return filterMgt;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public void setEncodeMethod(int method) {
        encodeMethod = method;
    }

    public int getVideoEncodeMethod() {
        return encodeMethod;
    }

    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void setUrl(String url) {
    }

    public void setPreviewResolution(int width, int height) {
    }

    public void setTargetResolution(int width, int height) {
    }

    public void setPreviewFps(float fps) {
    }

    public void setTargetFps(float fps) {
    }

    public void setVideoKBitrate(int initial, int max, int min) {
    }

    public void setAudioSampleRate(int rate) {
    }

    public void setAudioKBitrate(int kbps) {
    }

    public void setRotateDegrees(int degrees) {
    }

    public void setEnableStreamStatModule(boolean enable) {
    }

    public void setAudioOnly(boolean audioOnly) {
    }

    public void startCameraPreview() {
    }

    public void stopCameraPreview() {
    }

    public void switchCamera() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
