/*
 * Describes one user: profile and location, registration type, coin and experience totals, role
 * flags, and per-room fields such as contribution, management and gag status. Every value, counts
 * and timestamps included, is a String, so arithmetic or ordering must parse the value first. The
 * same type is nested in several other models and in its own contribution_list.
 */
package com.drarafen.single.model;

import java.util.ArrayList;

public class UserInfo {

  public String live_id; // 主播的艺术号
  public String phone;  // 用户手机号码
  public String nick_name;  // 昵称
  public String head_img; // 头像地址（大）
  public String small_head_img; // 头像地址（小）
  public String birthday;  // 生日(2016-05-05)
  public String city; // 常住地（如 北京）
  public String province;
  public String sex; // 0=> 保密, 1=> 男, 2=> 女
  public String is_hot; // 1 => 热门主播  -1=> 不是热门主播
  public String user_third_type;  // 注册类型  1=> 手机号注册  2 => 微信登陆注册注册   3=> 微博登陆注册   4=> QQ登陆注册
  /**
   * These counts are kept as text, and compareTo places "10" before "9", so they must be parsed as
   * numbers before sorting or adding.
   */
  public String fans_num; // 粉丝数
  public String attention_num; // 关注数
  public String recharge_gold_num;  // 累计充值(艺术币)
  public String left_gold_num;//   剩余艺术币
  public String use_gold_num; // 累计消费（艺术币）
  public String recv_corn_num;
  public String left_corn_num;
  public String exp_num;  // 经验值
  public String view_time_num; // 累计观看时间，单位分钟
  public String show_time_num;  // 累计上麦时间，单位分钟
  public String share_num; // 累计分享次数
  public String level; // 用户等级
  public String status; // 1-正常-1-禁止登陆
  public String is_supper_manager;  // 是否为一级超级管理者1 =>是, -1 =>否
  public String create_time;  // 2016-05-06 11:33:44
  public String modify_time; //     2016-05-06 11:33:44
  public String user_id; // 用户id
  public String star_id;  // 该用户是否是星探： 0，不是 或者 返回用户的星探号
  public String show_register_step_two;  //  1 => 需要提交信息    -1=> 不需要提交信息
  public String rongyun_token;
  /**
   * Each entry is itself a UserInfo, so this type nests recursively and each entry may carry its
   * own list.
   */
  public ArrayList<UserInfo> contribution_list; // 贡献榜列表数据
  public String contribution_num; // 贡献榜赠送的艺术币数。
  public String view_num; //  观看过的直播间的观众人数。
  public String support_num; // 关注的主播的数量，即用户A关注了多少个主播
  public String gold_num; // 赠送艺术币
  /**
   * Flag conventions differ by field: is_hot and is_supper_manager use 1 and -1, while is_manager
   * and is_gag use 0 and 1, so a test written for one scheme misreads the other.
   */
  public String is_manager; // 是否为观众的当前的管理员0不是，1是  1

  public String is_gag; // 是否被管理员禁言了  是否有权限在此直播间发话0 不是 1是
  public String certification_name;//认证名称

  /**
   * Prints the fields from live_id to show_register_step_two except province. rongyun_token and
   * the fields after it, contribution_list included, are left out, so nested users never appear in
   * the output. A null field prints as 'null'.
   */
  @Override
  public String toString() {
    return "UserInfo{" +
        "live_id='" + live_id + '\'' +
        ", phone='" + phone + '\'' +
        ", nick_name='" + nick_name + '\'' +
        ", head_img='" + head_img + '\'' +
        ", small_head_img='" + small_head_img + '\'' +
        ", birthday='" + birthday + '\'' +
        ", city='" + city + '\'' +
        ", sex='" + sex + '\'' +
        ", is_hot='" + is_hot + '\'' +
        ", user_third_type='" + user_third_type + '\'' +
        ", fans_num='" + fans_num + '\'' +
        ", attention_num='" + attention_num + '\'' +
        ", recharge_gold_num='" + recharge_gold_num + '\'' +
        ", left_gold_num='" + left_gold_num + '\'' +
        ", use_gold_num='" + use_gold_num + '\'' +
        ", recv_corn_num='" + recv_corn_num + '\'' +
        ", left_corn_num='" + left_corn_num + '\'' +
        ", exp_num='" + exp_num + '\'' +
        ", view_time_num='" + view_time_num + '\'' +
        ", show_time_num='" + show_time_num + '\'' +
        ", share_num='" + share_num + '\'' +
        ", level='" + level + '\'' +
        ", status='" + status + '\'' +
        ", is_supper_manager='" + is_supper_manager + '\'' +
        ", create_time='" + create_time + '\'' +
        ", modify_time='" + modify_time + '\'' +
        ", user_id='" + user_id + '\'' +
        ", star_id='" + star_id + '\'' +
        ", show_register_step_two='" + show_register_step_two + '\'' +
        '}';
  }
}
