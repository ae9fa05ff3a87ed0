package com.alipay.sdk.app;

/** Lets RoomTest switch the Alipay stand-in to paid (and back). */
public class RoomPaid {
    public static void set(boolean paid) {
        PayTask.paid = paid;
    }
}
