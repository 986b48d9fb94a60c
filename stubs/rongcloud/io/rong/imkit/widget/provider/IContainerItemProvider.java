// Stand-in for RongCloud IMKit: draws one kind of item of a list.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {
    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    /** Draws the messages of the type named by its @ProviderTag; clicks on its rows come here. */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider, Cloneable {
        @Override
        @SuppressWarnings("unchecked")
        public void bindView(View v, int position, Object data) {
            UIMessage message = (UIMessage) data;
            bindView(v, position, (T) message.getContent(), message);
        }

        public abstract void bindView(View v, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T data);

        public Spannable getContentSummary(Context context, T data) {
            return getContentSummary(data);
        }

        public abstract void onItemClick(View view, int position, T content, UIMessage message);

        public void onItemLongClick(View view, int position, T content, UIMessage message) {
        }

        public void onItemLongClickAction(View view, int position, UIMessage message) {
        }

        /** The push text sent with a message whose sender gave none. */
        public String getPushContent(Context context, UIMessage message) {
            return null;
        }
    }
}
