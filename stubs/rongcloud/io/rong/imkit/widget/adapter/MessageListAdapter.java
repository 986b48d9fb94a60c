// Stand-in for RongCloud IMKit: one row a message, drawn by the provider registered for its type,
// under the sender's name (tapping the name is the portrait click).
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void setMessages(List<Message> list) {
        messages.clear();
        for (Message message : list) {
            messages.add(new UIMessage(message));
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The provider's own view inside a row, or null when its provider draws none. */
    public static View contentView(View row) {
        return ((ViewGroup) row).getChildCount() > 1 ? ((ViewGroup) row).getChildAt(1) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UIMessage message = getItem(position);
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
        LinearLayout row = (LinearLayout) convertView;
        if (row == null || row.getTag() != provider) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setTag(provider);
            int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new TextView(context));
            View content = provider == null ? null : provider.newView(context, row);
            if (content != null) {
                row.addView(content);
            }
        }
        final Message msg = message.getMessage();
        boolean sent = msg.getMessageDirection() == Message.MessageDirection.SEND;
        row.setGravity(sent ? Gravity.END : Gravity.START);
        UserInfo info = RongIM.findUserInfo(msg.getSenderUserId());
        final UserInfo user = info != null ? info : new UserInfo(msg.getSenderUserId(), msg.getSenderUserId(), null);
        TextView name = (TextView) row.getChildAt(0);
        name.setText(user.getName());
        name.setOnClickListener(v -> {
            RongIM.ConversationClickListener listener = RongIM.getConversationClickListener();
            if (listener != null) {
                listener.onUserPortraitClick(context, msg.getConversationType(), user, msg.getTargetId());
            }
        });
        View content = contentView(row);
        if (content != null) {
            provider.bindView(content, position, message.getContent(), message);
        }
        return row;
    }
}
