package com.alipay.sdk.app;

/** Lets the personal-centre tests pay with Alipay. */
public class CentrePaid {
    public static void set(boolean paid) {
        PayTask.paid = paid;
    }
}
