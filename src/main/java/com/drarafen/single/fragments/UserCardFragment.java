/*
 * Shows a user's profile card in a fragment and lets the viewer act on that user. onCreateView
 * inflates the layout, binds every widget field and sends a GET request through HttpUtils. The
 * listener from getInfoRes stores the reply in userCardData and calls setView, which fills the
 * widgets and attaches the click listeners. Each toggle button (gag, manager, follow, blacklist)
 * picks its request action from a "0"/"1" flag in userCardData, and its response listener flips
 * that flag and the button text, so the flag links a click to the next one. userId and liveUserId
 * must be set before onCreateView runs; a non-empty liveUserId means the card is shown inside a
 * live room.
 */
package com.drarafen.single.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.R;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserCardData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.ChatroomMessageUtils;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.utils.LevelUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

public class UserCardFragment extends Fragment {
    /**
     * Root of the inflated card layout, assigned in onCreateView.
     */
    public LinearLayout view;
    /**
     * Null until a status-200 card reply arrives; setView and every button listener read it, and
     * the response listeners rewrite its had_* flag strings in place.
     */
    public UserCardData userCardData;
    /**
     * Not assigned here; read only by getAttentionRes, which compares its user_id with liveUserId
     * and sends it with sendMessage3, so it must be set before a follow succeeds inside a live
     * room.
     */
    public UserInfo currentUserInfo;
    /**
     * Id of the user the card describes; sent as target_user_id, to_user_id or user_id depending
     * on the request.
     */
    public String userId = "";
    /**
     * Empty or null means the card is not inside a live room, which drops live_user_id from the
     * info request, skips most chatroom messages and opens private chat through RongIM.
     */
    public String liveUserId = "";
    public LinearLayout main_container;
    /**
     * Assigned only by the private-message click, from getActivity() cast to LiveViewActivity.
     */
    public LiveViewActivity parentAt;

    // 监听是用户卡片页面是否显示
    public int is_show = 1;
    // 顶部布局部分 开始
    private FrameLayout topContainer;
    private TextView jubaoBtn;
    private TextView jinyanBtn;
    private TextView closeBtn;
    // 顶部布局部分 结束

    // 头像部分 开始
    private RelativeLayout headContainer;
    private SimpleDraweeView headImg;
    /**
     * Shows the qiuzhan user's small head image, or the bundled qiuzhan drawable when the reply
     * has no qiuzhan.
     */
    private SimpleDraweeView qiuzhanHeadImg;
    // 头像部分 结束

    // 昵称等级部分 开始
    private LinearLayout nickNameContainer;
    private TextView nickName;
    private ImageView sexImg;
    private ImageView levelImg;
    // 昵称等级部分 结束

    // 花花地址部分 开始
    private LinearLayout cityContainer;
    private TextView huahuaLiveIdText;
    private TextView cityNameText;
    // 花花地址部分 结束

    // 认证部分 开始
    private LinearLayout renzhengContainer;
    private TextView renzhegnName;
    // 认证部分 结束

    // 关注，粉丝，收获和花费金额部分 开始
    private LinearLayout numContainer;
    private TextView attentionNum;
    private TextView fansNum;
    private TextView recvCornNumText;
    private TextView useGoldNumText;
    // 关注，粉丝，收获和花费金额部分 结束

    // 分割线部分
    private RelativeLayout lineContainer;

    // 底部按钮布局 开始
    private TextView guanzhuBtn;
    private TextView sixinBtn;
    private TextView laheiBtn;
    private TextView guanliBtn;
    /**
     * Holds the follow, message, blacklist and manage buttons; setView hides it when the card
     * shows the viewer's own profile.
     */
    private RelativeLayout bottom_bar;
    // 底部按钮布局 结束

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout_* attributes have nothing to resolve against, and
        // the cast needs the layout's root element to be a LinearLayout.
        view = (LinearLayout) inflater.inflate(R.layout.fr_user_card, null);

