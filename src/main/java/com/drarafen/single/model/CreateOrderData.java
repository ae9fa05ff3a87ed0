package com.drarafen.single.model;

import com.google.gson.annotations.SerializedName;

/**
 * A created payment order: app_pay_url for Alipay, the other fields for WeChat Pay.
 */
public class CreateOrderData {
    public String app_pay_url;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    @SerializedName("package")
    public String packageX;
    public String sign;
}
