/*
 * Shows the live room's viewers as a horizontal strip and keeps it current. onCreateView fetches
 * the "onlinePeople" list for the room's live user, and the response replaces the static HeadList
 * and rebuilds the adapter. addHead, delHead and updateHead then edit the adapter directly, using
 * low_contribution_num (the contribution of the list's last entry) as the bar an entry must pass.
 * Those three need onCreateView to have run first, since headListAdapter is only set there.
 */
package com.drarafen.single.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.drarafen.single.R;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.adapters.HeadListAdapter;
import com.drarafen.single.model.HeadListData;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.model.UserInfo;
import com.drarafen.single.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HeadListFragment extends Fragment {
    /**
     * Shared instance returned by ins(); onDestroy clears it only when the room is really leaving.
     */
    public static HeadListFragment headListFragment;
    public RecyclerView rv;
    public LiveViewActivity parentAt;
    /**
     * Static so the list outlives a fragment rebuilt for a configuration change; the server
     * response replaces it wholesale.
     */
    public static ArrayList<UserInfo> HeadList = new ArrayList<>();
    private HeadListAdapter headListAdapter;

    /**
     * Returns the same instance on every call after the first, until it is destroyed.
     */
    public static HeadListFragment ins() {
        if (headListFragment == null) {
            headListFragment = new HeadListFragment();
        }
        return headListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next room's ins() then builds a fresh fragment, with an empty head list, instead of
        // this destroyed one and its viewers; a room rebuilt for a configuration change takes this
        // one again.
        if (headListFragment == this && !getActivity().isChangingConfigurations()) {
            HeadList = new ArrayList<>();
            headListFragment = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_head_list, null);
        rv = (RecyclerView) v.findViewById(R.id.head_list_recycle_view);
        // The host must be a LiveViewActivity, since its chatroomData supplies the live_user_id
        // for the request below.
        parentAt = (LiveViewActivity) getActivity();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        // Shows the current HeadList at once, for example one kept across a rotation, until the
        // response arrives.
        setupRecyclerView(rv);


        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("c", "live");
        requestParams.put("a", "onlinePeople");
        requestParams.put("live_user_id", parentAt.chatroomData.live_user_id);

        TypeToken<LiveData<HeadListData>> typeToken = new TypeToken<LiveData<HeadListData>>() {
        };
        HttpUtils.ins().get(requestParams, typeToken, getListRes());

        return v;
    }

    // Contribution of the last (lowest-ranked) head currently in the list
    public int low_contribution_num = 0;

    public Response.Listener getListRes() {
        return new Response.Listener<LiveData<HeadListData>>() {
            @Override
            public void onResponse(LiveData<HeadListData> response) {
                // An empty list leaves the previous threshold as it was; with contributions 500,
                // 120, 40, lasts is 2 and the threshold becomes 40.
                if (response.data.head_list.size() > 0) {
                    int lasts = response.data.head_list.size() - 1;
                    low_contribution_num = Integer.parseInt(response.data.head_list.get(lasts).contribution_num);
                }
                HeadList = response.data.head_list;
                // Builds a new adapter over the new list rather than changing the old one in
                // place.
                setupRecyclerView(rv);

            }
        };
    }

    /**
     * Each call makes a fresh adapter bound to whatever HeadList holds at that moment.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        headListAdapter = new HeadListAdapter(rv, HeadList, parentAt);
        rv.setAdapter(headListAdapter);
    }

    public void addHead(UserInfo userInfo) {
        if (userInfo.contribution_num == null) userInfo.contribution_num = "0";
        // Admits a viewer who beats the last entry, or anyone while fewer than 30 are shown; with
        // a threshold of 40 and 29 shown, a viewer with 0 is still added, and the threshold is
        // then read again from the adapter's last entry.
        if (Integer.parseInt(userInfo.contribution_num) > low_contribution_num || headListAdapter.mData.size() < 30) {
            headListAdapter.setData(userInfo);
            low_contribution_num = Integer.parseInt(headListAdapter.mData.get(headListAdapter.mData.size() - 1).contribution_num);
        }
    }

    public void delHead(UserInfo userInfo) {
        // Only viewers at or above the threshold are removed; after removal the threshold is
        // refreshed only while more than 30 remain.
        if (userInfo != null && Integer.parseInt(userInfo.contribution_num) >= low_contribution_num) {
            headListAdapter.delData(userInfo);
            if (headListAdapter.getItemCount() > 30) {
                low_contribution_num = Integer.parseInt(headListAdapter.mData.get(headListAdapter.mData.size() - 1).contribution_num);
            }
        }
    }

    public void updateHead(UserInfo userInfo) {
        // Uses a strict comparison, so a viewer exactly at the threshold is not updated.
        if (userInfo != null && Integer.parseInt(userInfo.contribution_num) > low_contribution_num) {
            headListAdapter.updateData(userInfo);
            if (headListAdapter.getItemCount() > 30) {
                low_contribution_num = Integer.parseInt(headListAdapter.mData.get(headListAdapter.mData.size() - 1).contribution_num);
            }
        }
    }
}
