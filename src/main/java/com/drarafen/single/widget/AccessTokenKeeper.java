/*
 * Saves and restores the Weibo access token string in the private preferences file "weibo_token".
 */
package com.drarafen.single.widget;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in SharedPreferences.
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "weibo_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // Only the token string is stored; any other fields of the token object are dropped.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("access_token", token.getToken()).commit();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        Bundle values = new Bundle();
        // The token is rebuilt from a Bundle that holds only the saved string, which is "" when
        // nothing has been written yet.
        values.putString("access_token", context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString("access_token", ""));
        return Oauth2AccessToken.parseAccessToken(values);
    }
}
