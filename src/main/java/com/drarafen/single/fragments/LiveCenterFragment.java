/*
 * Shows the user's personal center: profile, counters, gold balance, level and up to three top
 * contributors, plus entries to recharge, edit the profile, open web pages, copy the ID and log
 * out. initView binds the views, registers a local receiver that updates the balance, and sets the
 * click listeners that need no user data. Each onResume calls getUserInfo, whose response listener
 * stores userInfo and calls showUserInfo, which fills the views and sets the listeners that read
 * userInfo. onDestroyView unregisters the receiver.
 */
package com.drarafen.single.fragments;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.activities.ContributionTopActivity;
import com.drarafen.single.activities.IndexActivity;
import com.drarafen.single.activities.RechargeActivity;
import com.drarafen.single.activities.UserInfoSetActivity;
import com.drarafen.single.activities.WebViewActivity;
import com.drarafen.single.model.Banner;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.ExitApplication;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.utils.LevelUtils;
import com.drarafen.single.utils.cache.FileUtils;

import java.util.HashMap;

public class LiveCenterFragment extends Fragment {
    public static LiveCenterFragment liveCenterFragment;
    protected TextView tool_bar_title;
    protected RelativeLayout back_btn;
    protected TextView too_bar_right;
    public SimpleDraweeView head_img;
    public TextView attention_num;
    public TextView fans_num;
    public TextView support_num;
    public TextView level_text;
    public TextView recv_corn_num_text;
    public TextView left_gold_num_text;
    public TextView live_id_text;
    public SimpleDraweeView qiuzhan_1;
    public SimpleDraweeView qiuzhan_2;
    public SimpleDraweeView qiuzhan_3;
    public SimpleDraweeView level;
    public FrameLayout my_gold_frame;
    public FrameLayout my_recv_fram;
    public ImageView to_update_userinfo;
    public TextView nick_name;
    public ImageView sex;
    public FrameLayout verify_frame;
    public FrameLayout logout_frame;
    public UserInfo userInfo;
    public FrameLayout fans_contribution_frame;
    public FrameLayout level_frame;
    public FrameLayout live_id_frame;

    /**
     * Unlike a cached instance, each call builds a new fragment and overwrites the static field
     * with it.
     */
    public static LiveCenterFragment ins() {
        liveCenterFragment = new LiveCenterFragment();

        return liveCenterFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_center, null);

