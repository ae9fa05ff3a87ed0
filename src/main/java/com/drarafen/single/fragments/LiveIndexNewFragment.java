/*
 * Shows the newest live streams in a 3-column grid, with pull-to-refresh and paged load-more
 * requests using c=live and a=newLive. onCreateView sets up the grid, spacing and listeners, then
 * requests page 1. The reply, handled by the listener from getInfoRes, builds the adapters through
 * setupRecyclerView, and later pages go to setData. The listeners and the replies share page and
 * can_load_more, and the static liveList holds the latest page-1 data.
 */
package com.drarafen.single.fragments;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.drarafen.single.adapters.NewLiveListAdapter;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.HttpUtils;
import com.drarafen.single.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveIndexNewFragment extends BaseFragment {
    public LRecyclerView rv;
    private NewLiveListAdapter recyclerViewAdapter;;
    public LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Page last requested. Load-more raises it before the request, a failed load-more lowers it
     * again, and refresh resets it to 1.
     */
    public int page = 1;//页码
    public LiveMainActivity parentAt;
    /**
     * 1 while more pages may exist. A short reply sets it to 0, refresh sets it back to 1, and
     * load-more does nothing while it is 0.
     */
    public int can_load_more = 1;
    /**
     * Static, so all instances of this class share it; it holds the latest page-1 reply and is the
     * list handed to the adapter.
     */
    static public ArrayList<UserInfo> liveList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_new_list, null);
        // The cast throws ClassCastException if the host activity is not a LiveMainActivity.
        parentAt = (LiveMainActivity) getActivity();
         rv = (LRecyclerView) v.findViewById(R.id.livelistview);
        // Three items per row; SpaceItemDecoration is given a spacing value of 5.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv.addItemDecoration(new SpaceItemDecoration(5));
        rv.setLScrollListener(new LRecyclerView.LScrollListener(){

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
            public void onScrollStateChanged(int s) {

            }

        });

        rv.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is closed at once rather than when the reply arrives; the page-1
                // reply rebuilds the adapter through getInfoRes(0).
                rv.refreshComplete();
                lRecyclerViewAdapter.notifyDataSetChanged();
                can_load_more = 1;
                page = 1;
                HashMap<String,String> requestParams = new HashMap<String, String>();
                requestParams.put("c","live");
                requestParams.put("a","newLive");
                requestParams.put("page","1");
                TypeToken<LiveData<ArrayList<UserInfo>>> typeToken = new TypeToken<LiveData<ArrayList<UserInfo>>>(){};
                HttpUtils.ins().get(requestParams,typeToken,getInfoRes(0));
            }
        });
        rv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(can_load_more != 0) {
                    // page is raised before the request so the query asks for the next page; the
                    // reply listener lowers it again on failure.
                    page += 1;
                    HashMap<String, String> requestParams = new HashMap<String, String>();
                    requestParams.put("c", "live");
                    requestParams.put("a", "newLive");
                    requestParams.put("page", page + "");
                    TypeToken<LiveData<ArrayList<UserInfo>>> typeToken = new TypeToken<LiveData<ArrayList<UserInfo>>>() {
                    };
                    HttpUtils.ins().get(requestParams, typeToken, getInfoRes(1));
                }


            }
        });
        //请求一个直播列表
        HashMap<String,String> requestParams = new HashMap<String, String>();
        requestParams.put("c","live");
        requestParams.put("a","newLive");
        requestParams.put("page","1");
        TypeToken<LiveData<ArrayList<UserInfo>>> typeToken = new TypeToken<LiveData<ArrayList<UserInfo>>>(){};
        HttpUtils.ins().get(requestParams,typeToken,getInfoRes(0));
        return v;

    }
    /**
     * Called on every page-1 reply, so each refresh creates a new adapter pair around the current
     * liveList; an empty placeholder View is added as the header, where the hot list uses its
     * banner.
     */
    private void setupRecyclerView(LRecyclerView recyclerView) {
        recyclerViewAdapter = new NewLiveListAdapter(rv,liveList,parentAt);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(recyclerViewAdapter);
        rv.setAdapter(lRecyclerViewAdapter);
        lRecyclerViewAdapter.addHeaderView(new View(getContext()));
    }
    /**
     * loadMore 0 replaces liveList and rebuilds the adapter; any other value passes the page to
     * setData. A page of 21 keeps loading enabled; a page of 20 disables it. A reply after the
     * screen is gone is dropped, and a failed load-more takes page back so the next load-more asks
     * for the same page again.
     */
    public Response.Listener getInfoRes(final int loadMore){

        return new Response.Listener<LiveData<ArrayList<UserInfo>>>() {
            @Override
            public void onResponse(LiveData<ArrayList<UserInfo>> response) {
                if(showResponseMsg(response) && isAdded()){
                    if(response.data.size() < 21){
                        can_load_more = 0;
                    }
                    if(loadMore == 0) {
                        liveList = response.data;
                        setupRecyclerView(rv);
                    }else{
                        recyclerViewAdapter.setData(response.data);
                    }
                } else if (loadMore != 0) {
                    page -= 1;
                }
            }
        };
    }

}
