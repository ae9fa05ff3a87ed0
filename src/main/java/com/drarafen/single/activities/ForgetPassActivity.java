/*
 * Resets a password in two steps: first the user asks for an SMS code for a phone number, then
 * submits the phone, the code and a new password. getPhoneCode sends a GET with type=1; on
 * success, getCodeRes starts a 60-second TimeCount that locks the code button. toReset puts the
 * phone and code in the request map and the password in a separate post map. On success,
 * resetPassRes saves an empty token and opens the login screen. Both requests show loading, which
 * their listeners end.
 */
package com.drarafen.single.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.utils.ExitApplication;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.utils.cache.FileUtils;
import com.drarafen.single.widget.ActionBarWidget;

import java.util.HashMap;
import java.util.Timer;

public class ForgetPassActivity extends ActionBarWidget {

    private EditText phoneEdit; // 手机号
    private EditText passwordEdit; // 密码
    private EditText codeEdit; // 验证码
    private Button getCodeBtn; // 获取验证码
    private Button reset_btn; // 提交重置密码
    Timer timer = new Timer();
    /**
     * Null until the first code request succeeds, which is why onDestroy checks it before
     * cancelling.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.ac_forget_pass);
        ExitApplication.getInstance().addActivity(this);
        initActionBar("重置密码");
        // 获取到手机号、密码、验证码输入框
        phoneEdit = (EditText) findViewById(R.id.reg_nickname_edit);
        passwordEdit = (EditText) findViewById(R.id.reg_password_edit);
        codeEdit = (EditText) findViewById(R.id.reg_code_edit);
        getCodeBtn = (Button) findViewById(R.id.get_code_btn);
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPhoneCode();
            }
        });
        reset_btn = (Button) findViewById(R.id.reset_btn);
        reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                toReset();
            }
        });
    }

    public void toReset() {
        String phone_str = phoneEdit.getText().toString();
        String password_str = passwordEdit.getText().toString();
        String code_str = codeEdit.getText().toString();
        // Each check rejects only empty text. Any non-empty value, whatever its format, is sent to
        // the server.
        if (TextUtils.isEmpty(phone_str)) {
            errorTip("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(password_str)) {
            errorTip("请输入正确的密码");
            return;
        }
        if (TextUtils.isEmpty(code_str)) {
            errorTip("请输入正确的验证码");
            return;
        }
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("c", "user");
        requestParams.put("a","resetPass");
        requestParams.put("phone", phone_str);
        requestParams.put("code", code_str);
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("password", password_str);
        TypeToken<LiveData> type = new TypeToken<LiveData>() {
        };
        // endLoading is the first thing resetPassRes's listener does when the reply arrives.
        startLoading();
        HttpUtils.ins().post(requestParams, type, resetPassRes(), postParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so the countdown cannot change the button after the screen is
        // destroyed.
        timer.cancel();
        if (time != null) {
            time.cancel();
        }
    }

    public Response.Listener resetPassRes(){
        return new Response.Listener<LiveData>() {
            @Override
            public void onResponse(LiveData response) {
                endLoading();
                Log.d("request", response.toString());
                if (showResponseMsg(response)) {
                    // An empty string overwrites any saved token, so the token stored under
                    // "token" from before the reset no longer holds a value.
                    String token = "";
                    FileUtils fileUtils = new FileUtils(LiveApplication.getContextObject());
                    fileUtils.save("token", token);
                    Intent intent = new Intent(ForgetPassActivity.this, LoginActivity.class);
                    // This screen is not finished, so pressing back on the login screen returns
                    // here.
                    ForgetPassActivity.this.startActivity(intent);
                }
            }
        };
    }

    public void getPhoneCode() {
        String phone_str = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone_str)) {
            errorTip("请输入正确的手机号");
            return;
        }
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("c", "user");
        requestParams.put("a","getVerifycationCode");
        requestParams.put("phone", phone_str);
        requestParams.put("type", "1");
        TypeToken<LiveData> type = new TypeToken<LiveData>() {
        };
        startLoading();
        HttpUtils.ins().get(requestParams, type, getCodeRes());
    }

    public Response.Listener getCodeRes(){
        return new Response.Listener<LiveData>() {
            @Override
            public void onResponse(LiveData response) {
                endLoading();
                Log.d("request", response.toString());
                if (showResponseMsg(response)) {
                    // Runs for 60000 ms, ticking every 1000 ms. onTick shows whole seconds left,
                    // and onFinish gives the button back.
                    time = new TimeCount(60000, 1000);
                    time.start();
                }
            }
        };
    }

    /**
     * Drives the code button's countdown text and locking. It is created only by getCodeRes, after
     * a successful code request.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            getCodeBtn.setText("获取验证码");
            getCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Clickability is turned off on every tick, so the button stays locked for the whole
            // countdown and getPhoneCode cannot be triggered again until onFinish.
            getCodeBtn.setClickable(false);
            // The division is integer division, so 45300 ms remaining shows "45秒后重新发送".
            getCodeBtn.setText(millisUntilFinished / 1000 + "秒后重新发送");
        }
    }
}
