// Stand-in for the Alipay payment SDK: pay() answers UNPAID (6001) unless a test in this package sets paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    static boolean paid = false;
    private static final Set<String> paidTrades = Collections.synchronizedSet(new HashSet<String>());
    private static final Pattern OUT_TRADE_NO = Pattern.compile("out_trade_no=\"([^\"]*)\"");

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (!paid) {
            return "resultStatus={6001};memo={user cancelled};result={}";
        }
        Matcher m = OUT_TRADE_NO.matcher(orderInfo);
        if (m.find()) {
            paidTrades.add(m.group(1));
        }
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }

    // The provider's trade query the server asks: was this trade paid?
    public static boolean queryPaid(String outTradeNo) {
        return outTradeNo != null && paidTrades.contains(outTradeNo);
    }
}
