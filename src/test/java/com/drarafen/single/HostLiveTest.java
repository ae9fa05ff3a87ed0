/*
 * Drives the host's side of a live room against the server the base class starts: opening a room
 * from the main screen, keeping it on air, ending it, and sharing a room or a room still being
 * prepared. Each test logs in through the base class, clicks through real activities and waits on
 * the main looper with until. It then checks app fields, Peek's view of the live on the server and
 * the server's API replies. Before each test, permissions are granted and a receiver collects
 * every file path announced to the media scanner, which downloaded uses to know a share picture is
 * complete. recordScenes swaps in a WeChat API that records each sent scene, so the sharing tests
 * can check which shares went out and in what order.
 */
package com.drarafen.single;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarafen.single.activities.LiveMainActivity;
import com.drarafen.single.adapters.FeedListAdapter;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.fragments.LiveCreateFragment;
import com.drarafen.single.fragments.LiveRtmpFragment;
import com.drarafen.single.model.ShareData;
import com.drarafen.single.utils.DownloadUtils;
import com.drarafen.single.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.QQStandInActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.Peek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start a live as host, broadcast and end it, share a live. */
public class HostLiveTest extends LiveTestBase {
    static final String HOST = "13800000003";
    /**
     * Share button labels in the order the tests tap them; sharePreLiveWithoutShareInfo taps only
     * the first five, leaving out 复制链接.
     */
    static final String[] LABELS = {"微信好友", "朋友圈", "QQ", "QQ空间", "微博", "复制链接"};
    /**
     * Scene of each WeChat request sent through the API that recordScenes installs, in send order.
     */
    private final List<Integer> scenes = new ArrayList<>();
    /**
     * Paths announced to the media scanner since the test began, added by the receiver in
     * noteSavedPictures as the main looper runs.
     */
    private final List<String> saved = new ArrayList<>();

    /**
     * Controller of the room that host last opened, kept so startLive can take it through pause,
     * stop and destroy before hosting again.
     */
    private ActivityController<LiveViewActivity> live;

    /**
     * Taps 开播 in the main screen's bottom bar, then the create button, and starts the room
     * activity from the intent that main sends.
     */
    private LiveViewActivity host(LiveMainActivity main) {
        withText(main.mainBottomLayout, "开播").performClick();
        click(main, R.id.create_btn);
        live = Robolectric.buildActivity(LiveViewActivity.class, started(main)).setup();
        return live.get();
    }

