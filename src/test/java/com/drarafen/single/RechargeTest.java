/*
 * Exercises gold recharge under Robolectric, using AlipayPaid and WxPaid as switches that decide
 * whether a payment succeeds; unpaid() resets both after each test so the next one starts unpaid.
 * recharge() opens the recharge screen and waits for its two products and a zero balance, then
 * pay() taps the 60-gold product and a payment method in the sheet. Tests check that an unpaid
 * payment gives the failure toast while the screen and the server keep 0, and that a destroyed
 * screen shows no toast for a late broadcast. They also check that each paid purchase is credited
 * exactly once and updates the room and the main screen.
 */
package com.drarafen.single;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayPaid;
import com.drarafen.single.activities.LiveMainActivity;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.activities.RechargeActivity;
import com.drarafen.single.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WxPaid;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge gold with Alipay and WeChat Pay. */
public class RechargeTest extends LiveTestBase {
    /**
     * Phone number used both to log in and to query the server's user/info.
     */
    static final String USER = "13800000003";

    @After
    public void unpaid() {
        AlipayPaid.set(false);
        WxPaid.set(false);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RechargeActivity recharge(Activity from, int button) {
        click(from, button);
        RechargeActivity r = (RechargeActivity) next(from);
        // The screen counts as loaded only when both products are shown and the balance reads "0".
        until(() -> r.product_container.getChildCount() == 2 && "0".equals(text(r, R.id.gold_num_text)));
        assertTrue(withText(r.product_container, "60元宝") != null && withText(r.product_container, "￥6") != null);
        return r;
    }

    /** Taps the first product (60 gold) and then the pay type in the sheet. */
    private static void pay(RechargeActivity r, String type) {
        r.product_container.getChildAt(0).performClick();
        View decor = r.getWindow().getDecorView();
        until(() -> withText(decor, type) != null);
        withText(decor, type).performClick();
    }

    private void unpaidStays(RechargeActivity r) {
        // On failure the app toasts 支付失败, and both the screen and the server's user/info must
        // still report 0 gold.
        until(() -> "支付失败".equals(toast()));
        assertEquals("0", text(r, R.id.gold_num_text));
        assertTrue(api(USER, "user/info").toString().contains("\"left_gold_num\":\"0\""));
    }

    @Test
    public void alipayUnpaid() {
        LiveMainActivity main = login(USER, null);
        withText(main.mainBottomLayout, "个人中心").performClick();
        RechargeActivity r = recharge(main, R.id.my_gold_frame);
        pay(r, "支付宝");
        unpaidStays(r);
    }

    @Test
    public void wechatUnpaid() {
        LiveMainActivity main = login(USER, null);
        withText(main.mainBottomLayout, "个人中心").performClick();
        RechargeActivity r = recharge(main, R.id.my_gold_frame);
        // Choosing 取消 closes the sheet without starting any activity.
        pay(r, "取消");
        settle();
        assertNull(shadowOf(r).getNextStartedActivity());
        pay(r, "微信支付");
        // WeChat Pay goes through WXPayEntryActivity before the result arrives.
        assertEquals(WXPayEntryActivity.class, next(r).getClass());
        unpaidStays(r);
    }

    @Test
    public void closedRechargeHearsNoPayResult() {
        // The token is saved directly so that RechargeActivity can be built on its own, without
        // logging in.
        saveToken(server.tokenOf(USER));
        ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).setup();
        until(() -> c.get().product_container.getChildCount() == 2);
        c.pause().stop().destroy();
        // Toasts are cleared after the destroy, so any toast seen afterwards can only come from
        // the broadcast.
        ShadowToast.reset();
        LocalBroadcastManager.getInstance(c.get()).sendBroadcast(new Intent("android.intent.action.wx_broad"));
        settle();
        assertNull(toast());
    }

    @Test
    public void paidCreditsOnceAndUpdatesRoomAndCentre() {
        // Both payment methods succeed in this test.
        AlipayPaid.set(true);
        WxPaid.set(true);
        LiveMainActivity main = login(USER, "viewlive?id=10001");
        LiveViewActivity room = (LiveViewActivity) next(main);
        RechargeActivity r = recharge(room, R.id.chongzhi_btn);
        pay(r, "支付宝");
        until(() -> "60".equals(text(r, R.id.gold_num_text)));
        // The room's balance label and the main screen's label both update from the recharge.
        assertEquals("60", text(room, R.id.gold_num_text));
        assertEquals("60", text(main, R.id.left_gold_num_text));
        pay(r, "微信支付");
        Activity wx = next(r);
        // The balance already reaches 120 after the WeChat payment starts, so the second 60 has
        // been credited.
        until(() -> "120".equals(text(r, R.id.gold_num_text)));
        // Delivering the same WeChat result intent again must not credit another 60; the balance
        // has to stay at 120 on every screen and on the server.
        Robolectric.buildActivity(WXPayEntryActivity.class, wx.getIntent()).setup();
        settle();
        assertEquals("120", text(r, R.id.gold_num_text));
        assertEquals("120", text(main, R.id.left_gold_num_text));
        assertTrue(api(USER, "user/info").toString().contains("\"left_gold_num\":\"120\""));
    }
}
