/*
 * Registers a provider for CommandMessage that draws nothing. newView returns null, both bindView
 * overloads are empty, and getContentSummary returns null. Long clicks, clone and push content are
 * left to the base class.
 */
package com.alvero.halloapp.RongCloud.CustomMessage;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent = CommandMessage.class)
public class CommandMessageProvider extends IContainerItemProvider.MessageProvider {
    /**
     * The older three-argument bind is overridden as well, so neither bind path does anything for
     * commands.
     */
    @Override
    public void bindView(View v, int position, Object data) {

    }

    @Override
    public void bindView(View view, int i, MessageContent messageContent, UIMessage uiMessage) {

    }

    /**
     * No list summary is given for command messages.
     */
    @Override
    public Spannable getContentSummary(MessageContent messageContent) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, MessageContent messageContent, UIMessage uiMessage) {

    }

    /**
     * No row view is built, which is why both bind methods have nothing to fill.
     */
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onItemLongClick(View view, int position, MessageContent content, UIMessage message) {
        super.onItemLongClick(view, position, content, message);
    }

    @Override
    public void onItemLongClickAction(View view, int position, UIMessage message) {
        super.onItemLongClickAction(view, position, message);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String getPushContent(Context context, UIMessage message) {
        return super.getPushContent(context, message);
    }
}
