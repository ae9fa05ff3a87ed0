/*
 * Applies one received chatroom event to the open LiveViewActivity, choosing the action by
 * rongyunData.type. Barrage and gift events are re-broadcast locally as JSON for other receivers,
 * while head-list, mute, level, kick, live-closed, heart and admin events change the activity or
 * its chatroomData directly. Several types act only when user_info.user_id equals the local user's
 * id, read from parentAt.chatroomData.user_info.
 */
package com.drarafen.single.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bigkoo.alertview.AlertView;
import com.google.gson.Gson;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.model.BarrageData;
import com.drarafen.single.model.RongyunData;

public class DistributionUtils {

    public static void distribution(RongyunData rongyunData, final LiveViewActivity parentAt) {
        // Only a null event or a null type is dropped here; the branches below read user_info
        // fields directly, so they rely on it being present.
        if (rongyunData == null || rongyunData.type == null) {
            return;
        }
        Log.d("rongyundata", rongyunData.toString());
        if (rongyunData.type.equals("4")) {
            Intent intent = new Intent("android.intent.action.barrage");
            Gson gson = new Gson();

            BarrageData barrageData = new BarrageData();
            barrageData.small_head_img = rongyunData.user_info.small_head_img;
            barrageData.star_id = rongyunData.user_info.star_id;
            barrageData.nick_name = rongyunData.user_info.nick_name;
            barrageData.msg = rongyunData.msg;
            intent.putExtra("barrage_data", gson.toJson(barrageData));
            LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
        } else if (rongyunData.type.equals("2")) {
            parentAt.updateLiveCorn(rongyunData.gift_id);
            Intent intent = new Intent("android.intent.action.gift");
            intent.putExtra("gift_data", new Gson().toJson(rongyunData));
            LocalBroadcastManager.getInstance(LiveApplication.getContextObject()).sendBroadcast(intent);
            parentAt.headListFragment.updateHead(rongyunData.user_info);
        } else if (rongyunData.type.equals("1")) {

            // Levels arrive as strings; parseLevel maps unparsable text to 0, so "20" queues a VIP
            // entrance while "19" or "abc" only adds the head.
            if (rongyunData.user_info.level != null && parseLevel(rongyunData.user_info.level) > 19) {
                parentAt.addToEnterVipQueue(rongyunData);
            }
            parentAt.headListFragment.addHead(rongyunData.user_info);
        } else if (rongyunData.type.equals("7")) {
            parentAt.headListFragment.delHead(rongyunData.user_info);
        } else if (rongyunData.type.equals("13") && rongyunData.user_info.user_id.equals(parentAt.chatroomData.user_info.user_id)) {
            parentAt.chatroomData.user_info.is_gag = "1";
        } else if (rongyunData.type.equals("15") && rongyunData.user_info.user_id.equals(parentAt.chatroomData.user_info.user_id)) {
            parentAt.chatroomData.user_info.is_gag = "0";
        }
        else {
            // The "6" level update is a separate if, so after it runs the event passes through the
            // following checks without matching any.
            if (rongyunData.type.equals("6") && rongyunData.user_info.user_id.equals(parentAt.chatroomData.user_info.user_id)) {
                parentAt.chatroomData.user_info.level = rongyunData.user_info.level;
            }
            if (rongyunData.type.equals("8") && rongyunData.user_info.user_id.equals(parentAt.chatroomData.user_info.user_id)) {
                HttpUtils.errorTip("你被踢出了直播间");
                parentAt.finish();
            } else {
                if (rongyunData.type.equals("9")) {
                    // When chatroomData.is_live is "1" the activity shows a forced-close tip,
                    // quits the chatroom and finishes; otherwise viewPeopleDoLiveDone is called
                    // instead.
                    if (parentAt.chatroomData.is_live.equals("1")) {
                        HttpUtils.errorTip("你已被系统强制关闭直播");
                        parentAt.quitChatroom();
                        parentAt.finish();
                    } else {
                        parentAt.viewPeopleDoLiveDone();
                    }
                } else if (rongyunData.type.equals("10")) {
                    parentAt.show_heart();
                } else if (rongyunData.type.equals("12") && rongyunData.user_info.user_id.equals(parentAt.chatroomData.user_info.user_id)) {
                    // Only one alert is kept in parentAt.alertView: a visible one is dismissed
                    // before the new admin notice replaces it.
                    if (parentAt.alertView != null && parentAt.alertView.isShowing()) {
                        parentAt.alertView.dismissImmediately();
                    }
                    parentAt.alertView = new AlertView("提示", "主播把你设为了管理员", null, new String[]{"确定"}, null, parentAt, AlertView.Style.Alert, null);
                    parentAt.alertView.show();
                } else if (rongyunData.type.equals("14") && rongyunData.user_info.user_id.equals(parentAt.chatroomData.user_info.user_id)) {
                    if (parentAt.alertView != null && parentAt.alertView.isShowing()) {
                        parentAt.alertView.dismissImmediately();
                    }
                    parentAt.alertView = new AlertView("提示", "你被取消了管理员权限", null, new String[]{"确定"}, null, parentAt, AlertView.Style.Alert, null);
                    parentAt.alertView.show();
                }
            }

        }
    }

    /**
     * Returns 0 for any text Integer.parseInt rejects, such as "2.5", so a malformed level never
     * counts as above 19.
     */
    private static int parseLevel(String level) {
        try {
            return Integer.parseInt(level);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
