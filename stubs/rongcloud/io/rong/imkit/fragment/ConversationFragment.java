// Stand-in for RongCloud IMKit: the conversation screen of the rong://.../conversation/<type>?targetId=
// intent: the message list (layout rc_fr_conversation) above the input bar; it clears the unread count
// while shown and is in a chat room while open.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private RongExtension extension;
    private AutoRefreshListView list;
    private MessageListAdapter adapter;
    private final Runnable onChange = this::refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        View view = inflater.inflate(id(context, "layout", "rc_fr_conversation"), container, false);
        list = view.findViewById(id(context, "id", "rc_list"));
        extension = view.findViewById(id(context, "id", "rc_extension"));
        adapter = new MessageListAdapter(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, rowId) -> onMessageClick(row, position, false));
        list.setOnItemLongClickListener((parent, row, position, rowId) -> onMessageClick(row, position, true));
        return view;
    }

    private static int id(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** Runs once the view (and a subclass's additions to it) exists. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFragment(getActivity().getIntent().getData());
    }

    protected void initFragment(Uri uri) {
        readUri(uri);
        extension.attach(this, conversationType);
        RongIMClient.getInstance().addChangeListener(onChange);
        if (conversationType == Conversation.ConversationType.CHATROOM) {
            RongIMClient.getInstance().joinChatRoom(targetId, 50, null);
        }
        refresh();
    }

    private void readUri(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
    }

    public Conversation.ConversationType getConversationType() {
        if (conversationType == null) {
            readUri(getActivity().getIntent().getData());
        }
        return conversationType;
    }

    public String getTargetId() {
        if (targetId == null) {
            readUri(getActivity().getIntent().getData());
        }
        return targetId;
    }

    protected <T extends View> T findViewById(View view, int id) {
        return view.findViewById(id);
    }

    private void refresh() {
        adapter.setMessages(RongIMClient.getInstance().getMessages(conversationType, targetId));
        adapter.notifyDataSetChanged();
        if (isResumed()) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** The click listener sees the message first; unless it takes it, the message's provider does. */
    @SuppressWarnings("unchecked")
    private boolean onMessageClick(View row, int position, boolean longClick) {
        int index = position - list.getHeaderViewsCount();
        if (index < 0 || index >= adapter.getCount()) {
            return false;
        }
        UIMessage message = adapter.getItem(index);
        RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
        if (listener != null && (longClick ? listener.onMessageLongClick(getActivity(), row, message.getMessage())
                : listener.onMessageClick(getActivity(), row, message.getMessage()))) {
            return true;
        }
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
        View content = MessageListAdapter.contentView(row);
        if (provider != null && content != null) {
            if (longClick) {
                provider.onItemLongClick(content, index, message.getContent(), message);
            } else {
                provider.onItemClick(content, index, message.getContent(), message);
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RongIMClient.getInstance().removeChangeListener(onChange);
        if (extension != null) {
            extension.detach();
        }
        if (conversationType == Conversation.ConversationType.CHATROOM) {
            RongIMClient.getInstance().quitChatRoom(targetId, null);
        }
    }

    public void onEditTextClick(EditText editText) {
    }

    /**
     * Nothing in this stub calls this; in IMKit the input bar's emoticon toggle does.
     */
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
    }

    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
    }

    public void onExtensionCollapsed() {
    }

    public void onExtensionExpanded(int height) {
        list.setSelection(adapter.getCount());
    }
}
