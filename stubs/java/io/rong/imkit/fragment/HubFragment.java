// Stand-in for IMKit: what its conversation list and conversation fragments share: a rong:// uri
// (set, or taken from the activity's intent) and a view redrawn whenever the IMHub changes.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;

import io.rong.imlib.IMHub;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

abstract class HubFragment extends Fragment {
    Uri uri;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /** Called first in onCreateView. */
    void readUri() {
        if (uri == null) {
            uri = getActivity().getIntent().getData();
        }
    }

    /** Called last in onCreateView, once the views refresh fills exist. */
    void watch() {
        IMHub.addWatcher(refresh);
        refresh();
    }

    abstract void refresh();

    @Override
    public void onDestroyView() {
        IMHub.removeWatcher(refresh);
        super.onDestroyView();
    }

    static String text(Message message) {
        return message.getContent() instanceof TextMessage
                ? ((TextMessage) message.getContent()).getContent() : "[" + message.getObjectName() + "]";
    }
}
