/*
 * Routes the app at launch according to the saved login token and never sets its own layout. A
 * missing or empty token opens IndexActivity. Otherwise the app requests the user's info, and
 * getInfoRes picks the next screen: IndexActivity on failure, RegisterTwoActivity when
 * registration step two is flagged, or LiveMainActivity through getBroswerIntent. When the
 * launching link has the path /viewlive, its live id is handed to LiveMainActivity through the
 * static browser_live_id field before that activity starts.
 */
package com.drarafen.single.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.ActivityContainer;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.ExitApplication;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.utils.cache.FileUtils;
import com.drarafen.single.widget.ActionBarWidget;

import java.util.HashMap;

public class StartActivity extends ActionBarWidget {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitApplication.getInstance().addActivity(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            //实现沉浸式状态栏
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.mainColor));
        }
        FileUtils mFileUtils = new FileUtils(LiveApplication.getContextObject());
        String token = mFileUtils.get("token");
        // Both a null and an empty token count as logged out.
        if (token == null || token.equals("")) {
            Intent intent = new Intent(this, IndexActivity.class);
            startActivity(intent);
        } else {
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("c", "user");
            requestParams.put("a", "info");
            TypeToken<LiveData<UserInfo>> liveDataType = new TypeToken<LiveData<UserInfo>>() {
            };
            HttpUtils.ins().get(requestParams, liveDataType, getInfoRes());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void getBroswerIntent() {
        // getIntent returns the intent that launched this activity, so a browser link that opened
        // the app is read here.
        Intent data = getIntent();
        if (data != null) {
            Log.e("sheme_test", "scheme:" + data.getScheme());
            Uri uri = data.getData();
            if (uri != null) {
                Log.e("sheme_test", "scheme: " + uri.getScheme());
                Log.e("sheme_test", "host: " + uri.getHost());
                Log.e("sheme_test", "port: " + uri.getPort());
                Log.e("sheme_test", "path: " + uri.getPath());
                Log.e("sheme_test", "queryString: " + uri.getQuery());
                Log.e("sheme_test", "queryParameter: " + uri.getQueryParameter("key"));
                // Only the /viewlive path is acted on; for example, a link with path /viewlive and
                // query id=42 sets browser_live_id to "42".
                if (uri.getPath().equals("/viewlive")) {
                    // Whether or not an instance is registered under "live_main_activity",
                    // browser_live_id is set before the start, and REORDER_TO_FRONT reuses an
                    // existing instance.
                    LiveMainActivity liveMainActivity = (LiveMainActivity) ActivityContainer.ins().getActivity("live_main_activity");
                    if (liveMainActivity != null) {
                        LiveMainActivity.browser_live_id = uri.getQueryParameter("id");
                        Intent intent = new Intent(this, liveMainActivity.getClass());
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } else {
                        LiveMainActivity.browser_live_id = uri.getQueryParameter("id");
                        Intent intent = new Intent(this, LiveMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                    // Returning here keeps the plain start below from opening LiveMainActivity a
                    // second time.
                    return;
                }
            }
        }
        // Any other case, including a missing intent, Uri or matching path, opens LiveMainActivity
        // with no flag and no live id.
        Intent intent = new Intent(this, LiveMainActivity.class);
        startActivity(intent);
    }

    public Response.Listener getInfoRes() {
        return new Response.Listener<LiveData<UserInfo>>() {
            @Override
            public void onResponse(LiveData<UserInfo> res) {
                if (!showResponseMsg(res)) {
                    Intent intent = new Intent(StartActivity.this, IndexActivity.class);
                    startActivity(intent);
                } else {
                    // connect runs with the returned rongyun_token before either next screen is
                    // started.
                    connect(res.data.rongyun_token);
                    // "1".equals handles a null flag as not "1", which leads to the main screen.
                    if ("1".equals(res.data.show_register_step_two)){
                        //选择头像
                        Intent intent = new Intent(StartActivity.this, RegisterTwoActivity.class);
                        startActivity(intent);
                    }else{
                        //进入主界面
                        getBroswerIntent();
                    }
                }
            }
        };
    }
}
