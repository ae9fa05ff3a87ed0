/*
 * Shows a live room's barrage: each JSON message received by local broadcast becomes a row that
 * slides from right to left across one of five stacked channel layouts. onCreateView binds the
 * channels and registers the receiver, the receiver parses the JSON into BarrageData and hands it
 * to to_move, and onDestroyView unregisters it. to_move picks a channel, records the row in
 * barrages_view, adds it to that channel's layout and animates it. When any row's animation ends,
 * every channel whose recorded row sits at the end position is cleared. One instance is shared
 * through a static field.
 */
package com.drarafen.single.fragments;

import android.content.BroadcastReceiver;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.model.BarrageData;
import com.drarafen.single.utils.AndroidUtils;
import com.drarafen.single.utils.LevelUtils;

import java.util.HashMap;

public class LiveBarrageFragment extends Fragment {
   /**
    * Cached instance handed out by ins(); onDestroy clears it unless the activity is only being
    * rebuilt for a configuration change.
    */
   public static LiveBarrageFragment liveBarrageFragment;

    public RelativeLayout barrage_container;
    public RelativeLayout one_channel_1, one_channel_2, one_channel_3, one_channel_4, one_channel_5;
    /**
     * Maps a channel number from 1 to 5 to the row last placed there; a missing key means the
     * channel is free. initView replaces it with an empty map, so every newly created view starts
     * with all channels free.
     */
    public HashMap<Integer, View> barrages_view;

    public BroadcastReceiver mItemViewListClickReceiver;
    public LocalBroadcastManager broadcastManager;

