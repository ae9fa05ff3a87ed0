/*
 * Shows search results as rows with a small avatar, nickname, sex icon, level badge and live ID.
 * The list passed in is kept by reference, and setData either appends results or resets to a new
 * empty list. A tap on a row asks SearchActivity to show that user's card.
 */
package com.drarafen.single.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.drarafen.single.R;
import com.drarafen.single.activities.SearchActivity;
import com.drarafen.single.holders.SearchViewHolder;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.LevelUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {
    public SearchActivity activity;
    List<UserInfo> mData;

    /**
     * Results from several calls pile up in one list; passing null clears it by replacing the
     * list, so the caller's list is no longer shared.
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

    public SearchAdapter(LRecyclerView recyclerView, List data, SearchActivity ac) {
        activity = ac;
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.one_search_card, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
        final UserInfo userInfo = mData.get(position);
        searchViewHolder.topHeadImg.setImageURI(Uri.parse(userInfo.small_head_img));
        searchViewHolder.topNickName.setText(userInfo.nick_name);
        searchViewHolder.top_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showUserCard(userInfo.user_id);

            }
        });

        // Only "1" picks the male icon; any other value, empty included, shows the female one, and
        // a null sex throws.
        if(userInfo.sex.equals("1")){
            searchViewHolder.topSex.setImageDrawable(activity.getResources().getDrawable(R.drawable.sex_man));
        }else{
            searchViewHolder.topSex.setImageDrawable(activity.getResources().getDrawable(R.drawable.sex_woman));
        }
        // This badge uses the user's level via getLevelImgId, unlike the star badges elsewhere.
        searchViewHolder.topLevel.setImageDrawable(activity.getResources().getDrawable(LevelUtils.getLevelImgId(userInfo.level)));
        // The live ID is shown after a fixed label prefix.
        searchViewHolder.live_id.setText("花花ID:"+userInfo.live_id);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

}
