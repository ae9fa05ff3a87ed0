/*
 * Robolectric tests that drive the account screens against the in-process API server held as
 * server: start routing by saved token, phone login, two-step registration, password reset, WeChat
 * and QQ login, profile editing, code-screen timers and logout. They move through screens with
 * launch, type, click and next, and wait with until where a reply arrives later. me() asks the
 * server for the current user, so tests check both what the UI shows (toasts, screens reached) and
 * what was stored. Login and reset also check that no logged request URL carries a password.
 */
package com.drarafen.single;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Response;
import com.drarafen.single.activities.ForgetPassActivity;
import com.drarafen.single.activities.IndexActivity;
import com.drarafen.single.activities.LiveMainActivity;
import com.drarafen.single.activities.LoginActivity;
import com.drarafen.single.activities.RegisterOneActivity;
import com.drarafen.single.activities.RegisterTwoActivity;
import com.drarafen.single.activities.StartActivity;
import com.drarafen.single.activities.UserInfoSetActivity;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.utils.cache.FileUtils;
import com.drarafen.single.wxapi.WXEntryActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.QQStandInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;

import io.rong.imlib.IMHub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in, register, reset password, WeChat/QQ login, profile, log out. */
public class AccountTest extends LiveTestBase {
    /**
     * An existing account; phoneLogin signs in to it with the password 123456.
     */
    private static final String VIEWER = "13800000003";

