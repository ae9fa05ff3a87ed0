package com.tencent.mm.sdk.openapi;

/** Test-only switch of the WeChat Pay stand-in to paid. */
public class WxPaid {
    public static void set(boolean paid) {
        WXAPIFactory.paid = paid;
    }
}
