/*
 * Plays one user in host 10001's live room and stands in for other members by posting chat-room
 * LiveMessages into IMHub, then checks the room's views, toasts and latest room message. enter()
 * reaches the room the way the app does and stores main and controller, which some tests later use
 * to switch tabs, log in again or destroy the room. post() builds a RongyunData and sends it as
 * Gson JSON, and sent() parses the newest room message back into "type user_id". Moderation is
 * checked through the types the app posts: after gagging 13, after ungagging 15, after making a
 * manager 12 and after removing one 14.
 */
package com.drarafen.single;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.drarafen.single.activities.LiveMainActivity;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.adapters.HeadListAdapter;
import com.drarafen.single.fragments.HeadListFragment;
import com.drarafen.single.fragments.LiveIndexAttentionFragment;
import com.drarafen.single.model.RongyunData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.LiveMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.IMHub;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Viewers, following, the user card, moderation and leaving in host 10001's room. */
public class RoomPeopleTest extends LiveTestBase {
    /**
     * Host's user id, which is also the room and chat-room id.
     */
    private static final String HOST = "10001";
    private LiveMainActivity main;
    private ActivityController<LiveViewActivity> controller;

    /** Enters the room as the app does: a viewer opens the room link, the host starts a live on the 开播 tab. */
    private LiveViewActivity enter(String phone) {
        // Only phone 13800000001 enters as host; any other phone logs in with a viewlive link to
        // room 10001.
        boolean host = phone.equals("13800000001");
        main = login(phone, host ? null : "viewlive?id=" + HOST);
        if (host) {
            // Page 2 of the main pager holds the create_btn that starts a live.
            main.mViewPager.setCurrentItem(2);
            click(main, R.id.create_btn);
        }
        Intent[] started = new Intent[1];
        // Other started activities are skipped; only the start of LiveViewActivity counts.
        until(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(LiveViewActivity.class.getName()));
        // HeadList is static, so the room must replace this reference, which proves the viewer
        // list loaded for this entry and was not left over.
        List<UserInfo> before = HeadListFragment.HeadList;
        controller = Robolectric.buildActivity(LiveViewActivity.class, started[0]).setup();
        LiveViewActivity room = controller.get();
        until(() -> room.had_init_view == 1 && HeadListFragment.HeadList != before);
        return room;
    }

    /** Another member posts a room message of this type naming user. */
    private void post(String sender, String type, String user, String level) {
        RongyunData data = new RongyunData();
        data.type = type;
        data.user_info = new UserInfo();
        data.user_info.user_id = user;
        data.user_info.nick_name = "用户" + user;
        data.user_info.level = level;
        data.user_info.contribution_num = "0";
        // The avatar is served by the test server.
        data.user_info.small_head_img = server.url() + "img/avatar.png";
        IMHub.post(sender, Conversation.ConversationType.CHATROOM, HOST, new LiveMessage(new Gson().toJson(data)));
        // The condition holds at once; the call lets the posted message be handled before the
        // caller's assertions.
        until(() -> true);
    }

    /** Type and named user of the last message in the room. */
    private static String sent() {
        List<Message> all = IMHub.getMessages(Conversation.ConversationType.CHATROOM, HOST);
        RongyunData data = new Gson().fromJson(((LiveMessage) all.get(all.size() - 1).getContent()).getJsonContent(), RongyunData.class);
        // Example: after the viewer follows the host this reads "3 10003".
        return data.type + " " + data.user_info.user_id;
    }

    private static void wait(int ms) {
        // Advances the main looper clock by ms, which runs the delayed tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static TextView card(LiveViewActivity room, int id) {
        return (TextView) room.userCardFragment.view.findViewById(id);
    }

    private static void toggle(TextView button, String from, String to) {
        assertEquals(from, button.getText().toString());
        button.performClick();
        until(() -> button.getText().toString().equals(to));
    }

    private static void tapHead(LiveViewActivity room, int index) {
        // A short idle lets the RecyclerView lay out its children before getChildAt.
        wait(100);
        RecyclerView heads = (RecyclerView) room.findViewById(R.id.head_list_recycle_view);
        heads.getChildAt(index).findViewById(R.id.head_img).performClick();
        until(() -> room.userCardFragment != null && room.userCardFragment.userCardData != null);
    }

