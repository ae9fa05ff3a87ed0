package com.drarafen.single;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drarafen.single.activities.ConversationActivity;
import com.drarafen.single.activities.ConversationListActivity;
import com.drarafen.single.activities.LiveMainActivity;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.activities.SubConversationListActivtiy;
import com.drarafen.single.fragments.FeedFragment;
import com.drarafen.single.utils.LiveMessage;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.rong.imlib.IMHub;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static io.rong.imlib.model.Conversation.ConversationType.CHATROOM;
import static io.rong.imlib.model.Conversation.ConversationType.PRIVATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private messages, the Messages tab and the room relay, as viewer 10003 (观众小李). */
public class PrivateMessageTest extends LiveTestBase {

    @Test
    public void messagesTabListsNewestFirstRaisesBadgeAndOpensConversation() throws Exception {
        // A null link opens only the main screen, without going on to any other activity.
        LiveMainActivity main = login(null);
        // Posted oldest first: 10001 and then 10002, so 10002's conversation must end up on top.
        IMHub.post("10001", PRIVATE, "10003", new TextMessage("你好"));
        IMHub.post("10002", PRIVATE, "10003", new TextMessage("在吗"));
        View news = main.findViewById(R.id.conversationlist);
        // texts joins every TextView in tree order, so this exact substring proves that 小明's row,
        // with the later message, precedes 小红's, each with its last message.
        until(() -> texts(news).contains("小明|在吗|小红|你好|"));
        // Two parent hops climb from the name label to the whole row, whose first child is the
        // avatar.
        View row = (View) withText(news, "小明").getParent().getParent();
        // The controller's string form carries its image uri, and that uri must point at
        // img/host2.png on the test server.
        assertTrue(String.valueOf(((SimpleDraweeView) ((ViewGroup) row).getChildAt(0)).getController()).contains("uri=" + server.url() + "img/host2.png"));
        // Two unread conversations make the bottom-bar badge read 2.
        until(() -> badge(main, "2"));
        tap(news, "小明");
        Activity chat = opened(main);
        assertEquals(ConversationActivity.class, chat.getClass());
        until(() -> texts(decor(chat)).contains("小明: 在吗"));
        // Opening 小明's conversation marks it read, which leaves one unread conversation.
        until(() -> badge(main, "1"));
        // A message that arrives while its conversation is open shows up there and must not count
        // as unread, so the badge stays at 1.
        IMHub.post("10002", PRIVATE, "10003", new TextMessage("人呢"));
        until(() -> texts(decor(chat)).contains("小明: 人呢"));
        assertTrue(badge(main, "1"));
    }

    @Test
    public void rongUrisAndCardOutsideRoomOpenConversationScreens() throws Exception {
        LiveMainActivity main = login(null);
        IMHub.post("10001", PRIVATE, "10003", new TextMessage("你好"));
        Activity list = view("conversationlist?private=false");
        assertEquals(ConversationListActivity.class, list.getClass());
        until(() -> texts(decor(list)).contains("小红|你好|"));
        // This path only has to resolve to its activity class.
        assertEquals(SubConversationListActivtiy.class, view("subconversationlist?type=group").getClass());

        click(main, R.id.search_btn);
        Activity search = next(main);
        type(search, R.id.search_name, "小红");
        click(search, R.id.search_btn);
        View found = search.findViewById(R.id.top_view);
        until(() -> withText(found, "小红") != null);
        tap(found, "小红");
        // The card's private-message button appears and gets its listener only once the card's
        // data has loaded, so the test waits for both.
        until(() -> search.findViewById(R.id.sixin_btn) != null && search.findViewById(R.id.sixin_btn).hasOnClickListeners());
        click(search, R.id.sixin_btn);
        Activity chat = opened(search);
        assertEquals(ConversationActivity.class, chat.getClass());
        // The conversation is addressed through the targetId query parameter, which here is the
        // searched user 10001.
        assertEquals("10001", chat.getIntent().getData().getQueryParameter("targetId"));
        until(() -> texts(decor(chat)).contains("小红: 你好"));
    }

