// Stand-in for RongCloud IMKit: a module that adds plugins to the input bar.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);

    void onAttachedToExtension(RongExtension extension);

    void onDetachedFromExtension();
}
