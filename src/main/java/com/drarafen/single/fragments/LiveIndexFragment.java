/*
 * Holds the home screen's three tabs of live lists, each shown in its own container, plus a search
 * button that opens SearchActivity. At start only the middle tab's container is visible and filled
 * with LiveIndexHotFragment. The other two containers get their fragment only the first time their
 * tab is selected, recorded in hadShowFragment. After that, switching tabs only changes which
 * container is visible, so each list fragment stays in place.
 */
package com.drarafen.single.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarafen.single.R;
import com.drarafen.single.activities.LiveMainActivity;
import com.drarafen.single.activities.SearchActivity;

import java.util.HashMap;

public class LiveIndexFragment extends BaseFragment implements View.OnTouchListener {

    public TabLayout top_tabbar;
    public RelativeLayout live_list_container1;
    public RelativeLayout live_list_container2;
    public RelativeLayout live_list_container3;
    public ImageView search_btn;
    public LiveMainActivity parentAt;
    /**
     * Keys 1 and 3 mark that containers 1 and 3 already hold their fragment; the value put is
     * always 1. Key 2 is never put, since container 2 is filled in initItem.
     */
    public HashMap<Integer, Integer> hadShowFragment;
    /**
     * onTabSelected compares tab text with these same literals, so a label changed here must also
     * be changed there.
     */
    private String[] topItems = new String[]{
            "关注",
            "热门",
            "最新"
    };

    public static LiveIndexFragment getInstance() {
        LiveIndexFragment sf = new LiveIndexFragment();
        return sf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fr_live_index, null);

        parentAt = (LiveMainActivity) getActivity();

        // Returning false leaves every touch on the page unconsumed.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        hadShowFragment = new HashMap<>();
        top_tabbar = (TabLayout) v.findViewById(R.id.top_tabbar);
        live_list_container1 = (RelativeLayout) v.findViewById(R.id.live_list_container1);
        live_list_container2 = (RelativeLayout) v.findViewById(R.id.live_list_container2);
        live_list_container3 = (RelativeLayout) v.findViewById(R.id.live_list_container3);
        search_btn = (ImageView) v.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(parentAt, SearchActivity.class);
                parentAt.startActivity(intent);
            }
        });

        initItem();
        return v;


    }

    public void initItem() {

        // Only container 2 stays visible, matching the tab at index 1 that is selected below.
        live_list_container1.setVisibility(View.GONE);
        live_list_container3.setVisibility(View.GONE);
        // Added through getFragmentManager with the container's name as its tag; this is the only
        // place container 2 is filled.
        getFragmentManager().beginTransaction().add(R.id.live_list_container2, new LiveIndexHotFragment(), "live_list_container2").commit();

        for (int i =0;i < topItems.length;i++) {

            TabLayout.Tab topTab = top_tabbar.newTab().setText(topItems[i]);

            // The listener is registered only after this loop, so selecting the tab at index 1
            // here fires no callback; the visibility and the fragment above are set by hand for
            // that reason.
            if (i == 1) {
                top_tabbar.addTab(topTab,true);
            }else{
                top_tabbar.addTab(topTab);
            }
        }


        top_tabbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

            }
        });

        top_tabbar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Exactly one container is made visible for the selected tab; hiding the others
                // keeps their fragments alive.
                if (tab.getText().toString().equals("关注")) {
                    live_list_container1.setVisibility(View.VISIBLE);
                    live_list_container2.setVisibility(View.GONE);
                    live_list_container3.setVisibility(View.GONE);
                }
                if (tab.getText().toString().equals("热门")) {
                    live_list_container1.setVisibility(View.GONE);
                    live_list_container2.setVisibility(View.VISIBLE);
                    live_list_container3.setVisibility(View.GONE);
                }
                if (tab.getText().toString().equals("最新")) {
                    live_list_container1.setVisibility(View.GONE);
                    live_list_container2.setVisibility(View.GONE);
                    live_list_container3.setVisibility(View.VISIBLE);
                }

                if (tab.getText().toString().equals("关注")) {
                    // The follow list is added only on the first selection; on later selections
                    // the container is just shown again.
                    if (!hadShowFragment.containsKey(1)) {
                        getFragmentManager().beginTransaction().add(R.id.live_list_container1, new LiveIndexAttentionFragment(), "live_list_container1").commit();
                        hadShowFragment.put(1,1);
                    }
                }

                if (tab.getText().toString().equals("最新")) {
                    // Same as for the follow tab: the newest list is added once, then only shown
                    // or hidden.
                    if (!hadShowFragment.containsKey(3)) {
                        getFragmentManager().beginTransaction().add(R.id.live_list_container3, new LiveIndexNewFragment(), "live_list_container3").commit();
                        hadShowFragment.put(3,1);
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Selecting the current tab again changes nothing and reloads nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * Returns false, so any touch passed here is not consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
