// Stand-in for RongCloud IMKit: the message providers, by the message type they draw.
package io.rong.imkit;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.Map;

public class RongContext {
    private static final RongContext instance = new RongContext();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> templates = new HashMap<>();

    public static RongContext getInstance() {
        return instance;
    }

    static void init() {
        instance.templates.clear();
        instance.registerMessageTemplate(new TextMessageItemProvider());
    }

    void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** The provider of the type, else of its nearest registered superclass; null if none. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            if (templates.containsKey(c)) {
                return templates.get(c);
            }
        }
        return null;
    }
}
