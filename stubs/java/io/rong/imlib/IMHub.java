// Stand-in for the RongCloud IM service: an in-process hub of users, chat rooms and stored conversations.
// One app client is connected at a time; others (the server stand-in, tests) post into it.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class IMHub {
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    private static final Map<String, Conv> convs = new HashMap<>();
    private static final Set<String> rooms = new HashSet<>();
    private static final List<Runnable> watchers = new ArrayList<>();
    private static String user;
    private static int lastId;

    private static class Entry {
        String sender;
        String objectName;
        byte[] data;
        int id;
    }

    private static class Conv {
        String owner;
        ConversationType type;
        String target;
        List<Entry> entries = new ArrayList<>();
        int unread;
    }

    static {
        register(TextMessage.class);
    }

    public static synchronized void registerUser(String token, String userId) {
        tokens.put(token, userId);
    }

    public static synchronized void register(Class<? extends MessageContent> type) {
        types.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static synchronized void reset() {
        user = null;
        rooms.clear();
        convs.clear();
        watchers.clear();
    }

    /** Replaces the connected client; returns its user id, or null for an empty token. */
    public static synchronized String connect(String token) {
        rooms.clear();
        // Any non-empty token connects in this stub: a registered token maps to its user id and
        // any other token becomes the user id itself, whereas the RongCloud server rejects an
        // invalid token, which reaches onTokenIncorrect.
        user = token == null || token.isEmpty() ? null : tokens.containsKey(token) ? tokens.get(token) : token;
        return user;
    }

    public static synchronized String currentUser() {
        return user;
    }

    public static synchronized void join(String roomId) {
        rooms.add(roomId);
    }

    public static synchronized void quit(String roomId) {
        rooms.remove(roomId);
    }

    public static void post(String senderUserId, ConversationType type, String targetId, MessageContent content) {
        dispatch(senderUserId, type, targetId, content);
    }

    /** Sends a message of the connected client; returns its message id. */
    public static int send(Message message) {
        message.setSenderUserId(currentUser());
        message.setMessageId(dispatch(message.getSenderUserId(), message.getConversationType(),
                message.getTargetId(), message.getContent()));
        return message.getMessageId();
    }

    private static int dispatch(String sender, ConversationType type, String targetId, MessageContent content) {
        Entry entry = new Entry();
        entry.sender = sender;
        entry.objectName = content.getClass().getAnnotation(MessageTag.class).value();
        entry.data = content.encode();
        Message received = null;
        synchronized (IMHub.class) {
            entry.id = ++lastId;
            add(sender, type, targetId, entry);
            Conv other = null;
            if (type == ConversationType.PRIVATE) {
                other = add(targetId, type, sender, entry);
                other.unread++;
            } else if (user != null && !user.equals(sender) && rooms.contains(targetId)) {
                other = add(user, type, targetId, entry);
            }
            if (other != null && other.owner.equals(user) && !user.equals(sender)) {
                received = toMessage(other, entry);
            }
        }
        changed();
        final Message message = received;
        if (message != null) {
            runOnMain(() -> {
                if (RongIMClient.listener != null) {
                    // The count of messages left is always 0 in this stub, which delivers each
                    // message alone; the SDK passes how many more are still to come in the same
                    // batch.
                    RongIMClient.listener.onReceived(message, 0);
                }
            });
        }
        return entry.id;
    }

    private static Conv add(String owner, ConversationType type, String target, Entry entry) {
        String key = owner + "/" + type.getName() + "/" + target;
        Conv conv = convs.get(key);
        if (conv == null) {
            conv = new Conv();
            conv.owner = owner;
            conv.type = type;
            conv.target = target;
            convs.put(key, conv);
        }
        conv.entries.add(entry);
        return conv;
    }

    private static Message toMessage(Conv conv, Entry entry) {
        MessageContent content;
        try {
            content = types.get(entry.objectName).getConstructor(byte[].class).newInstance(entry.data);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        Message message = Message.obtain(conv.target, conv.type, content);
        message.setSenderUserId(entry.sender);
        message.setMessageId(entry.id);
        return message;
    }

    /** The connected client's messages in one conversation, oldest first. */
    public static synchronized List<Message> getMessages(ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        Conv conv = convs.get(user + "/" + type.getName() + "/" + targetId);
        if (user != null && conv != null) {
            for (Entry entry : conv.entries) {
                list.add(toMessage(conv, entry));
            }
        }
        return list;
    }

    /** The last message of each of the connected client's conversations of these types, newest first. */
    public static synchronized List<Message> getConversations(List<ConversationType> types) {
        List<Message> list = new ArrayList<>();
        for (Conv conv : convs.values()) {
            if (conv.owner.equals(user) && types.contains(conv.type)) {
                list.add(toMessage(conv, conv.entries.get(conv.entries.size() - 1)));
            }
        }
        Collections.sort(list, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return b.getMessageId() - a.getMessageId();
            }
        });
        return list;
    }

    public static synchronized int getUnreadCount(ConversationType... types) {
        int count = 0;
        for (Conv conv : convs.values()) {
            if (conv.owner.equals(user) && Arrays.asList(types).contains(conv.type)) {
                count += conv.unread;
            }
        }
        return count;
    }

    public static void clearUnread(ConversationType type, String targetId) {
        synchronized (IMHub.class) {
            Conv conv = convs.get(user + "/" + type.getName() + "/" + targetId);
            if (user == null || conv == null || conv.unread == 0) {
                return;
            }
            conv.unread = 0;
        }
        changed();
    }

    public static synchronized void addWatcher(Runnable watcher) {
        watchers.remove(watcher);
        watchers.add(watcher);
    }

    public static synchronized void removeWatcher(Runnable watcher) {
        watchers.remove(watcher);
    }

    /** Runs every watcher on the main thread: conversations, users or the connection changed. */
    public static void changed() {
        runOnMain(() -> {
            List<Runnable> list;
            synchronized (IMHub.class) {
                list = new ArrayList<>(watchers);
            }
            for (Runnable watcher : list) {
                watcher.run();
            }
        });
    }

    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