        // All widget fields are bound before the request below is sent, because setView writes to
        // them when the reply arrives.
        topContainer = (FrameLayout) view.findViewById(R.id.top_container);
        jubaoBtn = (TextView) view.findViewById(R.id.jubao_btn);
        jinyanBtn = (TextView) view.findViewById(R.id.jinyan_btn);
        closeBtn = (TextView) view.findViewById(R.id.close_btn);
        headContainer = (RelativeLayout) view.findViewById(R.id.head_container);
        headImg = (SimpleDraweeView) view.findViewById(R.id.head_img);
        qiuzhanHeadImg = (SimpleDraweeView) view.findViewById(R.id.qiuzhan_head_img);
        nickNameContainer = (LinearLayout) view.findViewById(R.id.nick_name_container);
        nickName = (TextView) view.findViewById(R.id.nick_name);
        sexImg = (ImageView) view.findViewById(R.id.sex_img);
        levelImg = (ImageView) view.findViewById(R.id.level_img);
        cityContainer = (LinearLayout) view.findViewById(R.id.city_container);
        huahuaLiveIdText = (TextView) view.findViewById(R.id.huahua_live_id_text);
        cityNameText = (TextView) view.findViewById(R.id.city_name_text);
        renzhengContainer = (LinearLayout) view.findViewById(R.id.renzheng_container);
        renzhegnName = (TextView) view.findViewById(R.id.renzhegn_name);
        numContainer = (LinearLayout) view.findViewById(R.id.num_container);
        attentionNum = (TextView) view.findViewById(R.id.attention_num);
        fansNum = (TextView) view.findViewById(R.id.fans_num);
        recvCornNumText = (TextView) view.findViewById(R.id.recv_corn_num_text);
        useGoldNumText = (TextView) view.findViewById(R.id.use_gold_num_text);
        lineContainer = (RelativeLayout) view.findViewById(R.id.line_container);
        guanzhuBtn = (TextView) view.findViewById(R.id.guanzhu_btn);
        sixinBtn = (TextView) view.findViewById(R.id.sixin_btn);
        laheiBtn = (TextView) view.findViewById(R.id.lahei_btn);
        guanliBtn = (TextView) view.findViewById(R.id.guanli_btn);
        main_container = (LinearLayout) view.findViewById(R.id.main_container);
        bottom_bar = (RelativeLayout) view.findViewById(R.id.bottom_bar);

        // c and a pick the server controller and action. Example: userId "42" and liveUserId ""
        // give c=user, a=showCardInfo, target_user_id=42, with no live_user_id.
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put("c", "user");
        getParams.put("a", "showCardInfo");
        if (liveUserId != null && !liveUserId.equals("")) {
            getParams.put("live_user_id", liveUserId);
        }
        getParams.put("target_user_id", userId);

        // The anonymous subclass keeps the full generic type LiveData<UserCardData> at runtime, so
        // Gson can parse the data field as UserCardData.
        TypeToken<LiveData<UserCardData>> type = new TypeToken<LiveData<UserCardData>>() {
        };
        // The request runs asynchronously, so the view is returned unfilled and setView fills it
        // when getInfoRes's listener gets the reply.
        HttpUtils.ins().get(getParams, type, getInfoRes());

