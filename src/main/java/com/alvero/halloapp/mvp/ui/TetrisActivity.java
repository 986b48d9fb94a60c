/*
 * Shows the intro screen for one game, with an image and two ways to play. initData resolves the
 * Game from the cache using the "game_id" key, and initView needs it already set for the title,
 * image and bot check. The bot button logs an analytics event and asks the presenter to send an
 * invite. onInviteSuccess then fills the returned match with this game's hash id, URL and screen
 * orientation before starting it. The user button passes the game id to the matching screen and
 * closes this one.
 */
package com.alvero.halloapp.mvp.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alvero.halloapp.Activity.MatchingActivity;
import com.alvero.halloapp.CacheHelper;
import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.ActivitySkipUtil;
import com.alvero.halloapp.Utils.FirebaseStat;
import com.alvero.halloapp.Utils.GameStartUtils;
import com.alvero.halloapp.Utils.OnMultiClickListener;
import com.alvero.halloapp.mvp.base.BaseActivity;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.contract.TetrisContract;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.presenter.TetrisPresenter;

import java.util.HashMap;
import java.util.Map;

public class TetrisActivity extends BaseActivity<TetrisPresenter, TetrisContract.View> implements TetrisContract.View {
    private Game game;
    private String game_id;
    private ImageView img_tetris;
    private Button btn_withBot;
    private ImageButton btn_withUser;
    private TetrisPresenter tetrisPresenter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // app icon in action bar clicked; go home
            TetrisActivity.this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        game = null;
        img_tetris = null;
    }

    @Override
    protected TetrisPresenter CreatePresenter() {
        return new TetrisPresenter();
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_tetris;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getGameId returns this id to the contract, and the user button passes it to matching.
        game_id = savedInstanceState.getString("game_id");
        // Every later use of game in initView and onInviteSuccess depends on this cache lookup.
        game = CacheHelper.GameCache.getGameViaId(game_id);
        tetrisPresenter = getPresenter();
    }

    @Override
    protected void initView() {
        setActionBarTitle(game.getName());
        setNeedBackButton(true);
        img_tetris = (ImageView) findViewById(R.id.img_tetris);
        btn_withUser = (ImageButton) findViewById(R.id.btn_withUser);
        btn_withBot = (Button) findViewById(R.id.btn_withBot);

        GlideApp.with(TetrisActivity.this)
                .load(game.getCourse_url())
                .into(img_tetris);

        // Games marked as having no AI support hide the bot button.
        if (game.getSupport_robot() == Constant.gameInfo.IsNoAi)
        {
            btn_withBot.setVisibility(View.GONE);
        }

        btn_withBot.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Logs a "play_with_bot" event carrying the game hash id, then asks the presenter
                // to send the invite.
                Bundle bundle = new Bundle();
                bundle.putString("game_hash_id", game.getGame_hash_id());
                FirebaseStat.logEvent("play_with_bot", bundle);
                tetrisPresenter.sendInvite();
            }
        });

        btn_withUser.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Playing against a person goes to the matching screen with this game's id and
                // closes this screen.
                Map<String, Object> map = new HashMap<>();
                map.put("game_id", game_id);
                ActivitySkipUtil.skipAnotherActivity(mContext, MatchingActivity.class, (HashMap<String, Object>) map);
                finish();
            }
        });

    }

    @Override
    public void onInviteSuccess(GameMatchUser gameMatchUser) {
        gameMatchUser.getContent().setGame_hash_id(game.getGame_hash_id());
        gameMatchUser.getContent().setGameUrl(game.getDouble_url());
        gameMatchUser.getContent().setScreenOrientation(game.getScreen_orientation());
        GameStartUtils.startGame(TetrisActivity.this, gameMatchUser, Constant.GameStartType.CustomerService);
    }

    @Override
    public String getGameId() {
        return game_id;
    }

    @Override
    public Context getContext() {
        return TetrisActivity.this;
    }
}
