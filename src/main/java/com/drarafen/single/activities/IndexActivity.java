/*
 * Entry screen offering phone login, registration, WeChat login and QQ login. The phone and
 * register buttons just open other screens. The WeChat and QQ paths each end in a server request
 * whose reply goes to wxLoginRes, which connects the chat client, stores the session token and
 * opens LiveMainActivity. WeChat input comes in as a "code" extra on the intent that starts this
 * activity, and QQ input comes back through onActivityResult. The RotateLoading spinner is started
 * before each remote step and stopped when the server replies.
 */
package com.drarafen.single.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.QqLoginData;
import com.drarafen.single.model.UserData;
import com.drarafen.single.qqapi.BaseUiListener;
import com.drarafen.single.utils.ExitApplication;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.utils.cache.FileUtils;
import com.drarafen.single.widget.ActionBarWidget;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.victor.loading.rotate.RotateLoading;

import java.util.HashMap;

public class IndexActivity extends ActionBarWidget {
    /**
     * Static and shared by all instances of this activity; it is created only by the first
     * onCreate that finds it null, and qqLogin relies on it being set.
     */
    public static Tencent mTencent = null;

    private TextView phoneLoginBtn;
    private TextView registerBtn;
    private RotateLoading rotateloading;

    public ImageView weixin_login_btn;
    public ImageView qq_login_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status is set first; on Lollipop and later it is cleared again below so the
        // status bar can be painted mainColor.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.ac_index);

        /**初始化qq分享登陆SDK**/
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }

        ExitApplication.getInstance().addActivity(this);

        rotateloading = (RotateLoading) findViewById(R.id.rotateloading);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.mainColor));
        }

        phoneLoginBtn = (TextView) findViewById(R.id.to_login_btn);
        phoneLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });


        registerBtn = (TextView) findViewById(R.id.to_register_btn);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IndexActivity.this, RegisterOneActivity.class);
                startActivity(intent);
            }
        });



        Intent intent = getIntent();
        String code = "";
        // A missing extra leaves code empty, so a plain launch skips the exchange. A non-empty
        // code is sent as c=user, a=wxLogin, code=…, and the reply is handled by wxLoginRes.
        if (intent.getStringExtra("code") != null){
            code = intent.getStringExtra("code");
        }
        if (!code.equals("")){
            HashMap<String,String> parmas = new HashMap<String,String> ();
            parmas.put ("c","user");
            parmas.put ("a","wxLogin");
            parmas.put ("code",code);

            TypeToken<LiveData<UserData>> typeToken = new TypeToken<LiveData<UserData>>() {};
            rotateloading.start();
            HttpUtils.ins().get (parmas,typeToken,wxLoginRes());
        }

        weixin_login_btn = (ImageView)findViewById(R.id.weixin_login_btn);
        weixin_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the spinner and sends a SendAuth request for the snsapi_userinfo scope
                // through the app-wide API object; this handler neither waits for nor reads a
                // reply.
                rotateloading.start();
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                LiveApplication.getIwxApi().sendReq(req);
            }
        });


        qq_login_btn = (ImageView)findViewById(R.id.qq_login_btn);
        qq_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qqLogin();
            }
        });
    }

    /**
     * Starts a QQ login only when the Tencent session is not valid; with a valid session nothing
     * happens and the spinner is not started.
     */
    public void qqLogin(){
        if (!mTencent.isSessionValid()){
            rotateloading.start();
            mTencent.login(this,"all", new BaseUiListener());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Tencent instance sees every result first, and then the same intent is read here for
        // the raw "key_response" JSON.
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }

        String loginRes = data != null ? data.getStringExtra("key_response") : null;
        // TextUtils.isEmpty already rejects both null and "", so a result with no data or no extra
        // falls through without parsing.
        if (!"".equals(loginRes) && !TextUtils.isEmpty(loginRes)){
            Gson gson = new Gson();
            QqLoginData qqLoginData = gson.fromJson(loginRes,QqLoginData.class);

            // Only ret "0" triggers the server call, which sends openid and access_token as
            // c=user, a=qqLogin. The reply reuses wxLoginRes because both requests return
            // LiveData<UserData>.
            if (qqLoginData.ret.equals("0")){
                HashMap<String,String> parmas = new HashMap<String,String> ();
                parmas.put ("c","user");
                parmas.put ("a","qqLogin");
                parmas.put ("openid",qqLoginData.openid);
                parmas.put ("access_token",qqLoginData.access_token);

                TypeToken<LiveData<UserData>> typeToken = new TypeToken<LiveData<UserData>>() {};
                rotateloading.start();
                HttpUtils.ins().get (parmas,typeToken,wxLoginRes());
            }
        }
    }

    /**
     * Reply handler shared by both social logins. It stops the spinner first so the spinner ends
     * on failure too, and it continues only when showResponseMsg accepts the response. It then
     * connects with rongyun_token, saves the token under the key "token", and opens
     * LiveMainActivity with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public Response.Listener wxLoginRes (){
        return new Response.Listener<LiveData<UserData>>() {
            @Override
            public void onResponse(LiveData<UserData> response) {
                rotateloading.stop();
                if (showResponseMsg(response)){
                    connect(response.data.rongyun_token);
                    String token = response.data.token;
                    FileUtils fl = new FileUtils(LiveApplication.getContextObject());
                    fl.save("token",token);
                    Intent intent = new Intent(IndexActivity.this, LiveMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        };
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back exits through ExitApplication, which includes this activity because onCreate added
        // it; the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitApplication.getInstance().exit();
        }
        return super.onKeyUp(keyCode, event);
    }

}
