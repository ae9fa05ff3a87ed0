/*
 * Shows gift effects over a live room, fed by local broadcasts whose JSON payload is parsed into
 * RongyunData. Gifts of type "1" go to one of two sliding banner channels showing the sender and a
 * repeat count, and gifts of type "2" are queued for a full-width GIF that plays one at a time.
 * Three kinds of Handler loop started in onCreateView drive the work: one retries the banner queue
 * every 100 ms, one per channel counts idle time in 300 ms ticks and slides the banner out at
 * zero, and one starts the next GIF every 1000 ms when none is playing. The loops and animation
 * callbacks share the queues, locks, countdowns and channelHash, and onDestroyView stops the loops
 * through had_destrory.
 */
package com.drarafen.single.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.model.GiftData;
import com.drarafen.single.model.RongyunData;
import com.drarafen.single.utils.AndroidUtils;
import com.drarafen.single.utils.DensityUtil;
import com.drarafen.single.utils.LevelUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LianjiFragment extends Fragment {
    /**
     * Holds the instance handed out by ins() and cleared in onDestroy.
     */
    public static LianjiFragment lianjiFragment;

    /**
     * Returns one shared instance, created on first call and kept until it is destroyed.
     */
    public static LianjiFragment ins() {
        if (lianjiFragment == null) {
            lianjiFragment = new LianjiFragment();
        }

        return lianjiFragment;
    }


    /**
     * 1 once onDestroyView has run. All polling loops stop rescheduling when they see it.
     */
    public int had_destrory = 0;
    /**
     * 1 while no GIF is playing. doGif sets it to 0, and the end-of-playback timer or a failed
     * load sets it back to 1.
     */
    public int can_do_gif = 1;

    RelativeLayout.LayoutParams layoutParams;
    public RelativeLayout lianji_channel_1, lianji_channel_2, gif_container;

    public TextView lianji_num_text1, lianji_num_text2;
    public LiveViewActivity parentAt;
    /**
     * 1 while a banner owns channel 1. Only doChannel sets it, and only the slide-out end handler
     * in delChannel clears it.
     */
    public int lock_channel_1 = 0;
    public int lock_channel_2 = 0;
    /**
     * Countdown in 300 ms ticks of checkDelChannel1. It starts below zero so the idle loop never
     * reaches exactly 0 before the first gift, and doChannel resets it to 10.
     */
    public int channel_time_1 = -10;
    public int channel_time_2 = -10;
    /**
     * Slide duration of a banner in ms, used for both slide-in and slide-out.
     */
    public int lianji_time = 100;
    /**
     * Duration in ms of the pop animation on the repeat count.
     */
    public int text_time = 150;
    /**
     * FIFO queues with the head at index 0: lianjiList holds banner gifts waiting for a channel,
     * and gifList holds GIF gifts waiting for their turn.
     */
    public ArrayList<RongyunData> lianjiList, gifList;
    public LocalBroadcastManager broadcastManager;
    public IntentFilter intentFilter;
    public BroadcastReceiver mItemViewListClickReceiver;
    /**
     * Maps channel number 1 or 2 to the "userId-giftId" key of the gift it last showed. A key
     * stays after its banner leaves, so a later repeat of the same gift returns to that channel.
     */
    public HashMap<Integer, String> channelHash;
    public HashMap<Integer, View> ViewChannelHash;
    /**
     * Gift id to GiftData, built from the activity's gift list. It is the same object as
     * parentAt.giftDataHashMap.
     */
    public HashMap<String, GiftData> giftDataHashMap;
    public ImageView gif_img;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so only the sizes set in code below position the
        // GIF image.
        View v = inflater.inflate(R.layout.fr_lianji, null);
        // Reset on each view creation so the polling loops below keep rescheduling until
        // onDestroyView sets it to 1.
        had_destrory = 0;
        lianjiList = new ArrayList<>();
        gifList = new ArrayList<>();
        giftDataHashMap = new HashMap<>();
        parentAt = (LiveViewActivity) getActivity();
        channelHash = new HashMap<>();
        ViewChannelHash = new HashMap<>();
        gif_container = (RelativeLayout) v.findViewById(R.id.gif_container);
        gif_img = (ImageView) v.findViewById(R.id.gif_img);
        // The GIF area is a square as wide as the screen.
        gif_img.setLayoutParams(new RelativeLayout.LayoutParams(
                AndroidUtils.getScreenWidth(LiveApplication.getContextObject()),
                AndroidUtils.getScreenWidth(LiveApplication.getContextObject())
        ));
        // Places the square 200 px above the bottom edge, e.g. on a 1080x1920 screen the 1080 px
        // square starts at Y = 1920 - 1080 - 200 = 640.
        gif_img.setY(AndroidUtils.getScreenHeight(LiveApplication.getContextObject()) - AndroidUtils.getScreenWidth(LiveApplication.getContextObject()) - 200);
        // Indexes every gift by id, so a broadcast's gift_id can be resolved to its type, name and
        // image URLs.
        for (int i = 0; i < parentAt.giftDatas.size(); i++) {
            giftDataHashMap.put(parentAt.giftDatas.get(i).id, parentAt.giftDatas.get(i));
        }
        // Shares this map with the activity, so doChannel's lookups through parentAt and through
        // the field hit the same entries.
        parentAt.giftDataHashMap = giftDataHashMap;
        layoutParams = new RelativeLayout.LayoutParams(
                AndroidUtils.getScreenWidth(LiveApplication.getContextObject()),
                DensityUtil.dip2px(getContext(), 240)
        );
        lianji_channel_1 = (RelativeLayout) v.findViewById(R.id.lianji_channel_1);
        lianji_channel_2 = (RelativeLayout) v.findViewById(R.id.lianji_channel_2);
        lianji_num_text1 = (TextView) (lianji_channel_1.findViewById(R.id.lianji_num_text));
        // Channel 2's child views carry ids ending in 1, while channel 1 uses the plain ids.
        lianji_num_text2 = (TextView) (lianji_channel_2.findViewById(R.id.lianji_num_text1));
        gifLiveHeadImg = (SimpleDraweeView) v.findViewById(R.id.gif_live_head_img);
        gifLiveStartImg = (SimpleDraweeView) v.findViewById(R.id.gif_live_start_img);
        gifNickName = (TextView) v.findViewById(R.id.gif_nick_name);
        gif_head_container = (RelativeLayout) v.findViewById(R.id.gif_head_container);
        // The maps, queues and views above must exist before these loops and the receiver start,
        // because each first pass reads them.
        checkQueue();
        checkDelChannel1();
        checkDelChannel2();
        checkDoGif();
        regBroad();
        return v;
    }

    private SimpleDraweeView gifLiveStartImg, gifLiveHeadImg;
    private TextView gifNickName;
    private RelativeLayout gif_head_container;

    public void addToLianjiQueue(RongyunData rongyunData) {
        lianjiList.add(rongyunData);
    }

    /**
     * Peeks at the head without removing it and returns null on an empty queue. Callers remove the
     * head with delRongyunQueue only once it has been placed.
     */
    public RongyunData getFromLianjiQueue() {
        RongyunData rongyunData = new RongyunData();
        if (lianjiList.size() > 0) {
            rongyunData = lianjiList.get(0);
        } else {
            rongyunData = null;
        }
        return rongyunData;
    }

    public void delRongyunQueue() {
        if (lianjiList.size() > 0) {
            lianjiList.remove(0);
        }
    }

    /**
     * Claims a channel for the gift, records its key, locks it and restarts its countdown to 10
     * ticks, about 3 s. A banner already at X 0 only gets its count updated and popped. Otherwise
     * the banner is filled in and slid to X 0, and the count pops when the slide ends.
     */
    public void doChannel(final int channel, final RongyunData rongyunData) {

        if (channel == 1) {
            channelHash.put(1, rongyunData.user_info.user_id + "-" + rongyunData.gift_id);
            lock_channel_1 = 1;
            channel_time_1 = 10;
            // An X of exactly 0 is taken to mean the banner is already fully on screen, so the
            // sender details are left as they are.
            if (lianji_channel_1.getX() == 0) {
                lianji_num_text1.setText("x" + rongyunData.repeat_send_num);
                AnimationSet animationSet = new AnimationSet(true);
                ScaleAnimation scaleUpAnimation = new ScaleAnimation(1, 4, 1, 4, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                //设置动画时间
                scaleUpAnimation.setDuration(text_time);

                ScaleAnimation scaleDownAnimation = new ScaleAnimation(4, 1, 4, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                //设置动画时间
                scaleDownAnimation.setDuration(text_time);
                // Only the shrink is added, so the count appears at four times its size and
                // settles to normal size around its centre over text_time.
                animationSet.addAnimation(scaleDownAnimation);
                lianji_num_text1.startAnimation(animationSet);


            } else {
                lianji_channel_1.setVisibility(View.VISIBLE);
                TextView nick_name_edit = (TextView) lianji_channel_1.findViewById(R.id.nick_name_edit);
                TextView msg_edit = (TextView) lianji_channel_1.findViewById(R.id.msg_edit);
                SimpleDraweeView live_head_img = (SimpleDraweeView) lianji_channel_1.findViewById(R.id.live_head_img);
                SimpleDraweeView live_start_img = (SimpleDraweeView) lianji_channel_1.findViewById(R.id.live_start_img);
                ImageView gifit_img = (ImageView) lianji_channel_1.findViewById(R.id.gifit_img);
                // Caches the downloaded original icon on disk so repeated gifts of the same kind
                // reuse it.
                Glide.with(getContext()).load(parentAt.giftDataHashMap.get(rongyunData.gift_id).icon_img_url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gifit_img);
                live_head_img.setImageURI(Uri.parse(rongyunData.user_info.small_head_img));
                live_start_img.setImageDrawable(getActivity().getResources().getDrawable(LevelUtils.getStarId(rongyunData.user_info.star_id)));
                nick_name_edit.setText(rongyunData.user_info.nick_name);
                msg_edit.setText("我送了一个" + giftDataHashMap.get(rongyunData.gift_id).name);
                // With a single value the animator runs from the banner's current X to 0. The
                // listener is added after start() and still gets the end callback, because the
                // animation only advances on later frames.
                ObjectAnimator animator = ObjectAnimator.ofFloat(lianji_channel_1, "X", 0);
                animator.setDuration(lianji_time);
                animator.start();
                animator
                        .addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                lianji_num_text1.setText("x" + rongyunData.repeat_send_num);
                                AnimationSet animationSet = new AnimationSet(true);
                                ScaleAnimation scaleUpAnimation = new ScaleAnimation(1, 4, 1, 4, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                //设置动画时间
                                scaleUpAnimation.setDuration(text_time);

                                ScaleAnimation scaleDownAnimation = new ScaleAnimation(4, 1, 4, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                //设置动画时间
                                scaleDownAnimation.setDuration(text_time);
                                animationSet.addAnimation(scaleDownAnimation);
                                lianji_num_text1.startAnimation(animationSet);

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
            }
        } else {
            channelHash.put(2, rongyunData.user_info.user_id + "-" + rongyunData.gift_id);
            lock_channel_2 = 1;
            channel_time_2 = 10;
            if (lianji_channel_2.getX() == 0) {
                // Channel 2 cancels any running pop first, so a quick repeat restarts it from full
                // size.
                lianji_num_text2.clearAnimation();
                lianji_num_text2.setText("x" + rongyunData.repeat_send_num);
                AnimationSet animationSet = new AnimationSet(true);
                ScaleAnimation scaleUpAnimation = new ScaleAnimation(1, 4, 1, 4, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                //设置动画时间
                scaleUpAnimation.setDuration(text_time);

                ScaleAnimation scaleDownAnimation = new ScaleAnimation(4, 1, 4, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                //设置动画时间
                scaleDownAnimation.setDuration(text_time);
                animationSet.addAnimation(scaleDownAnimation);
                lianji_num_text2.startAnimation(animationSet);
            } else {
                lianji_channel_2.setVisibility(View.VISIBLE);
                TextView nick_name_edit = (TextView) lianji_channel_2.findViewById(R.id.nick_name_edit1);
                TextView msg_edit = (TextView) lianji_channel_2.findViewById(R.id.msg_edit1);
                SimpleDraweeView live_head_img = (SimpleDraweeView) lianji_channel_2.findViewById(R.id.live_head_img1);
                SimpleDraweeView live_start_img = (SimpleDraweeView) lianji_channel_2.findViewById(R.id.live_start_img1);
                ImageView gifit_img = (ImageView) lianji_channel_2.findViewById(R.id.gifit_img1);
                Glide.with(getContext()).load(parentAt.giftDataHashMap.get(rongyunData.gift_id).icon_img_url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gifit_img);
                live_head_img.setImageURI(Uri.parse(rongyunData.user_info.small_head_img));
                live_start_img.setImageDrawable(getActivity().getResources().getDrawable(LevelUtils.getStarId(rongyunData.user_info.star_id)));
                nick_name_edit.setText(rongyunData.user_info.nick_name);
                msg_edit.setText("我送了一个" + giftDataHashMap.get(rongyunData.gift_id).name);

                ObjectAnimator animator = ObjectAnimator.ofFloat(lianji_channel_2, "X", 0);
                animator.setDuration(lianji_time);
                animator.start();
                animator
                        .addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                lianji_num_text2.setText("x" + rongyunData.repeat_send_num);
                                AnimationSet animationSet = new AnimationSet(true);
                                ScaleAnimation scaleUpAnimation = new ScaleAnimation(1, 4, 1, 4, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                //设置动画时间
                                scaleUpAnimation.setDuration(text_time);

                                ScaleAnimation scaleDownAnimation = new ScaleAnimation(4, 1, 4, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                //设置动画时间
                                scaleDownAnimation.setDuration(text_time);
                                animationSet.addAnimation(scaleDownAnimation);
                                lianji_num_text2.startAnimation(animationSet);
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
    }

    /**
     * Slides the banner from X 0 to -1000 px over lianji_time. The channel is released only if no
     * repeat restarted its countdown during the slide.
     */
    public void delChannel(final int channel) {
        if (channel == 1) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(lianji_channel_1, "X", 0, -1000);
            animator.setDuration(lianji_time);
            animator.start();
            animator
                    .addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // From here the channel counts as free for other users' gifts. Its key
                            // stays in channelHash. A repeat that came while sliding out restarted
                            // the countdown and keeps the banner.
                            if (channel_time_1 <= 0) {
                                lock_channel_1 = 0;
                                lianji_channel_1.setVisibility(View.GONE);
                                lianji_num_text1.setText("");
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(lianji_channel_2, "X", 0, -1000);
            animator.setDuration(lianji_time);
            animator.start();
            animator
                    .addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Same rule as channel 1: a positive countdown means a repeat arrived
                            // while sliding out, so the lock and banner stay.
                            if (channel_time_2 <= 0) {
                                lock_channel_2 = 0;
                                lianji_channel_2.setVisibility(View.GONE);
                                lianji_num_text2.setText("");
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

    /**
     * Ticks every 300 ms on a fresh Handler each round. Because the test is == 0 rather than <= 0,
     * delChannel fires once per countdown. For example, a gift that sets 10 triggers the slide-out
     * on the tenth tick, 2.7 to 3 s later, and the value then keeps falling below 0, which
     * delChannel's end handler requires.
     */
    public void checkDelChannel1() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    channel_time_1--;
                    if (channel_time_1 == 0) {
                        delChannel(1);
                    }
                    // Reschedules after every tick. The next call only posts again while
                    // had_destrory is not 1, so a message already pending at destruction runs once
                    // more and then stops.
                    checkDelChannel1();
                }
            }
        };
        if (had_destrory != 1) {
            handler.sendEmptyMessageDelayed(0, 300);
        }
    }

    public void checkDelChannel2() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    channel_time_2--;
                    if (channel_time_2 == 0) {
                        delChannel(2);
                    }
                    checkDelChannel2();
                }
            }
        };
        if (had_destrory != 1) {
            handler.sendEmptyMessageDelayed(0, 300);
        }
    }

    // 同一用户的同一礼物沿用原通道，否则占用空闲通道，两个通道都忙时排队
    public void doRongyunData(RongyunData rongyunData) {
        // Picks a channel in this order: the channel whose stored key matches "userId-giftId"
        // (e.g. user 42 sending gift 7 gives "42-7"), then unlocked channel 1, then unlocked
        // channel 2, else the queue.
        Gson gson = new Gson();
        if (channelHash.get(1) != null && channelHash.get(1).equals(rongyunData.user_info.user_id + "-" + rongyunData.gift_id)) {
            doChannel(1, rongyunData);
        } else {
            if (channelHash.get(2) != null && channelHash.get(2).equals(rongyunData.user_info.user_id + "-" + rongyunData.gift_id)) {
                doChannel(2, rongyunData);
            } else {
                if (lock_channel_1 == 0) {
                    doChannel(1, rongyunData);
                } else {
                    if (lock_channel_2 == 0) {
                        doChannel(2, rongyunData);
                    } else {
                        addToLianjiQueue(rongyunData);
                    }
                }
            }
        }
    }

    /**
     * Tries to place only the queue head, at most one item per 100 ms pass, using the same order
     * as doRongyunData. If no channel matches or is free, the head stays in place and every item
     * behind it waits too.
     */
    public void checkQueue() {

        RongyunData rongyunData = getFromLianjiQueue();
        if (rongyunData != null) {
            if (channelHash.get(1) != null && channelHash.get(1).equals(rongyunData.user_info.user_id + "-" + rongyunData.gift_id)) {
                doChannel(1, rongyunData);
                delRongyunQueue();
            } else {
                if (channelHash.get(2) != null && channelHash.get(2).equals(rongyunData.user_info.user_id + "-" + rongyunData.gift_id)) {
                    doChannel(2, rongyunData);
                    delRongyunQueue();

                } else {
                    if (lock_channel_1 == 0) {
                        doChannel(1, rongyunData);
                        delRongyunQueue();
                    } else {
                        if (lock_channel_2 == 0) {
                            doChannel(2, rongyunData);
                            delRongyunQueue();
                        }
                    }
                }
            }
        }

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    checkQueue();
                }
            }
        };
        if (had_destrory != 1) {
            // Posts the next pass only while the view is alive, so the loop ends after
            // onDestroyView.
            handler.sendEmptyMessageDelayed(0, 100);

        }
    }

    /**
     * Listens on the app-local broadcast channel for the "android.intent.action.gift" action. The
     * gift arrives as JSON in the "gift_data" extra.
     */
    public void regBroad() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.gift");

        mItemViewListClickReceiver = new BroadcastReceiver() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceive(Context context, Intent intent) {
                String giftJson = intent.getStringExtra("gift_data");
                Gson gson = new Gson();
                RongyunData rongyunData = gson.fromJson(giftJson, RongyunData.class);
                // The gift's type decides the path: "1" goes to the banner channels and "2" goes
                // to the GIF queue. Other types are dropped.
                if (giftDataHashMap.get(rongyunData.gift_id).type.equals("1")) {
                    doRongyunData(rongyunData);
                } else {
                    if (giftDataHashMap.get(rongyunData.gift_id).type.equals("2")) {
                        addToGifQueue(rongyunData);
                    }
                }
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }

    public void addToGifQueue(RongyunData rongyunData) {
        gifList.add(rongyunData);
    }

    /**
     * Same peek-or-null contract as getFromLianjiQueue, applied to the GIF queue.
     */
    public RongyunData getFromGifQueue() {
        RongyunData rongyunData = new RongyunData();
        if (gifList.size() > 0) {
            rongyunData = gifList.get(0);
        } else {
            rongyunData = null;
        }
        return rongyunData;
    }

    public void delGifRongyunQueue() {
        if (gifList.size() > 0) {
            gifList.remove(0);
        }
    }

    /**
     * Polls every 1000 ms. At most one GIF plays at a time, because doGif clears can_do_gif and
     * only the end-of-playback handler, or a failed image load, sets it back.
     */
    public void checkDoGif() {
        if (can_do_gif == 1) {
            RongyunData rongyunData = getFromGifQueue();
            if (rongyunData != null) {
                // The head is removed before playing, so a GIF whose load fails is not retried.
                delGifRongyunQueue();
                doGif(rongyunData);
            }
        }
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    checkDoGif();
                }
            }
        };
        if (had_destrory != 1) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Shows the sender's head image, star and "sent a" plus the gift name, then loads the gift's
     * show image into the square view. Playback length is taken from the decoded frames, and the
     * container hides after one pass.
     */
    public void doGif(RongyunData rongyunData) {

        // Blocks further GIFs until the timer in onResourceReady fires or the load fails.
        can_do_gif = 0;
        gifLiveHeadImg.setImageURI(Uri.parse(rongyunData.user_info.small_head_img));
        gifLiveStartImg.setImageDrawable(getResources().getDrawable(LevelUtils.getStarId(rongyunData.user_info.star_id)));
        gifNickName.setText(rongyunData.user_info.nick_name + "送了一个" + giftDataHashMap.get(rongyunData.gift_id).name);
        gif_container.setVisibility(View.VISIBLE);
        // Glide is bound to this fragment, so the request follows the fragment's lifecycle.
        Glide.with(this)
                .load(giftDataHashMap.get(rongyunData.gift_id).show_img_url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // An image that cannot be shown ends this GIF at once, so the next can play.
                        can_do_gif = 1;
                        gif_container.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The listener expects an animated GIF here, since it reads the frame
                        // count and per-frame delays from the GIF decoder.
                        GifDrawable gifDrawable = (GifDrawable) resource;
                        GifDecoder gifDecoder = gifDrawable.getDecoder();
                        // 累加每一帧的时长，播放一遍后隐藏
                        int duration = 0;
                        // Sums every frame's delay in ms, e.g. 20 frames of 50 ms each give a 1000
                        // ms timer.
                        for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                            duration += gifDecoder.getDelay(i);
                        }
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == 0) {
                                    can_do_gif = 1;
                                    gif_img.setImageURI(Uri.parse(""));
                                    gif_container.setVisibility(View.GONE);
                                }
                            }
                        };
                        // The timer starts when the resource is ready. When it fires, it frees the
                        // GIF slot and hides the container, whatever the fragment's state by then.
                        handler.sendEmptyMessageDelayed(0, duration);
                        // Returning false lets Glide still put the drawable into the target below.
                        return false;
                    }
                })
                .into(new GlideDrawableImageViewTarget(gif_img, 1));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the three polling loops from posting again; each still runs any message already
        // queued.
        had_destrory = 1;
        // Unregisters the receiver registered in regBroad, so no new gifts arrive after the view
        // is gone.
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next room's ins() then builds a fresh fragment instead of this destroyed one; a room
        // rebuilt for a configuration change takes this one again.
        if (lianjiFragment == this && !getActivity().isChangingConfigurations()) {
            lianjiFragment = null;
        }
    }
}
