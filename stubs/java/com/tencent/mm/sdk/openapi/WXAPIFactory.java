// Stand-in for WeChat: answers sign-in, share and payment (UNPAID unless a test sets paid) by starting the app's wxapi activities.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class WXAPIFactory {
    static boolean paid = false;
    private static final Set<String> paidPrepayIds = Collections.synchronizedSet(new HashSet<String>());
    private static int codes;

    private static final String EXTRA_TYPE = "_wxapi_resp_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";
    private static final String EXTRA_CODE = "_wxapi_resp_code";
    private static final String EXTRA_PREPAY_ID = "_wxapi_resp_prepayid";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext());
    }

    // The provider's query the server asks: was this prepay id paid?
    public static boolean queryPaid(String prepayId) {
        return prepayId != null && paidPrepayIds.contains(prepayId);
    }

    private static class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Each request is answered at once by starting the app's own wxapi activity in a new
            // task rather than by WeChat; other request types return false.
            Intent intent;
            if (req instanceof SendAuth.Req) {
                intent = answer("WXEntryActivity", "auth", BaseResp.ErrCode.ERR_OK);
                intent.putExtra(EXTRA_CODE, "wxcode" + System.currentTimeMillis() + "_" + (++codes));
            } else if (req instanceof SendMessageToWX.Req) {
                intent = answer("WXEntryActivity", "send", BaseResp.ErrCode.ERR_OK);
            } else if (req instanceof PayReq) {
                String prepayId = ((PayReq) req).prepayId;
                // A payment is recorded only while the paid flag is set; with it false the answer
                // carries ERR_USER_CANCEL (-2) and queryPaid stays false for that prepay id.
                if (paid) {
                    paidPrepayIds.add(prepayId);
                }
                intent = answer("WXPayEntryActivity", "pay", paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
                intent.putExtra(EXTRA_PREPAY_ID, prepayId);
            } else {
                return false;
            }
            context.startActivity(intent);
            return true;
        }

        private Intent answer(String activity, String type, int errCode) {
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi." + activity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_TYPE, type);
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            return intent;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            String type = intent != null ? intent.getStringExtra(EXTRA_TYPE) : null;
            BaseResp resp;
            if ("auth".equals(type)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                resp = auth;
            } else if ("send".equals(type)) {
                resp = new SendMessageToWX.Resp();
            } else if ("pay".equals(type)) {
                PayResp pay = new PayResp();
                pay.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                resp = pay;
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }
    }
}
