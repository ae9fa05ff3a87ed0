/*
 * Carries one barrage message together with its sender's nick_name, small_head_img and star_id.
 * toString prints every field in quotes, and a null field prints as 'null'.
 */
package com.drarafen.single.model;

public class BarrageData {
    public String small_head_img;
    public String nick_name;
    public String star_id;
    public String msg;

    @Override
    public String toString() {
        return "BarrageData{" +
                "small_head_img='" + small_head_img + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", star_id='" + star_id + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
