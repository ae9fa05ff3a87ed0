/*
 * Base activity for screens with a shared title bar. Subclasses call initActionBar, which looks up
 * the title, right-hand text, back button, status bar container and loading spinner by id, and
 * makes the back button finish the activity. The other view helpers act on those fields, so
 * calling them before initActionBar fails on a null field. showResponseMsg reports a server reply,
 * and connect opens the RongIM chat connection.
 */
package com.drarafen.single.widget;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarafen.single.LiveApplication;
import com.drarafen.single.R;
import com.drarafen.single.model.LiveData;
import com.drarafen.single.utils.MyReceiveUnreadCountChangedListener;
import com.victor.loading.rotate.RotateLoading;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ActionBarWidget extends FragmentActivity {
    protected TextView tool_bar_title;
    public RelativeLayout status_bar_container;
    protected TextView too_bar_right;
    protected RelativeLayout back_btn;
    private RotateLoading rotateloading;

    /**
     * Call this after the content view is set, because each lookup uses findViewById on the
     * activity's current layout.
     */
    public void initActionBar(String title) {
        tool_bar_title = (TextView) findViewById(R.id.tool_bar_title);
        tool_bar_title.setText(title);
        status_bar_container = (RelativeLayout) findViewById(R.id.status_bar_container);
        too_bar_right = (TextView) findViewById(R.id.tool_bar_right);
        back_btn = (RelativeLayout) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionBarWidget.this.finish();
            }
        });
        rotateloading = (RotateLoading) findViewById(R.id.rotateloading);
    }

    public void setActionBarTextSize(Float textSize){
        tool_bar_title.setTextSize(textSize);
    }

    public void errorTip(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    public void hideStatusBar() {
        status_bar_container.setVisibility(View.GONE);
    }

    /**
     * Returns false only for status 201 or 501; any other status, for example 200 or 500, returns
     * true. A non-empty msg is shown as a toast whatever the status.
     */
    public boolean showResponseMsg(LiveData liveData){
        boolean flag = true;
        if (liveData.msg != null && !liveData.msg.isEmpty()) {
            this.errorTip(liveData.msg);
        }
        if(liveData.status == 201||liveData.status == 501){
            flag = false;
        }
        return flag;
    }

    public void setRightTitle(String title) {
        too_bar_right.setText(title);
    }

    public void startLoading() {
        rotateloading.start();
    }

    public void endLoading() {
        rotateloading.stop();
    }

    public void connect(String token){
        // A process whose name differs from the package name skips the connect entirely, so no
        // callback and no toast follow.
        if (getApplicationInfo().packageName.equals(LiveApplication.getCurProcessName(getApplicationContext()))){
            //仅在主进程中连接融云
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    errorTip("聊天连接失败");
                }
                @Override
                public void onSuccess(String userid) {
                    // The unread-count listener is registered only after a successful connect, and
                    // only for private conversations. Token and other errors are shown as a toast.
                    RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new MyReceiveUnreadCountChangedListener(),
                            Conversation.ConversationType.PRIVATE);
                }
                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    errorTip("聊天连接失败");
                }
            });
        }
    }
}
