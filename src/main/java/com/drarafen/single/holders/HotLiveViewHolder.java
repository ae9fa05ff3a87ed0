/*
 * Caches the views of one live-stream list item: text views for nick_name, city_name and view_num,
 * and three Fresco drawee views for the images. The constructor resolves them from the item view
 * once, and each recycle of the holder reuses them. If the inflated layout lacks one of these ids,
 * findViewById returns null and that field is null.
 */
package com.drarafen.single.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarafen.single.R;

public class HotLiveViewHolder extends RecyclerView.ViewHolder {

    public ImageView portrait;
    public TextView nick_name;
    public TextView city_name;
    public TextView view_num;
    public SimpleDraweeView head_img;
    public SimpleDraweeView head_level;
    public SimpleDraweeView big_head_img;

    public HotLiveViewHolder(View itemView) {
        super(itemView);
        nick_name = (TextView) itemView.findViewById(R.id.nick_name);
        city_name = (TextView) itemView.findViewById(R.id.city_name);
        view_num = (TextView) itemView.findViewById(R.id.view_num);
        head_img = (SimpleDraweeView) itemView.findViewById(R.id.head_img);
        head_level = (SimpleDraweeView) itemView.findViewById(R.id.head_level);
        big_head_img = (SimpleDraweeView) itemView.findViewById(R.id.big_head_img);
    }
}
