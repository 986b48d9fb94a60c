// Stand-in for RongCloud IMKit: the input bar (plugin toggle, edit text, send button) above the
// plugin panel that the registered extension modules fill; it sends text as a TextMessage.
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class RongExtension extends LinearLayout {
    private final EditText editText;
    private final ViewGroup pluginPanel;
    private ConversationFragment fragment;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, id("layout", "rc_ext_extension_bar"), this);
        editText = findViewById(id("id", "rc_edit_text"));
        pluginPanel = findViewById(id("id", "rc_plugin_panel"));
        findViewById(id("id", "rc_plugin_toggle")).setOnClickListener(v -> {
            if (isExtensionExpanded()) {
                collapseExtension();
            } else {
                expandExtension();
            }
            if (fragment != null) {
                fragment.onPluginToggleClick(v, pluginPanel);
            }
        });
        editText.setOnClickListener(v -> {
            collapseExtension();
            if (fragment != null) {
                fragment.onEditTextClick(editText);
            }
        });
        // Sends straight through RongIM here; in IMKit the send button calls the fragment's
        // onSendToggleClick, which does the sending and which a subclass can override.
        findViewById(id("id", "rc_send_toggle")).setOnClickListener(v -> sendText());
    }

    private int id(String type, String name) {
        return getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    /** Binds the bar to a conversation and lays out the plugins of every registered module. */
    public void attach(ConversationFragment fragment, Conversation.ConversationType type) {
        this.fragment = fragment;
        pluginPanel.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onAttachedToExtension(this);
            for (final IPluginModule plugin : module.getPluginModules(type)) {
                // Each plugin gets a text-only button; IMKit's plugin board also shows the
                // plugin's obtainDrawable icon.
                Button button = new Button(getContext());
                button.setText(plugin.obtainTitle(getContext()));
                button.setOnClickListener(v -> plugin.onClick(this.fragment, this));
                pluginPanel.addView(button);
            }
        }
    }

    public void detach() {
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            module.onDetachedFromExtension();
        }
        fragment = null;
    }

    private void sendText() {
        String text = editText.getText().toString();
        if (fragment == null || text.trim().isEmpty()) {
            return;
        }
        RongIM.getInstance().sendMessage(Message.obtain(fragment.getTargetId(), fragment.getConversationType(), new TextMessage(text)), null, null, null);
        editText.setText("");
    }

    public boolean isExtensionExpanded() {
        return pluginPanel.getVisibility() == VISIBLE;
    }

    private void expandExtension() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        pluginPanel.setVisibility(VISIBLE);
        if (fragment != null) {
            fragment.onExtensionExpanded(pluginPanel.getHeight());
        }
    }

    public void collapseExtension() {
        if (isExtensionExpanded()) {
            pluginPanel.setVisibility(GONE);
            if (fragment != null) {
                fragment.onExtensionCollapsed();
            }
        }
    }
}
