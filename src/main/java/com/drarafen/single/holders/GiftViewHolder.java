/*
 * Wraps one gift cell. It looks up the cell's RelativeLayout container once, at construction, so
 * binding code can reach it through a public field.
 */
package com.drarafen.single.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarafen.single.R;

public class GiftViewHolder extends RecyclerView.ViewHolder{

    public RelativeLayout one_gift_container;
    public SimpleDraweeView gift_img;

    public GiftViewHolder(View itemView) {
        super(itemView);
        one_gift_container = (RelativeLayout) itemView.findViewById(R.id.one_gift_container);
    }
}
