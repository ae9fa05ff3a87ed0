/*
 * Custom IM message whose payload is a JSON string, sent as its UTF-8 bytes. encode produces the
 * bytes to send, and the byte[] constructor rebuilds the message from received bytes, so both
 * sides must use the same charset.
 */
package com.drarafen.single.utils;

import java.nio.charset.Charset;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Chat-room message "app:custom" carrying the JSON of one RongyunData.
 */
@MessageTag("app:custom")
public class LiveMessage extends MessageContent {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private String jsonContent;

    public LiveMessage(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    /**
     * Receives the bytes that encode produced and decodes them as UTF-8.
     */
    public LiveMessage(byte[] data) {
        this.jsonContent = new String(data, UTF_8);
    }

    @Override
    public byte[] encode() {
        return jsonContent.getBytes(UTF_8);
    }

    public String getJsonContent() {
        return jsonContent;
    }
}
