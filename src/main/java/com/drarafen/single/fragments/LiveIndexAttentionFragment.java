/*
 * Shows the live streams of followed users as a paged list. Building the view requests page 1 of
 * "attentionLive". Pull-to-refresh resets the paging state and asks for page 1 again, and
 * load-more asks for the next page while more pages are expected. Each reply goes to a listener
 * from getInfoRes: a first-page reply replaces the static list and rebuilds the adapters, and a
 * later page is handed to the existing adapter. The fields page and can_load_more carry the paging
 * state between these calls.
 */
package com.drarafen.single.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.R;
import com.drarafen.single.activities.LiveMainActivity;
import com.drarafen.single.adapters.HotLiveListAdapter;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveIndexAttentionFragment extends BaseFragment {

    private HotLiveListAdapter recyclerViewAdapter;
    /**
     * Static, so it is shared by all instances; each first-page reply replaces it, and the adapter
     * is built from it.
     */
    public static ArrayList<UserInfo> liveList;
    public LRecyclerView rv;
    public LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * The last page requested, counting from 1; load-more raises it before sending, and a failed
     * load-more lowers it again.
     */
    public int page=1;
    public LiveMainActivity parentAt;
    /**
     * 1 lets load-more send requests, 0 stops them; a page shorter than 20 sets it to 0, and
     * refresh sets it back to 1.
     */
    public int can_load_more=1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fr_attention_list, null);

        rv = (LRecyclerView) v.findViewById(R.id.livelistview);

        parentAt = (LiveMainActivity) getActivity();


        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("c", "live");
        requestParams.put("a", "attentionLive");
        requestParams.put("page",1+"");
        TypeToken<LiveData<ArrayList<UserInfo>>> typeToken = new TypeToken<LiveData<ArrayList<UserInfo>>>() {};
        // Flag 0 marks a first-page load, so the reply replaces the list and rebuilds the
        // adapters.
        HttpUtils.ins().get(requestParams, typeToken, getInfoRes(0));


        rv.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }
        });

        rv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is closed at once, not when the new page arrives; the
                // current list is redrawn while the request runs.
                rv.refreshComplete();
                lRecyclerViewAdapter.notifyDataSetChanged();
                can_load_more = 1;
                page=1;

                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("c", "live");
                requestParams.put("a", "attentionLive");
                requestParams.put("page",1+"");
                TypeToken<LiveData<ArrayList<UserInfo>>> typeToken = new TypeToken<LiveData<ArrayList<UserInfo>>>() {};
                HttpUtils.ins().get(requestParams, typeToken, getInfoRes(0));
            }
        });

        rv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Once a short page has set the flag to 0, load-more events do nothing until a
                // refresh. For example, page 1 becomes 2 here, and a failed reply takes it back to
                // 1.
                if (can_load_more != 0) {
                    page = page+1;

                    HashMap<String, String> requestParams = new HashMap<>();
                    requestParams.put("c", "live");
                    requestParams.put("a", "attentionLive");
                    requestParams.put("page",page+"");

                    TypeToken<LiveData<ArrayList<UserInfo>>> typeToken = new TypeToken<LiveData<ArrayList<UserInfo>>>() {};
                    HttpUtils.ins().get(requestParams, typeToken, getInfoRes(1));
                }
            }
        });

        return v;

    }

    /**
     * Called for every first-page reply, so each refresh makes new adapters from liveList, and a
     * blank View is added as the list header each time.
     */
    private void setupRecyclerView(LRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerViewAdapter = new HotLiveListAdapter(rv, liveList, parentAt);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(recyclerViewAdapter);
        rv.setAdapter(lRecyclerViewAdapter);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = new View(getContext());
        lRecyclerViewAdapter.addHeaderView(header);


    }


    public Response.Listener getInfoRes(final int loadMore) {
        return new Response.Listener<LiveData<ArrayList<UserInfo>>>() {
            @Override
            public void onResponse(LiveData<ArrayList<UserInfo>> response) {

                // The data is used only when showResponseMsg returns true and the screen is still
                // there. A failed load-more takes page back, so the next load-more asks for the same
                // page again.
                if (showResponseMsg(response) && isAdded()) {

                    // Fewer than 20 items is taken as the last page; for example, a page of 12
                    // stops load-more. A full page of 20 keeps it on, and the next, shorter page
                    // turns it off.
                    if (response.data.size() < 20) {
                        can_load_more = 0;
                    }
                    if (loadMore ==0) {
                        liveList = response.data;
                        setupRecyclerView(rv);
                    } else {
                        // Later pages go to the existing adapter through setData; the list is not
                        // rebuilt.
                        recyclerViewAdapter.setData(response.data);
                    }
                } else if (loadMore != 0) {
                    page -= 1;
                }

            }
        };
    }




}