        return view;
    }

    /**
     * Builds a new listener on each call; it uses the raw Response.Listener type, and its generic
     * parameter must match the TypeToken passed with the request.
     */
    public Response.Listener getInfoRes() {
        return new Response.Listener<LiveData<UserCardData>>() {
            @Override
            public void onResponse(LiveData<UserCardData> response) {
                // Only status 200 fills the card, and only while it is still open. Any other status
                // leaves the inflated layout with its default texts and no click listeners on the
                // buttons.
                if (response.status == 200 && isAdded()) {
                    // Stored before setView because setView and the click listeners it attaches
                    // read the field, not the response.
                    userCardData = response.data;
                    setView();
                }
            }
        };
    }

    /**
     * Fills every widget from userCardData and attaches the click listeners, so it may run only
     * after userCardData is set. Flags are strings: "1" counts as set and any other value as
     * unset, except had_set_manager, where setView and its click treat any value but "0" as set.
     */
    public void setView() {
        // is_self "1" means the card shows the viewer, so the bottom buttons and, further down,
        // the report button are hidden.
        if (userCardData.is_self.equals("1")) {
            bottom_bar.setVisibility(View.GONE);
        } else {
            bottom_bar.setVisibility(View.VISIBLE);
        }
        // 设置图片部分
        headImg.setImageURI(Uri.parse(userCardData.user_info.small_head_img));
        if (userCardData.qiuzhan != null) {
            qiuzhanHeadImg.setImageURI(Uri.parse(userCardData.qiuzhan.small_head_img));
        } else {
            qiuzhanHeadImg.setImageDrawable(getResources().getDrawable(R.drawable.qiuzhan));
        }
        nickName.setText(userCardData.user_info.nick_name);
        // "1" selects the man icon; any other value, including an empty string, selects the woman
        // icon.
        if (userCardData.user_info.sex.equals("1")) {
            sexImg.setImageDrawable(getResources().getDrawable(R.drawable.sex_man));
        } else {
            sexImg.setImageDrawable(getResources().getDrawable(R.drawable.sex_woman));
        }
        // LevelUtils turns the level into a drawable resource id.
        levelImg.setImageDrawable(getResources().getDrawable(LevelUtils.getLevelImgId(userCardData.user_info.level)));
        huahuaLiveIdText.setText("花花ID:" + userCardData.user_info.live_id);
        cityNameText.setText(userCardData.user_info.city);
        renzhegnName.setText("认证: " + userCardData.user_info.certification_name);
        attentionNum.setText(userCardData.user_info.attention_num);
        fansNum.setText(userCardData.user_info.fans_num);
        recvCornNumText.setText(userCardData.user_info.recv_corn_num);
        useGoldNumText.setText(userCardData.user_info.use_gold_num);

        // 禁言按钮的文字信息
        if (userCardData.show_gag_btn != null && userCardData.show_gag_btn.equals("1")) {
            jinyanBtn.setVisibility(View.VISIBLE);
            if (userCardData.had_gag.equals("1")) {
                jinyanBtn.setText("取消禁言");
            } else {
                jinyanBtn.setText("禁言");
            }
            // The listener reads had_gag at click time, not when setView ran, so after getGagRes
            // flips the flag the next click sends the opposite action. Example: had_gag "0" sends
            // addGag; after success it becomes "1" and the next click sends delGag.
            jinyanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> getParams = new HashMap<>();
                    getParams.put("c", "live");
                    if (userCardData.had_gag.equals("1")) {
                        getParams.put("a", "delGag");
                    } else {
                        getParams.put("a", "addGag");
                    }
                    getParams.put("to_user_id", userId);
                    // Sent even when liveUserId is empty.
                    getParams.put("live_user_id", liveUserId);
                    TypeToken<LiveData> type = new TypeToken<LiveData>() {
                    };
                    HttpUtils.ins().get(getParams, type, getGagRes());
                }
            });
        } else {
            jinyanBtn.setVisibility(View.GONE);
        }

        // Reporting sends no request; it only shows a tip.
        jubaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HttpUtils.errorTip("举报成功");
            }
        });

        if (userCardData.is_self.equals("1")) {
            jubaoBtn.setVisibility(View.GONE);
        } else {
            jubaoBtn.setVisibility(View.VISIBLE);
        }

        // Same scheme as the gag button, using setManager/delManager, with the user passed as
        // user_id.
        if (userCardData.show_manager_btn != null && userCardData.show_manager_btn.equals("1")) {
            guanliBtn.setVisibility(View.VISIBLE);
            if (userCardData.had_set_manager.equals("0")) {
                guanliBtn.setText("设为管理");
            } else {
                guanliBtn.setText("取消管理");
            }
            guanliBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> getParams = new HashMap<>();
                    getParams.put("c", "live");
                    if (userCardData.had_set_manager.equals("0")) {
                        getParams.put("a", "setManager");
                    } else {
                        getParams.put("a", "delManager");
                    }
                    getParams.put("user_id", userId);
                    getParams.put("live_user_id", liveUserId);
                    TypeToken<LiveData> type = new TypeToken<LiveData>() {
                    };
                    HttpUtils.ins().get(getParams, type, getSetManagerRes());
                }
            });
        } else {
            guanliBtn.setVisibility(View.GONE);
        }

        //关注按钮文字
        if (userCardData.had_attention.equals("1")) {
            guanzhuBtn.setText("取消关注");
        } else {
            guanzhuBtn.setText("关注");
        }
        // Follow goes to the fans controller with add or del, chosen from had_attention at click
        // time.
        guanzhuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> getParams = new HashMap<>();
                getParams.put("c", "fans");
                if (userCardData.had_attention.equals("1")) {
                    getParams.put("a", "del");
                } else {
                    getParams.put("a", "add");
                }
                getParams.put("to_user_id", userId);
                TypeToken<LiveData> type = new TypeToken<LiveData>() {
                };
                HttpUtils.ins().get(getParams, type, getAttentionRes());
            }
        });

        if (userCardData.had_add_black.equals("1")) {
            laheiBtn.setText("取消拉黑");
        } else {
            laheiBtn.setText("拉黑");
        }
        // Blacklist sends only to_user_id; unlike gag and manager it carries no live_user_id.
        laheiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> getParams = new HashMap<>();
                getParams.put("c", "live");
                if (userCardData.had_add_black.equals("1")) {
                    getParams.put("a", "delBlack");
                } else {
                    getParams.put("a", "addBlack");
                }
                getParams.put("to_user_id", userId);
                TypeToken<LiveData> type = new TypeToken<LiveData>() {
                };
                HttpUtils.ins().get(getParams, type, getBlackRes());
            }
        });

        // Inside a live room the chat opens within LiveViewActivity; otherwise RongIM starts a
        // separate private chat screen.
        sixinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveUserId != null && !liveUserId.equals("")) {
                    // This cast needs the host activity to be a LiveViewActivity whenever
                    // liveUserId is non-empty.
                    parentAt = (LiveViewActivity) getActivity();
                    parentAt.hideUserCard();
                    parentAt.showConversation();
                    UIConversation uiconverstion = new UIConversation();
                    uiconverstion.setUIConversationTitle(userCardData.user_info.nick_name);
                    uiconverstion.setConversationType(Conversation.ConversationType.PRIVATE);
                    uiconverstion.setConversationTargetId(userId);
                    // The UIConversation names the target user, uses the PRIVATE type and targets
                    // userId, so the activity can open that chat directly.
                    parentAt.toshowConvertion(uiconverstion);
                } else {
                    // When RongIM has no instance, the click does nothing.
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(getActivity(), userId, userCardData.user_info.nick_name);
                    }
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideUserCard();
            }
        });
    }

    /**
     * Removes the fragment found by tag, not this instance, so the card must have been added under
     * "user_card_container".
     */
    public void hideUserCard() {
        FragmentManager netFragmentManager = getFragmentManager();

        Fragment netFragment = netFragmentManager.findFragmentByTag("user_card_container");

        FragmentTransaction netTransaction = netFragmentManager.beginTransaction();
        netTransaction.remove(netFragment);
        // commit() only schedules the removal on the main thread, so is_show becomes 0 before the
        // fragment is actually removed.
        netTransaction.commit();
        is_show = 0;
    }

    /**
     * Status 501 shows the server message and leaves the flag and text unchanged; any other status
     * counts as success.
     */
    public Response.Listener getGagRes() {
        return new Response.Listener<LiveData>() {
            @Override
            public void onResponse(LiveData response) {
                if (response.status == 501) {
                    HttpUtils.errorTip(response.msg);
                } else {
                    HttpUtils.errorTip("操作成功");
                    // Lifting a gag sends sendMessage15 without checking liveUserId, while adding
                    // one sends sendMessage13 only inside a live room.
                    if (userCardData.had_gag.equals("1")) {
                        // The message describes the target user from the card reply, with an empty
                        // contribution_num.
                        UserInfo from_user = new UserInfo();
                        from_user.user_id = userCardData.user_info.user_id;
                        from_user.nick_name = userCardData.user_info.nick_name;
                        from_user.contribution_num = "";
                        from_user.small_head_img = userCardData.user_info.small_head_img;
                        from_user.level = userCardData.user_info.level;
                        ChatroomMessageUtils.ins().sendMessage15(liveUserId, from_user);
                        // Flipping the flag makes the next click send addGag and keeps the button
                        // text in step.
                        userCardData.had_gag = "0";
                        jinyanBtn.setText("禁言");
                    } else {
                        if (liveUserId != null && !liveUserId.equals("")) {
                            UserInfo from_user = new UserInfo();
                            from_user.user_id = userCardData.user_info.user_id;
                            from_user.nick_name = userCardData.user_info.nick_name;
                            from_user.contribution_num = "";
                            from_user.small_head_img = userCardData.user_info.small_head_img;
                            from_user.level = userCardData.user_info.level;
                            ChatroomMessageUtils.ins().sendMessage13(liveUserId, from_user);
                        }
                        userCardData.had_gag = "1";
                        jinyanBtn.setText("取消禁言");
                    }
                }
            }
        };
    }

    /**
     * Same 501 and success rule as getGagRes, but this checks had_set_manager against "1" to
     * decide which way to flip.
     */
    public Response.Listener getSetManagerRes() {
        return new Response.Listener<LiveData>() {
            @Override
            public void onResponse(LiveData response) {
                if (response.status == 501) {
                    HttpUtils.errorTip(response.msg);
                } else {
                    HttpUtils.errorTip("操作成功");
                    // Inside a live room a removed manager gets sendMessage14, a new one sendMessage12.
                    if (userCardData.had_set_manager.equals("1")) {
                        userCardData.had_set_manager = "0";
                        guanliBtn.setText("设为管理");
                        if (liveUserId != null && !liveUserId.equals("")) {
                            UserInfo from_user = new UserInfo();
                            from_user.user_id = userCardData.user_info.user_id;
                            from_user.nick_name = userCardData.user_info.nick_name;
                            from_user.contribution_num = "";
                            from_user.small_head_img = userCardData.user_info.small_head_img;
                            from_user.level = userCardData.user_info.level;
                            ChatroomMessageUtils.ins().sendMessage14(liveUserId, from_user);
                        }
                    } else {
                        if (liveUserId != null && !liveUserId.equals("")) {
                            UserInfo from_user = new UserInfo();
                            from_user.user_id = userCardData.user_info.user_id;
                            from_user.nick_name = userCardData.user_info.nick_name;
                            from_user.contribution_num = "";
                            from_user.small_head_img = userCardData.user_info.small_head_img;
                            from_user.level = userCardData.user_info.level;
                            ChatroomMessageUtils.ins().sendMessage12(liveUserId, from_user);
                        }
                        userCardData.had_set_manager = "1";
                        guanliBtn.setText("取消管理");
                    }
                }
            }
        };
    }


    /**
     * Unfollowing sends no chatroom message; following sends sendMessage3 only when the viewer's
     * own user_id equals a non-empty liveUserId.
     */
    public Response.Listener getAttentionRes() {
        return new Response.Listener<LiveData>() {
            @Override
            public void onResponse(LiveData response) {
                if (response.status == 501) {
                    HttpUtils.errorTip(response.msg);
                } else {
                    HttpUtils.errorTip("操作成功");
                    if (userCardData.had_attention.equals("1")) {
                        userCardData.had_attention = "0";
                        guanzhuBtn.setText("关注");
                    } else {
                        if (liveUserId != null && !liveUserId.equals("") && liveUserId.equals(currentUserInfo.user_id)) {
                            ChatroomMessageUtils.ins().sendMessage3(liveUserId, currentUserInfo);
                        }
                        userCardData.had_attention = "1";
                        guanzhuBtn.setText("取消关注");
                    }
                }
            }
        };
    }

    /**
     * Only flips had_add_black and the button text after success; no chatroom message is sent for
     * blacklisting.
     */
    public Response.Listener getBlackRes() {
        return new Response.Listener<LiveData>() {
            @Override
            public void onResponse(LiveData response) {
                if (response.status == 501) {
                    HttpUtils.errorTip(response.msg);
                } else {
                    HttpUtils.errorTip("操作成功");
                    if (userCardData.had_add_black.equals("1")) {
                        userCardData.had_add_black = "0";
                        laheiBtn.setText("拉黑");
                    } else {
                        userCardData.had_add_black = "1";
                        laheiBtn.setText("取消拉黑");
                    }
                }
            }
        };
    }
}
