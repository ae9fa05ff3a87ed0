/*
 * Collects a phone number, password and SMS code, registers the account, and moves on to the
 * second registration screen. The get-code button asks the server to send a code to the phone;
 * when that succeeds, a 60-second TimeCount disables the button and shows the seconds left. The
 * "下一步" action-bar item runs toReg. toReg checks that no field is empty, sends phone and code as
 * query values and the password in the POST body. On success, regRes connects to RongIM with the
 * returned token, saves the app token to a file and opens RegisterTwoActivity.
 */
package com.drarafen.single.activities;

import android.content.Intent;
import android.os.Build;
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
import com.drarafen.single.model.UserData;
import com.drarafen.single.utils.ExitApplication;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.utils.LiveMessageListener;
import com.drarafen.single.utils.cache.FileUtils;
import com.drarafen.single.widget.ActionBarWidget;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Timer;

public class RegisterOneActivity extends ActionBarWidget {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private Button getCodeBtn;
    Timer timer = new Timer();
    /**
     * Created only after a code request succeeds, so it stays null until then; onDestroy checks
     * for that.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.ac_register_one);

        ExitApplication.getInstance().addActivity(this);

        // On API 21 and later, the translucent flag set above is cleared again and the status bar
        // gets a solid mainColor instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.mainColor));
        }

        initActionBar("注册");
        setRightTitle("下一步");

        phoneEdit = (EditText) findViewById(R.id.reg_nickname_edit);
        passwordEdit = (EditText) findViewById(R.id.reg_password_edit);
        codeEdit = (EditText) findViewById(R.id.reg_code_edit);

        getCodeBtn = (Button) findViewById(R.id.get_code_btn);

        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhoneCode();
            }
        });

        too_bar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toReg();
            }
        });
    }

    public void toReg() {
        String phone_str = phoneEdit.getText().toString();
        String password_str = passwordEdit.getText().toString();
        String code_str = codeEdit.getText().toString();

        // Each check only rejects an empty field; no format or length is tested, so any non-empty
        // text is sent.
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
        requestParams.put("a", "register");
        requestParams.put("phone", phone_str);
        requestParams.put("code", code_str);

        HashMap<String, String> postParams = new HashMap<String, String>();
        // The password travels in the POST body, while phone and code go with the query
        // parameters.
        postParams.put("password", password_str);

        TypeToken<LiveData<UserData>> typeToken = new TypeToken<LiveData<UserData>>() {
        };

        startLoading();
        HttpUtils.ins().post(requestParams, typeToken, regRes(), postParams);


    }

    public Response.Listener regRes() {
        return new Response.Listener<LiveData<UserData>>() {
            @Override
            public void onResponse(LiveData<UserData> response) {
                endLoading();
                Log.d("request",response.toString());
                if (showResponseMsg(response)) {

                    // The listener is set before connect so it is already in place when the RongIM
                    // connection starts delivering messages.
                    RongIM.setOnReceiveMessageListener(new LiveMessageListener());                 //设置消息接收监听器
                    connect(response.data.rongyun_token);    //向融云提交请求

                    String token = response.data.token;
                    FileUtils fileUtils=new FileUtils(LiveApplication.getContextObject());
                    // The app token is saved under the key "token" before RegisterTwoActivity
                    // opens.
                    fileUtils.save("token",token);
                    Intent intent = new Intent(RegisterOneActivity.this, RegisterTwoActivity.class);
                    startActivity(intent);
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
        requestParams.put("a", "getVerifycationCode");
        requestParams.put("phone", phone_str);

        // A raw LiveData type is enough here because only the response status is used, not any
        // data.
        TypeToken<LiveData> typeToken = new TypeToken<LiveData>() {
        };

        startLoading();
        HttpUtils.ins().get(requestParams, typeToken, getCodeRes());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops further onTick calls touching the button after the
        // activity is gone.
        timer.cancel();
        if (time != null) {
            time.cancel();
        }
    }

    public Response.Listener getCodeRes() {
        return new Response.Listener<LiveData>() {
            @Override
            public void onResponse(LiveData response) {
                endLoading();
                if (showResponseMsg(response)) {

                    // 60000 ms in total with a tick every 1000 ms; a new request replaces the
                    // field with a fresh timer.
                    time = new TimeCount(60000, 1000);
                    time.start();


                }
            }
        };
    }


    class TimeCount extends CountDownTimer {//参数依次为总时长,和计时的时间间隔
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            getCodeBtn.setText("获取验证码");
            // Makes the button usable again once the countdown ends, allowing a new code request.
            getCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

            getCodeBtn.setClickable(false);
            // Integer division drops the remainder: at 45500 ms left the button reads "45秒后重新发送".
            getCodeBtn.setText(millisUntilFinished / 1000 + "秒后重新发送");

        }
    }

}
