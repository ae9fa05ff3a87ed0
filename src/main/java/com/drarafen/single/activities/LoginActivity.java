/*
 * Phone-and-password login screen. login checks both fields, then sends the phone in the request
 * parameters and the password in the post body. loginRes stores the session and routes either to
 * the second registration step or to LiveMainActivity.
 */
package com.drarafen.single.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserData;
import com.drarafen.single.utils.ExitApplication;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.utils.LiveMessageListener;
import com.drarafen.single.utils.UserUtils;
import com.drarafen.single.utils.cache.FileUtils;
import com.drarafen.single.widget.ActionBarWidget;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;

public class LoginActivity extends ActionBarWidget {
    private Button button;
    private EditText phone;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.ac_login);
        ExitApplication.getInstance().addActivity(this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.mainColor));
        }

        initActionBar("登陆");

        phone = (EditText) findViewById(R.id.reg_nickname_edit);
        password = (EditText) findViewById(R.id.login_password_edit);
        button = (Button) findViewById(R.id.login_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login ();
            }
        });
    }

    /**
     * Only the first failing check is reported, so an empty phone hides a missing password. When
     * both fields are filled, it starts loading and sends c=user, a=login.
     */
    private void login (){
        String phone_str = phone.getText().toString();
        String password_str = password.getText().toString();

        if (TextUtils.isEmpty(phone_str)){
            errorTip("手机号不能为空");
        }else if (TextUtils.isEmpty(password_str)){
            errorTip("密码不能为空");
        }else {
            HashMap<String,String> parmas = new HashMap<String,String> ();
            parmas.put ("c","user");
            parmas.put ("a","login");
            parmas.put ("phone",phone_str);
            HashMap<String,String> postParams = new HashMap<String,String> ();
            postParams.put ("password",password_str);

            TypeToken<LiveData<UserData>> typeToken = new TypeToken<LiveData<UserData>>() {};
            this.startLoading();
            HttpUtils.ins().post (parmas,typeToken,loginRes(),postParams);
        }
    }

    public Response.Listener loginRes (){
     return new Response.Listener<LiveData<UserData>>() {
        @Override
        public void onResponse(LiveData<UserData> response) {
            // Loading ends before anything else so it also stops on failure; the rest runs only
            // when showResponseMsg accepts the response.
            endLoading();
            Log.d("request",response.toString());
            if (showResponseMsg(response)){


                // The receive listener is installed before connecting, so it is in place once the
                // chat connection is up.
                RongIMClient.setOnReceiveMessageListener(new LiveMessageListener());

                connect(response.data.rongyun_token);
                String token = response.data.token;

                // The token is saved under the key "token" and the profile through UserUtils
                // before either screen is opened.
                FileUtils fl = new FileUtils(LiveApplication.getContextObject());
                fl.save("token",token);
                UserUtils.save(response.data.userInfo);

                // A show_register_step_two of "1" sends the user on to finish registration. Any
                // other value, null included, opens LiveMainActivity with
                // FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing instance to the front
                // instead of stacking a new one.
                if ("1".equals(response.data.show_register_step_two)){
                    Intent intent = new Intent(LoginActivity.this, RegisterTwoActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(LoginActivity.this, LiveMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        }
      };
    }


    /**
     * Opens ForgetPassActivity; the View argument is not read.
     */
    public void toRorgetAc(View view) {
        Intent intent = new Intent(this, ForgetPassActivity.class);
        startActivity(intent);
    }
}
