/*
 * Lists newly started lives as cards with a square image a third of the screen wide and a location
 * line. The list passed in is kept by reference and grows by pages through setData. A tap on the
 * image sends the server's "enter" request through joinChatRoom. The listener from getEnterRes
 * then may join the RongIM chat room and opens LiveViewActivity with the returned room data.
 */
package com.drarafen.single.adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.activities.LiveMainActivity;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.holders.HotLiveViewHolder;
import com.drarafen.single.model.ChatroomData;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.AndroidUtils;
import com.drarafen.single.utils.GiftUtils;
import com.drarafen.single.utils.HttpUtils;

import sydelia.me.library.TransitionsHeleper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewLiveListAdapter extends RecyclerView.Adapter {
    private LiveMainActivity activity;
    List<UserInfo> mData;
    public String current_join_liveUserId;
    /**
     * Screen width is read once when the adapter is built, so a later change of width keeps the
     * old card size.
     */
    public int screenW;
    /**
     * A single LayoutParams object is shared by every bound image.
     */
    public RelativeLayout.LayoutParams layoutParams;

    /**
     * Null resets to a new empty list, detaching it from the list the caller passed; anything else
     * is appended without checking for repeats.
     */
    public void setData(List<UserInfo> data) {
        if (data == null) {
            mData = new ArrayList<>();
        } else {
            for (int i = 0; i < data.size(); i++) {
                mData.add(data.get(i));
            }
        }
        notifyDataSetChanged();
    }

    public NewLiveListAdapter(LRecyclerView recyclerView, List data, LiveMainActivity ac) {
        activity = ac;
        this.mData = data;
        screenW = AndroidUtils.getScreenWidth(LiveApplication.getContextObject());
        // Integer division sets the side: a 1080 pixel screen gives 360 by 360, a 1000 pixel one
        // 333 by 333.
        layoutParams = new RelativeLayout.LayoutParams(screenW / 3, screenW / 3);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.liveone_new_card, parent, false);
        return new HotLiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HotLiveViewHolder simpleViewHolder = (HotLiveViewHolder) holder;
        final UserInfo userInfo = mData.get(position);
        // Province and city are joined with no separator; a null field prints as "null".
        simpleViewHolder.city_name.setText(userInfo.province + userInfo.city);

        simpleViewHolder.big_head_img.setImageURI(Uri.parse(userInfo.head_img));
        // Forces the square size onto each recycled card before it is shown.
        simpleViewHolder.big_head_img.setLayoutParams(layoutParams);
        simpleViewHolder.big_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last tapped live; each reply joins the chat room of the card it was sent for.
                current_join_liveUserId = userInfo.user_id;
                joinChatRoom(userInfo, simpleViewHolder);

            }
        });

    }


    /**
     * The loading indicator started here is stopped in the reply or the error listener.
     */
    public void joinChatRoom(final UserInfo userInfo, HotLiveViewHolder viewHolder) {
        // The enter request carries the action pair, the tapped live's user id and the local gift
        // version.
        HashMap<String, String> requestParams = new HashMap();
        requestParams.put("c", "live");
        requestParams.put("a", "enter");
        requestParams.put("live_user_id", userInfo.user_id);
        requestParams.put("gift_version", GiftUtils.getVersion());

        // The TypeToken subclass carries the full generic type so Gson can parse the nested
        // ChatroomData.
        TypeToken<LiveData<ChatroomData>> typeToken = new TypeToken<LiveData<ChatroomData>>() {
        };
        activity.rotateloading.start();
        // The tapped user's image and id are fixed into this request's listener, so overlapping
        // taps each keep their own values.
        HttpUtils.ins().get(requestParams, typeToken, getEnterRes(viewHolder, userInfo.head_img, userInfo.user_id), HttpUtils.errListen(activity.rotateloading));
    }

    public Response.Listener getEnterRes(final HotLiveViewHolder viewHolder, final String imageUrl, final String liveUserId) {
        return new Response.Listener<LiveData<ChatroomData>>() {
            @Override
            public void onResponse(LiveData<ChatroomData> response) {
                // Clearing the spinner before any check keeps it from running on after a failed or
                // empty reply.
                activity.rotateloading.stop();
                // The server message is shown whenever present, success or not.
                if (response.msg != null && !response.msg.isEmpty()) {
                    HttpUtils.errorTip(response.msg);
                }
                // Any body status other than 200 stops after the tip and opens nothing.
                if (response.status == 200) {
                    // A null data or status here would throw; a status other than "1" skips the
                    // chat room join but still opens the live.
                    if (response.data.status.equals("1")) {
                        // The join finishes on its own; the live screen does not wait for
                        // onSuccess.
                        RongIM.getInstance().joinChatRoom(liveUserId, -1, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                // Join errors surface only as a tip after the screen has started.
                                HttpUtils.errorTip(errorCode.toString());
                            }
                        });
                    }
                    Intent intent = new Intent(activity, LiveViewActivity.class);
                    Gson gson = new Gson();
                    // LiveViewActivity reads the room back from this JSON string under
                    // "chatroomData".
                    intent.putExtra("chatroomData", gson.toJson(response.data));


                    // The shared image animates from the card's big_head_img using the captured
                    // head_img address.
                    TransitionsHeleper.startActivity(activity, intent, viewHolder.itemView.findViewById(R.id.big_head_img), imageUrl);

                }
            }
        };
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

}
