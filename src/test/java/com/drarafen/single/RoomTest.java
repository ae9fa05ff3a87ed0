/*
 * Robolectric tests that drive LiveViewActivity as the viewer account, and every test begins with
 * enter(), which logs in, opens the host's room from the hot list and waits for the view to
 * initialise. Assertions read the screen through text(), which flattens a view subtree into
 * newline-ended TextView strings. They read outgoing room messages through sent(), which filters
 * the IMHub chatroom log by sender 10003. Incoming traffic is faked by posting LiveMessage JSON to
 * IMHub as user 10002. Main-looper time is moved with step(), idle() or idleFor() so timers,
 * combos, GIFs and pings run inside the test.
 */
package com.drarafen.single;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarafen.single.activities.LiveMainActivity;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.adapters.FeedListAdapter;
import com.drarafen.single.fragments.GiftListFragment;
import com.drarafen.single.fragments.LianjiFragment;
import com.drarafen.single.fragments.LiveIndexHotFragment;
import com.drarafen.single.utils.LiveMessage;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.rong.imlib.IMHub;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watching host 10001's live as viewer 13800000003 (10003): watch, chat, barrage, hearts, gifts. */
public class RoomTest extends LiveTestBase {
    /**
     * VIEWER is the login phone number and HOST a user id; HOST is both the chatroom target id
     * given to IMHub and the live_user_id in API calls, while the viewer's own id 10003 is written
     * literally in sent() and the gag call.
     */
    static final String VIEWER = "13800000003", HOST = "10001";
    /**
     * Set by enter(); every helper below that reads room needs enter() to have run first.
     */
    LiveViewActivity room;

    /**
     * Reads the balance from the server, not from the screen, so tests can check both agree, e.g.
     * "59" on screen and from user/info after one barrage.
     */
    String gold() {
        return api(VIEWER, "user/info").getAsJsonObject().get("left_gold_num").getAsString();
    }

    /** Logs in through StartActivity and taps the host's card in the hot list. */
    void enter() {
        LiveMainActivity main = login(VIEWER, null);
        // The hot list is found through its container tag; its rv is the RecyclerView whose row 1
        // holds the host's card.
        LiveIndexHotFragment hot = frag(main, "live_list_container2");
        row(hot.rv, 1).findViewById(R.id.big_head_img).performClick();
        // The cast fails the test if the activity started from main is not the live room.
        room = (LiveViewActivity) next(main);
        // Views are read only after the room reports had_init_view == 1; earlier reads could see
        // empty fields.
        until(() -> room.had_init_view == 1);
        settle();
    }

