/*
 * Drives the viewer's side of the main screen against the server the base class starts. It covers
 * the bottom tabs and back keys, the hot, followed and newest live lists with their banner,
 * refresh and paging, and entering rooms from list cards. It also covers search, the personal
 * centre, the contribution ranking and a deep link into a room. Tests arrange server data through
 * api, buyGold, gifts and newLives before logging in, then click real views and wait on the main
 * looper for replies. List rows are read through row, which scrolls a position into view, and
 * fragments through frag by the tags the main screen gives them.
 */
package com.drarafen.single;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drarafen.single.activities.ContributionTopActivity;
import com.drarafen.single.activities.LiveMainActivity;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.activities.RechargeActivity;
import com.drarafen.single.activities.SearchActivity;
import com.drarafen.single.activities.StartActivity;
import com.drarafen.single.config.Config;
import com.drarafen.single.fragments.LiveCenterFragment;
import com.drarafen.single.fragments.LiveIndexAttentionFragment;
import com.drarafen.single.fragments.LiveIndexHotFragment;
import com.drarafen.single.fragments.LiveIndexNewFragment;
import com.drarafen.single.utils.LiveMessage;
import com.victor.loading.rotate.RotateLoading;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.IMHub;
import io.rong.imlib.model.Conversation.ConversationType;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends LiveTestBase {
    private static final String HOST1 = "13800000001", HOST2 = "13800000002", VIEWER = "13800000003";

    /** Viewer gives host 1 200 gold of gifts, host 2 gives 10. */
    private void gifts() {
        // Each row is a giver's phone, a gift id and a send count: the viewer sends gift 3 twice
        // and HOST2 sends gift 2 once, all to live user 10001, each after buying product 2.
        String[][] gifts = {{VIEWER, "3", "2"}, {HOST2, "2", "1"}};
        for (String[] g : gifts) {
            buyGold(g[0], "2");
            for (int i = 0; i < Integer.parseInt(g[2]); i++)
                api(g[0], "live/gift", "live_user_id", "10001", "gift_id", g[1]);
        }
    }

    /** Opens the 个人中心 tab and waits for the user's info. */
    private static LiveCenterFragment centre(LiveMainActivity m) {
        // The fourth child of the bottom bar opens this tab; its fragment is read from the static
        // field once the nick name shows 小红.
        m.mainBottomLayout.getChildAt(3).performClick();
        LiveCenterFragment c = LiveCenterFragment.liveCenterFragment;
        until(() -> "小红".equals(c.nick_name.getText().toString()));
        return c;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The pager's page at pos, once laid out: the pager lays out its pages from left to right in position order. */
    private static View page(ViewPager vp, int pos) {
        // Lefts are final only after layout, so this waits for enough pages and no pending layout.
        until(() -> vp.getChildCount() > pos && !vp.isLayoutRequested());
        View[] pages = new View[vp.getChildCount()];
        for (int i = 0; i < pages.length; i++) pages[i] = vp.getChildAt(i);
        // Child order need not match position, so pages are sorted by left edge: lefts 1080, 0 and
        // 2160 sort to 0, 1080, 2160, and pos indexes that order.
        Arrays.sort(pages, Comparator.comparingInt(View::getLeft));
        return pages[pos];
    }

    private static void back(Activity a) {
        // A full back press needs both the down and the up event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void card(Activity a, String nick) {
        // Waits until nick shows anywhere inside the user card container.
        until(() -> withText(a.findViewById(R.id.user_card_container), nick) != null);
    }

    /**
     * Tab 2 hides the bottom bar, and back from it returns to the first tab with the bar shown.
     * From tab 1, back starts the double press that exits: the first press toasts, the second
     * kills the process.
     */
    @Test
    public void tabsAndDoubleBack() {
        LiveMainActivity m = login(VIEWER, null);
        m.mainBottomLayout.getChildAt(3).performClick();
        assertEquals(3, m.mViewPager.getCurrentItem());
        m.mainBottomLayout.getChildAt(2).performClick();
        assertEquals(2, m.mViewPager.getCurrentItem());
        assertEquals(View.GONE, m.mainBottomLayout.getVisibility());
        // A key other than back leaves the page unchanged.
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(2, m.mViewPager.getCurrentItem());
        back(m);
        assertEquals(0, m.mViewPager.getCurrentItem());
        assertEquals(View.VISIBLE, m.mainBottomLayout.getVisibility());
        m.mainBottomLayout.getChildAt(1).performClick();
        assertEquals(1, m.mViewPager.getCurrentItem());
        back(m);
        assertEquals("再按一次退出程序", toast());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        back(m);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * The hot list's first card, its self-turning banner and the page a banner tap opens, then
     * pull-to-refresh and paging.
     */
    @Test
    public void hotListBannerRefreshAndLoadMore() throws Exception {
        LiveMainActivity m = login(VIEWER, null);
        LiveIndexHotFragment hot = frag(m, "live_list_container2");
        View card = row(hot.rv, 1);
        assertEquals("小红", text(card, R.id.nick_name));
        assertEquals("北京", text(card, R.id.city_name));
        assertEquals("0", text(card, R.id.view_num));
        assertEquals(3, hot.lRecyclerViewAdapter.getItemCount());
        // The banner heads the list: back on screen, its pager lays out its pages.
        row(hot.rv, 0);
        until(() -> hot.vp.getAdapter() != null);
        assertEquals(0, hot.vp.getCurrentItem());
        // 2100 ms of looper time turns the banner once, from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, hot.vp.getCurrentItem());
        page(hot.vp, 1).findViewById(R.id.ad_img).performClick();
        Activity web = next(m);
        assertNotNull(withText(web.getWindow().getDecorView(), "新人主播"));
        assertEquals(server.url() + "viewlive?id=10002", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // After nineteen more lives are created, a drag at x 50 from y 10 down to y 400 with the
        // list at its top refreshes it to 21 items.
        newLives(19, null);
        row(hot.rv, 0);
        long t = SystemClock.uptimeMillis();
        hot.rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        hot.rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
        until(() -> hot.lRecyclerViewAdapter.getItemCount() == 21);
        row(hot.rv, 1);
        // Scrolling far past the end loads the next page, which brings the count to 22.
        hot.rv.scrollBy(0, 100000);
        until(() -> hot.lRecyclerViewAdapter.getItemCount() == 22);
    }

    /** n new users each start a live; follower, if given, follows each. */
    private void newLives(int n, String follower) {
        // Phones are 139000000 followed by two digits counting from 10: n = 19 gives 13900000010
        // to 13900000028, and past n = 90 the suffix grows to three digits.
        for (int i = 10; i < 10 + n; i++) {
            String phone = "139000000" + i;
            api(null, "user/getVerifycationCode", "phone", phone);
            // Each phone registers with the verification code the server last issued for it.
            api(null, "user/register", "phone", phone, "code", server.lastCode(phone), "password", "1");
            api(phone, "live/create", "province", "广东", "city", "广州");
            // The follower follows by the new user's user_id, read back from user/info.
            if (follower != null) api(follower, "fans/add", "to_user_id", api(phone, "user/info").getAsJsonObject().get("user_id").getAsString());
        }
    }

    /**
     * With 21 followed lives, a page that fails because the token was cleared is asked for again
     * on the next scroll to the end once the token is back. Only after that retry does the list
     * reach 22 items.
     */
    @Test
    public void followedLoadMoreAsksAgainForAFailedPage() {
        newLives(21, VIEWER);
        LiveMainActivity m = login(VIEWER, null);
        ((TabLayout) m.findViewById(R.id.top_tabbar)).getTabAt(0).select();
        LiveIndexAttentionFragment followed = frag(m, "live_list_container1");
        row(followed.rv, 1);
        // With the saved token cleared, the next page request ends in the 请先登录 toast.
        saveToken("");
        followed.rv.scrollBy(0, 100000);
        until(() -> "请先登录".equals(toast()));
        saveToken(server.tokenOf(VIEWER));
        // Scrolling up and back down reaches the end anew, which asks again for the failed page.
        followed.rv.scrollBy(0, -100000);
        followed.rv.scrollBy(0, 100000);
        until(() -> followed.lRecyclerViewAdapter.getItemCount() == 22);
    }

    /**
     * After the viewer follows 10002, the followed tab shows only 小明, and the newest tab lists
     * 上海上海 first and 北京北京 second.
     */
    @Test
    public void followedAndNewestTabs() throws Exception {
        api(VIEWER, "fans/add", "to_user_id", "10002");
        LiveMainActivity m = login(VIEWER, null);
        TabLayout tabs = m.findViewById(R.id.top_tabbar);
        tabs.getTabAt(0).select();
        LiveIndexAttentionFragment followed = frag(m, "live_list_container1");
        assertEquals("小明", text(row(followed.rv, 1), R.id.nick_name));
        assertEquals(2, followed.lRecyclerViewAdapter.getItemCount());
        tabs.getTabAt(2).select();
        LiveIndexNewFragment newest = frag(m, "live_list_container3");
        assertEquals("上海上海", text(row(newest.rv, 1), R.id.city_name));
        assertEquals("北京北京", text(row(newest.rv, 2), R.id.city_name));
    }

    @Test
    public void enterLiveAndEndedLiveFromCards() throws Exception {
        LiveMainActivity m = login(VIEWER, null);
        LiveIndexHotFragment hot = frag(m, "live_list_container2");
        row(hot.rv, 1).findViewById(R.id.big_head_img).performClick();
        LiveViewActivity room = (LiveViewActivity) next(m);
        assertEquals("10001", room.chatroomData.live_user_id);

        // After HOST2 quits, entering that live shows the end summary at x 0, with a view count of
        // 0.
        api(HOST2, "live/quit", "live_user_id", "10002");
        row(hot.rv, 2).findViewById(R.id.big_head_img).performClick();
        LiveViewActivity ended = (LiveViewActivity) next(m);
        assertEquals(0f, ended.findViewById(R.id.live_done_container).getX(), 0);
        assertEquals("0", text(ended.getWindow().getDecorView(), R.id.live_done_view_num));

        // Once HOST1 blacklists 10003, entering its room is refused with a toast; settle leaves
        // time for any late start before asserting none happened.
        api(HOST1, "live/addBlack", "to_user_id", "10003");
        row(hot.rv, 1).findViewById(R.id.big_head_img).performClick();
        until(() -> "你已被主播拉黑".equals(toast()));
        settle();
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    /** The cards of both lives in the hot and newest lists; each tab's list loaded. */
    private static View[] cards(LiveMainActivity m) {
        LiveIndexHotFragment hot = frag(m, "live_list_container2");
        // Rows 1 and 2 of each list are taken; row 0 of the hot list is its banner.
        View[] cards = {row(hot.rv, 1), row(hot.rv, 2), null, null};
        ((TabLayout) m.findViewById(R.id.top_tabbar)).getTabAt(2).select();
        LiveIndexNewFragment newest = frag(m, "live_list_container3");
        cards[2] = row(newest.rv, 1);
        cards[3] = row(newest.rv, 2);
        return cards;
    }

    @Test
    public void quickTapsOnTwoCardsJoinBothRooms() {
        LiveMainActivity m = login(VIEWER, null);
        View[] cards = cards(m);
        // Pass 0 taps the two hot cards and pass 1 the two newest cards, each pass after both
        // chatrooms are quit.
        for (int list = 0; list < 2; list++) {
            IMHub.quit("10001");
            IMHub.quit("10002");
            cards[2 * list].findViewById(R.id.big_head_img).performClick();
            cards[2 * list + 1].findViewById(R.id.big_head_img).performClick();
            // Each wait consumes one started intent, one per tap.
            for (int i = 0; i < 2; i++) until(() -> shadowOf(m).getNextStartedActivity() != null);
            for (String host : new String[]{"10001", "10002"}) {
                int before = IMHub.getMessages(ConversationType.CHATROOM, host).size();
                // A message from user 10009 to each host's chatroom adds exactly one message, for
                // both rooms after the two quick taps.
                IMHub.post("10009", ConversationType.CHATROOM, host, new LiveMessage("{\"type\":\"5\"}"));
                assertEquals(before + 1, IMHub.getMessages(ConversationType.CHATROOM, host).size());
            }
        }
    }

    @Test
    public void failedEnterStopsTheSpinnerAndSaysSo() throws Exception {
        LiveMainActivity m = login(VIEWER, null);
        View[] cards = cards(m);
        Field started = RotateLoading.class.getDeclaredField("started");
        started.setAccessible(true);
        // Pointing the app at this path under the server makes entering a room end in 网络错误.
        Config.HOST = server.url() + "img/none";
        // i = 0 and 2 give the first card of the hot list, then of the newest list.
        for (int i = 0; i < 4; i += 2) {
            // Resetting toasts makes the wait see this tap's toast, not one left from the previous
            // pass.
            ShadowToast.reset();
            cards[i].findViewById(R.id.big_head_img).performClick();
            until(() -> "网络错误".equals(toast()));
            // The spinner's private started flag, read by reflection, must be off after the
            // failure.
            assertFalse(started.getBoolean(m.rotateloading));
        }
    }

    /**
     * Searching 小 finds three users and 小明 one; an empty search only toasts and keeps the last
     * results; tapping the remaining result opens its user card.
     */
    @Test
    public void searchUsers() {
        LiveMainActivity m = login(VIEWER, null);
        frag(m, "live_list_container2");
        click(m, R.id.search_btn);
        SearchActivity s = (SearchActivity) next(m);
        type(s, R.id.search_name, "小");
        click(s, R.id.search_btn);
        until(() -> s.lRecyclerViewAdapter.getItemCount() == 3);
        type(s, R.id.search_name, "小明");
        click(s, R.id.search_btn);
        until(() -> s.lRecyclerViewAdapter.getItemCount() == 1);
        type(s, R.id.search_name, "");
        click(s, R.id.search_btn);
        assertEquals("请输入搜索内容", toast());
        // settle gives any request from the empty search time to land before the count is checked.
        settle();
        assertEquals(1, s.lRecyclerViewAdapter.getItemCount());
        RecyclerView list = s.findViewById(R.id.top_view);
        assertEquals("小明", text(row(list, 0), R.id.top_nick_name));
        row(list, 0).findViewById(R.id.top_container).performClick();
        card(s, "小明");
    }

    /**
     * The centre's counts after the gifts and one follow, the three detail pages, the recharge and
     * copy actions, and one recharge receiver after the view is rebuilt.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void personalCentre() throws Exception {
        gifts();
        api(HOST1, "fans/add", "to_user_id", "10002");
        LiveMainActivity m = login(HOST1, null);
        LiveCenterFragment c = centre(m);
        View v = c.getView();
        assertEquals("1", text(v, R.id.attention_num));
        assertEquals("1", text(v, R.id.support_num));
        assertEquals("1", text(v, R.id.level_text));
        assertEquals("20010001", c.live_id_text.getText().toString());
        assertEquals("210", text(v, R.id.recv_corn_num_text));
        assertEquals("0", c.left_gold_num_text.getText().toString());
        assertEquals("0", text(v, R.id.fans_num));
        assertNotNull(c.qiuzhan_1.getController());
        assertNull(c.qiuzhan_3.getController());
        int[] pages = {R.id.level_frame, R.id.my_recv_frame, R.id.verify_frame};
        String[] titles = {"我的等级", "我的收益", "实名认证"};
        for (int i = 0; i < 3; i++) {
            v.findViewById(pages[i]).performClick();
            assertNotNull(withText(next(m).getWindow().getDecorView(), titles[i]));
        }
        // verify_frame is tapped a second time to check that its web page loads an https URL.
        v.findViewById(R.id.verify_frame).performClick();
        assertTrue(shadowOf((WebView) next(m).findViewById(R.id.webview)).getLastLoadedUrl().startsWith("https://"));
        v.findViewById(R.id.my_gold_frame).performClick();
        // The recharge start is read from the queue without RechargeActivity being started.
        assertEquals(RechargeActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        v.findViewById(R.id.live_id_frame).performClick();
        assertEquals("复制成功", toast());
        ClipboardManager clip = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("花花ID:20010001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The centre's view is rebuilt (the profile is asked for again), then the centre is left before the reply.
        FragmentManager fm = m.getSupportFragmentManager();
        fm.beginTransaction().detach(c).commitNow();
        fm.beginTransaction().attach(c).commitNow();
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        // LocalBroadcastManager keeps receivers per action in its private mActions map; a count of
        // one for the recharge action means the rebuilt view left no second receiver.
        assertEquals(1, ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(m))).get("android.intent.action.recharge_broad").size());
        fm.beginTransaction().remove(c).commitNow();
        // settle lets the pending profile reply arrive after removal; the test passes if nothing
        // throws.
        settle();
    }

    /**
     * The main screen is recreated right after setup, as on a configuration change, while its
     * first requests are pending; settle lets the replies land, and the test passes if nothing
     * throws.
     */
    @Test
    public void mainScreenTurns() {
        saveToken(server.tokenOf(VIEWER));
        Robolectric.buildActivity(LiveMainActivity.class).setup().recreate();
        settle();
    }

    /**
     * HOST1's contribution list ranks the viewer's 200 first and HOST2's 10 second; tapping the
     * top row opens that user's card.
     */
    @Test
    public void contributionRanking() throws Exception {
        gifts();
        LiveMainActivity m = login(HOST1, null);
        LiveCenterFragment c = centre(m);
        c.getView().findViewById(R.id.fans_contribution_frame).performClick();
        ContributionTopActivity top = (ContributionTopActivity) next(m);
        RecyclerView list = top.findViewById(R.id.top_view);
        View first = row(list, 0);
        assertEquals("NO.1", text(first, R.id.top_num));
        assertEquals("观众小李", text(first, R.id.top_nick_name));
        assertEquals("贡献200元宝", text(first, R.id.top_contribution_num));
        assertEquals("小明", text(row(list, 1), R.id.top_nick_name));
        assertEquals("贡献10元宝", text(row(list, 1), R.id.top_contribution_num));
        first.findViewById(R.id.top_container).performClick();
        card(top, "观众小李");
    }

    @Test
    public void deepLinkOpensRoom() {
        saveToken(server.tokenOf(VIEWER));
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("drarafen://single/viewlive?id=10002"));
        assertEquals(StartActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        Activity m = next(launch(StartActivity.class, link));
        assertTrue(m instanceof LiveMainActivity);
        LiveViewActivity room = (LiveViewActivity) next(m);
        assertEquals("10002", room.chatroomData.live_user_id);
    }
}
