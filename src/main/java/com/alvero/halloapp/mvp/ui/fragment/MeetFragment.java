/*
 * Builds a message screen: a header row that opens a group chat room, a horizontal strip of recent
 * opponents, and below them the list of private conversations. onActivityCreated builds the views
 * and loads the user, which may need a server call. Only then does initlist attach the
 * conversation adapter. It also starts a one-time download of the opponent history into a local
 * DBFlow table, which refreshPKHistory reads back in sorted order. An unread-count observer and
 * onResume both call refreshConversationList, which refills the shared conversationList in place.
 * A broadcast receiver writes the latest group chat text into the header row.
 */
package com.alvero.halloapp.mvp.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.alvero.halloapp.Activity.HomePageActivity;
import com.alvero.halloapp.AppInfo;
import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.Model.MyConversation;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.ActivitySkipUtil;
import com.alvero.halloapp.Utils.Event;
import com.alvero.halloapp.Utils.EventManager;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.OnMultiClickListener;
import com.alvero.halloapp.mvp.base.BaseMvpFragment;
import com.alvero.halloapp.mvp.bean.result.Chatroom;
import com.alvero.halloapp.mvp.bean.result.PkHistory;
import com.alvero.halloapp.mvp.bean.result.PkHistory_Table;
import com.alvero.halloapp.mvp.bean.result.UserInfo;
import com.alvero.halloapp.mvp.contract.MeetFragmentContract;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.manager.api.ApiUtils;
import com.alvero.halloapp.mvp.manager.api.BaseObserver;
import com.alvero.halloapp.mvp.manager.api.RetrofitFactory;
import com.alvero.halloapp.mvp.manager.api.RxSchedulers;
import com.alvero.halloapp.mvp.presenter.MeetFragmentPresenter;
import com.alvero.halloapp.mvp.ui.LaunchActivity;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The contract view callbacks below are empty. The screen gets its data from direct calls to
 * RongIM, RetrofitFactory and DBFlow in this class, not from the presenter.
 */
