/*
 * Shows a live room's feed as a vertical list and keeps it updated from local broadcasts.
 * onCreateView builds the list and registers a receiver. Each broadcast carries a JSON message,
 * which is parsed, passed to the adapter and then handed to DistributionUtils with the host
 * activity. Callers share one static instance through ins(). onDestroyView clears the adapter data
 * and unregisters the receiver, and onResume makes a once-per-room chatroom call for rooms not
 * marked live.
 */
package com.drarafen.single.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.drarafen.single.R;
import com.drarafen.single.activities.LiveViewActivity;
import com.drarafen.single.adapters.FeedListAdapter;
import com.drarafen.single.model.RongyunData;
import com.drarafen.single.utils.ChatroomMessageUtils;
import com.drarafen.single.utils.DistributionUtils;

import java.util.ArrayList;

public class FeedFragment extends Fragment {

    /**
     * Shared instance that ins() hands out; onDestroy resets it only when it is this fragment and
     * the activity is not being recreated.
     */
    public static FeedFragment feedFragment;
    public static ArrayList<RongyunData> feedList;
    private FeedListAdapter recyclerViewAdapter;
    public RecyclerView rv;
    public BroadcastReceiver mItemViewListClickReceiver;
    public LocalBroadcastManager broadcastManager;
    public IntentFilter intentFilter;

    public LiveViewActivity parentAt;

    /**
     * Returns one shared instance, created on the first call and reused on every later call until
     * it is destroyed.
     */
    public static FeedFragment ins() {
        if (feedFragment == null) {
            feedFragment = new FeedFragment();
        }
        return feedFragment;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout params are not applied against the
        // container.
        View v = inflater.inflate(R.layout.fr_feed, null);
        rv = (RecyclerView) v.findViewById(R.id.feed_list_view);

        // Any host other than LiveViewActivity fails this cast; onResume and the receiver both
        // read parentAt, so it must be set here first.
        parentAt = (LiveViewActivity) getActivity();

        setupRecyclerView(rv);
        // Pairs with unregisterReceiver in onDestroyView.
        regBroad();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when is_live is anything but "1". had_join_room is set to 1 after the call, so
        // later resumes of the same room skip it.
        if (! parentAt.chatroomData.is_live.equals("1")) {
            if (parentAt.had_join_room != 1) {
                ChatroomMessageUtils.ins().sendMessage1(parentAt.chatroomData.live_user_id, parentAt.chatroomData.user_info);
                parentAt.had_join_room = 1;
            }
        }
    }

    public void regBroad() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        // Only broadcasts sent with exactly this action string reach the receiver.
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "feed_message" extra must hold JSON for a RongyunData. The parsed object
                // goes to the adapter first and to DistributionUtils second.
                String feedJson = intent.getStringExtra("feed_message");
                Log.d("feedjson", feedJson);
                Gson gson = new Gson();
                RongyunData rongyunData = gson.fromJson(feedJson, RongyunData.class);
                recyclerViewAdapter.setData(rongyunData);
                DistributionUtils.distribution(rongyunData, parentAt);
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setupRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given the rv field rather than the parameter; it works because
        // onCreateView assigns rv before calling this method.
        recyclerViewAdapter = new FeedListAdapter(rv, new ArrayList<RongyunData>(), getActivity(), parentAt);
        rv.setAdapter(recyclerViewAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the adapter's data along with the view, so a rebuilt view starts from the fresh
        // list made in setupRecyclerView.
        recyclerViewAdapter.mData = null;
        broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next room's ins() then builds a fresh fragment instead of this destroyed one; a room
        // rebuilt for a configuration change takes this one again.
        if (feedFragment == this && !getActivity().isChangingConfigurations()) {
            feedFragment = null;
        }
    }
}
