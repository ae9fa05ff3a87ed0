package com.drarafen.single.model;

/**
 * One gift of the catalogue. type "1" is a combo gift, "2" a full-screen GIF gift.
 */
public class GiftData {
    public String id;
    public String name;
    public String type;
    public String gold_num; // 价格（艺术币）
    public String icon_img_url;
    public String show_img_url; // 动画地址
}