    /**
     * A TextView gives its text plus "\n" with no-break spaces turned into plain ones, a ViewGroup
     * gives its children's text depth-first, anything else gives "". A layout holding TextViews
     * "小明" and "x2" gives "小明\nx2\n".
     */
    static String text(View v) {
        if (v instanceof TextView) return (((TextView) v).getText() + "\n").replace('\u00a0', ' ');
        StringBuilder sb = new StringBuilder();
        // The instanceof test sits in the loop condition, so a view that is not a group ends the
        // loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * An id missing from the room gives null, and text(null) gives "" because null fails
     * instanceof.
     */
    String shown(int id) {
        return text(room.findViewById(id));
    }

    /** The room messages the viewer has sent, as JSON. */
    static List<String> sent() {
        // Only messages from sender 10003 are kept, and each content is cast to LiveMessage. In
        // these tests the first entry is the join message (type "1"), so one chat line makes the
        // count 2.
        List<String> out = new ArrayList<>();
        for (Message m : IMHub.getMessages(ConversationType.CHATROOM, HOST)) {
            if ("10003".equals(m.getSenderUserId())) out.add(((LiveMessage) m.getContent()).getJsonContent());
        }
        return out;
    }

    /** Runs the main looper's tasks one by one (time moves to each) until done holds. */
    static void step(BooleanSupplier done) {
        // Each runOneTask runs the next queued task and moves the clock to its time, which lets a
        // test stop at a passing state such as channel_time_1 reaching 0 before the banner leaves.
        // After 500 tasks the assertion fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Follows the on-screen order: open the input bar, switch barrage on when asked, type, then
     * send.
     */
    void say(String msg, boolean barrage) {
        click(room, R.id.send_news_btn);
        if (barrage) click(room, R.id.brage_btn);
        type(room, R.id.news_edit, msg);
        click(room, R.id.send_news);
    }

    void sendGift(int index) {
        // performClick is true only if the cell had a click listener; both callers open the gift
        // panel with send_gift_btn first.
        assertTrue(GiftListFragment.ins().giftViewContainer.get(index).performClick());
        click(room, R.id.send_gift);
    }

    @Test
    public void watch() {
        List<String> urls = new ArrayList<>();
        // Registered before enter() so the room's own requests are recorded too.
        LiveApplication.getRequestQueue().addRequestFinishedListener(r -> urls.add(r.getUrl()));
        enter();
        assertEquals("小红\n", shown(R.id.live_nickname_edit));
        assertEquals("1\n", shown(R.id.view_num_edit));
        assertEquals("0\n", shown(R.id.live_corn_num));
        assertTrue(((ImageView) room.findViewById(R.id.barrage_live_start_img)).getDrawable() != null);
        assertTrue(shown(R.id.feed_container).contains("系统消息：欢迎来到直播间，请文明发言。\n直播消息:  观众小李进入了直播间"));
        // The join message is the first thing the viewer sends.
        assertTrue(sent().get(0).contains("\"type\":\"1\""));
        RecyclerView feed = room.findViewById(R.id.feed_list_view);
        Spanned head = (Spanned) ((TextView) row(feed, 0).findViewById(R.id.content)).getText();
        // The first character of the first feed row must carry a ForegroundColorSpan in feed_name;
        // [0] throws if the row has no span there.
        assertEquals(room.getResources().getColor(R.color.feed_name), head.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        // Ten minutes of main-looper time runs every timer due in that span; the test then waits
        // for two userPing5 requests for this host.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        until(() -> urls.stream().filter(u -> u.contains("a=userPing5") && u.contains("live_user_id=10001")).count() == 2);
    }

    @Test
    public void chat() {
        enter();
        // The empty message gives a toast and is not sent: the count of 2 below is the join
        // message plus "你好".
        say("", false);
        assertEquals("信息不能为空", toast());
        say("你好", false);
        until(() -> shown(R.id.feed_container).contains("观众小李:  你好"));
        assertEquals(2, sent().size());
        IMHub.post("10002", ConversationType.CHATROOM, HOST, new LiveMessage(
                "{\"type\":\"5\",\"msg\":\"来了\",\"user_info\":{\"user_id\":\"10002\",\"nick_name\":\"小明\"}}"));
        until(() -> shown(R.id.feed_container).contains("小明:  来了"));
        // After IMHub.connect(null), the next send is expected to end in the NOT_CONNECTED toast.
        IMHub.connect(null);
        say("断了", false);
        until(() -> "NOT_CONNECTED".equals(toast()));
    }

    /** The feed announces each new row where it is, also while the reader has scrolled up and after. */
    @Test
    public void feedAnnouncesEveryRow() {
        enter();
        RecyclerView feed = room.findViewById(R.id.feed_list_view);
        FeedListAdapter adapter = (FeedListAdapter) feed.getAdapter();
        // shown[0] counts rows announced through onItemRangeInserted, starting from the rows
        // already there. shown[1] counts announcements whose range ends past the adapter's count
        // when the observer runs, e.g. start 6, count 1 with only 6 rows gives 7 > 6.
        int[] shown = {adapter.getItemCount(), 0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                shown[0] += count;
                if (start + count > adapter.getItemCount()) shown[1]++;
            }
        });
        // Thirty messages, with the list scrolled to the top at the 21st, and after each the
        // announced count must equal the adapter's. A row added without an insert notice would
        // make shown[0] lag.
        for (int i = 0; i < 30; i++) {
            IMHub.post("10002", ConversationType.CHATROOM, HOST, new LiveMessage(
                    "{\"type\":\"5\",\"msg\":\"" + i + "\",\"user_info\":{\"user_id\":\"10002\",\"nick_name\":\"小明\"}}"));
            if (i == 20) {
                feed.scrollToPosition(0);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(adapter.getItemCount(), shown[0]);
        }
        // can_move is expected 0 right after the loop and 1 after six more seconds of main-looper
        // time.
        assertEquals(0, adapter.can_move);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, adapter.can_move);
        assertEquals(adapter.getItemCount(), shown[0]);
        assertEquals(0, shown[1]);
    }

    @Test
    public void gaggedViewerCannotChat() {
        // The host's account gags 10003 in this live before the viewer enters.
        api("13800000001", "live/addGag", "live_user_id", HOST, "to_user_id", "10003");
        enter();
        click(room, R.id.send_news_btn);
        assertEquals("你已被禁言", toast());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.input_news_text).getVisibility());
        // Only the join message went out.
        assertEquals(1, sent().size());
    }

    @Test
    public void barrage() {
        // One purchase shows 60 gold, and one barrage costs 1: 60 becomes 59 on screen and on the
        // server.
        buyGold(VIEWER, "1");
        enter();
        assertEquals("60", room.gold_num_text.getText().toString());
        say("飞过", true);
        until(() -> room.gold_num_text.getText().toString().equals("59"));
        assertEquals("59", gold());
        assertTrue(shown(R.id.live_barrage_container).contains("观众小李\n飞过"));
        assertTrue(shown(R.id.feed_container).contains("观众小李:  飞过"));
        // Index 1 is the barrage, right after the join message at index 0.
        assertTrue(sent().get(1).contains("\"type\":\"4\""));
    }

    /** The feed and barrage views are rebuilt (the fragments stay): a barrage still shows once in each. */
    @Test
    public void rebuiltViewsShowABarrageOnce() {
        buyGold(VIEWER, "1");
        enter();
        // commitNow detaches and reattaches each fragment synchronously, so their views are
        // rebuilt while the fragment objects stay.
        for (String tag : new String[]{"feed_container", "live_barrage_container", "lianji_container"}) {
            Fragment f = room.getSupportFragmentManager().findFragmentByTag(tag);
            room.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            room.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        }
        say("飞过", true);
        until(() -> shown(R.id.feed_container).contains("观众小李:  飞过"));
        settle();
        // text() ends every TextView with "\n", so the part after the last "飞过" is never empty and
        // split keeps it; length 2 means exactly one occurrence.
        assertEquals(2, shown(R.id.feed_container).split("飞过").length);
        assertEquals(2, shown(R.id.live_barrage_container).split("飞过").length);
    }

    /** Host 2 sends gift id as the n-th of a combo. */
    void giftFromHost2(String id, int n) {
        IMHub.post("10002", ConversationType.CHATROOM, HOST, new LiveMessage("{\"type\":\"2\",\"gift_id\":\"" + id + "\",\"repeat_send_num\":\"" + n
                + "\",\"user_info\":{\"user_id\":\"10002\",\"nick_name\":\"小明\",\"star_id\":\"1\",\"contribution_num\":\"0\",\"small_head_img\":\"\"}}"));
    }

    @Test
    public void comboRepeatedWhileSlidingOutAndGifThatFailsToLoad() {
        enter();
        View banner = room.findViewById(R.id.lianji_channel_1);
        LianjiFragment lianji = (LianjiFragment) room.getSupportFragmentManager().findFragmentByTag("lianji_container");
        giftFromHost2("1", 1);
        step(() -> lianji.channel_time_1 == 0); // the countdown ran out: the banner starts sliding out
        // The second send of the combo comes while the banner is sliding out; within 1000 ms it
        // must be back at x 0, visible, showing x2.
        giftFromHost2("1", 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(0, banner.getX(), 0);
        assertTrue(shown(R.id.lianji_channel_1).contains("x2"));
        // With the server stopped, the GIF for gift id 3 cannot load; each of the two sends must
        // still show the GIF container and then hide it.
        server.stop();
        giftFromHost2("3", 1);
        giftFromHost2("3", 1);
        View gif = room.findViewById(R.id.gif_container);
        // step catches the brief visible state, and until then waits for GONE.
        for (int i = 0; i < 2; i++) {
            step(() -> gif.getVisibility() == View.VISIBLE);
            until(() -> gif.getVisibility() == View.GONE);
        }
    }

    @Test
    public void noGoldForBarrageOrGift() {
        // No gold is bought here, so both the barrage and the gift are refused with the same
        // toast.
        enter();
        say("飞过", true);
        assertEquals("元宝不足,请充值", toast());
        click(room, R.id.send_gift_btn);
        sendGift(0);
        assertEquals("元宝不足,请充值", toast());
        settle();
        // Only the join message went out, and the barrage never reached the feed.
        assertEquals(1, sent().size());
        assertFalse(shown(R.id.feed_container).contains("飞过"));
    }

    @Test
    public void hearts() {
        enter();
        ViewGroup hearts = room.findViewById(R.id.heart_layout);
        View screen = room.findViewById(R.id.live_main_view);
        // One ACTION_DOWN at (10, 10) at time 0 on the room's main view.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        step(() -> hearts.getChildCount() > 0);
        // The host's live/enter reply must count one lighting.
        until(() -> api("13800000001", "live/enter", "live_user_id", HOST).getAsJsonObject().get("last_lighten_count").getAsString().equals("1"));
        assertTrue(shown(R.id.feed_container).contains("观众小李:  我点亮了"));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        settle();
        // Two messages (join plus "我点亮了") means the second tap sent none.
        assertEquals(2, sent().size());
    }

    @Test
    public void gifts() {
        // Two purchases show 300 gold. A gift at index 0 costs 1 (300 to 299, corn 0 to 1), and
        // one at index 2 costs 100 (299 to 199, corn 1 to 101).
        buyGold(VIEWER, "2");
        enter();
        click(room, R.id.send_gift_btn);
        // The panel lists the prices 1, 10 and 100 with 10, 100 and 1000 experience points.
        until(() -> shown(R.id.GiftListFragment).contains("1\n+10点经验值\n10\n+100点经验值\n100\n+1000点经验值"));
        assertEquals("300", room.gold_num_text.getText().toString());
        click(room, R.id.send_gift);
        assertEquals("请选择要发送的礼物", toast());
        sendGift(0);
        until(() -> room.gold_num_text.getText().toString().equals("299"));
        assertEquals("1\n", shown(R.id.live_corn_num));
        assertTrue(shown(R.id.lianji_container).contains("观众小李\n我送了一个玫瑰"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.lianji_btn_container).getVisibility());
        sendGift(2);
        until(() -> room.gold_num_text.getText().toString().equals("199"));
        assertEquals("199", gold());
        assertEquals("101\n", shown(R.id.live_corn_num));
        assertTrue(shown(R.id.feed_container).contains("观众小李:  我送了一个玫瑰"));
        assertTrue(shown(R.id.feed_container).contains("观众小李:  我送了一个跑车"));
        // Spending 101 lifts the viewer to level 2, both in the feed and in chatroomData.
        assertTrue(shown(R.id.feed_container).contains("观众小李升到2级啦"));
        assertEquals("2", room.chatroomData.user_info.level);
        View gif = room.findViewById(R.id.gif_container);
        step(() -> gif.getVisibility() == View.VISIBLE);
        assertTrue(shown(R.id.gif_container).contains("观众小李送了一个跑车"));
        // Each poll moves the looper 100 ms, so the GIF's display time passes while waiting.
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return gif.getVisibility() == View.GONE;
        });
    }
}
