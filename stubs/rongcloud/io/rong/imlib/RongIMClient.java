// Stand-in for RongCloud IMLib: a client of the stand-in backend's IM relay (JSON frames over a
// websocket, see README-dev) that keeps each user's conversations and messages in memory.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RongIMClient {

    public interface ConnectionStatusListener {
        /**
         * IMLib's listener interface declares an onChanged(ConnectionStatus) callback, and its
         * enum has more states, such as NETWORK_UNAVAILABLE and KICKED_OFFLINE_BY_OTHER_CLIENT.
         * Here there is no callback, so the state can only be read through
         * getCurrentConnectionStatus.
         */
        enum ConnectionStatus { CONNECTED, CONNECTING, DISCONNECTED, TOKEN_INCORRECT }
    }

    public enum ErrorCode {
        NOT_CONNECTED(30001, "Not connected to the IM server"),
        CONNECT_FAILED(30002, "Could not reach the IM server"),
        UNKNOWN_MESSAGE_TYPE(30003, "Message type has no @MessageTag");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** One user's conversations (keyed by type and target) and their stored messages. */
    private static class Store {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Map<String, List<Message>> messages = new HashMap<>();
    }

    private static class Pending {
        final Message message;
        final IRongCallback.ISendMessageCallback callback;

        Pending(Message message, IRongCallback.ISendMessageCallback callback) {
            this.message = message;
            this.callback = callback;
        }
    }

    private static final RongIMClient instance = new RongIMClient();
    private static String naviServer = "";
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();

    private final OkHttpClient http = new OkHttpClient();
    private final Map<String, Store> stores = new HashMap<>();
    private final Map<Long, Pending> pending = new HashMap<>();
    private final List<Runnable> changeListeners = new ArrayList<>();
    private OnReceiveMessageListener receiveListener;
    private WebSocket socket;
    private String token;
    private String userId = "";
    private long nextMessageId = 1;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    /**
     * The file server argument is ignored in this stub, while IMLib uses it for uploading and
     * downloading media.
     */
    public static void setServerInfo(String naviServer, String fileServer) {
        RongIMClient.naviServer = naviServer;
    }

    /**
     * Does nothing in this stub; IMLib records the statistics server domain.
     */
    public static void setStatisticDomain(String domain) {
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /** A new process starts with empty memory: drops the connection, the stores and the listeners. */
    public static void init(Context context) {
        instance.closeSocket();
        instance.stores.clear();
        instance.pending.clear();
        instance.changeListeners.clear();
        instance.receiveListener = null;
        instance.token = null;
        instance.userId = "";
        messageTypes.clear();
        registerMessageType(io.rong.message.TextMessage.class);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) {
            messageTypes.put(tag.value(), type);
        }
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** Runs after every change of the current user's conversations, on the main thread. */
    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void connect(String token, ConnectCallback callback) {
        closeSocket();
        this.token = token;
        status = ConnectionStatusListener.ConnectionStatus.CONNECTING;
        String url = System.getProperty("halloapp.im.url", "ws://" + naviServer + "/im");
        Request request;
        try {
            request = new Request.Builder()
                    .url(url + "?token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8")).build();
        } catch (Exception e) {
            status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            post(() -> callback.onError(ErrorCode.CONNECT_FAILED));
            return;
        }
        socket = http.newWebSocket(request, new RelayListener(callback));
    }

    public void reconnect(ConnectCallback callback) {
        if (token == null) {
            post(() -> callback.onError(ErrorCode.NOT_CONNECTED));
        } else {
            connect(token, callback);
        }
    }

    /**
     * pushData is ignored in this stub; IMLib delivers it with the push notification.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        long clientId = nextMessageId++;
        store(message, false);
        if (callback != null) {
            callback.onAttached(message);
        }
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        ErrorCode error = tag == null ? ErrorCode.UNKNOWN_MESSAGE_TYPE
                : status != ConnectionStatusListener.ConnectionStatus.CONNECTED ? ErrorCode.NOT_CONNECTED : null;
        if (error == null) {
            try {
                JSONObject frame = new JSONObject().put("type", "send").put("clientId", clientId)
                        .put("conversationType", message.getConversationType().name())
                        .put("targetId", message.getTargetId()).put("objectName", tag.value())
                        .put("content", new String(message.getContent().encode(), StandardCharsets.UTF_8))
                        .put("pushContent", pushContent == null ? "" : pushContent);
                pending.put(clientId, new Pending(message, callback));
                socket.send(frame.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } else {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) {
                callback.onError(message, error);
            }
        }
        changed();
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        store(message, !receivedStatus.isRead());
        changed();
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus sentStatus,
                                      MessageContent content, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(sentStatus);
        store(message, false);
        changed();
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    /**
     * defMessageCount is ignored here, whereas IMLib pulls that many recent room messages on
     * joining. The callback also reports success as soon as the frame is handed to an open socket,
     * without waiting for the server to answer.
     */
    public void joinChatRoom(String roomId, int defMessageCount, OperationCallback callback) {
        roomFrame("join", roomId, callback);
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        roomFrame("quit", roomId, callback);
    }

    /** The private conversations, pinned ones first, then the latest first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : store().conversations.values()) {
            if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                list.add(conversation);
            }
        }
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        return list;
    }

    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> messages = store().messages.get(key(type, targetId));
        return messages == null ? new ArrayList<Message>() : new ArrayList<>(messages);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top) {
        conversation(type, targetId).setTop(top);
        changed();
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        boolean removed = store().conversations.remove(key(type, targetId)) != null;
        // Unlike IMLib, whose removeConversation keeps the conversation's stored messages, this
        // stub deletes them as well.
        store().messages.remove(key(type, targetId));
        changed();
        return removed;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = store().conversations.get(key(type, targetId));
        if (conversation != null && conversation.getUnreadMessageCount() > 0) {
            conversation.setUnreadMessageCount(0);
            changed();
        }
    }

    public int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation conversation : store().conversations.values()) {
            for (Conversation.ConversationType type : types) {
                if (conversation.getConversationType() == type) {
                    count += conversation.getUnreadMessageCount();
                }
            }
        }
        return count;
    }

    private void roomFrame(String type, String roomId, OperationCallback callback) {
        if (socket != null) {
            try {
                socket.send(new JSONObject().put("type", type).put("roomId", roomId).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        if (callback != null) {
            if (socket != null) {
                callback.onSuccess();
            } else {
                callback.onError(ErrorCode.NOT_CONNECTED);
            }
        }
    }

    private Store store() {
        Store store = stores.get(userId);
        if (store == null) {
            store = new Store();
            stores.put(userId, store);
        }
        return store;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId) {
        Conversation conversation = store().conversations.get(key(type, targetId));
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            store().conversations.put(key(type, targetId), conversation);
        }
        return conversation;
    }

    /** Keeps a message whose tag asks for it; unread counts grow only for counted types. */
    private void store(Message message, boolean unread) {
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag == null || (tag.flag() & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        Conversation conversation = conversation(message.getConversationType(), message.getTargetId());
        conversation.setLatestMessage(message);
        if (unread && (tag.flag() & MessageTag.ISCOUNTED) != 0) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        String key = key(message.getConversationType(), message.getTargetId());
        if (!store().messages.containsKey(key)) {
            store().messages.put(key, new ArrayList<Message>());
        }
        store().messages.get(key).add(message);
    }

    private void changed() {
        for (Runnable listener : new ArrayList<>(changeListeners)) {
            listener.run();
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void closeSocket() {
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
        failPending();
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    private void failPending() {
        List<Pending> failed = new ArrayList<>(pending.values());
        pending.clear();
        for (Pending p : failed) {
            p.message.setSentStatus(Message.SentStatus.FAILED);
            if (p.callback != null) {
                p.callback.onError(p.message, ErrorCode.NOT_CONNECTED);
            }
        }
    }

    /** Relay frames of one socket, handled on the main thread; a replaced socket's frames are ignored. */
    private class RelayListener extends WebSocketListener {
        private final ConnectCallback callback;

        RelayListener(ConnectCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onMessage(final WebSocket webSocket, final String text) {
            post(() -> {
                if (webSocket == socket) {
                    try {
                        onFrame(new JSONObject(text), callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            post(() -> closed(webSocket, callback));
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            post(() -> closed(webSocket, callback));
        }
    }

    private void closed(WebSocket webSocket, ConnectCallback callback) {
        if (webSocket != socket) {
            return;
        }
        socket = null;
        failPending();
        if (status == ConnectionStatusListener.ConnectionStatus.CONNECTING) {
            status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            if (callback != null) {
                callback.onError(ErrorCode.CONNECT_FAILED);
            }
        } else if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        }
    }

    private void onFrame(JSONObject frame, ConnectCallback callback) throws Exception {
        switch (frame.optString("type")) {
            case "connected":
                userId = frame.getString("userId");
                status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
                if (callback != null) {
                    callback.onSuccess(userId);
                }
                changed();
                break;
            case "tokenIncorrect":
                status = ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT;
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
                break;
            case "sent":
                Pending p = pending.remove(frame.getLong("clientId"));
                if (p != null) {
                    p.message.setSentStatus(Message.SentStatus.SENT);
                    p.message.setSentTime(frame.optLong("sentTime", p.message.getSentTime()));
                    changed();
                    if (p.callback != null) {
                        p.callback.onSuccess(p.message);
                    }
                }
                break;
            case "message":
                received(frame);
                break;
            default:
                break;
        }
    }

    /** Decodes a relayed message through the type registered for its tag; unknown tags are dropped. */
    private void received(JSONObject frame) throws Exception {
        Class<? extends MessageContent> type = messageTypes.get(frame.getString("objectName"));
        if (type == null) {
            return;
        }
        MessageContent content = type.getConstructor(byte[].class)
                .newInstance((Object) frame.getString("content").getBytes(StandardCharsets.UTF_8));
        Message message = Message.obtain(frame.getString("targetId"),
                Conversation.ConversationType.valueOf(frame.getString("conversationType")), content);
        message.setSenderUserId(frame.getString("senderUserId"));
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentTime(frame.optLong("sentTime", message.getSentTime()));
        store(message, true);
        if (receiveListener != null) {
            // left is always 0 in this stub; IMLib passes how many messages of the current batch
            // are still to come.
            receiveListener.onReceived(message, 0);
        }
        changed();
    }
}
