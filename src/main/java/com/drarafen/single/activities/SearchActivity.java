/*
 * Lets the user search other users by name and shows the matches in a pull-to-refresh list, with a
 * user card that slides up from the bottom. search validates the text and sends a GET; on success
 * getInfoRes rebuilds the whole list through setupRecyclerView. setupRecyclerView is also called
 * with an empty list at startup, so the list has an adapter before any search. showUserCard,
 * hideUserCard and onBackPressed share the userCardFragment field, which decides whether back
 * closes the card or finishes the screen.
 */
package com.drarafen.single.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.adapters.SearchAdapter;
import com.drarafen.single.fragments.UserCardFragment;
import com.drarafen.single.holders.SearchViewHolder;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.AndroidUtils;
import com.drarafen.single.utils.ExitApplication;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.widget.ActionBarWidget;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends ActionBarWidget {
    private LRecyclerView topView;
    private SearchAdapter searchAdapter;
    private SearchViewHolder searchViewHolder;
    public EditText search_name;
    public LRecyclerViewAdapter lRecyclerViewAdapter;
    public UserCardFragment userCardFragment;
    public TextView search_btn ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search);
        ExitApplication.getInstance().addActivity(SearchActivity.this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        topView = (LRecyclerView) findViewById(R.id.top_view);
        // Pulling to refresh only ends the refresh indicator; it does not run the search again.
        topView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                topView.refreshComplete();
            }
        });
        search_btn = (TextView) findViewById(R.id.search_btn);
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });
        search_name = (EditText) findViewById(R.id.search_name);
        initActionBar("搜索");
        setupRecyclerView(new ArrayList<UserInfo>());
    }


    public void search() {
        // TextUtils.isEmpty checks only for zero length, so a query of spaces such as "  " passes
        // and is sent.
        if (TextUtils.isEmpty(search_name.getText().toString())) {
            HttpUtils.errorTip("请输入搜索内容");
        } else {
            String search_name_text = search_name.getText().toString();
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("c", "user");
            requestParams.put("a", "search");
            requestParams.put("search_name", search_name_text);
            TypeToken<LiveData<ArrayList<UserInfo>>> liveDataType = new TypeToken<LiveData<ArrayList<UserInfo>>>() {
            };
            // Unlike the other screens, no loading indicator is started around this request.
            HttpUtils.ins().get(requestParams, liveDataType, getInfoRes());
        }
    }

    /**
     * Each call creates a new layout manager, SearchAdapter and wrapper adapter, so a new result
     * set replaces the old list rather than being appended to it.
     */
    private void setupRecyclerView(ArrayList<UserInfo> userInfos) {
        // 设置RecyclerView 类型
        topView.setLayoutManager(new LinearLayoutManager(topView.getContext()));
        searchAdapter = new SearchAdapter(topView, userInfos, this);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(searchAdapter);
        topView.setAdapter(lRecyclerViewAdapter);
    }

    public Response.Listener getInfoRes() {
        return new Response.Listener<LiveData<ArrayList<UserInfo>>>() {
            @Override
            public void onResponse(LiveData<ArrayList<UserInfo>> res) {
                if (showResponseMsg(res)) {
                    setupRecyclerView(res.data);
                }
            }
        };
    }

    /**
     * Each call makes a fresh fragment and sets its userId before the commit; replace swaps out
     * any card already in the container and uses bottom in/out animations.
     */
    public void showUserCard(String targetUserId) {
        LinearLayout user_card_container = (LinearLayout) findViewById(R.id.user_card_container);
        user_card_container.setVisibility(View.VISIBLE);
        userCardFragment = new UserCardFragment();
        userCardFragment.userId = targetUserId;
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.anim_in_bottom, R.anim.anim_out_bottom)
                .replace(R.id.user_card_container, userCardFragment, "user_card_container")
                .commit();
    }

    /**
     * detach removes the card's view, and clearing the field makes the next back press finish the
     * activity unless another card is shown.
     */
    public void hideUserCard() {
        getSupportFragmentManager()
                .beginTransaction()
                .detach(userCardFragment)
                .commit();
        userCardFragment = null;
    }

    @Override
    public void onBackPressed() {
        // Back closes the card only when one exists and reports is_show == 1; in every other case
        // the screen finishes.
        if (userCardFragment != null && userCardFragment.is_show == 1) {
            hideUserCard();
        } else {
            finish();
        }
    }
    /**
     * The empty view is inflated without a parent and given square params, with the screen width
     * used for both sides; a 1080 px wide screen gives a 1080x1080 view.
     */
    public View getEmptyView() {
        View one_empty = LayoutInflater.from(SearchActivity.this).inflate(R.layout.one_empty, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AndroidUtils.getScreenWidth(LiveApplication.getContextObject()), AndroidUtils.getScreenWidth(LiveApplication.getContextObject()));
        one_empty.setLayoutParams(params);
        return one_empty;
    }
}
