/*
 * Hosts the conversation screen, which holds a chat fragment and a slide-in game panel, and runs
 * the game invitation flow for private chats and chat rooms. In private chats it polls the peer's
 * online status every 20 seconds and shows it in the title bar. Invitations sent from here are
 * saved to the local database and kept in invitationInThisTime, which refreshInvitations reloads
 * from the database before counting, expiring or cleaning up, so status changes saved by other
 * code are seen. Accepting an invitation, whether by this user, by the peer's accept command or by
 * the delayed bot path, saves it as GameOver and, when a game can start, shows a
 * GameCountdownDialog that launches the game when it ends. When the screen is destroyed, a private
 * conversation expires every tracked invitation and tells the peer which rooms are gone.
 */
package com.alvero.halloapp.RongCloud;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.alvero.halloapp.Activity.BaseActivity;
import com.alvero.halloapp.Activity.HomePageActivity;
import com.alvero.halloapp.AppInfo;
import com.alvero.halloapp.CacheHelper;
import com.alvero.halloapp.Dialog.GameCountdownDialog;
import com.alvero.halloapp.HalloApplication;
import com.alvero.halloapp.Listener.APIListener;
import com.alvero.halloapp.Model.Command;
import com.alvero.halloapp.Model.GameInvitation;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.Model.GameResult;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.R;
import com.alvero.halloapp.RongCloud.CustomMessage.GameInvitationMessage;
import com.alvero.halloapp.Utils.APIUtils;
import com.alvero.halloapp.Utils.FacebookStat;
import com.alvero.halloapp.Utils.FirebaseStat;
import com.alvero.halloapp.Utils.GameStartUtils;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.HalloToastUtils;
import com.alvero.halloapp.Utils.OnMultiClickListener;
import com.alvero.halloapp.Utils.RongCloudUtils;
import com.alvero.halloapp.mvp.bean.result.BaseResult;
import com.alvero.halloapp.mvp.bean.result.Chatroom;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.bean.result.GameAccept;
import com.alvero.halloapp.mvp.bean.result.GameInvite;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.manager.api.BaseObserver;
import com.alvero.halloapp.mvp.manager.api.RetrofitFactory;
import com.alvero.halloapp.mvp.manager.api.RxSchedulers;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 会话界面
 */

public class ConversationActivity extends BaseActivity {

    /**
     * Both fragments are declared in the layout and looked up in onCreate. Most of this class
     * calls them without a null check, so those layout ids must stay in place.
     */
    MyConversationFragment myConversationFragment;
    IMGameFragment imGameFragment;
    private MenuItem homepage;
    private ImageButton btn_back,home_page;
    private TextView nickNameTitle;
    private TextView userStatusView;
    private ImageView scon;

    /**
     * Created by initTimerTask and cleared in onStop. A null timer is how onStart knows it must
     * build a new one.
     */
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Bound to the main looper because it is created as the activity is constructed. onDestroy
     * clears every pending status poll from it.
     */
    private final Handler statusHandler = new Handler();

    /**
     * Set while a countdown dialog that starts a game is on screen, and cleared when that
     * countdown ends. The delayed bot auto-accept checks it so it does not open a second
     * countdown.
     */
    private boolean isCountdownShowing = false;
    /**
     * Read once in onResume and then nulled, so a later resume does not send the same invitation
     * again.
     */
    private String continueGameId;
    private User targetUser;
    /**
     * Invitations sent from this screen during its lifetime. Entries can go stale, so
     * refreshInvitations swaps each one for its database copy before it is used.
     */
    private List<GameInvitation> invitationInThisTime = new ArrayList<>();

    /**
     * Set from the "challenge" extra in private chats. Like continueGameId, it is cleared after
     * its first use in onResume.
     */
    private boolean autoOpenGameMenu;

    /**
     * 改变用户状态
     */
    private void changeStatus(int status,long last_time){
        // Both views start hidden in onCreate. They become visible on the first status response,
        // except for an offline peer with no last time.
        scon.setVisibility(View.VISIBLE);
        userStatusView.setVisibility(View.VISIBLE);
        switch (status){
            case 1:
                scon.setColorFilter(getResources().getColor(R.color.online));
                userStatusView.setText(getResources().getString(R.string.online));
                break;
            case 2:
                scon.setColorFilter(getResources().getColor(R.color.playing));
                userStatusView.setText(getResources().getString(R.string.playing));
                break;
            case -1:
                scon.setColorFilter(getResources().getColor(R.color.offline));
                // A zero last_time hides the dot and the text. The text is still filled in, but it
                // is not visible.
                if(last_time==0){
                    scon.setVisibility(View.GONE);
                    userStatusView.setVisibility(View.GONE);
                    userStatusView.setText(String.format(getResources().getString(R.string.offline_hours), 12));
                }else {
                    // between is the current epoch time in seconds minus last_time. It picks the
                    // unit: 7200 gives "2" with the hours string, and 1800 gives "30" with the
                    // minutes string. A value of exactly 3600 takes the minutes branch and shows
                    // 60.
                    long today = System.currentTimeMillis()/1000;
                    Date date1 = new Date(today);
                    Date date2 = new Date(last_time);
                    long between = date1.getTime()-date2.getTime();
                    HalloLogUtils.e("时间差:"+between+"M");
                    if (between>3600){
                        userStatusView.setText(String.format(getResources().getString(R.string.offline_hours), between/(3600)));
                    }else {
                        userStatusView.setText(String.format(getResources().getString(R.string.offline_minutes), between/(60)));
                    }
                }
                break;
        }

        HalloLogUtils.e("user_status="+status);
    }