    /**
     * Creates the instance lazily on the first call and returns that same cached instance
     * afterwards, until it is destroyed.
     */
    public static LiveBarrageFragment ins() {
        if (liveBarrageFragment == null) {
            liveBarrageFragment = new LiveBarrageFragment();
        }
        return liveBarrageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_barrage, null);
        initView(v);
        // Registration happens once per created view and is undone in onDestroyView, so a
        // recreated view does not leave an older receiver behind.
        regBroad();
        return v;
    }

    public void regBroad() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.barrage");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra carries BarrageData as JSON; Gson fills the fields that to_move reads:
                // small_head_img, star_id, nick_name and msg.
                String barrageJson = intent.getStringExtra("barrage_data");
                Gson gson = new Gson();
                BarrageData barrageData = gson.fromJson(barrageJson, BarrageData.class);
                to_move( barrageData);
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
       broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next room's ins() then builds a fresh fragment instead of this destroyed one; a room
        // rebuilt for a configuration change takes this one again.
        if (liveBarrageFragment == this && !getActivity().isChangingConfigurations()) {
            liveBarrageFragment = null;
        }
    }

    public void initView(View v) {
        barrages_view = new HashMap<>();
        one_channel_1 = (RelativeLayout) v.findViewById(R.id.one_channel_1);
        one_channel_2 = (RelativeLayout) v.findViewById(R.id.one_channel_2);
        one_channel_3 = (RelativeLayout) v.findViewById(R.id.one_channel_3);
        one_channel_4 = (RelativeLayout) v.findViewById(R.id.one_channel_4);
        one_channel_5 = (RelativeLayout) v.findViewById(R.id.one_channel_5);
        barrage_container = (RelativeLayout) v.findViewById(R.id.barrage_container);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds one barrage row from the data: the head image comes from the small_head_img URI, the
     * star drawable is looked up from star_id through LevelUtils, and the nickname and message are
     * set as plain text.
     */
    public void to_move(BarrageData barrageData) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View one_barrage_container = inflater.inflate(R.layout.fr_one_barrage, null);
        SimpleDraweeView barrage_live_head_img = (SimpleDraweeView) one_barrage_container.findViewById(R.id.barrage_live_head_img);
        SimpleDraweeView barrage_live_start_img = (SimpleDraweeView) one_barrage_container.findViewById(R.id.barrage_live_start_img);
        TextView barrage_nick_name_edit = (TextView) one_barrage_container.findViewById(R.id.barrage_nick_name_edit);
        TextView barrage_msg_edit = (TextView) one_barrage_container.findViewById(R.id.barrage_msg_edit);
        barrage_live_head_img.setImageURI(Uri.parse(barrageData.small_head_img));
        barrage_live_start_img.setImageDrawable(getActivity().getResources().getDrawable(LevelUtils.getStarId(barrageData.star_id)));
        barrage_nick_name_edit.setText(barrageData.nick_name);
        barrage_msg_edit.setText(barrageData.msg);


        // Use the first free channel, otherwise the one whose barrage has moved furthest left
        int channel = 1;
        // An occupied channel is only picked if its row's translationX is below 2000. Example:
        // channels 1 to 3 hold rows at 400, 100 and 250, and channel 4 is free; the loop sets
        // channel to 1, then to 2 (100 < 400), skips 3, then stops at 4. A free channel therefore
        // wins over any occupied one, and with all five taken the row furthest left is chosen.
        float min = 2000;
        for (int i = 1; i <= 5; i++) {

            if (!barrages_view.containsKey(i)) {
                channel = i;
                break;
            }

            if (barrages_view.get(i).getTranslationX() < min) {
                min = barrages_view.get(i).getTranslationX();
                channel = i;

            }

        }

        // Replaces any older row recorded for this channel; that older row stays inside the
        // channel layout until the channel is cleared in onAnimationEnd.
        barrages_view.put(channel, one_barrage_container);


        // channel is always between 1 and 5 here, so exactly one of these branches adds the row to
        // its layout.
        if (channel == 1) {
            one_channel_1.addView(one_barrage_container);
        }
        if (channel == 2) {
            one_channel_2.addView(one_barrage_container);
        }
        if (channel == 3) {
            one_channel_3.addView(one_barrage_container);
        }
        if (channel == 4) {
            one_channel_4.addView(one_barrage_container);
        }
        if (channel == 5) {
            one_channel_5.addView(one_barrage_container);
        }
        one_barrage_container.setX(AndroidUtils.getScreenWidth(LiveApplication.getContextObject()));
        int ScreenW = AndroidUtils.getScreenWidth(LiveApplication.getContextObject());
        // The start offset equals the animator's start value, so the row is already off the right
        // edge before the first frame runs.
        one_barrage_container.setTranslationX(ScreenW);
        // Slides from the screen width to -700 over 10 seconds; on a 1080-pixel-wide screen that
        // is 1780 pixels, about 178 pixels per second. -700 is also the value onAnimationEnd tests
        // to decide that a row has finished.
        ObjectAnimator animator = ObjectAnimator.ofFloat(one_barrage_container, "translationX", ScreenW, -700);
        animator.setDuration(10000);
        animator.start();
        // The listener is attached after start(); onAnimationEnd, the only callback that does any
        // work, arrives after the ten-second run.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sweeps all five channels, not only the channel of the row that just ended: each
                // channel whose recorded row has reached -700 loses its map entry and all of its
                // child views, which frees it for the next to_move.
                if (barrages_view.containsKey(1)) {
                    if (barrages_view.get(1).getTranslationX() == -700) {
                        barrages_view.remove(1);
                        one_channel_1.removeAllViews();
                    }
                }

                if (barrages_view.containsKey(2)) {
                    if (barrages_view.get(2).getTranslationX() == -700) {
                        barrages_view.remove(2);
                        one_channel_2.removeAllViews();
                    }
                }

                if (barrages_view.containsKey(3)) {
                    if (barrages_view.get(3).getTranslationX() == -700) {
                        barrages_view.remove(3);
                        one_channel_3.removeAllViews();
                    }
                }

                if (barrages_view.containsKey(4)) {
                    if (barrages_view.get(4).getTranslationX() == -700) {
                        barrages_view.remove(4);
                        one_channel_4.removeAllViews();
                    }
                }

                if (barrages_view.containsKey(5)) {
                    if (barrages_view.get(5).getTranslationX() == -700) {
                        barrages_view.remove(5);
                        one_channel_5.removeAllViews();
                    }
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }
}
