/*
 * Sends one HTTP call through Volley and parses the reply body with Gson into the type that the
 * TypeToken names. Before each send, getHeaders adds the saved login token. parseNetworkResponse
 * then decodes and parses the body, and deliverResponse hands the parsed object to the listener. A
 * body that can't be decoded, or that isn't valid JSON, becomes a ParseError for the error
 * listener instead.
 */
package com.drarafen.single;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.utils.cache.FileUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request whose reply is parsed with Gson into the type of the TypeToken. The saved login
 * token goes with every request as the "token" header.
 */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final TypeToken<T> typeToken;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, TypeToken<T> typeToken, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.typeToken = typeToken;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The base Request returns an empty map that can't be changed, so the headers are copied
        // into a new HashMap before adding to them.
        Map<String, String> headers = new HashMap<>(super.getHeaders());
        // FileUtils returns "" for a missing key, so a user who never logged in still sends the
        // header, with an empty value.
        headers.put("token", new FileUtils(LiveApplication.getContextObject()).get("token"));
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8 when none is
            // given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            // getType keeps generic arguments such as LiveData<UserInfo>, which a plain Class
            // could not carry.
            T result = gson.fromJson(json, typeToken.getType());
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