    @Test
    public void headListFollowsMembersAndVipEntranceShowsBanner() {
        LiveViewActivity room = enter("13800000003");
        RecyclerView heads = (RecyclerView) room.findViewById(R.id.head_list_recycle_view);
        // At first only one head is listed.
        assertEquals(1, heads.getAdapter().getItemCount());
        // A type 1 message from 10002 adds a head, and the type 7 one below removes it again.
        post("10002", "1", "10002", "5");
        assertEquals(2, heads.getAdapter().getItemCount());
        // At level 5, two seconds pass without the VIP banner showing.
        wait(2000);
        assertEquals(View.GONE, room.enter_vip_container.getVisibility());
        post("10002", "7", "10002", "5");
        assertEquals(1, heads.getAdapter().getItemCount());
        // Entering again at level 25 brings up the VIP banner with nickname and level within a
        // second.
        post("10002", "1", "10002", "25");
        wait(1000);
        assertEquals(View.VISIBLE, room.enter_vip_container.getVisibility());
        assertEquals("用户10002", ((TextView) room.findViewById(R.id.enter_vip_nickname)).getText().toString());
        assertEquals("25级", ((TextView) room.findViewById(R.id.edter_vip_level)).getText().toString());
    }

    @Test
    public void followingTheHostPutsHimInTheFollowedTab() {
        LiveViewActivity room = enter("13800000003");
        click(room, R.id.attention_btn);
        // Following hides the follow button, toasts 操作成功 and posts a type 3 room message that
        // names the follower.
        until(() -> room.findViewById(R.id.attention_btn).getVisibility() == View.GONE);
        assertEquals("操作成功", toast());
        assertEquals("3 10003", sent());
        ((TabLayout) main.findViewById(R.id.top_tabbar)).getTabAt(0).select();
        until(() -> LiveIndexAttentionFragment.liveList != null);
        assertEquals(1, LiveIndexAttentionFragment.liveList.size());
        assertEquals(HOST, LiveIndexAttentionFragment.liveList.get(0).user_id);
    }

