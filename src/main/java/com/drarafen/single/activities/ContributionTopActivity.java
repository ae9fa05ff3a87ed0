/*
 * Shows a contribution ranking for the live user whose id arrives in the intent extra
 * live_user_id. On create, and again on each pull-to-refresh, it sends a GET with c=live,
 * a=contributionTop and type=1. When showResponseMsg accepts the reply, the listener from
 * getInfoRes passes the user list to setupRecyclerView. showUserCard and hideUserCard put a user
 * card fragment into a container view or take it out, and the back key closes that card before it
 * leaves the screen.
 */
package com.drarafen.single.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.R;
import com.drarafen.single.adapters.ContributionTopListAdapter;
import com.drarafen.single.fragments.UserCardFragment;
import com.drarafen.single.holders.ContributionTopViewHolder;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.widget.ActionBarWidget;

import java.util.ArrayList;
import java.util.HashMap;

public class ContributionTopActivity extends ActionBarWidget {

    private LRecyclerView topView;
    /**
     * A new wrapper adapter is built for every accepted response.
     */
    public LRecyclerViewAdapter lRecyclerViewAdapter;
    private ContributionTopListAdapter contributionTopListAdapter;
    private ContributionTopViewHolder contributionTopViewHolder;
    public String live_user_id;
    /**
     * Set by showUserCard and cleared by hideUserCard. onBackPressed reads it to choose between
     * closing the card and closing the screen.
     */
    public UserCardFragment userCardFragment;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contribution_top);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        topView = (LRecyclerView) findViewById(R.id.top_view);
        initActionBar("贡献排行榜");
        Intent intent = getIntent();
        live_user_id = intent.getStringExtra("live_user_id");
        topView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator stops at once, before the request is sent, not when its
                // response arrives.
                topView.refreshComplete();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("c", "live");
                map.put("a", "contributionTop");
                map.put("live_user_id", live_user_id);
                map.put("type", "1");
                TypeToken<LiveData<ArrayList<UserInfo>>> type = new TypeToken<LiveData<ArrayList<UserInfo>>>() {
                };
                HttpUtils.ins().get(map, type, getInfoRes());
            }
        });
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("c", "live");
        map.put("a", "contributionTop");
        map.put("live_user_id", live_user_id);
        map.put("type", "1");
        TypeToken<LiveData<ArrayList<UserInfo>>> type = new TypeToken<LiveData<ArrayList<UserInfo>>>() {
        };
        HttpUtils.ins().get(map, type, getInfoRes());
    }

    /**
     * Builds a new layout manager, list adapter and wrapper on every call. Each refresh therefore
     * replaces the whole list rather than adding to it.
     */
    private void setupRecyclerView(ArrayList<UserInfo> userInfos) {
        topView.setLayoutManager(new LinearLayoutManager(topView.getContext()));
        contributionTopListAdapter = new ContributionTopListAdapter(topView, userInfos, this);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(contributionTopListAdapter);
        topView.setAdapter(lRecyclerViewAdapter);
    }

    public Response.Listener getInfoRes() {
        return new Response.Listener<LiveData<ArrayList<UserInfo>>>() {
            @Override
            public void onResponse(LiveData<ArrayList<UserInfo>> response) {
                // If showResponseMsg returns false, nothing is rebuilt and the previous list stays
                // on screen.
                if(showResponseMsg(response)){
                    setupRecyclerView(response.data);
                }
            }
        };
    }

    /**
     * Makes the container visible, then swaps in a new fragment for the given user with bottom
     * slide animations. A second call replaces the earlier card.
     */
    public void showUserCard(String user_id){
        LinearLayout user_card_container = (LinearLayout) findViewById(R.id.user_card_container);
        user_card_container.setVisibility(View.VISIBLE);
        userCardFragment = new UserCardFragment();
        userCardFragment.userId = user_id;
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_in_bottom, R.anim.anim_out_bottom).replace(R.id.user_card_container, userCardFragment, "user_card_container").commit();
    }

    /**
     * Detaches the current fragment and clears the field, but leaves the container visible. It
     * relies on userCardFragment being set.
     */
    public void hideUserCard(){
        getSupportFragmentManager().beginTransaction().detach(userCardFragment).commit();
        userCardFragment = null;
    }

    @Override
    public void onBackPressed() {
        // An is_show of 1 is read as the card being open. In every other case, back finishes the
        // activity.
        if (userCardFragment != null && userCardFragment.is_show == 1) {
            hideUserCard();
        }else{
            finish();
        }
    }
}
