/*
 * Forwards RongIM messages whose object name is "app:custom" as a local broadcast with action
 * "android.intent.action.CART_BROADCAST", carrying the message's JSON text under "feed_message".
 * Other messages are not broadcast.
 */
package com.drarafen.single.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.drarafen.single.LiveApplication;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class LiveMessageListener implements RongIMClient.OnReceiveMessageListener {

    @Override
    public boolean onReceived(Message message, int left) {

        if (message.getObjectName().equals("app:custom")) {

            // The cast requires the content of every "app:custom" message to be a LiveMessage; any
            // other content type throws ClassCastException here.
            LiveMessage liveMessage = (LiveMessage) message.getContent();

            Intent intent = new Intent("android.intent.action.CART_BROADCAST");
            intent.putExtra("feed_message",liveMessage.getJsonContent());

            LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);

        }

        return false;
    }
}