        initView(v);
        return v;
    }

    /**
     * Sends the request with c=user, a=info and user_center=1. The TypeToken carries the full
     * generic type LiveData<UserInfo> to HttpUtils, which a plain class literal could not express,
     * and getInfoRes receives the result.
     */
    public void getUserInfo() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("c", "user");
        requestParams.put("a", "info");
        requestParams.put("user_center", "1");
        TypeToken<LiveData<UserInfo>> typeToken = new TypeToken<LiveData<UserInfo>>() {
        };
        HttpUtils.ins().get(requestParams, typeToken, getInfoRes());
    }

    /**
     * Called from onCreateView, so getActivity is already available for the receiver registration
     * made inside it.
     */
    public void initView(View v) {
        back_btn = (RelativeLayout) v.findViewById(R.id.back_btn);
        // The toolbar's back button is hidden on this screen and its title is set to a fixed text.
        back_btn.setVisibility(View.GONE);
        tool_bar_title = (TextView) v.findViewById(R.id.tool_bar_title);
        tool_bar_title.setText("个人中心");
        too_bar_right = (TextView) v.findViewById(R.id.tool_bar_right);
        head_img = (SimpleDraweeView) v.findViewById(R.id.head_img);
        attention_num = (TextView) v.findViewById(R.id.attention_num);
        fans_num = (TextView) v.findViewById(R.id.fans_num);
        support_num = (TextView) v.findViewById(R.id.support_num);
        level_text = (TextView) v.findViewById(R.id.level_text);
        recv_corn_num_text = (TextView) v.findViewById(R.id.recv_corn_num_text);
        left_gold_num_text = (TextView) v.findViewById(R.id.left_gold_num_text);
        qiuzhan_1 = (SimpleDraweeView) v.findViewById(R.id.qiuzhan_1);
        qiuzhan_2 = (SimpleDraweeView) v.findViewById(R.id.qiuzhan_2);
        qiuzhan_3 = (SimpleDraweeView) v.findViewById(R.id.qiuzhan_3);
        my_gold_frame = (FrameLayout) v.findViewById(R.id.my_gold_frame);
        my_recv_fram = (FrameLayout) v.findViewById(R.id.my_recv_frame);
        to_update_userinfo = (ImageView) v.findViewById(R.id.to_update_userinfo);
        nick_name = (TextView) v.findViewById(R.id.nick_name);
        sex = (ImageView) v.findViewById(R.id.sex);
        level = (SimpleDraweeView) v.findViewById(R.id.level);
        verify_frame = (FrameLayout) v.findViewById(R.id.verify_frame);
        logout_frame = (FrameLayout) v.findViewById(R.id.logout_frame);

        fans_contribution_frame = (FrameLayout) v.findViewById(R.id.fans_contribution_frame);
        level_frame = (FrameLayout) v.findViewById(R.id.level_frame);
        live_id_text = (TextView) v.findViewById(R.id.live_id_text);
        live_id_frame = (FrameLayout) v.findViewById(R.id.live_id_frame);

        regRechargeBroad();
        // The level, earnings and verification entries share one pattern: a Banner holding a link
        // and a title is serialized to JSON and passed to WebViewActivity in the bannerStr extra.
        level_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gson gson = new Gson();
                Banner banner = new Banner();
                banner.link_url = "http://api.live.example/h5.php?c=center&a=myLevel&";
                banner.title = "我的等级";
                String bannerStr = gson.toJson(banner);
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("bannerStr", bannerStr);
                getContext().startActivity(intent);
            }
        });


        // Opens the recharge screen; on return, onResume fetches the user info again, and a
        // recharge broadcast can update the balance sooner.
        my_gold_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RechargeActivity.class);
                getActivity().startActivity(intent);
            }
        });



        my_recv_fram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gson gson = new Gson();
                Banner banner = new Banner();
                banner.link_url = "http://api.live.example/h5.php?c=showReceive&a=info&";
                banner.title = "我的收益";
                String bannerStr = gson.toJson(banner);
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("bannerStr", bannerStr);
                getContext().startActivity(intent);
            }
        });

        to_update_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UserInfoSetActivity.class);
                getActivity().startActivity(intent);
            }
        });


        verify_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gson gson = new Gson();
                Banner banner = new Banner();
                banner.link_url = "https://api.live.example/h5.php?c=center&a=verify&";
                banner.title = "实名认证";
                String bannerStr = gson.toJson(banner);
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("bannerStr", bannerStr);
                getContext().startActivity(intent);
            }
        });

        logout_frame.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {
                // All activities are finished first and the stored token is overwritten with an
                // empty string, then IndexActivity is started. The application context is used
                // because it outlives the finished activities, and FLAG_ACTIVITY_NEW_TASK is
                // required to start an activity from a context that is not an activity.
                ExitApplication.getInstance().finishAllAc();
                FileUtils fileUtils = new FileUtils(LiveApplication.getContextObject());
                fileUtils.save("token", "");
                Intent intent = new Intent(LiveApplication.getContextObject(), IndexActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LiveApplication.getContextObject().startActivity(intent);
            }
        });
    }

    /**
     * Returns a Volley listener typed to LiveData<UserInfo>; getUserInfo passes it to HttpUtils
     * along with the matching TypeToken.
     */
    public Response.Listener getInfoRes() {
        return new Response.Listener<LiveData<UserInfo>>() {
            @Override
            public void onResponse(LiveData<UserInfo> response) {
                // 501 means the user is not logged in
                if (response.status != 501 && isAdded()) {
                    // On 501, or once the fragment has left its activity, the previous userInfo
                    // and the views already on screen are left unchanged.
                    userInfo = response.data;
                    showUserInfo();
                }
            }
        };
    }

    /**
     * The contribution and ID listeners are set here rather than in initView because they read
     * userInfo; until the first accepted response, tapping those frames does nothing. Each later
     * call replaces the listeners and rewrites every view.
     */
    public void showUserInfo() {

        fans_contribution_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ContributionTopActivity.class);
                intent.putExtra("live_user_id", userInfo.user_id);
                getActivity().startActivity(intent);
            }
        });

        live_id_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the ID with a fixed text prefix as plain text to the clipboard, then
                // reports success through HttpUtils.errorTip.
                String text = "花花ID:" + userInfo.live_id;
                ClipData myClip = ClipData.newPlainText("text", text);

                myClipboard.setPrimaryClip(myClip);
                HttpUtils.errorTip("复制成功");
            }
        });

        live_id_text.setText(userInfo.live_id);
        head_img.setImageURI(Uri.parse(userInfo.small_head_img));
        attention_num.setText(userInfo.attention_num);
        fans_num.setText(userInfo.fans_num);
        support_num.setText(userInfo.support_num);
        level_text.setText(userInfo.level);
        recv_corn_num_text.setText(userInfo.recv_corn_num);
        left_gold_num_text.setText(userInfo.left_gold_num);
        nick_name.setText(userInfo.nick_name);
        // Only the value "1" selects the male icon; any other value shows the female icon.
        if (userInfo.sex.equals("1")) {
            sex.setImageDrawable(getResources().getDrawable(R.drawable.sex_man));
        } else {
            sex.setImageDrawable(getResources().getDrawable(R.drawable.sex_woman));
        }
        // The level drawable is looked up from the same level string shown in level_text.
        level.setImageDrawable(getResources().getDrawable(LevelUtils.getLevelImgId(userInfo.level)));

        // Fills three slots from the front of contribution_list and uses the placeholder drawable
        // for each slot beyond its size. Example: with two contributors, slots 1 and 2 show their
        // head images and slot 3 shows the placeholder.
        if (userInfo.contribution_list.size() > 0) {
            qiuzhan_1.setImageURI(Uri.parse(userInfo.contribution_list.get(0).small_head_img));
        } else {
            qiuzhan_1.setImageDrawable(getResources().getDrawable(R.drawable.qiuzhan));
        }
        if (userInfo.contribution_list.size() > 1) {
            qiuzhan_2.setImageURI(Uri.parse(userInfo.contribution_list.get(1).small_head_img));
        } else {
            qiuzhan_2.setImageDrawable(getResources().getDrawable(R.drawable.qiuzhan));
        }
        if (userInfo.contribution_list.size() > 2) {
            qiuzhan_3.setImageURI(Uri.parse(userInfo.contribution_list.get(2).small_head_img));
        } else {
            qiuzhan_3.setImageDrawable(getResources().getDrawable(R.drawable.qiuzhan));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so values changed in the recharge, profile or web screens
        // appear once the user returns.
        getUserInfo();

    }


    /**
     * Kept in fields so onDestroyView can unregister the same receiver object that
     * regRechargeBroad registered.
     */
    public BroadcastReceiver mItemViewListClickReceiver;
    public LocalBroadcastManager broadcastManager;
    public IntentFilter intentFilter;

    /**
     * Listens for the recharge action and writes the left_gold_num string extra straight into the
     * balance text, without waiting for the next user-info request.
     */
    public void regRechargeBroad() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.recharge_broad");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceive(Context context, Intent intent) {
                String left_gold_num = intent.getStringExtra("left_gold_num");
                left_gold_num_text.setText(left_gold_num);
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration done from initView, so the receiver stops delivering once
        // the view is destroyed.
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }



}
