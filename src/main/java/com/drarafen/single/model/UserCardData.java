package com.drarafen.single.model;

/**
 * Every flag here is a "0" or "1" string, so compare it as text, e.g. "1".equals(had_gag), which
 * also returns false for null.
 */
public class UserCardData {
    public UserInfo qiuzhan; // 求战资料   如果您就是主播的话，那么该键中包含您和求战对象的所有资料；如果您不是主播，则user_info就没有数据
    public UserInfo user_info;// 观众资料
    public String is_self;  //0 => 不是自己  1 => 就是自己
    public String had_add_black;  // 0 => 没有加入黑名单  1=> 已经在黑名单中了
    public String had_gag;  //  是否已经被禁言  0 => 没有禁言   1 => 被禁言
    public String show_gag_btn; //   在什么条件下显示禁言按钮： 如果是您个人直播间的管理员，会显示禁言按钮（无论是对主播还是观众），如果是超级管理员话，也显示禁言按钮   
    public String show_manager_btn; // 在什么条件下显示设置为管理员按钮：如果是直播间主播 自己，无论是再哪个直播间，另一方被查看卡片都显示设置管理员按钮
    public String had_set_manager;  //  用户是否已经被设置成一个直播间的管理员，对某个直播间的  1 => 已经被设置为管理员，0 => 还不是管理员
    public String had_attention; // 是否关注过该某个直播间  1 => 已经关注，  0 => 未关注
}
