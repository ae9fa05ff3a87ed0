// Stand-in for the RongCloud IMKit entry point: connects the app to the in-process IMHub, keeps the
// user info cache and listeners, and opens conversation screens by rong:// intents.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.IMHub;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Set<String> asked = new HashSet<>();
    private static UserInfoProvider userInfoProvider;
    private static ConversationListBehaviorListener behaviorListener;

    private OnReceiveUnreadCountChangedListener unreadListener;
    private Conversation.ConversationType[] unreadTypes;
    private int lastUnread;
    private final Runnable unreadWatcher = new Runnable() {
        @Override
        public void run() {
            if (unreadListener == null) {
                return;
            }
            int count = IMHub.getUnreadCount(unreadTypes);
            if (count != lastUnread) {
                lastUnread = count;
                unreadListener.onMessageIncreased(count);
            }
        }
    };

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void init(Context context) {
        IMHub.reset();
        users.clear();
        asked.clear();
        userInfoProvider = null;
        behaviorListener = null;
        instance.unreadListener = null;
    }

    public static RongIM connect(String token, final RongIMClient.ConnectCallback callback) {
        instance.unreadListener = null;
        final String userId = IMHub.connect(token);
        IMHub.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(userId);
                }
            }
        });
        IMHub.changed();
        return instance;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        IMHub.register(type);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    /**
     * isCacheUserInfo is ignored in this stub, which always caches user info; the SDK caches it
     * only when the flag is true.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return behaviorListener;
    }

    /** The cached user info; asks the UserInfoProvider once for a user not cached yet. */
    public static UserInfo getUserInfo(String userId) {
        if (!users.containsKey(userId) && userInfoProvider != null && asked.add(userId)) {
            UserInfo info = userInfoProvider.getUserInfo(userId);
            if (info != null) {
                users.put(userId, info);
            }
        }
        return users.get(userId);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
        IMHub.changed();
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        unreadListener = listener;
        unreadTypes = types;
        lastUnread = -1;
        IMHub.addWatcher(unreadWatcher);
        IMHub.changed();
    }

    /**
     * defMessageCount is ignored in this stub, so no earlier chat room messages arrive on joining;
     * the SDK pulls up to that many from the room's history.
     */
    public void joinChatRoom(String roomId, int defMessageCount, final RongIMClient.OperationCallback callback) {
        final boolean connected = IMHub.currentUser() != null;
        if (connected) {
            IMHub.join(roomId);
        }
        IMHub.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    callback.onSuccess();
                } else {
                    callback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
                }
            }
        });
    }

    public void quitChatRoom(String roomId, final RongIMClient.OperationCallback callback) {
        IMHub.quit(roomId);
        IMHub.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /**
     * pushContent and pushData are ignored in this stub, which sends no push notifications; the
     * SDK uses them for the notification shown to an offline receiver.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final RongIMClient.SendMessageCallback callback,
                            final RongIMClient.ResultCallback<Message> resultCallback) {
        final boolean connected = IMHub.currentUser() != null;
        if (connected) {
            IMHub.send(message);
        }
        IMHub.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (connected) {
                        callback.onSuccess(message.getMessageId());
                    } else {
                        callback.onError(message.getMessageId(), RongIMClient.ErrorCode.NOT_CONNECTED);
                    }
                }
                if (resultCallback != null) {
                    if (connected) {
                        resultCallback.onSuccess(message);
                    } else {
                        resultCallback.onError(RongIMClient.ErrorCode.NOT_CONNECTED);
                    }
                }
            }
        });
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }
}
