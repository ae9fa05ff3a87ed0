/*
 * Sets up shared services once, when the application process starts: it stores the application
 * context, then starts the image pipeline, a Volley request queue, the RongIM client with its
 * message listener and custom message type, and crash reporting. Static getters give the rest of
 * the app the context, the queue and a lazily built WeChat API object. Each getter depends on
 * onCreate having already run.
 */
package com.drarafen.single;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.pgyersdk.crash.PgyCrashManager;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.LiveMessage;
import com.drarafen.single.utils.LiveMessageListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;

public class LiveApplication extends Application {
  RequestQueue requestQueue;

  private static Context context;
  UserInfo userInfo;
  private static RequestQueue queue;
  // IWXAPI 是第三方app和微信通信的openapi接口
  public static IWXAPI iwxapi;

  public static Context getContextObject(){
    return context;
  }
  @Override public void onCreate() {
      // The context is captured first, so getContextObject returns it for everything that runs
      // after this line.
      context = getApplicationContext();
      super.onCreate();
      Fresco.initialize(this);
      queue = Volley.newRequestQueue(getApplicationContext());
      // 融云初始化
      RongIM.init(this);
      // 设置消息接收监听器
      RongIM.setOnReceiveMessageListener(new LiveMessageListener());
      // 注册消息模板
      RongIM.registerMessageType(LiveMessage.class);
      PgyCrashManager.register(this);
  }


    /**
     * Creates and registers the WeChat API object on the first call and returns the same object
     * after that. It builds it from getContextObject, so the first call must come after onCreate.
     */
    public static IWXAPI getIwxApi(){
        if(iwxapi == null){
            iwxapi = WXAPIFactory.createWXAPI(getContextObject(), "YOUR_WECHAT_APP_ID", true);
            iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return iwxapi;
    }

  public static RequestQueue getRequestQueue(){
    return queue;
  }

    /**
     * Matches this process's pid against the running app processes and returns that entry's name.
     * If no entry matches, it returns null.
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager

                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;

            }

        }

        return null;

    }
}
