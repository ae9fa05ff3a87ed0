/*
 * Builds signed GET and POST requests for Config.HOST and queues them on the application's Volley
 * request queue. Replies are parsed by GsonRequest using a TypeToken from the caller. Every URL
 * comes from getRequestUrl, which joins the parameters into a query string and appends paramToken,
 * an MD5 of the sorted key/value pairs plus a fixed suffix, computed through paramsToken and
 * getMd5. Requests sent without their own error listener report failures as a short Toast through
 * errListen and errorTip.
 */
package com.drarafen.single.utils;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.GsonRequest;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.config.Config;
import com.victor.loading.rotate.RotateLoading;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class HttpUtils<T> {
    private static HttpUtils httpUtils;

    /**
     * The instance is created on the first call and the same object is returned afterwards.
     * Because the type is raw, that one instance serves callers expecting any response type.
     */
    public static HttpUtils ins() {

        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }

        return httpUtils;
    }

    public HttpUtils() {

    }

    public void get(HashMap<String, String> requestParams, TypeToken<T> token, Response.Listener<T> responseListener) {
        get(requestParams, token, responseListener, errListen());
    }

    public void get(HashMap<String, String> requestParams, TypeToken<T> token, Response.Listener<T> responseListener, Response.ErrorListener errorListener) {

        String url = getRequestUrl(requestParams);

        GsonRequest gsonRequest = new GsonRequest<T>(Request.Method.GET, url, token, responseListener, errorListener);

        LiveApplication.getRequestQueue().add(gsonRequest);
    }

    /**
     * requestParams still go into the URL and token, while postParams are sent as the form body
     * through getParams. Errors always use the default toast listener.
     */
    public void post(HashMap<String, String> requestParams, TypeToken<T> token, Response.Listener<T> responseListener, final HashMap<String, String> postParams) {

        String url = getRequestUrl(requestParams);

        GsonRequest gsonRequest = new GsonRequest<T>(Request.Method.POST, url, token, responseListener, errListen()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return postParams;
            }
        };

        LiveApplication.getRequestQueue().add(gsonRequest);

    }

    public static Response.ErrorListener errListen() {

        Response.ErrorListener errorListener =
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        errorTip("网络错误");

                    }
                };

        return errorListener;

    }

    /** Stops the loading indicator, then reports the error as errListen does. */
    public static Response.ErrorListener errListen(final RotateLoading rotateloading) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                rotateloading.stop();
                errListen().onErrorResponse(volleyError);
            }
        };
    }

    public static String getRequestUrl(HashMap<String, String> aMap) {

        String getStr = "";
        // HashMap iteration order is unspecified, so the order of the query string can vary; the
        // token is unaffected because paramsToken sorts the keys. Values are URL-encoded here but
        // hashed raw, so {a="x y"} puts "a=x+y&" in the URL while "ax y" goes into the hash.
        for (Map.Entry<String, String> entry : aMap.entrySet()) {

            getStr += entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&";

        }

        String url = Config.HOST + "?" + getStr + "paramToken=" + HttpUtils.paramsToken(aMap);

        Log.d("url", url);

        return url;
    }

    public static String paramsToken(HashMap<String, String> aMap) {

        String split = "";
        String key;
        String value;
        // TreeMap orders keys in natural String order, so {c=user, a=showCardInfo} is joined as
        // "ashowCardInfocuser" before the suffix is added.
        Map map = new TreeMap(aMap);

        for (Iterator iterator = map.entrySet().iterator(); iterator
                .hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            key = entry.getKey().toString();
            value = entry.getValue().toString();
            split = split + key + value;
        }
        split = split + "TOKEN_SALT_PLACEHOLDER";
        String token = HttpUtils.getMd5(split);

        return token;
    }

    public static String getMd5(String plainText) {
        String hex;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // follows the device encoding.
            md5.update(plainText.getBytes());
            byte[] b = md5.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so adding 256 turns -1 into 255, printed as "ff". Values
                // below 16 get a leading zero, so 10 becomes "0a", and the 16-byte digest always
                // yields 32 hex characters.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }

            hex = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            hex = null;
        }
        return (hex);

    }

    public static void errorTip(String msg) {
        // The application context is used, so the message can be shown without an activity.
        Toast t = Toast.makeText(LiveApplication.getContextObject(), msg, Toast.LENGTH_SHORT);
        t.show();
    }

}
