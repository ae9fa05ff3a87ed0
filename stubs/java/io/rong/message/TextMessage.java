// Stand-in for the RongCloud text message type: the text typed in a ConversationFragment.
package io.rong.message;

import java.nio.charset.Charset;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:TxtMsg")
public class TextMessage extends MessageContent {
    private final String content;

    public TextMessage(String content) {
        this.content = content;
    }

    public TextMessage(byte[] data) {
        this.content = new String(data, Charset.forName("UTF-8"));
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        return content.getBytes(Charset.forName("UTF-8"));
    }
}
