package com.drarafen.single.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Pages of the gift picker, one view each.
 */
public class GiftViewPageAdapter extends AdViewPageAdapter {

    public GiftViewPageAdapter(List<View> views, Context context) {
        super(views, context);
    }
}
