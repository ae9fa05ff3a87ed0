/*
 * Lists live rooms as cards; a tap on a card's large image asks the server to enter that live.
 * joinChatRoom builds the "enter" request with the tapped user's id. The listener from getEnterRes
 * handles the reply: on a 200 body status it opens LiveViewActivity with the returned room data,
 * animating from the tapped card's image. When the room status is "1" it also joins the chat room
 * through RongIM. setData appends pages of users to one growing list.
 */
package com.drarafen.single.adapters;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.R;
import com.drarafen.single.activities.LiveMainActivity;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.holders.HotLiveViewHolder;
import com.drarafen.single.model.ChatroomData;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.GiftUtils;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.utils.LevelUtils;

import sydelia.me.library.TransitionsHeleper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotLiveListAdapter extends RecyclerView.Adapter {
    private LiveMainActivity activity;
    List<UserInfo> mData;
    /**
     * Written on every tap for the activity to read; the reply handler does not use it and relies
     * on the id captured with its own request.
     */
    public String current_join_liveUserId;

    /**
     * A null argument swaps in a new empty list and stops sharing the caller's list; otherwise
     * items are appended in order with no duplicate check. Example: 10 cards plus a page of 10
     * gives 20.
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

    public HotLiveListAdapter(LRecyclerView recyclerView, List data, LiveMainActivity ac) {
        activity = ac;
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.liveone_card, parent, false);
        return new HotLiveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HotLiveViewHolder simpleViewHolder = (HotLiveViewHolder) holder;
        final UserInfo userInfo = mData.get(position);
        simpleViewHolder.nick_name.setText(userInfo.nick_name);
        simpleViewHolder.city_name.setText(userInfo.city);
        simpleViewHolder.view_num.setText(userInfo.view_num);
        // This view is also the shared element the transition starts from when the live opens.
        simpleViewHolder.big_head_img.setImageURI(Uri.parse(userInfo.head_img));

        simpleViewHolder.big_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last tapped live; each reply joins the chat room of the card it was sent for.
                current_join_liveUserId = userInfo.user_id;
                joinChatRoom(userInfo, simpleViewHolder);

            }
        });

        simpleViewHolder.head_img.setImageURI(Uri.parse(userInfo.small_head_img));
        // The badge comes from the user's star_id through LevelUtils.
        simpleViewHolder.head_level.setImageDrawable(activity.getResources().getDrawable(LevelUtils.getStarId(userInfo.star_id)));
    }


    /**
     * The loading indicator started here is stopped in the reply or the error listener.
     */
    public void joinChatRoom(final UserInfo userInfo, HotLiveViewHolder viewHolder) {
        // c and a pick the server action; the live is named by the tapped user's id and the local
        // gift version is sent with it.
        HashMap<String, String> requestParams = new HashMap();
        requestParams.put("c", "live");
        requestParams.put("a", "enter");
        requestParams.put("live_user_id", userInfo.user_id);
        requestParams.put("gift_version", GiftUtils.getVersion());

        // The anonymous TypeToken subclass keeps the nested generic type so Gson can build
        // LiveData<ChatroomData> from the reply.
        TypeToken<LiveData<ChatroomData>> typeToken = new TypeToken<LiveData<ChatroomData>>() {
        };
        activity.rotateloading.start();
        // head_img and user_id are captured into the listener now, so a later tap on another card
        // cannot change what this reply uses.
        HttpUtils.ins().get(requestParams, typeToken, getEnterRes(viewHolder, userInfo.head_img, userInfo.user_id), HttpUtils.errListen(activity.rotateloading));
    }

    public Response.Listener getEnterRes(final HotLiveViewHolder viewHolder, final String imageUrl, final String liveUserId) {
        return new Response.Listener<LiveData<ChatroomData>>() {
            @Override
            public void onResponse(LiveData<ChatroomData> response) {
                // Stopping first means every reply path clears the spinner, including the ones
                // that open nothing.
                activity.rotateloading.stop();
                // A non-empty message is shown even when the reply succeeds.
                if (response.msg != null && !response.msg.isEmpty()) {
                    HttpUtils.errorTip(response.msg);
                }
                // Only a body status of 200 opens the room; any other status ends after the tip.
                if (response.status == 200) {
                    // Expects data and its status to be non-null on 200; only "1" also joins the
                    // chat room, while the activity opens either way.
                    if (response.data.status.equals("1")) {
                        // The join runs asynchronously and the activity starts without waiting for
                        // it.
                        RongIM.getInstance().joinChatRoom(liveUserId, -1, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                // A failed join is only shown as a tip; the live screen is already
                                // opening.
                                HttpUtils.errorTip(errorCode.toString());
                            }
                        });
                    }
                    Intent intent = new Intent(activity, LiveViewActivity.class);
                    Gson gson = new Gson();
                    // The room data travels as a JSON string under the "chatroomData" key, which
                    // LiveViewActivity must read back.
                    intent.putExtra("chatroomData", gson.toJson(response.data));


                    // The transition image is the tapped user's head_img.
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
