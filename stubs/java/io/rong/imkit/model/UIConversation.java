// Stand-in for the IMKit UIConversation: one row of a conversation list (type, target and title).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * IMKit's UIConversation carries much more, such as unread count and latest message. This one
 * holds only title, type and target, set through its setters.
 */
public class UIConversation {
    private String title;
    private Conversation.ConversationType type;
    private String targetId;

    public String getUIConversationTitle() {
        return title;
    }

    public void setUIConversationTitle(String title) {
        this.title = title;
    }

    public Conversation.ConversationType getConversationType() {
        return type;
    }

    public void setConversationType(Conversation.ConversationType type) {
        this.type = type;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public void setConversationTargetId(String targetId) {
        this.targetId = targetId;
    }
}
