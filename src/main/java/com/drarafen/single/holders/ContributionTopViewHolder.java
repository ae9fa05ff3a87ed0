/*
 * Caches the child views of one contribution-ranking row, so binding code can reach them through
 * public fields without searching the view tree again. The constructor looks up each child by
 * resource id, once, when the holder is created. Each cast relies on the layout using the matching
 * widget type for that id; a mismatch throws ClassCastException during construction, and an id the
 * layout lacks yields null.
 */
package com.drarafen.single.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarafen.single.R;

public class ContributionTopViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout top_container;
    public TextView top_contribution_num;
    public TextView top_num;
    public SimpleDraweeView topHeadImg;
    public TextView topNickName;
    public ImageView topSex;
    public SimpleDraweeView topLevel;

    public ContributionTopViewHolder(View itemView) {
        super(itemView);
        top_container = (RelativeLayout) itemView.findViewById(R.id.top_container);
        top_contribution_num = (TextView) itemView.findViewById(R.id.top_contribution_num);
        top_num = (TextView) itemView.findViewById(R.id.top_num);
        topHeadImg = (SimpleDraweeView) itemView.findViewById(R.id.top_head_img);
        topNickName = (TextView) itemView.findViewById(R.id.top_nick_name);
        topSex = (ImageView) itemView.findViewById(R.id.top_sex);
        topLevel = (SimpleDraweeView) itemView.findViewById(R.id.top_level);
    }
}