    /** The user of the saved token as the server holds it now. */
    @SuppressWarnings("unchecked")
    private static UserInfo me() {
        // A one-slot array lets the lambda store the reply, since lambdas can only capture
        // effectively final locals.
        UserInfo[] got = new UserInfo[1];
        HashMap<String, String> p = new HashMap<>();
        p.put("c", "user");
        p.put("a", "info");
        // The cast gives the lambda its type as a Volley listener of LiveData<UserInfo>.
        HttpUtils.ins().get(p, new TypeToken<LiveData<UserInfo>>() {
        }, (Response.Listener<LiveData<UserInfo>>) r -> got[0] = r.data);
        until(() -> got[0] != null);
        return got[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether the avatar view was last given an image URI containing part. */
    private static boolean shows(Activity a, String part) {
        return String.valueOf(((SimpleDraweeView) a.findViewById(R.id.upload_head_btn)).getController()).contains(part);
    }

    private static void sheet(Activity a, String item) {
        // Finds the sheet item by its label anywhere in the window; performClick returns false
        // when no click listener ran, which fails the test.
        assertTrue(withText(a.getWindow().getDecorView(), item).performClick());
    }

    /** The intent a started for a result, taken off Robolectric's lists of started activities. */
    private static Intent forResult(Activity a) {
        // A for-result start is also recorded as a plain start, so that entry is popped here too
        // and isn't taken later as an ordinary screen change.
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static Bitmap photo() {
        // Any bitmap will do; 40×40 keeps the PNG small.
        return Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    }

    /** Answers the crop screen a started, as the system crop would: cancelled, refused on upload, then done. */
    private static void crop(Activity a) {
        Intent crop = forResult(a);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A cancelled crop comes first; the later results show that the screen still handles crops
        // after a cancel.
        shadowOf(a).receiveResult(crop, Activity.RESULT_CANCELED, new Intent());
        // Keeps the real token so it can be restored after the refused upload.
        String token = new FileUtils(a).get("token");
        // An unknown token makes the upload get the login prompt instead of storing the image.
        saveToken("gone");
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
        until(() -> "请先登录".equals(toast()));
        saveToken(token);
        // With the real token back, the same result uploads, and the avatar switches to the
        // uploaded image's URL.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
        until(() -> shows(a, "/img/up/"));
    }

    /** Whether a's status bar shows the main colour, which a translucent status bar would not. */
    private static boolean colouredStatusBar(Activity a) {
        // Both conditions are needed: without the translucent flag, the window must also use the
        // main colour for the status bar.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0
                && a.getWindow().getStatusBarColor() == a.getResources().getColor(R.color.mainColor);
    }

    /** Whether some logged request URL carries a password. */
    private static boolean passwordInUrl() {
        // Request URLs are read from log lines under the tag "url".
        for (ShadowLog.LogItem url : ShadowLog.getLogsForTag("url")) {
            if (url.msg.contains("password=")) return true;
        }
        return false;
    }

    /** Welcome screen → 注册 → phone and password typed, code asked for. */
    private Activity codeAsked(String phone) {
        Activity index = launch(IndexActivity.class);
        click(index, R.id.to_register_btn);
        Activity reg = next(index);
        type(reg, R.id.reg_nickname_edit, phone);
        type(reg, R.id.reg_password_edit, "654321");
        click(reg, R.id.get_code_btn);
        // The server keeps the code it sent, so the test can type it in at step two.
        until(() -> server.lastCode(phone) != null);
        return reg;
    }

    private Activity stepTwo(Activity reg, String phone) {
        type(reg, R.id.reg_code_edit, server.lastCode(phone));
        click(reg, R.id.tool_bar_right);
        return next(reg);
    }

    @Test
    public void startRoutesBySavedToken() {
        // With a valid token, start goes straight to the main screen and connects IM as the same
        // user id.
        saveToken(server.tokenOf(VIEWER));
        Activity start = launch(StartActivity.class);
        assertTrue(colouredStatusBar(start));
        assertEquals(LiveMainActivity.class, next(start).getClass());
        assertEquals(me().user_id, IMHub.currentUser());

        // A token the server refuses leads to the welcome screen with a login prompt.
        saveToken("refused");
        assertEquals(IndexActivity.class, next(launch(StartActivity.class)).getClass());
        assertEquals("请先登录", toast());
    }

    @Test
    public void phoneLogin() {
        Activity index = launch(IndexActivity.class);
        // A volume key must neither finish the welcome screen nor kill the process.
        index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(index.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));
        click(index, R.id.to_login_btn);
        Activity login = next(index);
        assertTrue(colouredStatusBar(login));
        // Checks run in order: empty phone, then empty password, then a wrong password refused by
        // the server.
        click(login, R.id.login_btn);
        assertEquals("手机号不能为空", toast());
        type(login, R.id.reg_nickname_edit, VIEWER);
        click(login, R.id.login_btn);
        assertEquals("密码不能为空", toast());
        type(login, R.id.login_password_edit, "wrong");
        click(login, R.id.login_btn);
        until(() -> "手机号或密码错误".equals(toast()));

        type(login, R.id.login_password_edit, "123456");
        click(login, R.id.login_btn);
        assertEquals(LiveMainActivity.class, next(login).getClass());
        assertEquals(me().user_id, IMHub.currentUser());
        // The password must travel outside the URL, since URLs end up in the log.
        assertFalse(passwordInUrl());
    }

    @Test
    public void registerStepOne() {
        String phone = "13900000009";
        Activity reg = codeAsked(phone);
        TextView code = reg.findViewById(R.id.get_code_btn);
        // While the countdown runs, the button shows it and can't be clicked again.
        until(() -> code.getText().toString().endsWith("秒后重新发送"));
        assertFalse(code.isClickable());
        // A wrong code is refused before step two can open.
        type(reg, R.id.reg_code_edit, "x");
        click(reg, R.id.tool_bar_right);
        until(() -> "验证码错误".equals(toast()));

        assertEquals(RegisterTwoActivity.class, stepTwo(reg, phone).getClass());
        // Until step two is done, a restart and a login both lead back to it.
        assertEquals(RegisterTwoActivity.class, next(launch(StartActivity.class)).getClass());
        // Logging in with the half-registered account also leads back to step two.
        Activity login = launch(LoginActivity.class);
        type(login, R.id.reg_nickname_edit, phone);
        type(login, R.id.login_password_edit, "654321");
        click(login, R.id.login_btn);
        assertEquals(RegisterTwoActivity.class, next(login).getClass());
    }

    @Test
    public void registerStepTwo() {
        Activity two = stepTwo(codeAsked("13900000008"), "13900000008");
        // The nickname is checked before the sex.
        click(two, R.id.tool_bar_right);
        assertEquals("请填写用户昵称", toast());
        type(two, R.id.reg_nickname_edit, "新人");
        click(two, R.id.tool_bar_right);
        assertEquals("请选择性别", toast());

        click(two, R.id.upload_head_btn);
        sheet(two, "拍照");
        Intent camera = forResult(two);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result feeds into the crop screen, which crop then answers.
        shadowOf(two).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo()));
        crop(two);
        click(two, R.id.reg_sex_edit);
        sheet(two, "女");
        click(two, R.id.tool_bar_right);
        assertEquals(LiveMainActivity.class, next(two).getClass());
        UserInfo me = me();
        assertEquals("新人", me.nick_name);
        // Choosing 女 is stored as sex "2".
        assertEquals("2", me.sex);
        assertTrue(me.head_img.contains("/img/up/"));
    }

