/*
 * Publishes the device camera and microphone as a live push stream for the room held by the host
 * LiveViewActivity. onCreateView inflates the layout and calls initGls, which builds one
 * KSYStreamer, sets its preview, encoder and audio values, wires the info and error listeners,
 * starts the stream and then asks the activity to set up its view. After an error callback the
 * code does nothing, restarts only the camera preview, or stops the stream and restarts it two
 * seconds later on the main handler, switching encoders first after a video encoder error.
 * onResume and onPause tie the preview and audio-only mode to the fragment's visibility, and
 * onDestroy releases the streamer and clears the shared instance.
 */
package com.drarafen.single.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ksyun.media.streamer.kit.KSYStreamer;
import com.drarafen.single.R;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.utils.ApiUtils;
import com.drarafen.single.utils.HttpUtils;

public class LiveRtmpFragment extends Fragment {
    private static final String TAG = "CameraActivity";
    private KSYStreamer mStreamer;
    private Handler mMainHandler;
    private GLSurfaceView mCameraPreview;
    private LiveViewActivity parentAt;
    /**
     * Set once the hardware encoder has failed; together with mSWEncoderUnsupported it steers
     * handleEncodeError. Neither flag is ever set back to false.
     */
    private boolean mHWEncoderUnsupported;
    private boolean mSWEncoderUnsupported;
    private static final int PERMISSION_REQUEST_CAMERA_AUDIOREC = 1;
    public static LiveRtmpFragment liveRtmpFragment;

