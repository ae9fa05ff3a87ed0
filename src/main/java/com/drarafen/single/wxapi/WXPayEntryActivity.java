/*
 * Receives WeChat SDK callbacks. onCreate passes the launching intent to the shared WeChat API,
 * which calls back onResp. For a payment response, onResp broadcasts the prepay id and error code
 * inside the app. The activity finishes after any response.
 */
package com.drarafen.single.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.drarafen.single.LiveApplication;
import com.drarafen.single.utils.ExitApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付的回调：把结果广播给 RechargeActivity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        // handleIntent reads the intent from WeChat and calls onResp or onReq on this handler.
        LiveApplication.getIwxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof PayResp) {
            PayResp payResp = (PayResp) baseResp;
            // Receivers must register for this exact action string to get the result.
            Intent intent = new Intent("android.intent.action.wx_broad");
            intent.putExtra("prepay_id", payResp.prepayId);
            intent.putExtra("err_code", payResp.errCode);
            // LocalBroadcastManager delivers only to receivers inside this app's process.
            LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }
}
