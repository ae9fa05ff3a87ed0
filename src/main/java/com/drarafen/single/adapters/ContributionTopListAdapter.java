/*
 * Binds a ranked list of UserInfo records into contribution cards for a RecyclerView, numbering
 * them by position and passing taps on to the owning activity.
 */
package com.drarafen.single.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.drarafen.single.R;
import com.drarafen.single.activities.ContributionTopActivity;
import com.drarafen.single.holders.ContributionTopViewHolder;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.LevelUtils;

import java.util.ArrayList;
import java.util.List;

public class ContributionTopListAdapter extends RecyclerView.Adapter{


    List<UserInfo> mData;

    /**
     * A null argument replaces the list with a new empty one; otherwise each item is appended
     * after the existing ones (10 shown plus 5 given gives 15), and then the whole list is
     * redrawn.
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


    public ContributionTopActivity activity;


    /**
     * The given list becomes mData itself, not a copy, so setData's appends also show up in the
     * caller's list.
     */
    public ContributionTopListAdapter(LRecyclerView recyclerView, List data, ContributionTopActivity ac) {
        this.activity = ac;
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_contribution_card, parent, false);
        return new ContributionTopViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ContributionTopViewHolder contributionTopViewHolder = (ContributionTopViewHolder) holder;
        final UserInfo userInfo = mData.get(position);
        // The rank is one-based: position 0 shows "NO.1".
        contributionTopViewHolder.top_num.setText("NO." + (position + 1));
        contributionTopViewHolder.topHeadImg.setImageURI(Uri.parse(userInfo.small_head_img));
        contributionTopViewHolder.topNickName.setText(userInfo.nick_name);
        contributionTopViewHolder.top_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click captures this row's final userInfo, so it opens that row's user card.
                activity.showUserCard(userInfo.user_id);
            }
        });
        // Sex code "1" picks the male icon, and any other value picks the female icon.
        if (userInfo.sex.equals("1")) {
            contributionTopViewHolder.topSex.setImageDrawable(activity.getResources().getDrawable(R.drawable.sex_man));
        } else {
            contributionTopViewHolder.topSex.setImageDrawable(activity.getResources().getDrawable(R.drawable.sex_woman));
        }
        // LevelUtils turns the user's level into the drawable id of the level badge.
        contributionTopViewHolder.topLevel.setImageDrawable(activity.getResources().getDrawable(LevelUtils.getLevelImgId(userInfo.level)));
        contributionTopViewHolder.top_contribution_num.setText("贡献" + userInfo.gold_num + "元宝");
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

}
