// Stand-in for the IMKit conversation screen: the messages of the conversation named by its
// rong://<pkg>/conversation/<type>?targetId=... uri, with an input and a send button for text messages.
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.IMHub;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends HubFragment {
    private ConversationType type;
    private String targetId;
    private ScrollView scroll;
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readUri();
        targetId = uri.getQueryParameter("targetId");
        for (ConversationType t : ConversationType.values()) {
            if (t.getName().equals(uri.getLastPathSegment())) {
                type = t;
            }
        }
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        final EditText input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        bar.addView(send);
        root.addView(bar);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = input.getText().toString();
                if (text.length() > 0) {
                    // Only text messages can be sent from this stub's screen, and messages of
                    // other types show as their object name in brackets; the SDK's conversation
                    // screen also offers emoji, voice and image input.
                    RongIM.getInstance().sendMessage(Message.obtain(targetId, type, new TextMessage(text)),
                            null, null, null, null);
                    input.setText("");
                }
            }
        });
        watch();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        IMHub.clearUnread(type, targetId);
    }

    @Override
    void refresh() {
        // A message that arrives in the conversation open on screen is read.
        if (isResumed()) {
            IMHub.clearUnread(type, targetId);
        }
        list.removeAllViews();
        for (Message message : IMHub.getMessages(type, targetId)) {
            UserInfo info = RongIM.getUserInfo(message.getSenderUserId());
            TextView text = new TextView(getActivity());
            text.setText((info != null ? info.getName() : message.getSenderUserId()) + ": "
                    + text(message));
            list.addView(text);
        }
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
}
