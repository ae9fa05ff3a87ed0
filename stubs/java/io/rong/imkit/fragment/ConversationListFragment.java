// Stand-in for the IMKit conversation list: the connected user's stored conversations of the types
// named in its rong://<pkg>/conversationlist?... uri, newest first, with name, avatar and last message.
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.IMHub;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends HubFragment {
    private LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readUri();
        ScrollView scroll = new ScrollView(getActivity());
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        watch();
        return scroll;
    }

    @Override
    void refresh() {
        List<ConversationType> types = new ArrayList<>();
        for (ConversationType type : ConversationType.values()) {
            if (uri == null ? type == ConversationType.PRIVATE : uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        list.removeAllViews();
        for (Message message : IMHub.getConversations(types)) {
            list.addView(row(message));
        }
    }

    private View row(Message message) {
        Context context = getActivity();
        final UIConversation conversation = new UIConversation();
        conversation.setConversationType(message.getConversationType());
        conversation.setConversationTargetId(message.getTargetId());
        UserInfo info = RongIM.getUserInfo(message.getTargetId());
        conversation.setUIConversationTitle(info != null ? info.getName() : message.getTargetId());

        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setPadding(size / 4, size / 4, size / 4, size / 4);
        SimpleDraweeView portrait = new SimpleDraweeView(context);
        if (info != null && info.getPortraitUri() != null) {
            portrait.setImageURI(info.getPortraitUri());
        }
        row.addView(portrait, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(size / 4, 0, 0, 0);
        TextView name = new TextView(context);
        name.setText(conversation.getUIConversationTitle());
        texts.addView(name);
        // This stub's rows show no unread badge or time, unlike the SDK's list, which shows both.
        TextView last = new TextView(context);
        last.setText(text(message));
        texts.addView(last);
        row.addView(texts);
        // Only onConversationClick of the behavior listener is called in this stub; the SDK also
        // calls its portrait click and long-click methods.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener == null || !listener.onConversationClick(getActivity(), view, conversation)) {
                    RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                            conversation.getConversationTargetId(), conversation.getUIConversationTitle());
                }
            }
        });
        return row;
    }
}
