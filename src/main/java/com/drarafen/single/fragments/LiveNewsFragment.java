package com.drarafen.single.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarafen.single.R;

/**
 * Messages tab of the main screen: the IM kit's list of private conversations, in the same layout
 * as ConversationListActivity.
 */
public class LiveNewsFragment extends Fragment {

    public static LiveNewsFragment getInstance() {
        return new LiveNewsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.conversationlist, container, false);
    }
}
