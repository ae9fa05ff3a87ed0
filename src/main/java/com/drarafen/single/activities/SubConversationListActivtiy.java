/*
 * Hosts the subconversationlist layout: it only sets a translucent status bar, inflates that
 * layout and registers itself with ExitApplication.
 */
package com.drarafen.single.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.drarafen.single.R;
import com.drarafen.single.utils.ExitApplication;

public class SubConversationListActivtiy extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.subconversationlist);
        ExitApplication.getInstance().addActivity(SubConversationListActivtiy.this);
    }
}
