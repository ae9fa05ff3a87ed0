// Stand-in for the QQ Open SDK: login and share start QQStandInActivity for a result, which onActivityResult(Data) hands to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    static final String KEY_REQUEST = "request";
    static final String KEY_RESPONSE = "key_response";

    private IUiListener listener;
    private boolean sessionValid;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * True only after a login result is handled with RESULT_OK, whereas the QQ Open SDK checks its
     * stored token.
     */
    public boolean isSessionValid() {
        return sessionValid;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return request(activity, REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        request(activity, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        request(activity, REQUEST_QZONE_SHARE, listener);
    }

    private int request(Activity activity, int requestCode, IUiListener listener) {
        this.listener = listener;
        // Requests go to QQStandInActivity in this app, not to QQ; the scope and share params are
        // ignored.
        Intent intent = new Intent(activity, QQStandInActivity.class);
        intent.putExtra(KEY_REQUEST, requestCode);
        activity.startActivityForResult(intent, requestCode);
        return 0;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = onActivityResultData(requestCode, resultCode, data, listener);
        if (handled && requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            sessionValid = true;
        }
        return handled;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        String response = data != null ? data.getStringExtra(KEY_RESPONSE) : null;
        if (resultCode != Activity.RESULT_OK || response == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onCancel();
        }
        return true;
    }
}
