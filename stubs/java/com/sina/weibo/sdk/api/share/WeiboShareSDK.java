// Stand-in for Weibo: a share is accepted and answered OK by starting the sharing activity again with the response (read back by handleWeiboResponse).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {
    public static final String ACCESS_TOKEN = "WEIBOSTANDINTOKEN0001";
    private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api();
    }

    private static class Api implements IWeiboShareAPI {

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            // Always true here, whereas the Weibo SDK checks whether the Weibo app is installed.
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            // Instead of opening Weibo, the same activity is started again as single top with
            // error code 0, which handleWeiboResponse then reads as a successful share.
            Intent intent = new Intent(activity, activity.getClass());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(EXTRA_ERR_CODE, 0);
            activity.startActivity(intent);
            return true;
        }

        // Without a token the stand-in account is signed in first and its token given to the listener.
        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                   String token, WeiboAuthListener listener) {
            if ((token == null || token.isEmpty()) && listener != null) {
                Bundle values = new Bundle();
                values.putString("access_token", ACCESS_TOKEN);
                listener.onComplete(values);
            }
            return sendRequest(activity, request);
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            handler.onResponse(response);
            return true;
        }
    }
}
