package com.drarafen.single.model;

// 融云中转的消息结构
public class RongyunData<T> {

    public String msg;
    /**
     * Codes arrive as strings, so compare type against "1" to "8" as text.
     */
    public String type; // 1 => 文字消息; 2 => 后台系统消息; 3 => 礼物消息; 4 => 点亮消息; 5=> 一对一聊天消息; 6 => 分享消息; 7=> 退出吧系统消时; 8=> 云之邦发送消息
    public String gift_id;
    public String repeat_send_num;
    public UserInfo user_info; // 用户信息 如发消息者昵称，发消息者地址，发消息者等级等，这些因大多页面用不到，该接口没给。//(不一定有值)
}