    private static Intent started(Activity a) {
        // A one-slot array carries the intent out of the lambda, which may only capture
        // effectively final locals; getNextStartedActivity also removes the intent it returns from
        // the queue.
        Intent[] i = new Intent[1];
        until(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        return i[0];
    }

    /** Taps the share button that the screen labels with this text. */
    private static void tap(View panel, String label) {
        // The label's parent holds the button as its first child; performClick returns true only
        // if a click listener ran, so a button with no listener fails the assertion.
        assertTrue(((ViewGroup) withText(panel, label).getParent()).getChildAt(0).performClick());
    }

    /** Notes each picture that the app has saved whole: its save ends by announcing the file to the gallery. */
    @Before
    public void noteSavedPictures() {
        // The host has let the app use the camera and microphone, so no permission request comes between started screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Only media scanner requests with a file: URI match; the scheme is needed because a
        // filter with no data part matches only intents that carry no data.
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.addDataScheme("file");
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                // downloaded compares this path with what DownloadUtils.get gives for the share
                // picture.
                saved.add(i.getData().getPath());
            }
        }, scan);
    }

    /**
     * Waits until share data has arrived and the local file that DownloadUtils.get gives for its
     * imgUrl has been announced.
     */
    private void downloaded(ShareData[] data) {
        until(() -> data[0] != null && saved.contains(DownloadUtils.get(data[0].imgUrl)));
    }

    /** Lets the WeChat stand-in answer, noting the scene of each share the app sends. */
    private void recordScenes() {
        // The library's own API object, which handles each request after the wrapper has noted it.
        IWXAPI real = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "", true);
        // Replacing the application's static API makes every share sent after this call pass
        // through the wrapper; the base class clears this field before each test.
        LiveApplication.iwxapi = new IWXAPI() {
            // Registration reports success without reaching the library's API.
            public boolean registerApp(String id) {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                // Every request is cast to SendMessageToWX.Req, so any other request type throws
                // here.
                scenes.add(((SendMessageToWX.Req) req).scene);
                return real.sendReq(req);
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler h) {
                return real.handleIntent(intent, h);
            }
        };
    }

    /**
     * Hosting a room puts the host on air: the room holds an rtmp push URL, LiveRtmpFragment fills
     * the video container, and the server lists user 10003 in the hot and newest lists. A second
     * hosting after the first room is destroyed gets a new fragment.
     */
    @Test
    public void startLive() {
        LiveMainActivity main = login(HOST, null);
        LiveViewActivity room = host(main);
        assertEquals("定位中", ((TextView) main.findViewById(R.id.city_name_text)).getText().toString());
        assertEquals("1", room.chatroomData.is_live);
        assertTrue(room.chatroomData.push_live_url.startsWith("rtmp://"));
        room.onWindowFocusChanged(true);
        assertEquals(0, main.mViewPager.getCurrentItem());
        assertEquals(View.VISIBLE, main.mainBottomLayout.getVisibility());
        assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.video_container) instanceof LiveRtmpFragment);
        // Peek reads the server's record of the host's live; broadcastAndEnd shows its leading
        // field reading 1 while on air and 0 after ending.
        assertTrue(Peek.live(server, HOST).startsWith("1 0.0,0.0 ''"));
        assertTrue(api(HOST, "live/hotLive").toString().contains("\"user_id\":\"10003\""));
        assertTrue(api(HOST, "live/newLive").toString().contains("\"user_id\":\"10003\""));
        Fragment first = room.getSupportFragmentManager().findFragmentById(R.id.video_container);
        // Destroying the first room through its controller lets host open a second one from the
        // same main screen.
        live.pause().stop().destroy();
        assertNotSame(first, host(main).getSupportFragmentManager().findFragmentById(R.id.video_container));
    }

    /**
     * The host stays on air across five minutes of looper time. Cancelling the end dialog keeps
     * the live, confirming ends it with zeroed counts, and a later back press closes the room.
     */
    @Test
    public void broadcastAndEnd() {
        LiveViewActivity room = host(login(HOST, null));
        // The server's record ends with started once the stream begins and with pinged after the
        // app reports again once the clock has moved on.
        until(() -> Peek.live(server, HOST).endsWith("started"));
        click(room, R.id.send_news_btn);
        // idleFor advances the main looper's clock by five minutes and runs posts timed within it,
        // so no real five minutes pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        until(() -> Peek.live(server, HOST).endsWith("pinged"));
        // The dialog labels are searched under the room's decor view, which is taken before the
        // first back press.
        View decor = room.getWindow().getDecorView();
        room.onBackPressed();
        withText(decor, "取消").performClick();
        // settle gives any request from the cancel time to land before the live is checked still
        // on air.
        settle();
        assertTrue(Peek.live(server, HOST).startsWith("1 "));
        room.onBackPressed();
        withText(decor, "确认").performClick();
        // had_show_done_container becomes 1 when the end summary shows; by then the live is over
        // on the server.
        until(() -> room.had_show_done_container == 1);
        assertTrue(Peek.live(server, HOST).startsWith("0 "));
        // Each of the four summary counters reads 0 for this live.
        for (int id : new int[]{R.id.live_done_view_num, R.id.live_done_light_num, R.id.live_done_show_time, R.id.live_done_corn_num}) {
            assertEquals("0", ((TextView) room.findViewById(id)).getText().toString());
        }
        assertTrue(!api(HOST, "live/hotLive").toString().contains("\"user_id\":\"10003\""));
        // Five more minutes of looper time bring the 直播已结束 toast; after it, one back press
        // finishes the room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        until(() -> "直播已结束".equals(toast()));
        room.onBackPressed();
        assertTrue(room.isFinishing());
    }

    /**
     * Sharing a room opened by deep link: taps before share data arrives do nothing, then each of
     * the five social shares goes out once and is counted, and copying the link fills the
     * clipboard.
     */
    @Test
    public void shareRoom() {
        LiveMainActivity main = login(HOST, "viewlive?id=10001");
        LiveViewActivity room = (LiveViewActivity) next(main);
        recordScenes();
        click(room, R.id.share_btn);
        // Runs the share panel's pending commit now, so frShareListFragment already has a view to
        // search.
        room.getSupportFragmentManager().executePendingTransactions();
        View panel = room.frShareListFragment.getView();
        // All six buttons are tapped before the share data arrives; none starts an activity, and
        // the later scenes check shows none sent to WeChat either.
        for (String label : LABELS) tap(panel, label);
        assertNull(shadowOf(room).getNextStartedActivity());
        ShareData[] data = new ShareData[1];
        until(() -> (data[0] = room.frShareListFragment.shareData) != null);
        downloaded(data);
        for (String wx : new String[]{"微信好友", "朋友圈"}) {
            tap(panel, wx);
            // Each WeChat share asks for WXEntryActivity, which next starts as the system would.
            assertEquals(WXEntryActivity.class, next(room).getClass());
        }
        for (String qq : new String[]{"QQ", "QQ空间"}) {
            tap(panel, qq);
            Intent req = started(room);
            // The QQ activity is started from the sent intent, and its result code and data are
            // handed back to the room as on return.
            Activity app = Robolectric.buildActivity(QQStandInActivity.class, req).setup().get();
            shadowOf(room).receiveResult(req, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
        }
        tap(panel, "微博");
        // The Weibo share's intent is delivered back to the room through onNewIntent.
        new Instrumentation().callActivityOnNewIntent(room, started(room));
        // Only the two WeChat taps made after the data arrived sent requests: session first, then
        // timeline.
        assertEquals(Arrays.asList(SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline), scenes);
        // share_num reaches 5 after the five social shares above; the link is copied only after
        // this wait.
        until(() -> api(HOST, "user/info").toString().contains("\"share_num\":\"5\""));
        RecyclerView feed = (RecyclerView) room.findViewById(R.id.feed_list_view);
        // The room's feed shows at least one share notice, and its adapter holds five items of
        // type 11.
        until(() -> shares(feed) > 0 && ((FeedListAdapter) feed.getAdapter()).mData.stream().filter(d -> "11".equals(d.type)).count() == 5);
        tap(panel, "复制链接");
        ClipboardManager cm = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the share description followed directly by the link, with no
        // separator.
        assertEquals(data[0].des + data[0].link, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
        // Back closes the share panel and clears the room's reference to it, but leaves the room
        // open.
        room.onBackPressed();
        assertNull(room.frShareListFragment);
        assertTrue(!room.isFinishing());
    }

    /**
     * Counts TextViews under v, v included, whose text contains the share notice; a view that is
     * neither a TextView nor a ViewGroup counts 0.
     */
    private static int shares(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString().contains("我把主播分享给了我的朋友") ? 1 : 0;
        int n = 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += shares(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    /** The session has ended, so the share info request fails; the share buttons then do nothing. */
    @Test
    public void sharePreLiveWithoutShareInfo() {
        saveToken("ended");
        // The main screen is launched directly, not through StartActivity as login does.
        LiveMainActivity main = launch(LiveMainActivity.class);
        withText(main.mainBottomLayout, "开播").performClick();
        settle();
        // Only the five social labels are tapped; none may start an activity.
        for (int i = 0; i < 5; i++) tap(LiveCreateFragment.liveCreateFragment.getView(), LABELS[i]);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void sharePreLive() {
        LiveMainActivity main = login(HOST, null);
        recordScenes();
        withText(main.mainBottomLayout, "开播").performClick();
        LiveCreateFragment create = LiveCreateFragment.liveCreateFragment;
        ShareData[] data = new ShareData[1];
        until(() -> (data[0] = create.shareData) != null);
        downloaded(data);
        // Renaming the picture to a .part file makes it look unsaved, so a WeChat tap then sends
        // nothing; renamed back, the same tap sends.
        File picture = new File(DownloadUtils.get(data[0].imgUrl)), saving = new File(picture + ".part");
        assertTrue(picture.renameTo(saving));
        tap(create.getView(), "微信好友");
        // renameTo returns false on failure, so both renames are asserted along with the empty
        // scenes list.
        assertTrue(scenes.isEmpty() && saving.renameTo(picture));
        tap(create.getView(), "微信好友");
        assertEquals(WXEntryActivity.class, next(main).getClass());
        tap(create.getView(), "朋友圈");
        assertEquals(WXEntryActivity.class, next(main).getClass());
        assertEquals(Arrays.asList(SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline), scenes);
        tap(create.getView(), "QQ");
        assertEquals(QQStandInActivity.class, next(main).getClass());
        tap(create.getView(), "QQ空间");
        assertEquals(QQStandInActivity.class, next(main).getClass());
        tap(create.getView(), "微博");
        // The Weibo share from the create screen sends an intent aimed back at LiveMainActivity.
        assertEquals(LiveMainActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
