package com.alipay.sdk.app;

/** Test-only switch of the Alipay stand-in to paid. */
public class AlipayPaid {
    public static void set(boolean paid) {
        PayTask.paid = paid;
    }
}
