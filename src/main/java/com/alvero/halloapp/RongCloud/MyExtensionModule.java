/*
 * Replaces the default extension plugins so that every conversation type gets a plus board with
 * only the image plugin. The attach and detach overrides log the call and then pass to the
 * superclass.
 */
package com.alvero.halloapp.RongCloud;

import com.alvero.halloapp.Utils.HalloLogUtils;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MyExtensionModule extends DefaultExtensionModule {
	
	private List<IPluginModule> simplePluginList;
	private List<IPluginModule> gamePluginList;
	
	@Override
	public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
		HalloLogUtils.e("getPluginModules");
		// The list is built on the first call and the same instance is returned for every
		// conversation type afterwards, so all conversations share one ImagePlugin object.
		if (simplePluginList == null) {
			simplePluginList = new ArrayList<>();
			ImagePlugin plugin = new ImagePlugin();
			simplePluginList.add(plugin);
		}
		return simplePluginList;
	}
	
	@Override
	public void onAttachedToExtension(RongExtension extension) {
		HalloLogUtils.e("onAttachedToExtension");
		super.onAttachedToExtension(extension);
	}
	
	@Override
	public void onDetachedFromExtension() {
		HalloLogUtils.e("onDetachedFromExtension");
		super.onDetachedFromExtension();
	}
}