    @Test
    public void userCardFollowsBlocksReportsAndCloses() {
        LiveViewActivity room = enter("13800000003");
        click(room, R.id.barrage_live_head_img);
        until(() -> room.userCardFragment.userCardData != null);
        assertEquals("小红", card(room, R.id.nick_name).getText().toString());
        // A viewer's card on the host hides the gag and manager buttons.
        assertEquals(View.GONE, card(room, R.id.jinyan_btn).getVisibility());
        assertEquals(View.GONE, card(room, R.id.guanli_btn).getVisibility());
        // Follow and block each flip their label to "取消" + label and back; only the first flip is
        // checked for the 操作成功 toast.
        for (int id : new int[]{R.id.guanzhu_btn, R.id.lahei_btn}) {
            String label = card(room, id).getText().toString();
            toggle(card(room, id), label, "取消" + label);
            assertEquals("操作成功", toast());
            toggle(card(room, id), "取消" + label, label);
        }
        card(room, R.id.jubao_btn).performClick();
        assertEquals("举报成功", toast());
        card(room, R.id.close_btn).performClick();
        // Closing removes the fragment tagged user_card_container.
        until(() -> room.getSupportFragmentManager().findFragmentByTag("user_card_container") == null);
        // Head 0 is the viewer himself; his own card hides the bottom bar and the report button.
        tapHead(room, 0);
        assertEquals("观众小李", card(room, R.id.nick_name).getText().toString());
        assertEquals(View.GONE, room.userCardFragment.view.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals(View.GONE, card(room, R.id.jubao_btn).getVisibility());
    }

    @Test
    public void hostGagsAndSetsManagerAndTellsTheRoom() {
        LiveViewActivity room = enter("13800000001");
        // 10003 enters so the host has a head to tap.
        post("10003", "1", "10003", "1");
        tapHead(room, 0);
        TextView gag = card(room, R.id.jinyan_btn);
        TextView manager = card(room, R.id.guanli_btn);
        toggle(gag, "禁言", "取消禁言");
        assertEquals("13 10003", sent());
        toggle(gag, "取消禁言", "禁言");
        assertEquals("15 10003", sent());
        toggle(manager, "设为管理", "取消管理");
        assertEquals("12 10003", sent());
        toggle(manager, "取消管理", "设为管理");
        assertEquals("14 10003", sent());
    }

    @Test
    public void viewerReactsOnlyToModerationNamingHim() {
        LiveViewActivity room = enter("13800000003");
        View screen = room.getWindow().getDecorView();
        // A gag that names 10002 must not block this viewer's sending.
        post(HOST, "13", "10002", "1");
        click(room, R.id.send_news_btn);
        assertNotEquals("你已被禁言", toast());
        post(HOST, "13", "10003", "1");
        click(room, R.id.send_news_btn);
        assertEquals("你已被禁言", toast());
        post(HOST, "15", "10003", "1");
        // Toasts are cleared so that a null toast proves sending is allowed again after type 15.
        ShadowToast.reset();
        click(room, R.id.send_news_btn);
        assertNull(toast());
        post(HOST, "12", "10002", "1");
        // Only a type 12 that names this viewer shows the manager notice, and type 14 replaces it
        // with the removal notice.
        assertNull(withText(screen, "主播把你设为了管理员"));
        post(HOST, "12", "10003", "1");
        assertNotNull(withText(screen, "主播把你设为了管理员"));
        post(HOST, "14", "10003", "1");
        assertNull(withText(screen, "主播把你设为了管理员"));
        assertNotNull(withText(screen, "你被取消了管理员权限"));
    }

    @Test
    public void backAsksThenLeavesAndTheQuitLineReachesTheRoom() {
        LiveViewActivity room = enter("13800000003");
        View screen = room.getWindow().getDecorView();
        // The first back press asks, a second one dismisses the dialog, and a third asks again; 确认
        // then finishes the room.
        room.onBackPressed();
        assertNotNull(withText(screen, "确认要退出吗?"));
        room.onBackPressed();
        assertNull(withText(screen, "确认要退出吗?"));
        room.onBackPressed();
        withText(screen, "确认").performClick();
        assertTrue(room.isFinishing());
        // Destroying the room posts a type 7 message that names the viewer.
        controller.destroy();
        until(() -> sent().equals("7 10003"));
    }

    /** The viewer leaves with a card still loading, then opens host 10002's room, whose viewers fail to load. */
    @Test
    public void theNextRoomStartsWithFreshPartsAndNoOldViewers() {
        LiveViewActivity room = enter("13800000003");
        // 10009 enters so that a viewer exists who belongs only to the first room.
        post("10009", "1", "10009", "1");
        click(room, R.id.barrage_live_head_img);
        // Runs the pending card transaction so that its fragment is in the snapshot.
        room.getSupportFragmentManager().executePendingTransactions();
        List<Fragment> first = new ArrayList<>(room.getSupportFragmentManager().getFragments());
        // A room rebuilt for a configuration change takes its parts again and goes on.
        controller.recreate();
        until(() -> controller.get().had_init_view == 1);
        settle();
        controller.pause().stop().destroy();
        settle();
        Set<Request<?>> inFlight = ConcurrentHashMap.newKeySet();
        // Tracks Volley requests that are queued but not yet finished.
        LiveApplication.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.add(request);
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.remove(request);
        });
        main = login("13800000003", "viewlive?id=10002");
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        // The main screen's own replies (hot list, banner) are delivered before the server goes away.
        until(inFlight::isEmpty);
        // With the server stopped, the new room's own requests fail, including its viewer list.
        server.stop();
        LiveViewActivity next = Robolectric.buildActivity(LiveViewActivity.class, started[0]).setup().get();
        until(() -> next.had_init_view == 1);
        settle();
        for (Fragment f : next.getSupportFragmentManager().getFragments()) assertFalse(first.contains(f));
        RecyclerView heads = (RecyclerView) next.findViewById(R.id.head_list_recycle_view);
        // The failed load must leave none of the old room's viewers in the adapter.
        assertFalse(((HeadListAdapter) heads.getAdapter()).mData.stream().anyMatch(u -> "10009".equals(u.user_id)));
    }

    @Test
    public void hostEndingTheLiveShowsTheEndViewWithAFollowButton() {
        LiveViewActivity room = enter("13800000003");
        // The host ends the live through the API before the room hears the type 9 message.
        api("13800000001", "live/quit", "live_user_id", HOST);
        post(HOST, "9", HOST, "1");
        // The end view is in place once its x is 0.
        until(() -> room.findViewById(R.id.live_done_container).getX() == 0);
        // The end view reports one viewer and no coins for this live.
        assertEquals("1", ((TextView) room.findViewById(R.id.live_done_view_num)).getText().toString());
        assertEquals("0", ((TextView) room.findViewById(R.id.live_done_corn_num)).getText().toString());
        click(room, R.id.live_done_attention);
        until(() -> room.findViewById(R.id.live_done_attention).getVisibility() == View.GONE);
        assertEquals("操作成功", toast());
    }
}
