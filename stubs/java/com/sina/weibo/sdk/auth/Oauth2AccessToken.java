// Stand-in for the Weibo SDK's OAuth token (read from the "access_token" value of a Bundle).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String token;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.token = values.getString("access_token");
        return accessToken;
    }

    public String getToken() {
        return token;
    }
}
