/*
 * Groups a UserInfo profile with token, show_register_step_two and rongyun_token. UserInfo also
 * declares the last two fields, so each object carries its own copies. toString prints each field
 * and embeds userInfo through its own toString.
 */
package com.drarafen.single.model;

public class UserData {

  public UserInfo userInfo;
  public String token;
  // 1 => 需要提交信息    -1=> 不需要提交信息
  public String show_register_step_two;
  // 融云服务器用户token
  public String rongyun_token;

  @Override
  public String toString() {
    return "UserData{" +
        "userInfo="+userInfo+"" +
        ", token='"+token+"'" +
        ", show_register_step_two='"+show_register_step_two+"'" +
        ", rongyun_token='"+rongyun_token+"'" +
        '}';
  }
}