    /**
     * Creates the fragment on the first call and returns that same static instance on every later
     * call until it is destroyed.
     */
    public static LiveRtmpFragment ins() {//公有的静态的方法 返回类的实例
        if (liveRtmpFragment == null) {
            liveRtmpFragment = new LiveRtmpFragment();
        }
        return liveRtmpFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_live_rtmp, null);
        // The cast requires the host to be LiveViewActivity; initGls reads its button and
        // chatroomData through this field, so it must be assigned before initGls runs.
        parentAt = (LiveViewActivity) getActivity();
        // Handler bound to the looper of the thread running onCreateView, the main thread; the
        // error listener posts its delayed restarts here.
        mMainHandler = new Handler();
        initGls(v);
        return v;
    }

    public void initGls(View v) {
        // The activity's send button is reused to switch cameras; mStreamer is assigned a few
        // lines below, before this method returns and before any click can be delivered on the
        // main thread.
        parentAt.send_news_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//切换摄像头
                mStreamer.switchCamera();
            }
        });
        mCameraPreview = v.findViewById(R.id.camera_preview);
        mStreamer = new KSYStreamer(getContext());
        mStreamer.setDisplayPreview(mCameraPreview);

        // The push URL comes from the room data and must be set before startStream at the end of
        // this method.
        mStreamer.setUrl(parentAt.chatroomData.push_live_url);

        Log.d("rtmp11", parentAt.chatroomData.push_live_url);


        // Preview and output get the same resolution values and the same 15 fps, so capture and
        // encode are configured alike.
        mStreamer.setPreviewResolution(480, 0);
        mStreamer.setTargetResolution(480, 0);

        mStreamer.setPreviewFps(15);
        mStreamer.setTargetFps(15);

        mStreamer.setVideoKBitrate(600, 800, 400);
        mStreamer.setAudioSampleRate(44100);
        mStreamer.setAudioKBitrate(48);
        // software encoding
        mStreamer.setEncodeMethod(3);
        mStreamer.setRotateDegrees(0);
        mStreamer.setEnableStreamStatModule(true);
        mStreamer.setOnInfoListener(new KSYStreamer.OnInfoListener() {
            @Override
            public void onInfo(int what, int msg1, int msg2) {
                // Only info code 0 is passed on to ApiUtils.startLiveSuccess; every code,
                // including 0, is logged.
                if (what == 0) {//开始直播
                    ApiUtils.ins().startLiveSuccess();
                }
                Log.d(TAG, what + "--" + msg1 + "--" + msg2);
            }
        });
        mStreamer.setOnErrorListener(new KSYStreamer.OnErrorListener() {
            @Override
            public void onError(int what, final int msg1, int msg2) {
                Log.d(TAG + "-error", what + "--" + msg1 + "--" + msg2);
                // This first switch only logs a name for each known code; the second switch below
                // decides the recovery.
                switch (what) {
                    case -2001:
                        Log.d(TAG, "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                        break;
                    case -2002:
                        Log.d(TAG, "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                        break;
                    case -2006:
                        Log.d(TAG, "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                        break;
                    case -2005:
                        Log.d(TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                        break;
                    case -2003:
                        Log.d(TAG, "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                        break;
                    case -1009:
                        Log.d(TAG, "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                        break;
                    case -1006:
                        Log.d(TAG, "KSY_STREAMER_ERROR_CONNECT_FAILED");
                        break;
                    case -1010:
                        Log.d(TAG, "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                        break;
                    case -1007:
                        Log.d(TAG, "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                        break;
                    case -2004:
                        Log.d(TAG, "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                        break;
                    case -1008:
                        Log.d(TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                        break;
                    case -1011:
                        Log.d(TAG, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                        break;
                    case -1004:
                        Log.d(TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                        break;
                    case -1003:
                        Log.d(TAG, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                        break;
                    default:
                        Log.d(TAG, "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                        break;
                }

                // Recovery: the camera and audio-recorder codes listed first leave the stream as
                // it is; -2006 restarts only the preview; every other code, including the two
                // video encoder codes after they switch the encoder, stops the stream and restarts
                // it 2000 ms later.
                switch (what) {
                    case -2001:
                    case -2002:
                    case -2005:
                    case -2003:
                        break;
                    case -2006:
                        // The preview is stopped first, so the delayed restart goes through the
                        // permission check from a stopped state. A restart still pending after
                        // onDestroy is dropped, as below.
                        mStreamer.stopCameraPreview();
                        mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mStreamer != null) {
                                    startCameraPreviewWithPermCheck();
                                }
                            }
                        }, 2000);
                        break;
                    case -1004:
                    case -1003: {
                        // The encode method is changed before the fall-through restart, so the
                        // restarted stream uses the new encoder.
                        handleEncodeError();
                        // fall through
                    }
                    default: {
                        // Each error that reaches this branch schedules its own retry, so a stream
                        // that keeps failing is restarted every two seconds; the null check skips
                        // a retry that fires after onDestroy.
                        mStreamer.stopStream();
                        mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mStreamer != null) {
                                    mStreamer.startStream();
                                }
                            }
                        }, 2000);
                        break;
                    }
                }
            }
        });

        // set the image filter
        mStreamer.getImgTexFilterMgt().setFilter(
                mStreamer.getGLRender(), 18);

        // Streaming starts here, before onResume starts the camera preview.
        mStreamer.startStream();
        // The activity's initView runs only after the streamer has been set up and started.
        parentAt.initView();
    }

    // switches the encode method after a video encoder error
    private void handleEncodeError() {
        // Picks the next method from the current one: after hardware (2) fails it tries software
        // (3), after software fails it tries hardware, and once both have failed it uses
        // software-compat (1). Example: start on 3, error, SW flag set, HW flag false, so 2; error
        // again, HW flag set, SW already set, so 1. An error while on 1 changes nothing.
        int encodeMethod = mStreamer.getVideoEncodeMethod();
        if (encodeMethod == 2) {
            mHWEncoderUnsupported = true;
            if (mSWEncoderUnsupported) {
                mStreamer.setEncodeMethod(1);
                Log.e(TAG, "Got HW encoder error, switch_camera to SOFTWARE_COMPAT mode");
            } else {
                mStreamer.setEncodeMethod(3);
                Log.e(TAG, "Got HW encoder error, switch_camera to SOFTWARE mode");
            }
        } else if (encodeMethod == 3) {
            mSWEncoderUnsupported = true;
            if (mHWEncoderUnsupported) {
                mStreamer.setEncodeMethod(1);
                Log.e(TAG, "Got SW encoder error, switch_camera to SOFTWARE_COMPAT mode");
            } else {
                mStreamer.setEncodeMethod(2);
                Log.e(TAG, "Got SW encoder error, switch_camera to HARDWARE mode");
            }
        }
    }

    private void startCameraPreviewWithPermCheck() {
        int cameraPerm = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        int audioPerm = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        // The preview starts only when both camera and audio are granted; if either is missing it
        // is not started in this call.
        if (cameraPerm != PackageManager.PERMISSION_GRANTED || audioPerm != PackageManager.PERMISSION_GRANTED) {
            // On Android 6.0 and later the permissions are requested at runtime through the
            // activity, with storage read added, so the result is delivered to the activity rather
            // than to this fragment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
                ActivityCompat.requestPermissions(getActivity(), permissions, PERMISSION_REQUEST_CAMERA_AUDIOREC);
            } else {
                // Below Android 6.0 there is no runtime request, so the missing permission is only
                // logged and shown to the user.
                Log.e(TAG, "No CAMERA or AudioRecord permission, please check");
                HttpUtils.errorTip("No CAMERA or AudioRecord permission, please check");
            }
        } else {
            mStreamer.startCameraPreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview is started on every resume because onPause stops it.
        startCameraPreviewWithPermCheck();
        mStreamer.onResume();
        // While streaming, video is switched back on once the preview is running again.
        if (mStreamer.isRecording()) {
            mStreamer.setAudioOnly(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mStreamer.onPause();
        mStreamer.stopCameraPreview();
        // While streaming in the background the stream carries audio only, since the camera
        // preview was stopped above.
        if (mStreamer.isRecording()) {
            mStreamer.setAudioOnly(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStreamer.release();
        // Setting the field to null makes any delayed restart already posted on mMainHandler skip
        // its work.
        mStreamer = null;
        // The next room's ins() then builds a fresh fragment instead of this destroyed one; a room
        // rebuilt for a configuration change takes this one again.
        if (liveRtmpFragment == this && !getActivity().isChangingConfigurations()) {
            liveRtmpFragment = null;
        }
    }
}
