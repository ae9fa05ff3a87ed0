// Stand-in for the Weibo SDK's SSO handler (the app never creates one; the stand-in signs in without SSO).
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
