// Stand-in for the QQ app: answers a login or share request at once as one signed-in stand-in account.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class QQStandInActivity extends Activity {
    public static final String OPENID = "QQSTANDINOPENID0000000000000001";
    public static final String ACCESS_TOKEN = "QQSTANDINACCESSTOKEN00000000001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
            // Only a login request gets an openid and token; a share gets just ret 0.
            if (getIntent().getIntExtra(Tencent.KEY_REQUEST, 0) == Tencent.REQUEST_LOGIN) {
                json.put("openid", OPENID);
                json.put("access_token", ACCESS_TOKEN);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, json.toString()));
        finish();
    }
}
