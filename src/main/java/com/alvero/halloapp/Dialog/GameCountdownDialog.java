/*
 * Pre-match popup showing the game icon, both players' avatars and nicknames, and a three-second
 * countdown. onCreate builds the views, makes the dialog non-cancelable and starts downloading the
 * game's resources if they are not cached yet. onStart starts a Timer whose ticks are moved onto
 * the UI thread to lower secondsLeft and update the label. When the count reaches zero,
 * closeDialog stops the timer, cancels the dialog and tells the caller's CountdownListener.
 */
package com.alvero.halloapp.Dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvero.halloapp.APICache.ImageCache;
import com.alvero.halloapp.GameResourceCache.CachingListener;
import com.alvero.halloapp.GameResourceCache.GameResourceCache;
import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.Model.User;
import com.alvero.halloapp.R;
import com.alvero.halloapp.View.StateButton;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.manager.AppManager;

import java.util.Timer;
import java.util.TimerTask;

public class GameCountdownDialog extends BaseDialog {
    private Timer timer;
    private View mainView;
    /**
     * Holds the same context as the base field but typed as Activity, which runOnUiThread needs.
     */
    private Activity mContext;

    private Game mGame;
    private User mOpponent;

    private StateButton countdownView;
    private ImageView gameIconView;
    private ImageView selfAvatarView;
    private ImageView opponentAvatarView;
    private TextView selfNameView;
    private TextView opponentNameView;

    private CountdownListener endListener;
    /**
     * Seconds still shown on the button; it is set only in the constructor, so a restart after
     * onStop resumes from the remaining value.
     */
    private int secondsLeft = 0;
    public GameCountdownDialog(Context context, Game game, User opponent,CountdownListener endListener) {
        super(context);

        mContext = (Activity) context;
        mGame = game;
        mOpponent = opponent;
        this.endListener = endListener;

        secondsLeft = 3;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainView = View.inflate(mContext, R.layout.dialog_game_countdown, null);
        setContentView(mainView);
        setDialogsize(260,280);
        initViews();

        // The back key and outside taps cannot close it, so the user cannot skip the countdown.
        setCancelable(false);

        startCaching();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A dialog dismissed before the countdown ends stops its ticks; onStart starts them again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        startCountDown();
    }

    /**
     * Downloading starts while the countdown runs; the listener ignores every callback, so a slow
     * or failed download does not hold up the countdown.
     */
    private void startCaching() {
        //start caching
        if (GameResourceCache.getInstance().isGameCached(mGame.getGame_hash_id())) {
            return;
        }


        GameResourceCache.getInstance().startCaching(mGame.getGame_hash_id(), new CachingListener() {
            @Override
            public void onCacheBegin() {

            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onCacheSuccess() {

            }

            @Override
            public void onCacheError(String errMsg) {

            }
        });
    }


    private void initViews() {

        countdownView = (StateButton) mainView.findViewById(R.id.sb_countdown);
        gameIconView = (ImageView) mainView.findViewById(R.id.iv_game_icon);
        selfAvatarView = (ImageView)mainView.findViewById(R.id.iv_avatar_self);
        opponentAvatarView = (ImageView)mainView.findViewById(R.id.iv_avatar_opponent);
        selfNameView = (TextView)mainView.findViewById(R.id.tv_nickname_self);
        opponentNameView = (TextView)mainView.findViewById(R.id.tv_nickname_opponent);

        if (!TextUtils.isEmpty(mGame.getIcon_url())) {
            ImageCache.getInstance().loadIcon(GlideApp.with(mainView), mGame.getIcon_url()).into(gameIconView);
        }

        //self avatar
        GlideApp.with(mContext).load(AppManager.getCurrentUser().avatarUrl)
                .placeholder(R.drawable.img_avatar_default).into(selfAvatarView);
        //opponent avatar
        GlideApp.with(mContext).load(mOpponent.avatarUrl)
                .placeholder(R.drawable.img_avatar_default).into(opponentAvatarView);


        selfNameView.setText(AppManager.getCurrentUser().nickname);

        opponentNameView.setText(mOpponent.nickname);

        //seconds setup
        countdownView.setText("" + secondsLeft);
    }

    /**
     * The first tick comes one second after start: with secondsLeft at 3, the label reads 2 after
     * one second and 1 after two, and the dialog closes after three. Timer runs its task on a
     * background thread, so the change is posted to the UI thread, because views may only be
     * touched there.
     */
    public void startCountDown() {

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        secondsLeft --;
                        if (secondsLeft <= 0) {
                            closeDialog();
                        }
                        else {
                            countdownView.setText("" + secondsLeft);
                        }
                    }
                });
            }
        };

        timer = new Timer();
        timer.schedule(task,1000,1000);
    }

    /**
     * Stops the timer before cancelling so no new ticks are scheduled, then notifies the listener
     * while the dialog is already going away.
     */
    public void closeDialog() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        cancel();

        if (endListener != null) {
            endListener.onCountdownEnd();
        }
    }

    public interface CountdownListener {
        void onCountdownEnd();
    }
}
