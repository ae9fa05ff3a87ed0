/*
 * Activity that receives WeChat SDK callbacks. onCreate adds it to ExitApplication's activity list
 * and passes the launching intent to the shared API object, which calls back onResp or onReq. A
 * login response hands its code to IndexActivity. A share response calls ApiUtils.share only on
 * success. Both kinds then finish the activity, while any other response type leaves it open.
 */
package com.drarafen.single.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.drarafen.single.LiveApplication;
import com.drarafen.single.activities.IndexActivity;
import com.drarafen.single.utils.ApiUtils;
import com.drarafen.single.utils.ExitApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信应用的回调接口
 **/
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        LiveApplication.getIwxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A login result passes its code to IndexActivity as the "code" extra, whatever its
        // errCode, and closes this activity.
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp newResp = (SendAuth.Resp) baseResp;
            Intent intent = new Intent(WXEntryActivity.this, IndexActivity.class);
            intent.putExtra("code", newResp.code);
            startActivity(intent);
            finish();
        }

        //判断是否为分享回调
        if (baseResp instanceof SendMessageToWX.Resp) {
            SendMessageToWX.Resp newResp = (SendMessageToWX.Resp) baseResp;
            // Any other errCode skips the share call, but the activity still finishes.
            if (newResp.errCode == BaseResp.ErrCode.ERR_OK) {
                ApiUtils.share();
            }
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged and the activity stays open.
        Log.d("BaseReq", "baseReq");
    }


}
