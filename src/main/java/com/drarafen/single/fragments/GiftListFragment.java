/*
 * Builds a swipeable gift picker from the host activity's giftDatas, with eight gifts per page in
 * two rows of four. onCreateView reads the screen width and calls initViews, which splits the
 * gifts into pages. Each page places gift cells by absolute x/y offsets. Every cell is registered
 * in giftViewContainer under its list index. Tapping a cell restores the previous selection's
 * badge, marks the tapped one as selected, and passes the gift id to the activity through
 * setCurrentIndexGiftId.
 */
package com.drarafen.single.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.adapters.GiftViewPageAdapter;
import com.drarafen.single.utils.AndroidUtils;
import com.drarafen.single.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftListFragment extends Fragment {
    public static GiftListFragment giftListFragment;
    public LiveViewActivity parentAt;
    public ViewPager vp;
    private GiftViewPageAdapter vpAdapter;
    private List<View> views;
    RelativeLayout.LayoutParams layoutParams;
    /**
     * Index of the selected gift; it starts at 0, so the first tap restores gift 0's badge.
     */
    public int index_gift_id;
    public int screenWidth;
    /**
     * Maps each gift's index in giftDatas to its cell view, so the click handler can find the
     * previously selected cell.
     */
    public HashMap<Integer, View> giftViewContainer;

    public static GiftListFragment ins() {
        if (giftListFragment == null) {
            giftListFragment = new GiftListFragment();
        }
        return giftListFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next room's ins() then builds a fresh fragment instead of this destroyed one; a room
        // rebuilt for a configuration change takes this one again.
        if (giftListFragment == this && !getActivity().isChangingConfigurations()) {
            giftListFragment = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_gift_list, null);
        screenWidth = AndroidUtils.getScreenWidth(LiveApplication.getContextObject());
        giftViewContainer = new HashMap<Integer, View>();
        // parentAt must be set before initViews, which reads parentAt.giftDatas.
        parentAt = (LiveViewActivity) getActivity();
        initViews(v);
        return v;
    }

    public void initViews(View v) {
        // Each cell is a quarter of the screen wide and 115dp tall, matching the x steps and row
        // offset in getOnePageView.
        layoutParams = new RelativeLayout.LayoutParams(screenWidth / 4,DensityUtil.dip2px(getContext(), 115));
        views = new ArrayList<View>();
        int giftSize = parentAt.giftDatas.size();
        // Rounds up partial pages: 17 gifts give ceil(2.125) = 3 pages, and 0 gifts give no pages.
        int totalPage = (int) Math.ceil(giftSize / 8f);

        for (int i = 1; i <= totalPage; i++) {
            views.add(getOnePageView(i));
        }
        vp = (ViewPager) v.findViewById(R.id.gift_viewpager);
        vpAdapter = new GiftViewPageAdapter(views, getContext());
        vp.setAdapter(vpAdapter);
    }

    // 每页最多 8 个礼物，分两行，每行 4 个
    public View getOnePageView(int page) {
        View onePageView = LayoutInflater.from(getContext()).inflate(R.layout.item_page_gift, null);
        RelativeLayout re = (RelativeLayout) onePageView.findViewById(R.id.page_container);

        int ii = 1;
        // Page p covers indices (p-1)*8 to p*8-1; for example, page 2 covers 8..15. Indices beyond
        // the list are skipped, so the last page can be partly filled.
        for (int i = (page - 1) * 8; i < page * 8; i++) {
            if (i < parentAt.giftDatas.size()) {
                View v = getOneGiftView(i);
                if (ii <= 4) {
                    // ii counts placed cells from 1 to 8. With a 1080px screen, cell 3 sits at
                    // 1080/4*2 = 540; cells 5-8 reuse those columns one row lower.
                    v.setX(screenWidth / 4 * (ii - 1));
                } else {
                    int t = (ii - 4);
                    v.setX(screenWidth / 4 * (t - 1));
                    v.setY(DensityUtil.dip2px(LiveApplication.getContextObject(), 115));

                }
                re.addView(v);
                ii++;
            }
        }
        return onePageView;
    }

    public View getOneGiftView(int i) {
        View oneGiftView = LayoutInflater.from(getContext()).inflate(R.layout.item_gift, null);
        RelativeLayout one_gift_container = (RelativeLayout) oneGiftView.findViewById(R.id.one_gift_container);
        one_gift_container.setLayoutParams(layoutParams);

        SimpleDraweeView one_gift_img = (SimpleDraweeView) oneGiftView.findViewById(R.id.one_gift_img);
        one_gift_img.setImageURI(Uri.parse(parentAt.giftDatas.get(i).icon_img_url));

        TextView gold_num_text = (TextView) oneGiftView.findViewById(R.id.gold_num_text);
        // gold_num is a String, so it is shown as text rather than used as a resource id.
        gold_num_text.setText(parentAt.giftDatas.get(i).gold_num);

        TextView exp_text = (TextView) oneGiftView.findViewById(R.id.exp_text);
        // Experience is ten times the gold cost, for example gold "5" gives "+50". gold_num must
        // parse as an integer or this throws.
        exp_text.setText("+" + Integer.parseInt(parentAt.giftDatas.get(i).gold_num) * 10 + "点经验值");

        SimpleDraweeView lian_img = (SimpleDraweeView) oneGiftView.findViewById(R.id.lian_img);
        // Gifts of type "1" carry the lian badge; other types start with no badge.
        if(parentAt.giftDatas.get(i).type.equals("1")) {
            lian_img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.gift_lian_ico));
        }

        // The view id stores the gift's index, and the click handler reads it back with
        // view.getId().
        oneGiftView.setId(i);
        oneGiftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the previously selected cell's badge: type "1" gets the lian icon back,
                // and any other type is cleared.
                SimpleDraweeView last_lian_img = (SimpleDraweeView) giftViewContainer.get(index_gift_id).findViewById(R.id.lian_img);
                if(parentAt.giftDatas.get(index_gift_id).type.equals("1")) {
                    last_lian_img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.gift_lian_ico));
                } else {
                    last_lian_img.setImageURI(Uri.parse(""));
                }

                SimpleDraweeView lian_img = (SimpleDraweeView) view.findViewById(R.id.lian_img);
                lian_img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.gift_select_ico));
                index_gift_id = view.getId();

                // Passes the gift's own id field to the activity, not its index in the list.
                parentAt.setCurrentIndexGiftId(parentAt.giftDatas.get(view.getId()).id);
            }
        });

        giftViewContainer.put(i, oneGiftView);
        return oneGiftView;
    }
}
