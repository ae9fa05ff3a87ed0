/*
 * Lays out gift cells in a RecyclerView, each sized by one shared LayoutParams to a quarter of the
 * screen width. The list only sets how many cells there are; every bound cell shows the same
 * gift_img_1 drawable, whatever its position. setData replaces the list and redraws everything.
 */
package com.drarafen.single.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.holders.GiftViewHolder;
import com.drarafen.single.model.GiftData;
import com.drarafen.single.utils.AndroidUtils;
import com.drarafen.single.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends RecyclerView.Adapter {
    List<GiftData> mData;
    private Activity activity;
    /**
     * One instance is handed to every cell in onBindViewHolder, so changing it resizes all cells.
     */
    RelativeLayout.LayoutParams layoutParams;

    /**
     * A null list becomes an empty one, so getItemCount does not see null after this call.
     */
    public void setData(List<GiftData> data) {
        mData = data;
        if (data == null) {
            mData = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Cells are a quarter of the screen width and 115 dp tall. Example: 1080 px wide gives 270 px
     * per cell. data is not null-checked here, unlike in setData.
     */
    public GiftListAdapter(RecyclerView recyclerView, List data, Activity ac) {
        activity = ac;
        mData = data;
        int OneWidth = AndroidUtils.getScreenWidth(LiveApplication.getContextObject());
        layoutParams = new RelativeLayout.LayoutParams(OneWidth / 4, DensityUtil.dip2px(LiveApplication.getContextObject(), 115));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift, parent, false);
        return new GiftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftViewHolder giftViewHolder = (GiftViewHolder) holder;
        giftViewHolder.gift_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.gift_img_1));
        giftViewHolder.one_gift_container.setLayoutParams(this.layoutParams);
    }

    //重写方法1
    @Override
    public int getItemCount() {
        // Throws NullPointerException if the constructor received null and setData has not
        // replaced it yet.
        return mData.size();
    }
}
