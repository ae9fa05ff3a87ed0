/*
 * Main screen after login: a four-tab bottom bar kept in step with a ViewPager that holds the
 * home, messages, go-live and personal-center fragments. onCreate builds the pages and tab
 * entities from parallel arrays and installs a chat user-info provider that fetches profiles from
 * the server. It also wires the tabs and registers a local broadcast receiver that drives the
 * unread badge on the messages tab. onResume enters the live room named by the static
 * browser_live_id, if one is set. Touch events are fanned out to registered listeners, and back
 * either leaves the go-live tab or needs two presses within 2000 ms to exit.
 */
package com.drarafen.single.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Response;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pgyersdk.update.PgyUpdateManager;
import com.drarafen.single.ActivityContainer;
import com.drarafen.single.R;
import com.drarafen.single.entity.TabEntity;
import com.drarafen.single.fragments.LiveCenterFragment;
import com.drarafen.single.fragments.LiveCreateFragment;
import com.drarafen.single.fragments.LiveIndexFragment;
import com.drarafen.single.fragments.LiveNewsFragment;
import com.drarafen.single.model.ChatroomData;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.ExitApplication;
import com.drarafen.single.utils.GiftUtils;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.utils.ViewFindUtils;
import com.drarafen.single.widget.NoScrollViewPager;
import com.tencent.tauth.Tencent;
import com.victor.loading.rotate.RotateLoading;

