/*
 * Shows the private chat screen from R.layout.conversation, with a translucent status bar so the
 * content is drawn behind it.
 */
package com.drarafen.single.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.drarafen.single.R;

/**
 * Hosts the IM kit's private chat screen (rong://.../conversation/private?targetId=...).
 */
public class ConversationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.conversation);
    }
}
