/*
 * Keeps a strip of viewer avatars for a live room, sorted by contribution with the largest first.
 * The list passed in by the owning activity is kept by reference. setData, updateData and delData
 * change that list in place and then redraw every row. A tap on an avatar asks the activity to
 * open that user's card against the current host.
 */
package com.drarafen.single.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.holders.HeadViewHolder;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.LevelUtils;

import java.util.Collections;
import java.util.List;

public class HeadListAdapter extends RecyclerView.Adapter {
    public List<UserInfo> mData;
    public LiveViewActivity parentAt;

    /**
     * Adds the user only if no entry has the same user_id, so a repeat's new contribution is
     * ignored here and updateData must carry it. Example: 30 entries plus a new one gives 31,
     * which after sorting drops the lowest.
     */
    public void setData(UserInfo data) {
        boolean had_exists = false;
        for (int i = 0; i < mData.size(); i++) {
            if (data.user_id.equals(mData.get(i).user_id)) {
                had_exists = true;
                break;
            }
        }
        if (!had_exists) {
            mData.add(data);
        }
        // Sorting before trimming makes the removed entry the lowest contributor, which may be the
        // newcomer; a non-numeric contribution_num makes the sort throw.
        Collections.sort(mData, new SortByContribution());
        // Only one entry is removed per call, so a list handed in with more than 31 entries stays
        // above 30.
        if(mData.size()>30){
            mData.remove(mData.size()-1);
        }
        notifyDataSetChanged();
    }
    /**
     * Removes only the first match by user_id; with no match the list is unchanged but still
     * redrawn.
     */
    public void delData(UserInfo data){
        for (int i = 0; i < mData.size(); i++) {
            if (data.user_id.equals(mData.get(i).user_id)) {
                mData.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Copies only contribution_num onto the matching entry; an unknown user is not added, yet the
     * list is still resorted.
     */
    public void updateData(UserInfo data) {
        for (int i = 0; i < mData.size(); i++) {
            if (data.user_id.equals(mData.get(i).user_id)) {
                mData.get(i).contribution_num = data.contribution_num;
                break;
            }
        }
        Collections.sort(mData, new SortByContribution());
        notifyDataSetChanged();
    }

    public HeadListAdapter(RecyclerView recyclerView, List data, LiveViewActivity pr ) {
        this.mData = data;
        this.parentAt = pr;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_head, parent, false);
        return new HeadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HeadViewHolder headViewHolder = (HeadViewHolder) holder;
        final UserInfo userInfo = mData.get(position);
        headViewHolder.head_img.setImageURI(Uri.parse(userInfo.small_head_img));

        headViewHolder.head_level.setImageDrawable(LiveApplication.getContextObject().getResources().getDrawable(LevelUtils.getStarId(userInfo.star_id)));
        headViewHolder.head_img.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host id is read from the activity's chatroomData when tapped, not when the
                // row was bound.
                parentAt.showUserCard(userInfo.user_id,parentAt.chatroomData.live_user_id);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
