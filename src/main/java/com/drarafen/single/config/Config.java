/*
 * Holds static app settings: a reassignable server host, fixed QQ, WeChat and Weibo app ids, and a
 * parameter key.
 */
package com.drarafen.single.config;

public class Config {
    public static String HOST = "http://api.example";
    public static final String QQ_APPID = "YOUR_QQ_APP_ID";
    public static final String WX_APPID = "YOUR_WX_APP_ID";
    public static final String WEIBO_APPID = "YOUR_WEIBO_APP_ID";
    public static final String PARAMKEY = "YOUR_PARAM_KEY";
}
