/*
 * Describes one live room: the push and pull stream addresses, live status, audience and gift
 * counters, host identity, follow state, system messages, the gift list and its version. Every
 * scalar value is a String, including counts and flags, so any numeric use must parse it first.
 * The nested user_info and gift_list reuse the UserInfo and GiftData types.
 */
package com.drarafen.single.model;

import java.util.ArrayList;

public class ChatroomData {
    public String recv_corn_num; // 麦穗
    public String live_user_id; // 主播id
    public String push_live_url; // 推流地址
    public String pull_live_url; // 拉流地址
    /**
     * Because this is a String, a check must compare it with "0" or "1" as text, not with an int.
     */
    public String status;  // 0 => 直播中， 1 => 直播结束
    public String last_online_count; // 人气
    public String last_lighten_count; // 点亮数
    public String last_show_time_count; // 正在上麦
    public String last_recv_corn_num; // 本场魅力
    public String total_member; // 总参与人数
    public String nick_name; // 直播间主播的昵称
    public String head_img; // 直播间主播的头像
    public String small_head_img;
    public String had_attention; // 是否关注了该直播间 0没有关注， 1 已经关注
    public String is_live; // 是否为直播界面
    public String star_id;
    /**
     * Because this is text, comparing two versions with compareTo ranks "10" below "9", so the
     * values have to be parsed as numbers before deciding whether to request again.
     */
    public String gift_version; // 礼物的版本号 如果该版本高于您之前请求的版本，那么您需要再次请求礼物及礼物列表，否则就不需要请求了
    public ArrayList<String> sys_msg; // 直播间的系统消息

    public ArrayList<GiftData> gift_list; // 礼物列表

    public UserInfo user_info; // 主播的用户信息

    /**
     * Only the four last_* counters have accessors. Every field, these included, is public, so
     * callers may also read or write them directly.
     */
    public String getLast_online_count() {
        return last_online_count;
    }

    public void setLast_online_count(String last_online_count) {
        this.last_online_count = last_online_count;
    }

    public String getLast_lighten_count() {
        return last_lighten_count;
    }

    public void setLast_lighten_count(String last_lighten_count) {
        this.last_lighten_count = last_lighten_count;
    }

    public String getLast_show_time_count() {
        return last_show_time_count;
    }

    public void setLast_show_time_count(String last_show_time_count) {
        this.last_show_time_count = last_show_time_count;
    }

    public String getLast_recv_corn_num() {
        return last_recv_corn_num;
    }

    public void setLast_recv_corn_num(String last_recv_corn_num) {
        this.last_recv_corn_num = last_recv_corn_num;
    }
}
