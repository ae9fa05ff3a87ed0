/*
 * Caches the views of one search-result row. It reads the same ids as ContributionTopViewHolder
 * (top_container, top_head_img, top_nick_name, top_sex and top_level) but not that holder's rank
 * and contribution texts, and it adds a live_id text view. Each view is looked up once, in the
 * constructor.
 */
package com.drarafen.single.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarafen.single.R;

public class SearchViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout top_container;
    public SimpleDraweeView topHeadImg;
    public TextView topNickName;
    public ImageView topSex;
    public SimpleDraweeView topLevel;
    public TextView live_id;

    public SearchViewHolder(View itemView) {
        super(itemView);

        top_container = (RelativeLayout) itemView.findViewById(R.id.top_container);
        topHeadImg = (SimpleDraweeView) itemView.findViewById(R.id.top_head_img);
        topNickName = (TextView) itemView.findViewById(R.id.top_nick_name);
        topSex = (ImageView) itemView.findViewById(R.id.top_sex);
        topLevel = (SimpleDraweeView) itemView.findViewById(R.id.top_level);
        live_id = (TextView) itemView.findViewById(R.id.live_id);
    }
}