    @Test
    public void forgottenPassword() {
        Activity login = launch(LoginActivity.class);
        assertTrue(withText(login.getWindow().getDecorView(), "忘记密码").performClick());
        Activity forget = next(login);
        type(forget, R.id.reg_nickname_edit, VIEWER);
        type(forget, R.id.reg_password_edit, "abcdef");
        click(forget, R.id.get_code_btn);
        until(() -> server.lastCode(VIEWER) != null);
        type(forget, R.id.reg_code_edit, "x");
        click(forget, R.id.reset_btn);
        until(() -> "验证码错误".equals(toast()));

        type(forget, R.id.reg_code_edit, server.lastCode(VIEWER));
        click(forget, R.id.reset_btn);
        // A successful reset returns to the login screen.
        Activity again = next(forget);
        assertEquals(LoginActivity.class, again.getClass());
        type(again, R.id.reg_nickname_edit, VIEWER);
        // The old password no longer works after the reset.
        type(again, R.id.login_password_edit, "123456");
        click(again, R.id.login_btn);
        until(() -> "手机号或密码错误".equals(toast()));
        type(again, R.id.login_password_edit, "abcdef");
        click(again, R.id.login_btn);
        assertEquals(LiveMainActivity.class, next(again).getClass());
        assertFalse(passwordInUrl());
    }

    /** Each code screen's countdown and timer end with the screen. */
    @Test
    public void codeScreensStopTheirTimersWhenClosed() {
        closedInCountdown(RegisterOneActivity.class, "13900000007");
        closedInCountdown(ForgetPassActivity.class, VIEWER);
    }

    private static void closedInCountdown(Class<? extends Activity> screen, String phone) {
        // Counts the Timer threads first, so the check at the end ignores timers that other code
        // left running.
        long timers = timerThreads();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
        type(c.get(), R.id.reg_nickname_edit, phone);
        click(c.get(), R.id.get_code_btn);
        TextView code = c.get().findViewById(R.id.get_code_btn);
        until(() -> code.getText().toString().endsWith("秒后重新发送"));
        // Closes the screen in the middle of its countdown.
        c.pause().stop().destroy();
        // Advances the main looper by 61 seconds so any pending countdown ticks would run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The label still shows the countdown wording, so no tick after destroy changed it.
        assertTrue(code.getText().toString().endsWith("秒后重新发送"));
        // Passes once the timer thread this screen started has ended.
        until(() -> timerThreads() == timers);
    }

    private static long timerThreads() {
        // java.util.Timer names its threads "Timer-" followed by a number.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void weChatLogin() {
        Activity index = launch(IndexActivity.class);
        click(index, R.id.weixin_login_btn);
        Activity wx = next(index);
        assertEquals(WXEntryActivity.class, wx.getClass());
        // The WeChat entry screen finishes and hands its code back to the welcome screen, which
        // then logs in.
        Activity withCode = next(wx);
        assertTrue(wx.isFinishing());
        assertEquals(IndexActivity.class, withCode.getClass());
        assertEquals(LiveMainActivity.class, next(withCode).getClass());
        assertEquals("微信用户", me().nick_name);
    }