import sydelia.me.library.TransitionsHeleper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class LiveMainActivity extends AppCompatActivity {

    /**
     * Static and separate from IndexActivity.mTencent; it is created only while still null, so one
     * instance is kept across creations of this activity.
     */
    public static Tencent mTencent;

    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * Titles, unselected icons and selected icons are parallel arrays indexed by tab position, and
     * they must match mFragments in length and order. Index 1 is the messages tab used by
     * setUnreadCount; index 2 is the go-live tab that onTabSelect and onKeyUp treat specially.
     */
    private String[] mainTitles = {"首页", "消息", "开播", "个人中心"};
    private int[] mIconUnselectIds = {
            R.mipmap.home_gray, R.mipmap.message_gray, R.mipmap.video_gray,
            R.mipmap.person_gray};
    private int[] mIconSelectIds = {
            R.mipmap.home_color, R.mipmap.message_color, R.mipmap.video_color,
            R.mipmap.person_color};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    public CommonTabLayout mainBottomLayout;
    private View mDecorView;

    public NoScrollViewPager mViewPager;

    /**
     * Time in milliseconds of the last back press that showed the exit tip. Starting at 0 makes
     * the first back press always show the tip.
     */
    private long firstTime = 0;

    /**
     * Live user id to enter on the next onResume. getBroswerIntent clears it after sending the
     * request, so each id is entered once.
     */
    public static String browser_live_id;

    Camera camera = null;

    Random mRandom = new Random();

    public IntentFilter intentFilter;
    public LocalBroadcastManager broadcastManager;
    public BroadcastReceiver mItemViewListClickReceiver;

    public RotateLoading rotateloading;

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.ac_live_main);
        PgyUpdateManager.register(this);
        rotateloading = (RotateLoading) findViewById(R.id.rotateloading);
        // Registered under "live_main_activity" so it can be looked up by that key; onDestroy
        // removes the entry.
        ActivityContainer.ins().addActivity("live_main_activity",this);
        ExitApplication.getInstance().addActivity(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.mainColor));
        }

        //初始化腾讯登录，分享
        if (LiveMainActivity.mTencent == null) {
            LiveMainActivity.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }

        mFragments.add(LiveIndexFragment.getInstance());
        mFragments.add(LiveNewsFragment.getInstance());
        mFragments.add(LiveCreateFragment.ins());
        mFragments.add(LiveCenterFragment.ins());

        // Builds one TabEntity per title, taking both icons from the same index.
        for (int i = 0; i < mainTitles.length; i++) {
            mTabEntities.add(new TabEntity(mainTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        mDecorView = getWindow().getDecorView();
        mViewPager = ViewFindUtils.find(mDecorView, R.id.main_fr_show);

        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // A limit of 4 covers every other page of the four, so no fragment page is torn down when
        // switching tabs.
        mViewPager.setOffscreenPageLimit(4);

        mainBottomLayout = ViewFindUtils.find(mDecorView, R.id.bottom_bar);
        context = this;
        // getUserInfo returns null at once and starts a server request (c=user, a=otherInfo). When
        // the reply arrives, getInfoRes pushes the profile into the chat client's cache with
        // refreshUserInfoCache, so the name and avatar come from the cache on a later display, not
        // from this call.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            public Response.Listener getInfoRes (){
                return new Response.Listener<LiveData<UserInfo>>() {
                    @Override
                    public void onResponse(LiveData<UserInfo> response) {
                        // The cache is refreshed only when the id, nickname and avatar URL are all
                        // present, since the avatar string is passed to Uri.parse.
                        if (response.data.user_id != null && response.data.nick_name != null
                                && response.data.small_head_img != null){
                            RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(response.data.user_id,
                                    response.data.nick_name, Uri.parse(response.data.small_head_img)));
                        }
                    }
                };
            }

            @Override
            public io.rong.imlib.model.UserInfo getUserInfo(String userId) {

                HashMap<String,String> parmas = new HashMap<String,String> ();
                parmas.put ("c","user");
                parmas.put ("a","otherInfo");
                parmas.put ("to_user_id",userId);

                TypeToken<LiveData<UserInfo>> typeToken = new TypeToken<LiveData<UserInfo>>() {};
                HttpUtils.ins().get (parmas,typeToken,getInfoRes());

                return null;
            }
        }, true);

        // onDestroy unregisters the receiver that regBroad creates, so regBroad has to run here
        // before the activity can be destroyed.
        bottomBarShow ();
        regBroad();
    }

    /**
     * Tab selection drives the pager and page changes drive the tab indicator, so both stay on the
     * same index whichever one the user touches.
     */
    public void bottomBarShow (){
        mainBottomLayout.setTabData(mTabEntities);
        mainBottomLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 2 opens the first back-facing camera and releases it at once; if open
                // throws, camera stays null and that step is skipped. The bottom bar is hidden on
                // tab 2 and shown on every other tab, and onKeyUp shows it again when back leaves
                // tab 2.
                if (position == 2) {
                    try {
                        camera = Camera.open();
                    } catch (RuntimeException e) {
                        camera = null;
                    }
                    if (camera != null) {
                        try {
                            camera.reconnect();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        camera.release();
                    }
                    mainBottomLayout.setVisibility(View.GONE);
                }else {
                    mainBottomLayout.setVisibility(View.VISIBLE);
                }
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LiveMainActivity.this.mainBottomLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setCurrentItem(0);
    }


    /**
     * Callback for raw touch events sent from dispatchTouchEvent; it receives each event but
     * cannot consume it.
     */
    public interface MyTouchListener {
        public void onTouchEvent(MotionEvent event);
    }

    public void onTouchEvent(View.OnTouchListener onTouchListener) {
    }


    /**
     * Badge on tab 1. For example, a count of 3 shows 3, while a count of 0 or below hides the
     * badge.
     */
    public void setUnreadCount(int count){
        if (count > 0){
            this.mainBottomLayout.showMsg(1,count);
        }else {
            this.mainBottomLayout.hideMsg(1);
        }
    }

    /**
     * Listens for the local action "android.intent.action.RONGYUN_UNREAD" and reads the "count"
     * extra with a default of 0, so a broadcast without a count hides the badge.
     */
    public void regBroad(){
        this.broadcastManager = LocalBroadcastManager.getInstance (this);
        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction("android.intent.action.RONGYUN_UNREAD");
        this.mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onReceive(Context context, Intent intent) {
                int count = intent.getIntExtra ("count",0);
                LiveMainActivity.this.setUnreadCount(count);
            }
        };

        broadcastManager.registerReceiver(this.mItemViewListClickReceiver,this.intentFilter);
    }

    @Override
    public void onDestroy (){
        super.onDestroy();
        ActivityContainer.ins().delActivity("live_main_activity");
        broadcastManager.unregisterReceiver (this.mItemViewListClickReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBroswerIntent ();
    }

    /**
     * Sends c=live, a=enter, live_user_id and the current gift version. The id is passed to
     * getEnterRes before browser_live_id is nulled, so the callback keeps it and a later onResume
     * does not repeat the request.
     */
    public void getBroswerIntent (){
        if (browser_live_id != null){
            HashMap<String,String> parmas = new HashMap<String,String> ();
            parmas.put ("c","live");
            parmas.put ("a","enter");
            parmas.put ("live_user_id",browser_live_id);
            parmas.put ("gift_version", GiftUtils.getVersion());

            TypeToken<LiveData<ChatroomData>> typeToken = new TypeToken<LiveData<ChatroomData>>() {};
            HttpUtils.ins().get (parmas,typeToken,getEnterRes(browser_live_id));
            browser_live_id = null;
        }
    }

    /**
     * Any non-empty server message is shown first, whatever the status. On status 200, the chat
     * room named by liveId is joined only when data.status is "1". Any LiveViewActivity registered
     * as "live_view_activity" is finished, and a new one is started with the room data as JSON in
     * the "chatroomData" extra, using a transition from the bottom bar and head_img.
     */
    public Response.Listener getEnterRes (final String liveId){
        return new Response.Listener<LiveData<ChatroomData>>() {
            @Override
            public void onResponse(LiveData<ChatroomData> result) {
                if (result.msg != null && !result.msg.isEmpty()){
                    HttpUtils.errorTip(result.msg);
                }

                if (result.status == 200){
                    if (result.data.status.equals("1")){
                        RongIM.getInstance().joinChatRoom(liveId, -1, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                            }
                        });
                    }

                    LiveViewActivity liveViewActivity = (LiveViewActivity) ActivityContainer.ins().getActivity("live_view_activity");
                    if (liveViewActivity != null){
                        liveViewActivity.finish();
                    }

                    Intent intent = new Intent(LiveMainActivity.this, LiveViewActivity.class);
                    Gson gson = new Gson ();
                    intent.putExtra ("chatroomData",gson.toJson (result.data));
                    TransitionsHeleper.startActivity (LiveMainActivity.this, intent, findViewById(R.id.bottom_bar), result.data.head_img);
                }
            }
        };
    }

    /**
     * The page count comes from mFragments and the titles from mainTitles by position, so both
     * must have the same length.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mainTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Touch listeners called from dispatchTouchEvent. Registering or unregistering from inside a
     * callback while that loop runs would throw ConcurrentModificationException.
     */
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each listener sees the event before normal dispatch; the return value comes from the
        // superclass alone.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        // Back on the go-live tab returns to tab 0 and shows the bottom bar instead of exiting.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.mViewPager.getCurrentItem() == 2) {
            this.mViewPager.setCurrentItem(0);
            handled = true;
            this.mainBottomLayout.setVisibility(View.VISIBLE);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    long secondTime = System.currentTimeMillis();
                    // Two-press exit. With firstTime 0, a press at t=10000 gives 10000 > 2000, so
                    // the tip shows and firstTime becomes 10000. A press at t=11500 gives 1500, so
                    // exit() runs and the event still falls through to super.onKeyUp.
                    if ((secondTime - this.firstTime) > 2000) {
                        HttpUtils.errorTip("再按一次退出程序");
                        this.firstTime = secondTime;
                        handled = true;
                        return handled;
                    } else {
                        ExitApplication.getInstance().exit();
                    }
                }
            }
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }
}