public class MeetFragment extends BaseMvpFragment<MeetFragmentPresenter, MeetFragmentContract.View> implements MeetFragmentContract.View {
    private RecyclerView playmateRecyclerView;
    private CommonAdapter<PkHistory> PkAdapter;
    private ListView recyclerView_conversation;
    /**
     * This is the adapter's backing list: the conversation adapter is built with this same
     * reference. Refreshes must therefore clear and refill it rather than assign a new list, or
     * the adapter would keep showing the old rows.
     */
    private List<MyConversation> conversationList = new ArrayList<>();
    private com.zhy.adapter.abslistview.CommonAdapter<MyConversation> conversationAdapter;
    /**
     * The header is inflated apart from the fragment layout and added as a ListView header. Its
     * children (chat room row, playmate strip, empty tip) must therefore be looked up on vHead,
     * not on getView().
     */
    private View vHead;
    /**
     * Because the flag is static, it outlives this fragment instance. The opponent history is
     * therefore requested at most once per process, however many times the fragment is recreated.
     */
    private static boolean hasGotHistory; //防止重复请求
    private ImageView chatRoomAvator;
    private TextView chatRoomContent, chatRoomNickName;
    private ChatRoomReceiver commonReceiver;
    private RelativeLayout rl_chat;
    /**
     * Null until initlist fills it, either at once from AppManager or later when the chat room
     * list request returns. onResume and the header click both pass it to RongIM.
     */
    private String chatRoomID;
    private TextView noPlaymatesTipView;
    /**
     * Must be set before initlist builds the adapter, because convert reads user.nickname for
     * every row.
     */
    private User user;


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_meet;
    }

    @Override
    public void showLoading() {

    }

    @Override
    protected void init() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public void showFailureMessage(String msg) {

    }

    @Override
    public void onConversationCallBack() {

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: refreshPKHistory, called later from getUserPkHistory, writes to
        // noPlaymatesTipView and playmateRecyclerView, which initView assigns. initView also needs
        // getView(), which exists by the time onActivityCreated runs.
        initView();
        initReceiver();
        getUserPkHistory(getActivity());
        onLaseMessage();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onLaseMessage, so the observer no longer calls into this
        // fragment once it is destroyed.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(unreadObserver);
        try {
            // unregisterReceiver throws if the receiver is not registered with this activity; the
            // catch swallows that case.
            getActivity().unregisterReceiver(commonReceiver);
        } catch (Exception e) {

        }
    }

    private void initReceiver() {
        commonReceiver = new ChatRoomReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ChatRoomReceiver");
        // Only this app's own chat room broadcasts may set the preview line.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(commonReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(commonReceiver, filter);
        }
    }

    /**
     * Checks once a second until a customer service user id is known. It then inserts the
     * auto-reply text as a local incoming message in that private conversation and clears the
     * first-run flag. Until the id appears, it re-posts itself with no limit on retries.
     */
    private void delayInsertIncomingMessage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(AppInfo.customerServiceUserId)) {
                    RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, AppInfo.customerServiceUserId
                            , AppInfo.customerServiceUserId, new Message.ReceivedStatus(0), new TextMessage(AppInfo.customerServiceAutoReply), null);
                    AppManager.setIsFirstRun(false);
                } else {
                    delayInsertIncomingMessage();
                }
            }
        }, 1000L);
    }

    // Removed in onDestroy, so a destroyed tab stops refreshing.
    private final IUnReadMessageObserver unreadObserver = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {
            refreshConversationList();
            EventManager.sendEvent(new Event(i, i));
        }
    };

    private void onLaseMessage() {
        RongIM.getInstance().addUnReadMessageCountChangedObserver(unreadObserver, Conversation.ConversationType.PRIVATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated has already run by now, so the views these refreshes touch are
        // assigned.
        refreshConversationList();
        refreshPKHistory();
        // Quitting and then joining again makes RongIM rejoin with up to 50 recent messages. This
        // also brings the user back into the room after the header click quit it to open the chat
        // screen.
        RongIM.getInstance().quitChatRoom(chatRoomID, null);
        RongIM.getInstance().joinChatRoom(chatRoomID, 50, null);
    }

    private void initView() {

        vHead = View.inflate(getContext(), R.layout.layout_meet_view, null);
        recyclerView_conversation = getView().findViewById(R.id.recyclerView_conversation);
        playmateRecyclerView = vHead.findViewById(R.id.recyclerview_playmates);
        noPlaymatesTipView = vHead.findViewById(R.id.tv_no_playmates_tip);

        chatRoomNickName = vHead.findViewById(R.id.nickName);
        chatRoomAvator = vHead.findViewById(R.id.iv_avatar);
        chatRoomContent = vHead.findViewById(R.id.content);
        rl_chat = vHead.findViewById(R.id.rl_chat);
        user = AppManager.getCurrentUser();
        // With no cached user, the list is built only after the server returns the user info and
        // it is stored. Either way, initlist never runs while user is null.
        if (user == null) {
            RetrofitFactory.getInstance().getUserInfo(new HashMap<>()).compose(RxSchedulers.compose())
                    .subscribe(new BaseObserver<UserInfo>(getContext()) {
                        @Override
                        protected void onHandleSuccess(UserInfo userInfo) {
                            ApiUtils.updateUserInfo(userInfo);
                            user = User.buildWithBean(userInfo);
                            initlist();
                        }

                        @Override
                        protected void onHandleError(int code, String msg) {
                            super.onHandleError(code, msg);
                            showFailureMessage(msg);
                        }
                    });
        } else {
            initlist();
        }

    }

    private void initlist() {

        // An empty stored id means no room was chosen yet. The first room from the server is then
        // joined, and its id and name are saved so later launches skip this request.
        if (AppManager.getChatRoomId().equals("")) {
            RetrofitFactory.getInstance().getChatroomList().compose(RxSchedulers.compose())
                    .subscribe(new BaseObserver<List<Chatroom>>(getContext()) {
                        @Override
                        protected void onHandleSuccess(List<Chatroom> chatrooms) {
                            //加入房间
                            chatRoomID = chatrooms.get(0).getId();
                            AppManager.setChatroomId(chatRoomID);
                            AppManager.setChatroomName(chatrooms.get(0).getName());
                            RongIM.getInstance().joinChatRoom(chatRoomID, 50, null);
                            chatRoomAvator.setImageResource(R.drawable.chat_room_head);
                            chatRoomNickName.setText(chatrooms.get(0).getName());

                        }

                        @Override
                        protected void onHandleError(int code, String msg) {
                            super.onHandleError(code, msg);
                            showFailureMessage(msg);
                        }
                    });
        } else {
            chatRoomID = AppManager.getChatRoomId();
            chatRoomAvator.setImageResource(R.drawable.chat_room_head);
            chatRoomNickName.setText(AppManager.getChatRoomName());
        }


        // The row leaves the chat room before opening the chat room screen; onResume joins it
        // again when this screen returns.
        rl_chat.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                RongIM.getInstance().quitChatRoom(chatRoomID, null);
                RongIM.getInstance().startChatRoomChat(getActivity(), chatRoomID, true);
            }
        });
        //本场玩了（卡片设计）
        LinearLayoutManager mLinearLayoutManagerInvite = new LinearLayoutManager(getActivity());
        mLinearLayoutManagerInvite.setOrientation(LinearLayoutManager.HORIZONTAL);
        playmateRecyclerView.setLayoutManager(mLinearLayoutManagerInvite);

        // Pins the customer service conversation. convert relies on this: it treats a pinned row
        // at position 0 as the service chat, and it gives pinned rows no removal popup. Success
        // and failure are both ignored.
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, AppInfo.customerServiceUserId, true, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });

        conversationAdapter = new com.zhy.adapter.abslistview.CommonAdapter<MyConversation>(getActivity(), R.layout.item_conversation, conversationList) {
            @Override
            protected void convert(ViewHolder viewHolder, MyConversation myConversation, int position) {
                User targetUser = myConversation.getTargetUser();
                if (targetUser != null) {
                    // Appends the level unless the user type is 7 or the level is zero or less.
                    // For example, nickname "Ann" at level 3 shows "Ann (Lv.3)", and at level 0
                    // shows just "Ann".
                    if (targetUser.getUserType() == 7 || targetUser.getLevel() <= 0) {
                        viewHolder.setText(R.id.nickName, "" + myConversation.getTargetUser().getNickname());
                    } else {
                        viewHolder.setText(R.id.nickName, myConversation.getTargetUser().getNickname() + " (Lv." + targetUser.getLevel() + ")");
                    }
                } else {
                    // Conversations with no resolved target user fall back to the conversation
                    // title.
                    viewHolder.setText(R.id.nickName, myConversation.getConversationTitle());
                }
                String iconUrl = myConversation.getConversationIconUrl();
                if (!TextUtils.isEmpty(iconUrl)) {
                    GlideApp.with(MeetFragment.this)
                            .load(iconUrl)
                            .placeholder(R.drawable.img_avatar_default)
                            .into((ImageView) viewHolder.getView(R.id.iv_avatar));
                } else {
                    GlideApp.with(MeetFragment.this)
                            .load(R.drawable.img_game_icon_default)
                            .placeholder(R.drawable.img_avatar_default)
                            .into((ImageView) viewHolder.getView(R.id.iv_avatar));
                }
                TextView tv_badge = viewHolder.getView(R.id.tv_badge);
                TextView tv_content = viewHolder.getView(R.id.content);
                tv_content.setSingleLine(true);
                MessageContent message = myConversation.getOriginConversation().getLatestMessage();
                if (message != null) {
                    String messageText = "";
                    try {
                        // The summary comes from the message template RongIM registers for this
                        // content class. Any exception leaves the empty string, so the row then
                        // shows a blank preview.
                        messageText = RongContext.getInstance().getMessageTemplate(message.getClass()).getContentSummary(getContext(), message).toString();
                    } catch (Exception e) {

                    }
                    // A summary exactly equal to the current user's nickname, a space, and the
                    // is_inviting_you_to_play string is replaced by the shorter
                    // message_game_invitation text.
                    if (messageText.equals(user.nickname + " " + Utils.getApp().getResources().getString(R.string.is_inviting_you_to_play))) {
                        viewHolder.setText(R.id.content, getString(R.string.message_game_invitation));
                    } else {
                        viewHolder.setText(R.id.content, messageText);
                    }
                } else {
                    // A pinned first row with no messages yet shows the customer service
                    // auto-reply text as its preview.
                    if (position == 0 && myConversation.getOriginConversation().isTop()) {
                        viewHolder.setText(R.id.content, AppInfo.customerServiceAutoReply);

                    } else {
                        viewHolder.setText(R.id.content, "");
                    }

                }

                viewHolder.setOnClickListener(R.id.rl_chat, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The clicked row is read from conversationList when the click happens, so
                        // it reflects the list's state at that moment, not when the row was bound.
                        MyConversation myConversation = conversationList.get(position);
                        String targetId = myConversation.getTargetId();
                        String title = myConversation.getConversationTitle();
                        RongIM.getInstance().startPrivateChat(getActivity(), targetId, title);
                    }
                });
                viewHolder.setOnLongClickListener(R.id.rl_chat, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Pinned conversations open no removal popup. Returning false leaves the
                        // long press unconsumed.
                        if (!myConversation.getOriginConversation().isTop()) {
                            showRemoveConversationPopup(v, myConversation);
                        }
                        return false;
                    }
                });
                if (myConversation.getUnreadCount() > 0) {
                    tv_badge.setText(myConversation.getUnreadCount().toString());
                    tv_badge.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space, so row layouts stay
                    // aligned whether or not a count shows.
                    tv_badge.setVisibility(View.INVISIBLE);
                }
                // All three conditions must hold for the darker background: first position,
                // pinned, and target id equal to the customer service id.
                if (position == 0 && myConversation.getOriginConversation().isTop() && myConversation.getTargetId().equals(AppInfo.customerServiceUserId)) {
                    viewHolder.setBackgroundColor(R.id.rl_chat, getResources().getColor(R.color.colorMainDarkGray));
                } else {
                    viewHolder.setBackgroundColor(R.id.rl_chat, getResources().getColor(R.color.colorMainGray));
                }
            }
        };

        // The header is added before setAdapter because older ListView versions accept headers
        // only before an adapter is set.
        recyclerView_conversation.addHeaderView(vHead);
        recyclerView_conversation.setAdapter(conversationAdapter);

        // Rows already in conversationList, for example from an observer refresh that ran before
        // this point, are drawn at once.
        conversationAdapter.notifyDataSetChanged();
    }

    /**
     * Every item in this menu triggers removal, since the item is not checked. The list reloads
     * only on success; on error the row stays.
     */
    private void showRemoveConversationPopup(View anchorView, final MyConversation myConversation) {
        PopupMenu popupMenu = new PopupMenu(getActivity(), anchorView);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_conversation_longclick, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, myConversation.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        refreshConversationList();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                return false;
            }
        });
        popupMenu.show();
    }

    private void refreshPKHistory() {
        // Rows are read newest update_time first. getUserPkHistory saves the server list [A, B, C]
        // with times T, T-1 and T-2, so this query gives A, B, C again.
        List<PkHistory> pkHistoryList = new Select().from(PkHistory.class).orderBy(PkHistory_Table.update_time, false).queryList();
        if (pkHistoryList.size() == 0) {
            noPlaymatesTipView.setVisibility(View.VISIBLE);
        } else {
            noPlaymatesTipView.setVisibility(View.GONE);
        }
        HalloLogUtils.e(pkHistoryList.size() + "数量");
        // A new adapter over the fresh query result is built and set on each call, replacing the
        // previous one rather than updating its list.
        PkAdapter = new CommonAdapter<PkHistory>(getContext(), R.layout.item_playmate, pkHistoryList) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, PkHistory pkHistory, int position) {
                holder.setVisible(R.id.tv_level, false);
                if (!TextUtils.isEmpty(pkHistory.avatar_url)) {
                    GlideApp.with(MeetFragment.this)
                            .load(pkHistory.avatar_url)
                            .placeholder(R.drawable.img_avatar_default)
                            .into(((ImageView) holder.getView(R.id.iv_avatar)));
                } else {
                    GlideApp.with(MeetFragment.this)
                            .load(R.drawable.img_game_icon_default)
                            .placeholder(R.drawable.img_avatar_default)
                            .into((ImageView) holder.getView(R.id.iv_avatar));
                }
                holder.setOnClickListener(R.id.iv_avatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The opponent's hash id goes in as both userId and targetId, with an
                        // empty title, and HomePageActivity is opened in the other-user mode.
                        Map map = new HashMap();
                        map.put("userId", pkHistory.getUser_hash_id());
                        map.put("targetId", pkHistory.getUser_hash_id());
                        map.put("title", "");
                        map.put("UserTypeKey", Constant.UserType.isOther);
                        ActivitySkipUtil.skipAnotherActivity(getActivity(), HomePageActivity.class, (HashMap) map);
                    }
                });

            }
        };
        playmateRecyclerView.setAdapter(PkAdapter);
        PkAdapter.notifyDataSetChanged();
    }

    @Override
    protected MeetFragmentPresenter CreatePresenter() {
        return new MeetFragmentPresenter();
    }

    @Override
    public void showData(String data) {

    }

    /**
     * May run before initlist has created the adapter, for example when the observer fires while
     * the user info is still loading. The list is filled anyway and drawn once the adapter exists.
     */
    public void refreshConversationList() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<MyConversation> myconversationList = new ArrayList<>();
                // A null result returns before the list is cleared, so the rows already shown
                // stay.
                if (conversations == null) {
                    return;
                }
                Iterator<Conversation> iterator = conversations.iterator();
                while (iterator.hasNext()){
                    Conversation conversation = iterator.next();
                    myconversationList.add(new MyConversation(conversation));
                }

                // The wrappers are built in a separate list first. conversationList is then
                // emptied and refilled in one step, keeping the reference the adapter holds.
                if (conversationList == null) {
                    conversationList = new ArrayList<>();
                } else {
                    conversationList.clear();
                }
                conversationList.addAll(myconversationList);
                if (conversationAdapter != null) {
                    conversationAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                HalloLogUtils.e("RongIM Error " + errorCode.getMessage());
            }
        });
    }

    private void getUserPkHistory(Context context) {
        if (hasGotHistory) {
            return;
        }
        // The flag is set before the request goes out, so a second call while it is in flight
        // returns at once. It is never cleared, so after an error the history is not requested
        // again in this process.
        hasGotHistory = true;

        RetrofitFactory.getInstance().getPkHistory().compose(RxSchedulers.compose())
                .subscribe(new BaseObserver<List<PkHistory>>(context) {
                    @Override
                    protected void onHandleSuccess(List<PkHistory> pkHistories) {
                        long currentTimeStamp = System.currentTimeMillis();
                        // The table is emptied before saving, so only the server's current list
                        // remains; an empty response leaves no rows and shows the empty tip.
                        Delete.table(PkHistory.class);
                        // decreasing timestamps keep the server order when sorted by update_time
                        for (PkHistory pkHistory : pkHistories) {
                            pkHistory.update_time = currentTimeStamp;
                            pkHistory.save();
                            currentTimeStamp--;
                        }
                        HalloLogUtils.e("---------------------" + pkHistories.size());
                        refreshPKHistory();
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        super.onHandleError(code, msg);
                    }
                });
    }

    public void reStartApp() {
        Intent intent = new Intent(getActivity(), LaunchActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, leaving LaunchActivity as
        // its only activity. The finish call then closes this fragment's activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }


    /**
     * Registered in initReceiver for the "ChatRoomReceiver" action. It copies the "content" extra
     * into the chat room preview text; a missing extra gives null, which a TextView shows as
     * empty.
     */
    public class ChatRoomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ChatRoomReceiver")) {
                String chatcontent = intent.getStringExtra("content");
                chatRoomContent.setText(chatcontent);
            }
        }
    }
}
