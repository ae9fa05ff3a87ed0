/*
 * Pairs a payment method's pay_type_id with its pay_name, both stored as strings.
 */
package com.drarafen.single.model;

public class PayTypeData {
    public String pay_type_id;
    public String pay_name; // 支付方式，如艺术币，微信支付 ，支付宝支付
}
