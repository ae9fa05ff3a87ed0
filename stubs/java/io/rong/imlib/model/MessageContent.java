// Stand-in for the RongCloud IMLib MessageContent: the body of a message, encoded to bytes when sent.
package io.rong.imlib.model;

public abstract class MessageContent {

    public abstract byte[] encode();
}
