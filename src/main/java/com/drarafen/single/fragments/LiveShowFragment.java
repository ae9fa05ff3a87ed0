/*
 * Plays the room's live pull stream with a KSYMediaPlayer inside the host LiveViewActivity.
 * onCreateView shows a full-screen waiting image from the room's head_img, builds and configures
 * the player, then starts an asynchronous prepare of the pull URL and registers a surface callback
 * that attaches and detaches the display. When preparation or a reload completes, the waiting
 * overlay is hidden and the activity's initView is called; player errors and reconnect notices
 * reload the same URL. onDestroy stops and releases the player and clears the shared instance.
 */
package com.drarafen.single.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.utils.AndroidUtils;

import java.io.IOException;

public class LiveShowFragment extends Fragment {
    private SurfaceView surfaceView;
    private KSYMediaPlayer ksyMediaPlayer;
    private SurfaceHolder surfaceHolder;
    private LiveViewActivity parentAt;
    private RelativeLayout waitContainer;
    private SimpleDraweeView waitImg;
    public static  LiveShowFragment liveShowFragment;
    public static String TAG = "show_camera";

    /**
     * Creates the fragment on the first call and returns that same static instance afterwards,
     * until it is destroyed.
     */
    public static LiveShowFragment ins(){//公有的静态的方法 返回类的实例
        if(liveShowFragment==null){
            liveShowFragment=new LiveShowFragment();
        }
        return liveShowFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_live_show, null);
        parentAt = (LiveViewActivity) getActivity();
        waitContainer = v.findViewById(R.id.wait_container);
        waitImg = (SimpleDraweeView) v.findViewById(R.id.wait_img);
        waitContainer.setVisibility(View.VISIBLE);
        // The waiting image is sized to the full screen, measured from the application context,
        // and shows the room's head image until playback starts.
        waitImg.setLayoutParams(new RelativeLayout.LayoutParams(AndroidUtils.getScreenWidth(LiveApplication.getContextObject()), AndroidUtils.getScreenHeight(LiveApplication.getContextObject())));
        waitImg.setImageURI(Uri.parse(parentAt.chatroomData.head_img));
        initView(v);
        // Must follow initView, which creates the player that startLiveShow uses.
        startLiveShow();

        return v;
    }

    public void initView(View v) {
        surfaceView = v.findViewById(R.id.player_surface);
        ksyMediaPlayer = new KSYMediaPlayer.Builder(getActivity()).build();//创建播放器实例
        ksyMediaPlayer.setVideoScalingMode(2); // 设置视频画面的显示方式为缩放模式
        ksyMediaPlayer.setOnPreparedListener(onPreparedListener);//设置播放器准备工作完成时回调
        ksyMediaPlayer.setOnErrorListener(mOnErrorListener);//设置播放器中遇到错误时回调
        ksyMediaPlayer.setOnInfoListener(mOnInfoListener);//设置播放器在播放过程中发生重要事件时回调
        ksyMediaPlayer.setScreenOnWhilePlaying(true);// 设置播放过程中屏幕常亮
        ksyMediaPlayer.setBufferTimeMax(5);
        ksyMediaPlayer.setTimeout(20, 100);

    }

    private void startLiveShow() {
        String liveUrl = parentAt.chatroomData.pull_live_url;
        Log.d("rtmp11", liveUrl
        );
        playShow(liveUrl);
    }


    private void playShow(String liveUrl) {
        try {
            ksyMediaPlayer.setDataSource(liveUrl);//设置要播放的文件的路径
            // prepareAsync returns at once and onPreparedListener starts playback later; if
            // setDataSource throws, the error is only printed and no prepare is started, but the
            // surface callback is still registered.
            ksyMediaPlayer.prepareAsync();//准备播放器开始异步缓冲媒体资源
        } catch (IOException e) {
            e.printStackTrace();
        }
        surfaceHolder = surfaceView.getHolder();
        // The display is attached in surfaceCreated rather than here, since the surface may not
        // exist yet.
        surfaceHolder.addCallback(surfaceCallback);//添加一个回调，用来监听surface被创建，改变或销毁是的状态

    }

    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            ksyMediaPlayer.setVideoScalingMode(2);
            ksyMediaPlayer.start();
            //使播放器开始或继续播放媒体文件，对已经播放或者播放暂停的多媒体文件无效
            waitContainer.setVisibility(View.GONE);
            parentAt.initView();
        }
    };

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Any player error reloads the same pull URL, so playback retries without rebuilding
            // the player.
            ksyMediaPlayer.reload(parentAt.chatroomData.pull_live_url, true);
            Log.d("rtmp11", what + "----" + extra);
            return false;
        }

    };

    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Per their log text, 701, 702, 10002 and 3 mark buffering start, buffering end, audio
            // start and video render start and are only logged; 50001, a successful reload, hides
            // the overlay like onPrepared; 40020, a reconnect notice, reloads the same URL.
            switch (what) {
                case 701:{
                    Log.d(TAG,"开始缓冲数据");
                    break;
                }

                case 702: {
                    Log.d(TAG,"数据缓冲完毕");
                    break;
                }

                case 10002: {
                    Log.d(TAG,"开始播放音频");
                    break;
                }

                case 3: {
                    Log.d(TAG,"开始渲染视频");
                    break;
                }

                case 50001: {
                    Log.d(TAG, "reload成功的消息通知");
                    waitContainer.setVisibility(View.GONE);
                    parentAt.initView();
                    break;
                }

                case 40020:
                    Log.d(TAG, "准备重连");
                    if(ksyMediaPlayer != null) {
                        ksyMediaPlayer.reload(parentAt.chatroomData.pull_live_url, false);
                    }
                    break;
            }
            return false;
        }
    };

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {//surface尺寸发生改变时会被被调用
            // The scaling mode is applied again on a size change, but only while the player is
            // playing.
            if (ksyMediaPlayer != null && ksyMediaPlayer.isPlaying()) {//判断播放器是否正在播放多媒体
                ksyMediaPlayer.setVideoScalingMode(2);//设置视频画面的缩放模式
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {//创建surface时被调用，此后surface才可见
            if (ksyMediaPlayer != null) {
                ksyMediaPlayer.setDisplay(holder);//设置用于显示视频的Surface
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {//在surface被销毁时被调用
            if (ksyMediaPlayer != null) {
                // Detaching on destroy keeps the player from holding a surface that no longer
                // exists; surfaceCreated attaches the next one.
                ksyMediaPlayer.setDisplay(null);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        ksyMediaPlayer.stop();//停止播放媒体文件，锁定播放器使其不能玩播放文件
        ksyMediaPlayer.release();//释放播放器占用的所有资源以及系统其他分配的资源对象
        // The next room's ins() then builds a fresh fragment instead of this destroyed one; a room
        // rebuilt for a configuration change takes this one again.
        if (liveShowFragment == this && !getActivity().isChangingConfigurations()) {
            liveShowFragment = null;
        }
    }
}