    @Test
    public void qqLogin() {
        // Logs in a different QQ openid first, so the test can tell that the new account gets its
        // own user id.
        String other = api(null, "user/qqLogin", "openid", "another", "access_token", "t").getAsJsonObject()
                .getAsJsonObject("userInfo").get("user_id").getAsString();
        Activity index = launch(IndexActivity.class);
        click(index, R.id.qq_login_btn);
        Intent ask = forResult(index);
        // QQStandInActivity is run with the request intent, and its result code and intent are
        // given back to the welcome screen.
        Activity qq = Robolectric.buildActivity(QQStandInActivity.class, ask).create().get();
        shadowOf(index).receiveResult(ask, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        assertEquals(LiveMainActivity.class, next(index).getClass());
        UserInfo me = me();
        assertEquals("QQ用户", me.nick_name);
        assertNotEquals(other, me.user_id);
        // A second login with the same openid returns the same user rather than creating another.
        assertEquals(me.user_id, api(null, "user/qqLogin", "openid", QQStandInActivity.OPENID, "access_token", "t")
                .getAsJsonObject().getAsJsonObject("userInfo").get("user_id").getAsString());
    }

    @Test
    public void editProfile() throws Exception {
        // This account's profile on the server has the nickname 小明, sex 男 and the avatar
        // /img/host2.png.
        saveToken(server.tokenOf("13800000002"));
        Activity main = launch(LiveMainActivity.class);
        click(main, R.id.to_update_userinfo);
        ActivityController<UserInfoSetActivity> c = Robolectric.buildActivity(UserInfoSetActivity.class,
                shadowOf(main).getNextStartedActivity()).create();
        Activity edit = c.get();
        // Before the server data arrives, the avatar shows the app's default_head resource, as the
        // next line confirms.
        assertTrue(shows(edit, "res://com.drarafen.live/2130838255"));
        assertEquals("default_head", edit.getResources().getResourceEntryName(2130838255));
        // Running the rest of the lifecycle starts loading the profile from the server.
        c.start().postCreate(null).resume().visible();
        until(() -> "小明".equals(text(edit, R.id.reg_nickname_edit)));
        assertEquals("男", text(edit, R.id.reg_sex_edit));
        assertTrue(shows(edit, "/img/host2.png"));

        Uri pic = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo().compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registers the PNG bytes under the content URI so the screen can open it through the
        // ContentResolver.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(pic, new ByteArrayInputStream(png.toByteArray()));
        click(edit, R.id.upload_head_btn);
        sheet(edit, "从相册选择");
        Intent album = forResult(edit);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The album answers with the content URI as the result data.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(pic));
        crop(edit);
        type(edit, R.id.reg_nickname_edit, "大明");
        click(edit, R.id.reg_sex_edit);
        sheet(edit, "女");
        click(edit, R.id.tool_bar_right);
        until(() -> "修改完成".equals(toast()));
        UserInfo me = me();
        assertEquals("大明", me.nick_name);
        assertEquals("2", me.sex);
        assertTrue(me.head_img.contains("/img/up/"));
    }

    @Test
    public void logout() {
        saveToken(server.tokenOf(VIEWER));
        Activity start = launch(StartActivity.class);
        Activity main = next(start);
        click(main, R.id.logout_frame);
        // Logout finishes every registered activity, including the start screen below main.
        assertTrue(start.isFinishing() && main.isFinishing());
        // The token is cleared, and FileUtils reads a cleared or missing token as "".
        assertEquals("", new FileUtils(RuntimeEnvironment.getApplication()).get("token"));
        assertEquals(IndexActivity.class, next(main).getClass());
    }
}
