/*
 * Shows the outcome of a finished game and the experience it earns. The intent supplies the
 * opponent's match data and how the game was started. The GameResult itself arrives as a sticky
 * EventBus event, delivered during registration if it was already posted; it sets the win, lose or
 * draw icon, bumps the user's counters, reports the end to RongCloudUtils and fills the experience
 * rows. The start type decides the continue button's label and action, while the other controls
 * start a new match, open the level help page, or leave.
 */
package com.alvero.halloapp.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvero.halloapp.AppInfo;
import com.alvero.halloapp.CacheHelper;
import com.alvero.halloapp.HalloCommon;
import com.alvero.halloapp.Model.GameInvitation;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.Model.GameResult;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.R;
import com.alvero.halloapp.RongCloud.ConversationActivity;
import com.alvero.halloapp.RongCloud.CustomMessage.GameInvitationMessage;
import com.alvero.halloapp.Utils.FirebaseStat;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.OnMultiClickListener;
import com.alvero.halloapp.Utils.RongCloudUtils;
import com.alvero.halloapp.View.LevelProgressView;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.Constant;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameResultActivity extends BaseActivity {
    /**
     * Opponent and game details from the GameResultKey extra; the exp rules, rechallenge and
     * rematch all read it.
     */
    private GameMatchUser mGameMatchUser;
    /**
     * Null until the sticky event is received.
     */
    private GameResult gameResult;

    private ImageButton backButton;
    private Button continueButton, matchAnotherButton;

    private int gameStartType; //1:聊天匹配.2:好友匹配
    private ImageView resultIcon;
    private RelativeLayout resultLayout;
    private LevelProgressView levelProgressView;
    private TextView leftTextView, rightTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_game_result);
        // initData must run before initViews, whose button label switch reads gameStartType.
        initData();
        initViews();
        initListeners();
        // Registration comes last because a sticky result already on the bus is delivered at once
        // on this thread, and the handler writes to resultIcon and the level views that initViews
        // has just looked up.
        initEventBus();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Missing extras leave mGameMatchUser null and gameStartType at 0.
        if (bundle != null && bundle.containsKey("GameResultKey")) {
            mGameMatchUser = (GameMatchUser) bundle.getSerializable("GameResultKey");
        }
        if (bundle != null && bundle.containsKey("GameStartType")) {
            gameStartType = bundle.getInt("GameStartType");
        }
        HalloLogUtils.e("GameResultActivity StartType=" + gameStartType);
    }

    private void initEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Being sticky, this still receives a result posted before this activity existed. The result is
     * then taken off the bus, so a recreated screen does not count it again. fightNumbers changes
     * only in memory here; update() is called only on a win.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void ononMoonStickyEvent(GameResult result) {
        EventBus.getDefault().removeStickyEvent(result);
        User master = AppManager.getCurrentUser();
        master.setFightNumbers(master.fightNumbers + 1);
        gameResult = result;
        HalloLogUtils.e(gameResult.getContent().getResult().getWinner_user_id() + "," + AppManager.getCurrentUserId());
        // Type 2 is handled as a draw: no winner is compared, and an empty winner id is sent to
        // RongCloudUtils. Every other type compares the winner id with the current user to pick
        // the win or lose icon.
        if (gameResult.getContent().getResult().getType() != 2) {
            if (gameResult.getContent().getResult().getWinner_user_id().equals(AppManager.getCurrentUserId())) {
                resultIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_icon_result_win));
                master.setWinNumbers(master.winNumbers + 1);
                master.update();

            } else {
                resultIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_icon_result_lose));
            }
            RongCloudUtils.onMatchingGameEnd(gameResult.getContent().getHallo_room_id(),
                    gameResult.getContent().getResult().getWinner_user_id());
        } else {
            resultIcon.setImageDrawable(getResources().getDrawable(R.drawable.img_icon_result_draw));
            RongCloudUtils.onMatchingGameEnd(gameResult.getContent().getHallo_room_id(), "");
        }
        // The exp rows read exp, today_exp and today_exp_limit, none of which the counters changed
        // above touch.
        updateExpView();
    }


    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        continueButton = (Button) findViewById(R.id.btn_continue);
        matchAnotherButton = (Button) findViewById(R.id.btn_match_another);
        resultIcon = (ImageView) findViewById(R.id.iv_result_icon);
        resultLayout = (RelativeLayout) findViewById(R.id.rl_result);
        leftTextView = (TextView) findViewById(R.id.tv_left);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        levelProgressView = (LevelProgressView) findViewById(R.id.lpv_exp);

        // Start types not listed keep the label the layout defines.
        switch(gameStartType) {
            case Constant.GameStartType.PrivateInvitation:
                //聊天的游戏匹配
                continueButton.setText(R.string.str_continue);
                break;
            case Constant.GameStartType.ChatroomInvitation:
                //交友界面匹配
                continueButton.setText(R.string.str_continue);
                break;
            case Constant.GameStartType.MatchingType:
                // 游戏邀请后的匹配
                continueButton.setText(R.string.challenge_again);
                break;
            case Constant.GameStartType.CustomerService:
                //未使用服务情况下，从交友界面的游戏里匹配
                continueButton.setText(R.string.try_other_games);
                break;
            }

        // Shows the current level before any result is handled; the sticky handler later animates
        // from this value.
        levelProgressView.updateWithExp(AppManager.getCurrentUser().exp);
    }

    /**
     * The checks run in order, and the first one that matches shows a single +0 row: load failure,
     * guest user, missing start or end time, a quit (type 3 or above) by someone other than the
     * winner, a game shorter than AppInfo.minExpTime, no exp left today, and finally an unknown
     * game id.
     */
    private void updateExpView() {
        long loadTime = gameResult.getContent().getLoaded_time();
        long startTime = gameResult.getContent().getResult().getGame_start_time();
        long endTime = gameResult.getContent().getResult().getGame_end_time();

        // 游戏加载异常
        if (loadTime <= 0 && startTime == 0 && endTime == 0) {
            showExceptionExpView(getString(R.string.game_load_exception));
            return;
        }

        // 游客
        if (AppManager.getCurrentUser().getUserType() == 7) {
            showGuestExpView();
            return;
        }

        // 游戏未开始或游戏结束时间未返回
        if (startTime <= 0 || endTime <= 0) {
            showExceptionExpView(getString(R.string.game_ends_quit));
            return;
        }

        // 游戏退出 (不是胜利退出)
        if (gameResult.getContent().getResult().getType() >= 3
                && !AppManager.getCurrentUserId().equals(gameResult.getContent().getResult().getWinner_user_id())) {
            showExceptionExpView(getString(R.string.game_ends_quit));
            return;
        }

        // 游戏过短
        if (endTime - startTime < AppInfo.minExpTime) {
            showExceptionExpView(getString(R.string.game_ends_too_short));
            return;
        }

        int limitExp = AppManager.getCurrentUser().today_exp_limit;
        int todayExp = AppManager.getCurrentUser().today_exp;
        // The budget left for today, clamped at zero; every increment below is capped by it.
        int reminderExp = limitExp - todayExp;
        if (reminderExp < 0) reminderExp = 0;

        // 已达到每日上限
        if (reminderExp <= 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            sdf.setTimeZone(TimeZone.getDefault());
            // today_end_time is in seconds, and the L suffix keeps the millisecond product in long
            // arithmetic. The reset time is shown as HH:mm in the device's default time zone.
            String limitString = sdf.format(new Date(AppManager.getCurrentUser().today_end_time * 1000L));
            showExceptionExpView(String.format(getString(R.string.reach_exp_limited),
                    AppManager.getCurrentUser().today_exp_limit, limitString));
            return;
        }

        // Looks up the played game in the local cache to get its per-game exp values.
        Game game = CacheHelper.GameCache.getGameViaId(mGameMatchUser.getContent().getGame_hash_id());

        if (game == null) {
            showExceptionExpView(getString(R.string.game_ends_not_found_game));
            return;
        }

        // exp collection
        List<String> labels = new ArrayList<>();
        List<Integer> increments = new ArrayList<>();
        // Example: limit 100 and today 90 leave 10. Against the customer-service id, service_exp
        // 15 yields +10. Against a real player, player_exp 4 yields +4 and leaves 6; in a matching
        // game this user won, the bonus row is match_win_exp capped at 6. When player_exp alone
        // exceeds what is left, no bonus row is added.
        if (mGameMatchUser.getContent().getHash_id().equals(AppInfo.customerServiceUserId)) {
            // 客服聊天
            labels.add(getString(R.string.exp_play_with_bot));
            if (game.getService_exp() > reminderExp) {
                increments.add(reminderExp);
            } else {
                increments.add(game.getService_exp());
            }
        } else {
            // 真人聊天
            labels.add(getString(R.string.exp_finish_game));
            if (game.getPlayer_exp() > reminderExp) {
                increments.add(reminderExp);
            } else {
                increments.add(game.getPlayer_exp());
                reminderExp = reminderExp - game.getPlayer_exp();
                if (gameStartType == Constant.GameStartType.MatchingType) {
                    // 如果是匹配exp，只有getMatch_win_exp是匹配胜利时的exp
                    if (AppManager.getCurrentUserId().equals(gameResult.getContent().getResult().getWinner_user_id())) {
                        labels.add(getString(R.string.exp_matching_bonus));
                        if (mGameMatchUser.getContent().getMatch_win_exp() > reminderExp) {
                            increments.add(reminderExp);
                        } else {
                            increments.add(mGameMatchUser.getContent().getMatch_win_exp());
                        }
                    }
                }
            }
        }

        showNormalExpView(labels, increments);
    }

    /**
     * The views are made visible before the size check, so mismatched lists leave the previous
     * text in place.
     */
    private void showNormalExpView(List<String> labels, List<Integer> increments) {
        rightTextView.setVisibility(View.VISIBLE);
        levelProgressView.setVisibility(View.VISIBLE);
        if (labels.size() != increments.size()) {
            return;
        }

        String left = "";
        String right = "";
        int additiveExp = 0;
        // Joins rows with newlines so the two columns line up: labels [A, B] with increments [5,
        // 3] give "A\nB", "+5 exp\n+3 exp" and a total of 8.
        for (int i=0; i < labels.size(); i++) {
            left = left + labels.get(i);
            right = right + "+" + String.valueOf(increments.get(i)) + " exp";
            additiveExp += increments.get(i);
            if (i < labels.size() - 1) {
                left = left + "\n";
                right = right + "\n";
            }
        }

        leftTextView.setText(left);
        rightTextView.setText(right);
        final int finalExpToAdd = additiveExp;
        // After 600 ms the bar animates from the user's exp to exp plus the total, with exp read
        // when the runnable fires. A zero total, as from showExceptionExpView, animates to the
        // same value.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                levelProgressView.animateProgress(AppManager.getCurrentUser().exp,
                        AppManager.getCurrentUser().exp + finalExpToAdd);
            }
        }, 600);
    }

    /**
     * Hides the bar and shows a fixed +0 row; the right column's visibility is left as it was.
     */
    private void showGuestExpView() {
        levelProgressView.setVisibility(View.GONE);
        leftTextView.setText(R.string.guest_no_exp);
        rightTextView.setText("+0 exp");
    }

    /**
     * Reuses the normal layout with one message row worth 0 exp.
     */
    private void showExceptionExpView(String value) {
        List<String> labels = new ArrayList<>();
        labels.add(value);
        List<Integer> increments = new ArrayList<>();
        increments.add(0);
        showNormalExpView(labels, increments);
    }

    /**
     * Records the finished game as a GameOver invitation, with the opponent as aUserId and this
     * user as bUserId. It saves it and inserts it into the private chat as a message received from
     * the opponent. createTime falls back to the current time in seconds when no load time was
     * reported. The chat then opens with continue_game_id set to the same game, and this screen
     * closes.
     */
    private void onChallengeAgain() {
        FirebaseStat.logEvent("game_end_challenge", null);
        GameInvitation invitation = new GameInvitation();
        invitation.roomId = mGameMatchUser.getContent().getRoom_id();
        invitation.gameId = mGameMatchUser.getContent().getGame_hash_id();
        invitation.gamepara = mGameMatchUser.getContent().getGame_para();
        long createTime = gameResult.getContent().getLoaded_time();
        invitation.createTime = createTime <= 0 ? System.currentTimeMillis() / 1000 : createTime;
        invitation.aUserId = mGameMatchUser.getContent().getIm_user_id();
        invitation.bUserId = AppManager.getCurrentUserId();
        invitation.status = GameInvitation.Status.GameOver;
        invitation.winnerId = gameResult.getContent().getResult().getWinner_user_id();
        invitation.save();
        GameInvitationMessage invitationMessage = new GameInvitationMessage(invitation);
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE,
                invitation.aUserId, invitation.aUserId,
                new Message.ReceivedStatus(1),
                invitationMessage, null);
        Bundle bundle = new Bundle();
        bundle.putString("continue_game_id", invitation.gameId);
        RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE,
                mGameMatchUser.getContent().getIm_user_id(), mGameMatchUser.getContent().getNickname(), bundle);
        finish();
    }

    /**
     * Expects this screen on top of HalloCommon's stack with at least one entry below it. Coming
     * from a chat, finishing simply returns there; otherwise the customer-service case opens the
     * customer-service chat flagged with challenge before finishing.
     */
    private void onContinueChat(boolean isGameMatched) {
        List<BaseActivity> stack = HalloCommon.getActivityStack();
        BaseActivity prevActivity = stack.get(stack.size() - 2);

        if (prevActivity instanceof ConversationActivity) {
            finish();
        } else {
            if (isGameMatched) {
                // 未使用服务情况下，从交友界面的游戏里匹配
                Bundle bundle = new Bundle();
                bundle.putBoolean("challenge", true);
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE,
                        AppInfo.customerServiceUserId, AppInfo.customerServiceNickname, bundle);
            }
            finish();
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        continueButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // PrivateInvitation and ChatroomInvitation share one path that returns to the
                // chat; unlisted types do nothing.
                switch(gameStartType) {
                    case Constant.GameStartType.PrivateInvitation:
                    case Constant.GameStartType.ChatroomInvitation:
                        onContinueChat(false);
                        break;
                    case Constant.GameStartType.MatchingType:
                        onChallengeAgain();
                        break;
                    case Constant.GameStartType.CustomerService:
                        onContinueChat(true);
                        break;
                }
            }
        });

        matchAnotherButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                FirebaseStat.logEvent("game_end_re_match", null);
                // Starts a fresh match for the same game, passing its id and URL, and closes this
                // screen.
                Intent intent = new Intent(GameResultActivity.this, MatchingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("game_id", mGameMatchUser.getContent().getGame_hash_id());
                bundle.putString("game_url", mGameMatchUser.getContent().getGameUrl());
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        resultLayout.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(GameResultActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("URL", AppInfo.levelInstruction);
                intent.putExtra("TITLE", GameResultActivity.this.getString(R.string.level_instruction));
                GameResultActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy pops the stack and dismisses any loading dialog before the view cleanup
        // and the unregister that pairs with onCreate.
        super.onDestroy();
        levelProgressView.clearIfNeeded();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The layout's back button calls this too, so both paths log the same event before
        // BaseActivity's handling.
        FirebaseStat.logEvent("game_end_backward", null);
        super.onBackPressed();
    }
}
