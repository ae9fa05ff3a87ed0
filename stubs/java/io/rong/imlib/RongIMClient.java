// Stand-in for the RongCloud IMLib client: its callback types and the receive listener the IMHub calls.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {
    static OnReceiveMessageListener listener;

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        RongIMClient.listener = listener;
    }

    public enum ErrorCode {
        /**
         * Only this code exists in this stub; the SDK's ErrorCode has many more values, each with
         * its own numeric code.
         */
        NOT_CONNECTED
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }
}
