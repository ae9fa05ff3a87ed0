// Stand-in for the IMKit conversation list: the connected user's stored conversations of the types
// named in its rong://<pkg>/conversationlist?... uri, newest first, with name, avatar and last message.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import io.rong.message.TextMessage;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private LinearLayout list;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (uri == null) {
            uri = getActivity().getIntent().getData();
        }
        ScrollView scroll = new ScrollView(getActivity());
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        IMHub.addWatcher(refresh);
        refresh();
        return scroll;
    }

    @Override
    public void onDestroyView() {
        IMHub.removeWatcher(refresh);
        super.onDestroyView();
    }

    private void refresh() {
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
        TextView last = new TextView(context);
        last.setText(message.getContent() instanceof TextMessage
                ? ((TextMessage) message.getContent()).getContent() : "[" + message.getObjectName() + "]");
        texts.addView(last);
        row.addView(texts);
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
