/*
 * Holds the views of one feed row. The constructor resolves the nick_name and content text views
 * from the item view once, so binding code can set their text directly.
 */
package com.drarafen.single.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarafen.single.R;

public class FeedViewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView rank;
    public TextView nick_name;
    public SimpleDraweeView gift;
    public TextView content;

    public FeedViewHolder(View itemView) {
        super(itemView);
        nick_name = (TextView) itemView.findViewById(R.id.nick_name);
        content = (TextView) itemView.findViewById(R.id.content);

    }
}