    @Test
    public void roomPanelShowsConversationFromCardAndListAndSends() throws Exception {
        // Posted before entering the room, so the room's panel already has a conversation to list.
        IMHub.post("10002", PRIVATE, "10003", new TextMessage("在吗"));
        LiveViewActivity room = room();
        click(room, R.id.send_person_news_btn);
        assertEquals(View.VISIBLE, room.conversation_container.getVisibility());
        until(() -> texts(room.conversation_list).contains("小明|在吗|"));

        click(room, R.id.barrage_live_head_img);
        until(() -> room.findViewById(R.id.sixin_btn) != null && room.findViewById(R.id.sixin_btn).hasOnClickListeners());
        // Opening chat from the host's card swaps the panel from the list to a conversation that
        // is titled with the card's nickname.
        click(room, R.id.sixin_btn);
        assertEquals("小红", room.conversion_center_text.getText().toString());
        assertEquals(View.GONE, room.conversation_list.getVisibility());
        until(() -> withText(room.conversation, "发送") != null);
        // The input field is the first child of the send button's parent.
        View send = withText(room.conversation, "发送");
        ((EditText) ((ViewGroup) send.getParent()).getChildAt(0)).setText("主播好");
        send.performClick();
        // Only ": 主播好" is matched, because the sender's own name comes before the colon.
        until(() -> texts(room.conversation).contains(": 主播好"));

        // The left button returns the panel to its conversation list.
        click(room, R.id.conversion_left_btn);
        assertEquals(View.VISIBLE, room.conversation_list.getVisibility());
        tap(room.conversation_list, "小明");
        assertEquals("小明", room.conversion_center_text.getText().toString());
        until(() -> texts(room.conversation).contains("小明: 在吗"));

        // Reading the hub as 10001 confirms that the message typed in the room was actually sent
        // to that user.
        IMHub.connect("10001");
        List<Message> got = IMHub.getMessages(PRIVATE, "10003");
        assertEquals("主播好", ((TextMessage) got.get(got.size() - 1).getContent()).getContent());
    }

    @Test
    public void roomMessageFromMemberReachesFeed() {
        room();
        // A type "5" LiveMessage from 10002 into room 10001's chat room.
        IMHub.post("10002", CHATROOM, "10001", new LiveMessage(
                "{\"type\":\"5\",\"msg\":\"大家好\",\"user_info\":{\"user_id\":\"10002\",\"nick_name\":\"小明\",\"level\":\"1\"}}"));
        // (?s) lets . span newlines, and \W* allows any punctuation or spacing between the name
        // and the text.
        until(() -> texts(FeedFragment.feedFragment.rv).matches("(?s).*小明:\\W*大家好.*"));
    }

    private LiveMainActivity login(String link) {
        LiveMainActivity main = login("13800000003", link);
        // Tests go on only once IMHub reports 10003 connected, so messages posted from then on are
        // delivered to that user.
        until(() -> "10003".equals(IMHub.currentUser()));
        return main;
    }

    private LiveViewActivity room() {
        LiveViewActivity room = (LiveViewActivity) next(login("viewlive?id=10001"));
        // had_init_view == 1 marks the room's views as built.
        until(() -> room.had_init_view == 1);
        return room;
    }

    /** Starts the activity the system resolves for this intent. */
    private static Activity view(Intent intent) throws Exception {
        // resolveActivity follows the manifest's intent filters; a null result would throw on
        // info.activityInfo.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // setup() drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }

    private static Activity view(String path) throws Exception {
        return view(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.drarafen.single/" + path)));
    }

    private static Activity opened(Activity from) throws Exception {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return view(started[0]);
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static boolean badge(LiveMainActivity main, String count) {
        // The badge counts only if a view with exactly this text in the bottom bar is visible.
        View badge = withText(main.mainBottomLayout, count);
        return badge != null && badge.getVisibility() == View.VISIBLE;
    }

    /** Clicks the nearest clickable view holding this text. */
    private static void tap(View root, String text) {
        // withText returns null when no view matches, so this loop throws if the text is absent.
        View v = withText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static String texts(View v) {
        // A TextView adds its text plus "|"; a ViewGroup adds its children's results depth-first
        // in child order; any other view adds "".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
