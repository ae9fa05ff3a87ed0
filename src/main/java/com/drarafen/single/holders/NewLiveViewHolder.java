/*
 * Caches a city label and the big_head_img drawee for one item. The constructor resolves both by
 * id once, so binding code reuses them each time the holder is recycled.
 */
package com.drarafen.single.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarafen.single.R;

public class NewLiveViewHolder extends RecyclerView.ViewHolder {

    public TextView city_name;
    public ImageView portrait;
    public SimpleDraweeView big_head_img;

    public NewLiveViewHolder(View itemView) {
        super(itemView);
        city_name = (TextView) itemView.findViewById(R.id.city_name);
        big_head_img = (SimpleDraweeView) itemView.findViewById(R.id.big_head_img);
    }
}
