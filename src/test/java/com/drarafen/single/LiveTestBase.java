/*
 * Shared setup and helpers for the app's tests. Before each test, static fields are cleared as in
 * a new process, a new ApiServer starts and Config.HOST points the app at it; after each test the
 * server stops. until and settle run the main looper, where replies land, in 20 ms steps, and next
 * turns a started intent into a running activity. api and buyGold call the server directly with a
 * user's token to arrange data or check results.
 */
package com.drarafen.single;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayPaid;
import com.alipay.sdk.app.PayTask;
import com.drarafen.single.activities.LiveMainActivity;
import com.drarafen.single.activities.StartActivity;
import com.drarafen.single.config.Config;
import com.drarafen.single.fragments.HeadListFragment;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.utils.cache.FileUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in for each test and drives the real activities against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class LiveTestBase {
    /**
     * Server for the current test, started in startServer and stopped in stopServer.
     */
    protected ApiServer server;

    /** Static fields that a new process of the app starts with empty; each test is such a start. */
    private static final String[] PROCESS_STATICS = {
            "LiveApplication.iwxapi", "ActivityContainer.activityHashMap", "ActivityContainer.activityContainer",
            "utils.ExitApplication.instance", "utils.UserUtils.userInfo", "model.FeedList.feedList",
            "activities.LiveMainActivity.browser_live_id", "activities.LiveMainActivity.mTencent",
            "activities.LiveViewActivity.mTencent", "activities.IndexActivity.mTencent",
            "fragments.HeadListFragment.headListFragment", "fragments.GiftListFragment.giftListFragment",
            "fragments.LiveCenterFragment.liveCenterFragment", "fragments.LiveBarrageFragment.liveBarrageFragment",
            "fragments.LianjiFragment.lianjiFragment", "fragments.LiveRtmpFragment.liveRtmpFragment",
            "fragments.FeedFragment.feedFragment", "fragments.FeedFragment.feedList",
            "fragments.LiveCreateFragment.liveCreateFragment", "fragments.FrShareListFragment.frShareListFragment",
            "fragments.LiveShowFragment.liveShowFragment", "fragments.LiveIndexAttentionFragment.liveList",
            "fragments.LiveIndexNewFragment.liveList", "fragments.LiveIndexHotFragment.liveList"};

    @Before
    public void startServer() throws Exception {
        // Each entry is split at its last dot into a class under com.drarafen.single and a field:
        // utils.UserUtils.userInfo is field userInfo of com.drarafen.single.utils.UserUtils. The
        // field is then set to null, and a missing class or field fails the test here.
        for (String name : PROCESS_STATICS) {
            int dot = name.lastIndexOf('.');
            Field field = Class.forName("com.drarafen.single." + name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
        // HeadList starts each test as an empty list rather than null.
        HeadListFragment.HeadList = new ArrayList<>();
        // Dropping the cached LocalBroadcastManager makes getInstance build a new one, so
        // receivers registered in an earlier test get no broadcasts.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Config.HOST sends every app request built from it to this test's server.
        server = ApiServer.start();
        Config.HOST = server.url();
    }

    @After
    public void stopServer() {
        // Turns off the paid switch that buyGold sets, so the next test starts unpaid.
        AlipayPaid.set(false);
        server.stop();
    }

    /** Calls the server signed as HttpUtils signs, with phone's session token (none for null); returns data. */
    public JsonElement api(String phone, String ca, String... kv) {
        HashMap<String, String> p = new HashMap<>();
        // ca gives the c and a parameters as c/a: live/hotLive gives c=live and a=hotLive; kv
        // holds further keys and values in turn.
        p.put("c", ca.split("/")[0]);
        p.put("a", ca.split("/")[1]);
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        try {
            // HttpUtils.getRequestUrl builds the same signed URL the app would request.
            HttpURLConnection c = (HttpURLConnection) new URL(HttpUtils.getRequestUrl(p)).openConnection();
            // With no phone, no token header is sent.
            if (phone != null) c.setRequestProperty("token", server.tokenOf(phone));
            try (Reader r = new InputStreamReader(c.getInputStream(), "UTF-8")) {
                // Returns the reply's data member, which Gson gives as null when absent; any
                // network or parse failure surfaces as a RuntimeException.
                return new JsonParser().parse(r).getAsJsonObject().get("data");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void saveToken(String token) {
        new FileUtils(RuntimeEnvironment.getApplication()).save("token", token);
    }

    /** Starts the app from StartActivity with phone's login token saved, on a deep link to path if given. */
    public LiveMainActivity login(String phone, String path) {
        saveToken(server.tokenOf(phone));
        // With a path the intent is an ACTION_VIEW link to the server's URL plus that path, such
        // as viewlive?id=10001; without one it is an empty intent.
        Intent intent = path == null ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(server.url() + path));
        // The cast requires StartActivity's first started screen to be LiveMainActivity.
        return (LiveMainActivity) next(launch(StartActivity.class, intent));
    }

    /** Buys a product's gold through Alipay, the test switching the provider to paid. */
    public void buyGold(String phone, String product) {
        // The order's app_pay_url goes to PayTask, and the string it returns goes back to
        // checkAliPay.
        String order = api(phone, "pay/createOrder", "product_id", product, "pay_type", "2").getAsJsonObject().get("app_pay_url").getAsString();
        // The switch is set before pay runs, so the payment it reports counts as paid.
        AlipayPaid.set(true);
        api(phone, "pay/checkAliPay", "alipay_param", new PayTask(null).pay(order, true));
    }

    /** Runs the main looper until done holds (replies arrive there), or fails after 10 s. */
    public static void until(BooleanSupplier done) {
        // Ten seconds of wall-clock time, not looper time: each pass drains the main looper,
        // checks done, then sleeps 20 ms so background replies can come in.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last check after time runs out, so a condition met at the very end still passes;
        // otherwise the test fails with timed out.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets pending replies arrive for a while when nothing observable is awaited. */
    public static void settle() {
        // Always takes about 600 ms, running the looper every 20 ms; until returns as soon as its
        // condition holds.
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        // setup takes the activity through create, start and resume, so it is on screen when
        // returned.
        return Robolectric.buildActivity(cls, new Intent()).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the activity that from starts next, and starts it the way the system would. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to next consumes one
        // start.
        until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            // The class is read from the intent's component, so the started intent must name its
            // target explicitly.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The list row at pos, scrolled into view. */
    public static View row(RecyclerView rv, int pos) {
        // A row exists only after layout, which runs on the looper, hence the wait after
        // scrolling.
        rv.scrollToPosition(pos);
        until(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The main screen's fragment with this tag, once added. */
    @SuppressWarnings("unchecked")
    public static <T> T frag(LiveMainActivity m, String tag) {
        until(() -> m.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) m.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        // Fails if the view has no click listener.
        assertTrue(a.findViewById(id).performClick());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first view under root showing exactly this text. */
    public static View withText(View root, String text) {
        // Searches depth first, parent before children, matching the whole text exactly; null when
        // nothing under root matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
