/*
 * Holds one avatar cell. The constructor finds the two Fresco drawee views, head_img and
 * head_level, so binding code can set image URIs on them without further lookups.
 */
package com.drarafen.single.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarafen.single.R;

public class HeadViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView head_img;
    public SimpleDraweeView head_level;

    public HeadViewHolder(View itemView) {
        super(itemView);
        head_img = (SimpleDraweeView) itemView.findViewById(R.id.head_img);
        head_level = (SimpleDraweeView) itemView.findViewById(R.id.head_level);
    }
}
