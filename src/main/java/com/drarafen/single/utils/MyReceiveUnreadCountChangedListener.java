/*
 * Turns each unread-count increase reported by RongIM into a local broadcast with action
 * "android.intent.action.RONGYUN_UNREAD" and the int extra "count". Only receivers registered with
 * LocalBroadcastManager in this process receive it.
 */
package com.drarafen.single.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.drarafen.single.LiveApplication;

import io.rong.imkit.RongIM;

public class MyReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {
    @Override
    public void onMessageIncreased(int count) {
        Intent intent = new Intent("android.intent.action.RONGYUN_UNREAD");
        intent.putExtra("count",count);
        LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
    }
}
