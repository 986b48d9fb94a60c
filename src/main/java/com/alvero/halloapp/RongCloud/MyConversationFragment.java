/*
 * Extends the RongCloud conversation screen with a game entry point and invitation sending.
 * onCreateView finds the extension and message list in the inflated layout and adds a floating
 * play button, plus a translate button in inner test mode. The extension callbacks and the play
 * button keep the game panel shown by ConversationActivity in step with the extension's plus
 * panel. The fragment also sends game invitation messages to chat rooms and private chats, and can
 * refresh the message list from any thread.
 */
package com.alvero.halloapp.RongCloud;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.alvero.halloapp.CacheHelper;
import com.alvero.halloapp.DevController;
import com.alvero.halloapp.Model.GameInvitation;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.R;
import com.alvero.halloapp.RongCloud.CustomMessage.GameInvitationMessage;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.HalloToastUtils;
import com.alvero.halloapp.Utils.TransApi;
import com.alvero.halloapp.View.AutoBackgroundButton;
import com.alvero.halloapp.mvp.manager.AppManager;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class MyConversationFragment extends io.rong.imkit.fragment.ConversationFragment {

	private View mainView;
	
	private RongExtension mRongExtension;
	
	/**
	 * The plus toggle and its bar are found in initFragment by searching the extension's children,
	 * not by a fixed id lookup.
	 */
	private ImageView mPluginToggle;
	private ViewGroup mExtensionBar;

	private ConversationActivity conversationActivity;
	/**
	 * Set only through the private-chat user lookup; it becomes null when that lookup reports the
	 * user is not found.
	 */
	private User targetUser;
	private AutoBackgroundButton playButton;
	private Button translateButton;
	private AutoRefreshListView mList;
	private View mMsgListView;

	@Override
	protected void initFragment(Uri uri) {
		super.initFragment(uri);

		getUserInfo(new CacheHelper.UserCache.UserInfoListener() {
			@Override
			public void findUser(User user) {
				targetUser = user;
			}

			@Override
			public void userNotFound() {
				targetUser = null;
			}
		});
		
		// Each direct child of the extension is checked for a descendant holding the plus toggle;
		// if several match, the last one wins.
		for (int i=0; i<mRongExtension.getChildCount(); i++) {
			View pluginToggleBar = mRongExtension.getChildAt(i);
			View pluginToggleButton = pluginToggleBar.findViewById(R.id.rc_plugin_toggle);
			if (pluginToggleButton != null) {
				mExtensionBar = (ViewGroup)pluginToggleBar;
				mPluginToggle = (ImageView)pluginToggleButton;
				
				//若为聊天室，则不显示+号菜单
				if (getConversationType() == Conversation.ConversationType.CHATROOM) {
					mPluginToggle.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The listener is only called for private conversations; for any other type no request is made
	 * and no callback runs.
	 */
	public void getUserInfo(CacheHelper.UserCache.UserInfoListener listener) {
		if (this.getConversationType() == Conversation.ConversationType.PRIVATE) {
			CacheHelper.UserCache.requestUserInfo(this.getTargetId(), CacheHelper.DataPriority.DatabaseFirst, listener);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast throws ClassCastException if the host is not a ConversationActivity.
		conversationActivity = (ConversationActivity)getActivity();
		mainView = super.onCreateView(inflater, container, savedInstanceState);

		// These lookups depend on the layout that super.onCreateView has just inflated, so they
		// must come after it.
		mRongExtension = (RongExtension)mainView.findViewById(R.id.rc_extension);

		mMsgListView = findViewById(mainView, R.id.rc_layout_msg_list);
		mList = (AutoRefreshListView)findViewById(mMsgListView, R.id.rc_list);

		initPlayButton();
		//是否为内部测试模式
		if (DevController.isInnerVersionMode()){
			initTranslateButton();
		}

		return mainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void collapseExtension () {
		mRongExtension.collapseExtension();
	}
	
	@Override
	public void onEditTextClick(EditText editText) {
		super.onEditTextClick(editText);
	}

	/**
	 * The game panel is hidden first, so the emoticon board the superclass opens does not share
	 * the space with it.
	 */
	@Override
	public void onEmoticonToggleClick(View v, ViewGroup extInfoLayout) {
		if (conversationActivity.isIMGameFragmentShowing()) {
			conversationActivity.hideIMGameFragment();
		}
		super.onEmoticonToggleClick(v, extInfoLayout);
	}

	/**
	 * When the game panel is open, a tap on the plus button only closes that panel; the default
	 * plugin board toggle runs only when it is closed.
	 */
	@Override
	public void onPluginToggleClick(View v, ViewGroup extInfoLayout) {
		if (conversationActivity.isIMGameFragmentShowing()) {
			conversationActivity.hideIMGameFragment();
		} else {
			super.onPluginToggleClick(v, extInfoLayout);
		}
	}

	@Override
	public void onExtensionCollapsed() {
		super.onExtensionCollapsed();

		if (conversationActivity.isIMGameFragmentShowing()) {
			conversationActivity.hideIMGameFragment();
		}
	}

	//打开“+”扩展栏
	@Override
	public void onExtensionExpanded(int h) {
		HalloLogUtils.e("onExtensionExpanded " + h);
		super.onExtensionExpanded(h);
	}

	//显示游戏菜单
	private void initPlayButton() {
		// The button is a 50dp square, placed above the extension at the right edge with 16dp
		// right and bottom margins.
		int imageButtonSize = ConvertUtils.dp2px(50);

		playButton = new AutoBackgroundButton(conversationActivity);
		playButton.setBackgroundDrawable(conversationActivity.getResources().getDrawable(R.drawable.img_icon_play));
		LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(imageButtonSize, imageButtonSize);
		playButton.setLayoutParams(params);

		RelativeLayout relativeLayout = (RelativeLayout)mainView.findViewById(R.id.conversation_relative_layout);
		RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(imageButtonSize, imageButtonSize);
		addParams.addRule(RelativeLayout.ABOVE, R.id.rc_extension);
		addParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addParams.setMargins(0, 0, ConvertUtils.dp2px(16), ConvertUtils.dp2px(16));
		// addView uses addParams, which replace the LinearLayoutCompat params set just above.
		relativeLayout.addView(playButton, addParams);

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HalloLogUtils.e("on playbutton click");
				// A tap while the keyboard is up only hides the keyboard. Otherwise, with the
				// extension open, the tap closes both the game panel and the extension if the
				// panel is showing, or shows the panel if it is not. With the extension closed, it
				// shows the panel and then clicks the plus toggle in code.
				if (KeyboardUtils.isSoftInputVisible(getActivity())) {
					KeyboardUtils.hideSoftInput(getActivity());
				} else {
					if (mRongExtension.isExtensionExpanded()) {
						if (conversationActivity.isIMGameFragmentShowing()) {
							conversationActivity.hideIMGameFragment();
							mRongExtension.collapseExtension();
						} else {
							conversationActivity.showIMGameFragment();
						}
					} else {
						conversationActivity.showIMGameFragment();
						// Raises the extension as though the user had tapped the plus button.
						mPluginToggle.callOnClick();
					}
				}
			}
		});
	}

	//进入翻译模式
	private void initTranslateButton() {
		// The button is 70dp by 35dp (twice 35dp wide), placed above the extension at the left
		// edge with 16dp left and bottom margins.
		int imageButtonSize = ConvertUtils.dp2px(35);

		translateButton = new Button(conversationActivity);
		translateButton.setText(getResources().getString(R.string.translate));
		translateButton.setTextColor(getResources().getColor(R.color.white));
		translateButton.setBackgroundColor(getResources().getColor(R.color.colorThemePurple));
		LinearLayoutCompat.LayoutParams buttomParams = new LinearLayoutCompat.LayoutParams(imageButtonSize*2, imageButtonSize);
		translateButton.setLayoutParams(buttomParams);

		RelativeLayout relativeLayout = (RelativeLayout)mainView.findViewById(R.id.conversation_relative_layout);
		RelativeLayout.LayoutParams transParams = new RelativeLayout.LayoutParams(imageButtonSize*2, imageButtonSize);
		transParams.addRule(RelativeLayout.ABOVE, R.id.rc_extension);
		transParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		transParams.setMargins(ConvertUtils.dp2px(16), 0, 0, ConvertUtils.dp2px(16));
		relativeLayout.addView(translateButton, transParams);

		translateButton.setOnClickListener(new TranslateListener() {
			@Override
			public void onClick(View v) {
				// Runs the shared logging action of TranslateListener before the translate work.
				super.onClick(v);
				final EditText messageTextView=(EditText) mainView.findViewById(R.id.rc_edit_text);
				final String messageToSend=messageTextView.getText().toString();
				// An empty input box shows a toast instead of starting a translation.
				if (messageToSend.length()>0) {

					// The TransApi call runs on a new background thread, and the result is written
					// back to the input box on the UI thread, replacing the text the user typed.
					new Thread() {
						@Override
						public void run() {
							final String translatedText = TransApi.getAr(messageToSend);
							// The activity captured at creation: getActivity() is null once the
							// user has left the chat.
							conversationActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									messageTextView.setText(translatedText);
								}
							});

						}
					}.start();


				}else{
					HalloToastUtils.showNormalToast(conversationActivity,getResources().getString(R.string.empty_translate_des));
				}


			}
		});

	}

	/**
	 * Base click listener whose onClick holds the shared action; subclasses call super.onClick and
	 * then add their own work.
	 */
	private class TranslateListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			HalloLogUtils.d("do some common action here ------- \n");
		}
	}

	//显示IM游戏菜单
	public void showGameMenu() {
		// Does the same as the play button's closed-extension branch, but without checking the
		// keyboard or the extension state.
		conversationActivity.showIMGameFragment();
		mPluginToggle.callOnClick();
	}

	//获取目标用户
	public User getTargetUser() {
		return targetUser;
	}



	//聊天室发送邀请
	public void sendChatRoomInvitation(GameInvitation invitation) {
		GameInvitationMessage gameInvMsg = new GameInvitationMessage(invitation);
		Message msg = Message.obtain(this.getTargetId(), Conversation.ConversationType.CHATROOM, gameInvMsg);
		RongIM.getInstance().sendMessage(msg, null, null, new IRongCallback.ISendMessageCallback() {
			@Override
			public void onAttached(Message message) {

			}

			@Override
			public void onSuccess(Message message) {
				HalloLogUtils.e("onSend message success" + message.getContent().toString());
			}

			@Override
			public void onError(Message message, RongIMClient.ErrorCode errorCode) {
				HalloLogUtils.e("onSend message Error " + errorCode.getMessage());
			}
		});
	}

	//私聊发送邀请
	public void sendInvitation(GameInvitation invitation, String targetId) {
		// The target id comes from the caller, not from this conversation.
		GameInvitationMessage gameMessage = new GameInvitationMessage(invitation);
		Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, gameMessage);
		// The push content is the current user's nickname followed by the localized
		// is_inviting_you_to_play text; send results are only logged.
		RongIM.getInstance().sendMessage(message,
				AppManager.getCurrentUser().nickname + " " + conversationActivity.getResources().getString(R.string.is_inviting_you_to_play),
				null, new IRongCallback.ISendMessageCallback() {
					@Override
					public void onAttached(Message message) {
						HalloLogUtils.e("onAttached message " + message.getContent().toString());
					}

					@Override
					public void onSuccess(Message message) {
						HalloLogUtils.e("onSend message success " + message.getContent().toString());
					}

					@Override
					public void onError(Message message, RongIMClient.ErrorCode errorCode) {
						HalloLogUtils.e("onSend message Error " + errorCode.getMessage());
					}
				});
	}

	/**
	 * Posts to the UI thread, so callers on any thread can use it. The list adapter must be a
	 * HeaderViewListAdapter wrapping Rong's MessageListAdapter, or the casts throw
	 * ClassCastException.
	 */
	public void notifyDataSetChanged() {
		conversationActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((MessageListAdapter)((HeaderViewListAdapter)mList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
			}
		});

	}
}