    /**
     * 保持查询用户的状态
     */
    private void keepQueryStatus(){
        // Queries once now, then arms the delayed runnable. That runnable calls back into this
        // method, so each tick both queries and schedules the next tick.
        getUserStatus();
        keepQueryUserStatus();
    }

    /**
     * 保持查询用户的状态
     */
    private void keepQueryUserStatus(){
      // Each run schedules the next one on the main looper, so polling repeats every 20 seconds
      // until onDestroy removes it. getUserStatus skips the request while the app is in the
      // background.
      statusHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
              getUserStatus();
              keepQueryStatus();
          }
      },1000*20);
    }

    /**
     * 获取用户的状态
     */

    private void getUserStatus(){
        // Skipped in the background, so polling keeps running but no request is sent until the app
        // returns to the foreground. The target id comes from AppManager, which onCreate sets from
        // the intent.
        if(AppUtils.isAppForeground()){
            Map<String,Object> map = new HashMap<>();
            map.put("user_id", AppManager.getTargetId());
            RetrofitFactory.getInstance().getOnlineStatus(map)
                    .compose(RxSchedulers.compose())
                    .subscribe(new BaseObserver<BaseResult>(getApplicationContext()) {
                        @Override
                        protected void onHandleSuccess(BaseResult baseResult) {
                            // Status codes 1, 2 and -1 change the view. Any other code only makes
                            // the dot and the text visible, with their previous colour and text.
                            changeStatus(baseResult.getStatus(),baseResult.getLast_time());
                        }
                    });
        }
    }


    /**
     * Set in onStart and cleared in onDestroy, so it holds the latest started conversation screen.
     * It is null once that screen is destroyed.
     */
    private static ConversationActivity activeInstance;

    public static ConversationActivity getActiveInstance() {
        return activeInstance;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read only in private chats, for the challenge flag and the game id to
        // continue.
        Bundle bundle = getIntent().getExtras();
        setContentView(R.layout.activity_conversation);
        btn_back = (ImageButton)findViewById(R.id.btn_back);
        home_page = (ImageButton) findViewById(R.id.home_page);
        nickNameTitle = (TextView) findViewById(R.id.title);
        userStatusView = (TextView) findViewById(R.id.status);
        scon = (ImageView) findViewById(R.id.scon);

        btn_back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("getUserStatus.status");
        // The game panel is hidden at once, so the screen opens on the chat. showIMGameFragment
        // and hideIMGameFragment toggle it later.
        myConversationFragment = (MyConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        imGameFragment = (IMGameFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_im_game);
        hideIMGameFragment();

        // Starts the one-second refresh. onStart sees that timer is already set and does not start
        // a second one.
        initTimerTask();

        EventBus.getDefault().register(this);

        // The title and target id come from the intent's data URI query. The target id is stored
        // in AppManager, where getUserStatus reads it.
        Uri uri = getIntent().getData();
        String title = uri.getQueryParameter("title");
        String targetId = getIntent().getData().getQueryParameter("targetId");
        AppManager.setTargetId(targetId);

        // In chat rooms the URI title is replaced by the cached room name whose id matches the
        // fragment's target id. If no cached room matches, "Chat Room" is used.
        if (getConversationType() == Conversation.ConversationType.CHATROOM) {
            title = "Chat Room";
            for (Chatroom room : CacheHelper.ChatroomCache.getChatroomList()) {
                if (myConversationFragment.getTargetId().equals(room.getId())) {
                    title = room.getName();
                    break;
                }
            }
        }
        // Status polling and the home page button exist only for private chats. The status views
        // stay hidden until the first poll result arrives.
        if(myConversationFragment.getConversationType() == Conversation.ConversationType.PRIVATE){
            HalloLogUtils.e("myConversationFragment.getConversationType.PRIVATE");
            keepQueryStatus();
            home_page.setVisibility(View.VISIBLE);
            scon.setVisibility(View.GONE);
            userStatusView.setVisibility(View.GONE);
        }else {
            home_page.setVisibility(View.GONE);
        }
        nickNameTitle.setText(title);
        if (myConversationFragment.getConversationType() == Conversation.ConversationType.PRIVATE) {
            autoOpenGameMenu = bundle.getBoolean("challenge", false);
            continueGameId = bundle.getString("continue_game_id", null);
        }

        // Opens the peer's home page, passing the fragment's target id as "userId".
        // onOptionsItemSelected does the same for the action bar item.
        home_page.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(getBaseContext(),HomePageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId",getTargetId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    //设置actionbar跳转
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ben_homepage:{
                Intent intent = new Intent(getBaseContext(),HomePageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userId",getTargetId());
                intent.putExtras(bundle);
                startActivity(intent);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void initTimerTask() {
        // Redraws the chat list once a second, starting at once. Timer runs the task on its own
        // background thread.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                myConversationFragment.notifyDataSetChanged();
            }
        };

        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }


    @Override
    protected void onStart() {
        // Set before anything else so other code can reach this screen as soon as it starts. The
        // timer is rebuilt here after onStop has cancelled it.
        activeInstance = this;
        super.onStart();
        // onStop cancels the refresh timer; it starts again when the screen shows again.
        if (timer == null) {
            initTimerTask();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A pending game to continue wins over the challenge flag. Each is handled only once, 400
        // ms after resume, by sending an invitation for that game or by opening the game menu.
        if (continueGameId != null) {
            final Game game = CacheHelper.GameCache.getGameViaId(continueGameId);
            continueGameId = null;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendGameInvitation(game);
                }
            }, 400);
        } else if (autoOpenGameMenu) {
            // Cleared before posting, so resuming again within 400 ms does not queue a second
            // menu.
            autoOpenGameMenu = false;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    myConversationFragment.showGameMenu();
                }
            }, 400);
        }
    }

    @Override
    protected void onStop() {
        // Stops the one-second redraw while the screen is not visible.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onStop();
    }

    /**
     * 折叠当前所打开的扩展栏，供外部（如点击返回键时）调用
     */
    public void collapseExtension() {
        myConversationFragment.collapseExtension();
    }

    /**
     * Both show and hide use the same slide animations. isIMGameFragmentShowing reads the result
     * through the fragment's hidden flag.
     */
    public void showIMGameFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
        transaction.show(imGameFragment);
        transaction.commit();
    }

    public void hideIMGameFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
        transaction.hide(imGameFragment);
        transaction.commit();
    }

    public boolean isIMGameFragmentShowing() {
        return !(imGameFragment.isHidden());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        activeInstance = null;
        // Drops the pending 20-second status poll, so no request or view update runs after
        // destroy.
        statusHandler.removeCallbacksAndMessages(null);

        // Only private chats expire their invitations and notify the peer. In chat rooms the
        // tracked invitations stay as they were saved.
        if (getConversationType() == Conversation.ConversationType.PRIVATE) {
            sendRoomIdInvalidNotification();
        }

        // The game fragment's onDestroy is called directly here, in addition to its normal
        // lifecycle.
        imGameFragment.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * As a sticky subscriber it also receives a GameResult that was posted before this screen
     * registered. It runs on the posting thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void ononMoonStickyEvent(GameResult gameResult) {
        String roomId = gameResult.getContent().getHallo_room_id();
        String winnerId = gameResult.getContent().getResult().getWinner_user_id();
        GameInvitation invitation = null;
        // In a chat room an invitation is saved under its invite id, and chatroomAccept maps the
        // game room id to it. The result's room id is therefore turned back into the invite id
        // first. In a private chat the room id is already the invitation key.
        if (getConversationType() == Conversation.ConversationType.CHATROOM){
            invitation = GameInvitation.findInvitationViaRoomIdInDatabase(GameInvitation.getInviteIdViaRoomId(roomId));
        }else {
            invitation = GameInvitation.findInvitationViaRoomIdInDatabase(roomId);
        }

        // An unknown room leaves the database untouched. The saved winner is what later reloads
        // through refreshInvitations see.
        if (invitation != null) {
            invitation.status = GameInvitation.Status.GameOver;
            invitation.winnerId = winnerId;
            invitation.save();
        }
    }

    public Conversation.ConversationType getConversationType() {
        return myConversationFragment.getConversationType();
    }

    /**
     * Also refreshes the cached targetUser field, which privateChatInvite reads again. The value
     * can be null until the fragment has loaded the user.
     */
    public User getTargetUser() {
        targetUser = myConversationFragment.getTargetUser();
        return targetUser;
    }

    public String getTargetId() {
        return myConversationFragment.getTargetId();
    }

    /**
     * 发送邀请
     */
    public void sendGameInvitation(final Game game) {
        // Counts only invitations whose saved status is still WaitToAccept, after reloading them,
        // so finished or expired ones do not block a new invite.
        refreshInvitations();
        int inProgressInvitation = 0;
        for (GameInvitation invitationInRoom : invitationInThisTime) {
            if (invitationInRoom.status == GameInvitation.Status.WaitToAccept) {
                inProgressInvitation++;
            }
        }

        // 两个人最多同时AppInfo.inviteNumbers个邀请
        // 多个人最多同时一个邀请
        if (myConversationFragment.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
            // Private chats allow up to AppInfo.inviteNumbers pending invitations at once, and
            // other types allow one. With a cap of 2 and two pending invites, a third is refused
            // with a toast before any stats or requests.
            if (inProgressInvitation >= AppInfo.inviteNumbers) {
                HalloToastUtils.showNormalToast(this, R.string.invitation_too_many_tip);
                return;
            }
        } else {
            if (inProgressInvitation >= 1) {
                HalloToastUtils.showNormalToast(this, R.string.invitation_too_many_tip);
                return;
            }
        }

        FacebookStat.logSendInvitation();
        FirebaseStat.logEvent("send_game_invitation", null);

        // Only CHATROOM uses the chat room API. Every other conversation type takes the private
        // path.
        if (!myConversationFragment.getConversationType().equals(Conversation.ConversationType.CHATROOM)) {
            privateChatInvite(game);
        } else {
            chatroomInvite(game);
        }
    }

    /**
     * 群聊
     */
    private void chatroomInvite(final Game game) {
        // The loading dialog is dismissed on both the success path and the error path below.
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", game.getGame_hash_id());
        params.put("chatroom_id", myConversationFragment.getTargetId());
        RetrofitFactory.getInstance()
                .chatRoomGameInvite(params)
                .compose(RxSchedulers.<GameInvite>compose())
                .subscribe(new BaseObserver<GameInvite>(HalloApplication.getIntance()) {
                    @Override
                    protected void onHandleSuccess(GameInvite gameInvite) {
                        dismissLoadingDialog();

                        GameInvitation gameInvitation = new GameInvitation();

                        // The server's invite id becomes the roomId key, and no gamepara is known
                        // yet. Both user slots hold the sender, because no opponent exists until
                        // someone accepts.
                        gameInvitation.roomId = gameInvite.getInvite_id();
                        gameInvitation.gamepara = null;
                        gameInvitation.gameId = game.getGame_hash_id();
                        gameInvitation.createTime = gameInvite.getInvite_time();
                        gameInvitation.aUser = AppManager.getCurrentUser();
                        gameInvitation.aUserId = AppManager.getCurrentUser().userId;
                        gameInvitation.bUser = AppManager.getCurrentUser();
                        gameInvitation.bUserId = AppManager.getCurrentUser().userId;
                        gameInvitation.status = GameInvitation.Status.WaitToAccept;

                        gameInvitation.save();

                        // Tracked so it counts toward the one-pending limit and is reloaded by
                        // refreshInvitations.
                        invitationInThisTime.add(gameInvitation);

                        myConversationFragment.sendChatRoomInvitation(gameInvitation);
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        super.onHandleError(code, msg);
                        dismissLoadingDialog();
                        HalloToastUtils.showNormalToast(HalloApplication.getIntance(), msg);
                    }
                });
    }

    /**
     * 私聊
     */

    private void purePrivateChatInvite(final Game game, final User targetUserInfo) {
        // The response's invite_type chooses the path: 2 starts a bot game at once, 3 sends the
        // invite and may have a bot accept later, and any other value sends a plain invite.
        APIUtils.gameInvite(targetUserInfo.userId, game.getGame_hash_id(), new APIListener() {
            @Override
            public void onSuccess(JSONObject res) {
                // Dismissed before parsing, so a missing field in the response only leads to the
                // request_fail toast in the catch block.
                dismissLoadingDialog();
                try {
                    String gamepara = res.getString("gamepara");
                    String roomId = res.getString("room_id");
                    long inviteTime = res.getLong("invite_time");
                    int inviteType = res.getInt("invite_type");

                    final GameInvitation invitation = new GameInvitation();

                    invitation.roomId = roomId;
                    invitation.gamepara = gamepara;
                    invitation.gameId = game.getGame_hash_id();
                    invitation.createTime = inviteTime;
                    invitation.aUser = AppManager.getCurrentUser();
                    invitation.aUserId = AppManager.getCurrentUser().userId;
                    invitation.bUser = targetUserInfo;
                    invitation.bUserId = targetUserInfo.userId;
                    invitation.status = GameInvitation.Status.WaitToAccept;

                    // Saved as WaitToAccept before the branch, so every invite_type leaves a
                    // database row keyed by room_id.
                    invitation.save();

                    if (inviteType == 2) { // 机器人邀请

                        // Robot invites work only for games marked IsSupportAi. Otherwise a no-bot
                        // toast is shown, and the invitation is not added to invitationInThisTime.
                        if (game.getSupport_robot() == Constant.gameInfo.IsSupportAi) {
                            Bundle bundle = new Bundle();
                            bundle.putString("game_hash_id", game.getGame_hash_id());
                            FirebaseStat.logEvent("play_with_bot", bundle);

                            // 附加发送消息功能
                            GameInvitationMessage message = new GameInvitationMessage(invitation);
                            io.rong.imlib.model.Message.obtain(targetUserInfo.rongcloudId, Conversation.ConversationType.PRIVATE, message);
                            // The invitation card is written into the local private conversation
                            // as an already-read outgoing message, so the chat shows it without a
                            // delivery to the peer. Both callbacks are empty.
                            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetUserInfo.userId, io.rong.imlib.model.Message.SentStatus.READ, message, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                                @Override
                                public void onSuccess(io.rong.imlib.model.Message message) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });

                            // Saved as GameOver before the countdown starts. This invitation is
                            // not tracked in invitationInThisTime, so it does not count toward the
                            // pending limit and is not expired on destroy.
                            final User opponent = CacheHelper.UserCache.syncGetUserInfo(invitation.bUserId);

                            invitation.status = GameInvitation.Status.GameOver;
                            invitation.winnerId = "UNKNOWN";
                            invitation.save();

                            GameCountdownDialog countdownDialog = new GameCountdownDialog(ConversationActivity.this, game, opponent, new GameCountdownDialog.CountdownListener() {
                                @Override
                                public void onCountdownEnd() {
                                    GameMatchUser gameMatchUser = GameMatchUser.buildFromInvitationAndOpponentForAi(invitation, opponent);
                                    // The direct robot start uses the customer-service type, as
                                    // TetrisActivity does; the other private paths pass
                                    // PrivateInvitation and the chatroom paths ChatroomInvitation.
                                    GameStartUtils.startGame(ConversationActivity.this, gameMatchUser, Constant.GameStartType.CustomerService);
                                }
                            });
                            countdownDialog.show();
                        } else {
                            HalloToastUtils.showNormalToast(ConversationActivity.this, getString(R.string.no_hallo_bot));
                        }
                    } else if (inviteType == 3) { // 如果match fail掉

                        // A match failure still sends a normal invitation to the peer and tracks
                        // it. A bot may then stand in if the peer does not answer.
                        invitationInThisTime.add(invitation);
                        myConversationFragment.sendInvitation(invitation, targetUserInfo.rongcloudId);

                        if (game.getSupport_robot() == Constant.gameInfo.IsSupportAi) { // 支持Hallo Bot，随机延迟后触发bot邀请

                            Random random = new Random();
                            // nextInt(9) gives 0 to 8, so the bot waits 3 to 11 seconds. A roll of
                            // 4, for example, waits 7 seconds (7000 ms).
                            int delaySeconds = random.nextInt(9) + 3;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // 已有倒计时在显示或界面正在关闭时不再自动接受
                                    if (isCountdownShowing) {
                                        return;
                                    }

                                    // Skipped while the activity is finishing, so no dialog is
                                    // shown on a closing screen.
                                    if (isFinishing()) {
                                        return;
                                    }

                                    // A human who accepted through the accept command has already
                                    // started the game; the saved copy holds that status.
                                    if (GameInvitation.findInvitationViaRoomIdInDatabase(invitation.roomId).status != GameInvitation.Status.WaitToAccept) {
                                        return;
                                    }

                                    // 自动接受邀请
                                    final User opponent = CacheHelper.UserCache.syncGetUserInfo(invitation.bUserId);
                                    // Marked GameOver and reported to the server as accepted, with
                                    // no listener, before the countdown. A later accept command
                                    // for this room therefore finds it already finished.
                                    invitation.status = GameInvitation.Status.GameOver;
                                    invitation.winnerId = "UNKNOWN";
                                    invitation.save();

                                    // The null listener means the result of this accept call is
                                    // not handled here.
                                    APIUtils.gameAcceptInvitation(invitation.gameId, invitation.gamepara, null);

                                    GameCountdownDialog countdownDialog = new GameCountdownDialog(ConversationActivity.this, game, opponent, new GameCountdownDialog.CountdownListener() {
                                        @Override
                                        public void onCountdownEnd() {
                                            GameMatchUser gameMatchUser = GameMatchUser.buildFromInvitationAndOpponentForAi(invitation, opponent);
                                            GameStartUtils.startGame(ConversationActivity.this, gameMatchUser, Constant.GameStartType.PrivateInvitation);
                                            isCountdownShowing = false;
                                        }
                                    });
                                    if (this != null) {
                                        countdownDialog.show();
                                        isCountdownShowing = true;
                                    }
                                }
                            }, delaySeconds * 1000);
                        }
                    } else { // 普通邀请
                        // Plain invitations are only tracked and sent. Accepting them happens on
                        // the peer's side and comes back through handleAcceptInvitationMessage.
                        invitationInThisTime.add(invitation);
                        myConversationFragment.sendInvitation(invitation, targetUserInfo.rongcloudId);
                    }
                } catch (Exception e) {
                    // Any exception in the success path, such as a missing JSON key or an error
                    // thrown while building the dialog, ends here with a request_fail toast.
                    HalloLogUtils.e("Game Invite " + e.toString());
                    HalloToastUtils.showNormalToast(ConversationActivity.this, getString(R.string.request_fail));
                }
            }

            @Override
            public void onFail(JSONObject res) {
                // failed on server.
                HalloToastUtils.showNormalToast(ConversationActivity.this, getString(R.string.request_fail));
                dismissLoadingDialog();
            }

            @Override
            public void onError(String failId, String message) {
                // invokeFailed.
                HalloToastUtils.showNormalToast(ConversationActivity.this, getString(R.string.request_fail));
                dismissLoadingDialog();
            }
        });
    }

    /**
     * The fragment's user is preferred. If it has not loaded yet, it is fetched first. The loading
     * dialog shown here is dismissed by purePrivateChatInvite or by userNotFound.
     */
    private void privateChatInvite(final Game game) {

        targetUser = myConversationFragment.getTargetUser();

        showLoadingDialog();
        if (targetUser == null) {
            myConversationFragment.getUserInfo(new CacheHelper.UserCache.UserInfoListener() {
                @Override
                public void findUser(User user) {
                    purePrivateChatInvite(game, user);
                }

                @Override
                public void userNotFound() {
                    dismissLoadingDialog();
                    HalloToastUtils.showNormalToast(ConversationActivity.this, R.string.network_error);
                }
            });
            return;
        }

        purePrivateChatInvite(game, targetUser);
    }

    /**
     * 发送通知，所有邀请将会被Invalid，所有可加入的聊天将会被exit
     */
    private void sendRoomIdInvalidNotification() {
        // Expires every invitation in the reloaded list, whatever its status, and collects their
        // room ids. For rooms "a" and "b" the command carries "a|b".
        String userId = "";
        List<String> roomIds = new ArrayList<>();
        String roomIdStr = "";
        refreshInvitations();
        for (GameInvitation gameInvitation : invitationInThisTime) {
            roomIds.add(gameInvitation.roomId);
            roomIdStr += gameInvitation.roomId + "|";

            gameInvitation.status = GameInvitation.Status.Expired;
            gameInvitation.save();
        }

        // The string ends with "|" only when at least one invitation was collected, so an empty
        // list sends nothing. The trailing separator is removed first.
        if (roomIdStr.endsWith("|")) {

            roomIdStr = roomIdStr.substring(0, roomIdStr.length() - 1);

            // Without a loaded target user, the invitations are still expired locally, but the
            // quit call and the exit command are not sent.
            if (getTargetUser() != null) {
                userId = getTargetUser().userId;
                APIUtils.chatQuit(userId, null);
                RongCloudUtils.sendExitChatCommand(userId, roomIdStr);
            }
        }
    }

    /**
     * Rebuilds the list from the database copies, in the same order, and drops entries whose room
     * id is no longer found. Status changes saved through other objects, such as GameResult, show
     * up only after this call.
     */
    public void refreshInvitations() {
        List<GameInvitation> gameInvitations = new ArrayList<>();
        for (GameInvitation invitation : invitationInThisTime) {
            GameInvitation result = GameInvitation.findInvitationViaRoomIdInDatabase(invitation.roomId);
            if (result != null) {
                gameInvitations.add(result);
            }
        }
        invitationInThisTime.clear();
        invitationInThisTime.addAll(gameInvitations);
    }

    /**
     * 处理对方退出聊天的情况
     */
    public void handleQuitChatRoomMessage(final String[] roomdIds) {
        // Runs on the UI thread because the toast and the list refresh touch views. An empty room
        // id array does nothing. The toast reads the target user's nickname.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (roomdIds.length > 0) {
                    HalloToastUtils.showNormalToast(ConversationActivity.this, getTargetUser().nickname + " " + getResources().getString(R.string.someone_exit_chat));
                    myConversationFragment.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Handles the peer accepting a tracked invitation. The command's room_id is matched against
     * invitationInThisTime without reloading it, so only invitations sent from this screen can
     * match.
     */
    public void handleAcceptInvitationMessage(Command command) {
        String roomId = command.contentObj.optString("room_id");
        GameInvitation invitation = null;
        // The match is saved as GameOver. The delayed bot auto-accept reads the database copy, so
        // it then stops for this room.
        for (GameInvitation item : invitationInThisTime) {
            if (roomId.equals(item.roomId)) {
                item.status = GameInvitation.Status.GameOver;
                item.winnerId = "UNKNOWN";
                item.save();
                invitation = item;
                break;
            }
        }

        // The game and the opponent, who is the invitee held in bUserId, are looked up on the
        // calling thread. Only the dialog is posted to the UI thread. An unmatched room_id does
        // nothing.
        if (invitation != null) {
            final Game game = CacheHelper.GameCache.getGameViaId(invitation.gameId);
            final User user = CacheHelper.UserCache.syncGetUserInfo(invitation.bUserId);
            final GameInvitation finalInvitation = invitation;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameCountdownDialog countdownDialog = new GameCountdownDialog(ConversationActivity.this, game, user, new GameCountdownDialog.CountdownListener() {
                        @Override
                        public void onCountdownEnd() {
                            GameMatchUser gameMatchUser = GameMatchUser.buildFromInvitationAndOpponent(finalInvitation, user);
                            GameStartUtils.startGame(ConversationActivity.this, gameMatchUser, Constant.GameStartType.PrivateInvitation);
                        }
                    });
                    countdownDialog.show();
                }
            });
        }
    }

    /**
     * 接受邀请
     */
    public void acceptInvitation(GameInvitation invitation) {

        FacebookStat.logAcceptInvitation();
        FirebaseStat.logEvent("accept_game_invitation", null);

        // Only CHATROOM conversations use the chat room accept API. Every other type is treated as
        // a private chat.
        if (myConversationFragment.getConversationType().equals(Conversation.ConversationType.CHATROOM)) {
            chatroomAccept(invitation);
        } else {
            privateChatAccpet(invitation);
        }
    }

    /**
     * private chat accept
     */
    private void privateChatAccpet(GameInvitation invitation) {
        // On this side the inviter in aUserId is the opponent. If the game or the user is missing,
        // a toast is shown and the invitation is left unchanged.
        final Game game = CacheHelper.GameCache.getGameViaId(invitation.gameId);
        final User user = CacheHelper.UserCache.syncGetUserInfo(invitation.aUserId);

        if (game == null || user == null) {
            HalloToastUtils.showNormalToast(Utils.getApp(), R.string.something_went_wrong);
            return;
        }

        // Marked GameOver and reported to the server before the countdown, so the invitation is
        // finished even if the countdown never completes.
        invitation.status = GameInvitation.Status.GameOver;
        invitation.winnerId = "UNKNOWN";
        invitation.save();

        APIUtils.gameAcceptInvitation(invitation.gameId, invitation.gamepara, null);

        // Robot invitations have no human inviter to notify. Human inviters get an accept command
        // carrying the room and game ids.
        if (!invitation.isRobotInvitation()) {
            RongCloudUtils.sendAcceptInvitationCommand(user.rongcloudId, invitation.roomId, invitation.gameId);
        }

        // The countdown picks the AI builder or the human builder by the same robot check. Both
        // paths start the game with the PrivateInvitation type.
        GameCountdownDialog countdownDialog = new GameCountdownDialog(this, game, user, new GameCountdownDialog.CountdownListener() {
            @Override
            public void onCountdownEnd() {
                if (invitation.isRobotInvitation()) {
                    HalloLogUtils.e("Countdown End Play Game With AI");
                    GameMatchUser gameMatchUser = GameMatchUser.buildFromInvitationAndOpponentForAi(invitation, user);
                    GameStartUtils.startGame(ConversationActivity.this, gameMatchUser, Constant.GameStartType.PrivateInvitation);
                } else {
                    HalloLogUtils.e("Countdown End Play Game With User");
                    GameMatchUser gameMatchUser = GameMatchUser.buildFromInvitationAndOpponent(invitation, user);
                    GameStartUtils.startGame(ConversationActivity.this, gameMatchUser, Constant.GameStartType.PrivateInvitation);
                }
                isCountdownShowing = false;
            }
        });
        countdownDialog.show();
        isCountdownShowing = true;
    }

    /**
     * chat room accept
     */
    private void chatroomAccept(final GameInvitation invitation) {
        // Stops with a toast if the invitation's game is not cached. The server request that
        // follows is skipped.
        final Game game = CacheHelper.GameCache.getGameViaId(invitation.gameId);

        if (game == null) {
            HalloLogUtils.e("gameid " + invitation.gameId + "\n" + "userid " + invitation.aUserId);
            HalloToastUtils.showNormalToast(Utils.getApp(), R.string.something_went_wrong);
            return;
        }
        showLoadingDialog(false);

        // invitation.roomId holds the invite id on this path. The server answers with the
        // inviter's details, a game room id and an invite_status.
        Map<String, Object> params = new HashMap<>();
        params.put("invite_id", invitation.roomId);
        params.put("b_user_id", AppManager.getCurrentUserId());
        params.put("chatroom_id", myConversationFragment.getTargetId());
        RetrofitFactory.getInstance()
                .chatroomAccept(params)
                .compose(RxSchedulers.<GameAccept>compose())
                .subscribe(new BaseObserver<GameAccept>(HalloApplication.getIntance()) {
                    @Override
                    protected void onHandleSuccess(GameAccept gameAccept) {
                        dismissLoadingDialog();

                        // The record is rewritten with the real inviter and this user, and marked
                        // GameOver before the status is checked, so even a match failure saves it
                        // as finished.
                        invitation.aUserId = gameAccept.getA_user_id();
                        invitation.bUserId = AppManager.getCurrentUserId();
                        invitation.status = GameInvitation.Status.GameOver;
                        invitation.winnerId = "UNKNOWN";
                        invitation.save();

                        // Maps the game room id to the invite id, so a later GameResult for that
                        // room can find this invitation.
                        GameInvitation.insertRoomIdToInviteId(gameAccept.getRoom_id(), invitation.roomId);

                        // The opponent is built from the response instead of the user cache, with
                        // the user id also used as the RongCloud id.
                        User user = new User();
                        user.setUserId(gameAccept.getA_user_id());
                        user.setRongcloudId(gameAccept.getA_user_id());
                        user.setGender(gameAccept.getA_user_gender());
                        user.setNickname(gameAccept.getA_user_nickname());
                        user.setAvatarUrl(gameAccept.getA_user_avatar_url());

                        // Status 1 notifies the inviter and starts a human match. Status 2 starts
                        // an AI match. Status 3 only shows a toast. Any other value does nothing
                        // after the save.
                        switch (gameAccept.getInvite_status()) {
                            case 1: { // match success
                                RongCloudUtils.sendChatRoomAcceptInvitationCommand(gameAccept.getA_user_id(), gameAccept.getRoom_id(), invitation.gameId, invitation.roomId, gameAccept.getGamepara(), AppManager.getCurrentUser().getUserId());
                                GameCountdownDialog countdownDialog = new GameCountdownDialog(ConversationActivity.this, game, user, new GameCountdownDialog.CountdownListener() {
                                    @Override
                                    public void onCountdownEnd() {
                                        // The game room id and gamepara replace the invite id only
                                        // when the countdown ends, just before the match user is
                                        // built.
                                        invitation.gamepara = gameAccept.getGamepara();
                                        invitation.roomId = gameAccept.getRoom_id();
                                        GameMatchUser gameMatchUser = GameMatchUser.buildFromInvitationAndOpponent(invitation, user);
                                        GameStartUtils.startGame(ConversationActivity.this, gameMatchUser, Constant.GameStartType.ChatroomInvitation);
                                        isCountdownShowing = false;
                                    }
                                });
                                countdownDialog.show();
                                isCountdownShowing = true;
                                break;
                            }
                            case 2: { // match singular
                                GameCountdownDialog countdownDialog = new GameCountdownDialog(ConversationActivity.this, game, user, new GameCountdownDialog.CountdownListener() {
                                    @Override
                                    public void onCountdownEnd() {
                                        invitation.gamepara = gameAccept.getGamepara();
                                        invitation.roomId = gameAccept.getRoom_id();
                                        GameMatchUser gameMatchUser = GameMatchUser.buildFromInvitationAndOpponentForAi(invitation, user);
                                        GameStartUtils.startGame(ConversationActivity.this, gameMatchUser, Constant.GameStartType.ChatroomInvitation);
                                        isCountdownShowing = false;
                                    }
                                });
                                countdownDialog.show();
                                isCountdownShowing = true;
                                break;
                            }
                            // A failed match shows a toast. The invitation was already saved as
                            // GameOver above.
                            case 3: { // match fail;
                                HalloToastUtils.showNormalToast(ConversationActivity.this, R.string.matching_fail_tip);
                                break;
                            }
                        }
                    }

                    @Override
                    protected void onHandleError(int code, String msg) {
                        super.onHandleError(code, msg);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissLoadingDialog();
                    }
                });
    }
}
