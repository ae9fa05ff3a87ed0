/*
 * Sends live-room events as custom chatroom messages through the RongIM SDK. Each sendMessageN
 * method fills a RongyunData with the type string N, the UserInfo and any extra fields, serialises
 * it with Gson, wraps the JSON in a LiveMessage and passes it to sendMessage, which addresses the
 * chatroom by id. Most of them then broadcast the same JSON locally under the CART_BROADCAST
 * action with the extra "feed_message", so receivers in this process see the event too.
 * DistributionUtils.distribution dispatches on the same type strings, so a new or renamed type has
 * to change in both places.
 */
package com.drarafen.single.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.model.RongyunData;
import com.drarafen.single.model.UserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class ChatroomMessageUtils {

    /**
     * Returns a fresh instance on every call; the class holds no fields, so any instance behaves
     * the same.
     */
    public static ChatroomMessageUtils ins() {
        return new ChatroomMessageUtils();
    }

    public void sendMessage1(final String chatroomId, final UserInfo userInfo) {
        RongyunData rongyunData = new RongyunData();
        // Type "1"; on receipt DistributionUtils adds the user to the head list and, for a level
        // above 19, to the VIP entry queue.
        rongyunData.type = "1";
        rongyunData.user_info = userInfo;
        Gson gson = new Gson();
        String content = gson.toJson(rongyunData);
        LiveMessage myTextMessage = new LiveMessage(content);
        sendMessage(chatroomId, myTextMessage);
        // The local copy is skipped when the chatroom id equals userInfo.user_id; ApiUtils.share
        // passes a live_user_id as the room id, so this tests whether the user is the room's own
        // live user.
        if (!TextUtils.equals(chatroomId, userInfo.user_id)) {
            Intent intent = new Intent("android.intent.action.CART_BROADCAST");
            intent.putExtra("feed_message", content);
            LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
        }
    }

    public void sendMessage2(String chatroomId, UserInfo userInfo, String gift_id, String repeat_send_num) {
        RongyunData rongyunData = new RongyunData();
        // Type "2" carries gift_id and repeat_send_num as strings; on receipt DistributionUtils
        // updates the coin total, raises a gift broadcast and refreshes the user's head.
        rongyunData.type = "2";
        rongyunData.gift_id = gift_id;
        rongyunData.repeat_send_num = repeat_send_num;
        rongyunData.user_info = userInfo;
        Gson gson = new Gson();
        String content = gson.toJson(rongyunData);
        LiveMessage myTextMessage = new LiveMessage(content);
        sendMessage(chatroomId, myTextMessage);

        // Unlike types 1, 7 and 11, the local copy here is sent without any id check.
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("feed_message", content);
        LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
    }

    public void sendMessage4(String chatroomId, UserInfo userInfo, String msg) {
        RongyunData rongyunData = new RongyunData();
        // Type "4" carries free text in msg; DistributionUtils turns it into a barrage entry with
        // the user's small head image, star_id and nick name.
        rongyunData.type = "4";
        rongyunData.msg = msg;
        rongyunData.user_info = userInfo;
        Gson gson = new Gson();
        String content = gson.toJson(rongyunData);
        LiveMessage myTextMessage = new LiveMessage(content);
        sendMessage(chatroomId, myTextMessage);

        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("feed_message", content);
        LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
    }

    public void sendMessage5(String chatroomId, UserInfo userInfo, String msg) {
        RongyunData rongyunData = new RongyunData();
        // Type "5" has the same shape as type "4", but DistributionUtils.distribution has no
        // branch for it.
        rongyunData.type = "5";
        rongyunData.msg = msg;
        rongyunData.user_info = userInfo;
        Gson gson = new Gson();
        String content = gson.toJson(rongyunData);
        LiveMessage myTextMessage = new LiveMessage(content);
        sendMessage(chatroomId, myTextMessage);

        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("feed_message", content);
        LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
    }

    public void sendMessage10(String chatroomId, UserInfo userInfo) {
        RongyunData rongyunData = new RongyunData();
        // Type "10" makes DistributionUtils call show_heart on the live activity.
        rongyunData.type = "10";
        rongyunData.user_info = userInfo;
        Gson gson = new Gson();
        String content = gson.toJson(rongyunData);
        LiveMessage myTextMessage = new LiveMessage(content);
        sendMessage(chatroomId, myTextMessage);
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("feed_message", content);
        LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
    }

    public void sendMessage13(String chatroomId, UserInfo userInfo) {
        RongyunData rongyunData = new RongyunData();
        // Type "13" sets is_gag to "1" only on the device whose own user_id matches userInfo, so
        // userInfo here identifies the affected user.
        rongyunData.type = "13";
        rongyunData.user_info = userInfo;
        Gson gson = new Gson();
        String content = gson.toJson(rongyunData);
        LiveMessage myTextMessage = new LiveMessage(content);
        sendMessage(chatroomId, myTextMessage);
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("feed_message", content);
        LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
    }

    public void sendMessage15(String chatroomId, UserInfo userInfo) {
        RongyunData rongyunData = new RongyunData();
        // Type "15" reverses "13": the matching user's is_gag goes back to "0".
        rongyunData.type = "15";
        rongyunData.user_info = userInfo;
        Gson gson = new Gson();
        String content = gson.toJson(rongyunData);
        LiveMessage myTextMessage = new LiveMessage(content);
        sendMessage(chatroomId, myTextMessage);
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("feed_message", content);
        LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
    }

    public void sendMessage12(String chatroomId, UserInfo userInfo) {
        RongyunData rongyunData = new RongyunData();
        // Type "12" makes the matching user's device show an alert that they were made an admin.
        rongyunData.type = "12";
        rongyunData.user_info = userInfo;
        Gson gson = new Gson();
        String content = gson.toJson(rongyunData);
        LiveMessage myTextMessage = new LiveMessage(content);
        sendMessage(chatroomId, myTextMessage);
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("feed_message", content);
        LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
    }

    public void sendMessage14(String chatroomId, UserInfo userInfo) {
        RongyunData rongyunData = new RongyunData();
        // Type "14" makes the matching user's device show an alert that their admin rights were
        // removed.
        rongyunData.type = "14";
        rongyunData.user_info = userInfo;
        Gson gson = new Gson();
        String content = gson.toJson(rongyunData);
        LiveMessage myTextMessage = new LiveMessage(content);
        sendMessage(chatroomId, myTextMessage);
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("feed_message", content);
        LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
    }

    public void sendMessage3(String chatroomId, UserInfo userInfo) {
        RongyunData rongyunData = new RongyunData();
        // Type "3" has no branch in DistributionUtils.distribution; it reaches local receivers
        // only through the broadcast below.
        rongyunData.type = "3";
        rongyunData.user_info = userInfo;
        Gson gson = new Gson();
        String content = gson.toJson(rongyunData);
        LiveMessage myTextMessage = new LiveMessage(content);
        sendMessage(chatroomId, myTextMessage);
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("feed_message", content);
        LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
    }

    public void sendMessage11(String chatroomId, UserInfo userInfo) {
        RongyunData rongyunData = new RongyunData();
        // Type "11" is the share notice sent from ApiUtils.share; like types 1 and 7 it skips the
        // local copy when the room id is the user's own user_id.
        rongyunData.type = "11";
        rongyunData.user_info = userInfo;
        Gson gson = new Gson();
        String content = gson.toJson(rongyunData);
        LiveMessage myTextMessage = new LiveMessage(content);
        sendMessage(chatroomId, myTextMessage);
        if (!TextUtils.equals(chatroomId, userInfo.user_id)) {
            Intent intent = new Intent("android.intent.action.CART_BROADCAST");
            intent.putExtra("feed_message", content);
            LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
        }
    }

    public void sendMessage9(String chatroomId, UserInfo userInfo) {
        RongyunData rongyunData = new RongyunData();
        // Type "9" goes out only over RongIM, with no local broadcast; DistributionUtils either
        // closes the live activity when is_live is "1" or switches to the live-ended view.
        rongyunData.type = "9";
        rongyunData.user_info = userInfo;
        Gson gson = new Gson();
        String content = gson.toJson(rongyunData);
        LiveMessage myTextMessage = new LiveMessage(content);
        sendMessage(chatroomId, myTextMessage);
    }

    public void sendMessage7(String chatroomId, UserInfo userInfo) {
        RongyunData rongyunData = new RongyunData();
        // Type "7" makes DistributionUtils remove the user from the head list.
        rongyunData.type = "7";
        rongyunData.user_info = userInfo;
        Gson gson = new Gson();
        String content = gson.toJson(rongyunData);
        LiveMessage myTextMessage = new LiveMessage(content);
        sendMessage(chatroomId, myTextMessage);
        if (!TextUtils.equals(chatroomId, userInfo.user_id)) {
            Intent intent = new Intent("android.intent.action.CART_BROADCAST");
            intent.putExtra("feed_message", content);
            LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
        }

    }

    public void sendMessage(String chatroomId, MessageContent myTextMessage) {
        // Message.obtain binds the content to chatroomId as a CHATROOM conversation; the two nulls
        // passed next leave push content and push data unset.
        Message msg = Message.obtain(chatroomId, Conversation.ConversationType.CHATROOM, myTextMessage);
        RongIM.getInstance().sendMessage(msg, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer messageId) {

            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                // A failed send shows up only as an error tip with the SDK error code's name; the
                // message is not retried and the caller is not told.
                HttpUtils.errorTip(errorCode.toString());

            }
        }, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }
}
