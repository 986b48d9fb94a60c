/*
 * Lists a user's game achievements. initData restores the user id from a saved state bundle, and
 * initEventAndData asks the presenter for that user's achievements. onGetGameAchievementSuccess
 * builds a new adapter from the result and shows an empty-state text when there are none. Each row
 * shows the game icon, the title, a wins line, and stars as current over maximum.
 */
package com.alvero.halloapp.mvp.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.R;
import com.alvero.halloapp.mvp.base.BaseActivity;
import com.alvero.halloapp.mvp.bean.result.GameAchievement;
import com.alvero.halloapp.mvp.contract.GameAchievementsContract;
import com.alvero.halloapp.mvp.presenter.GameAchievementsPresenter;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The games a user has won, with stars. Extra "userId"; without it the current user's are shown.
 */
public class GameAchievementsActivity extends BaseActivity<GameAchievementsPresenter, GameAchievementsContract.View> implements GameAchievementsContract.View {
    private RecyclerView rv_achievements;
    private TextView tv_no_achievement;
    /**
     * Null unless restored from saved state. It is passed as-is to the presenter and saved back in
     * onSaveInstanceState.
     */
    private String userId;

    @Override
    protected int getLayout() {
        return R.layout.activity_game_achievements;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
        }
    }

    @Override
    protected void initView() {
        setNeedBackButton(true);
        setActionBarTitle(getString(R.string.game_achievements));
        rv_achievements = findViewById(R.id.rv_achievements);
        tv_no_achievement = findViewById(R.id.tv_no_achievement);
        // The layout manager is set once here; an adapter is set later for each result.
        rv_achievements.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initEventAndData() {
        getPresenter().getGameAchievements(userId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
    }

    @Override
    public void onGetGameAchievementSuccess(GameAchievement result) {
        List<GameAchievement.AchievementsBean> achievements = result.getAchievements();
        // A missing list is treated as empty, so the empty-state text shows and the adapter gets
        // an empty list rather than null.
        if (achievements == null) {
            achievements = new ArrayList<>();
        }
        tv_no_achievement.setVisibility(achievements.isEmpty() ? View.VISIBLE : View.GONE);
        // Each result replaces the whole adapter rather than updating an existing one.
        rv_achievements.setAdapter(new CommonAdapter<GameAchievement.AchievementsBean>(this, R.layout.item_game_achievement, achievements) {
            @Override
            protected void convert(ViewHolder holder, GameAchievement.AchievementsBean bean, int position) {
                // The default icon covers both the loading time and a failed or missing icon URL.
                GlideApp.with(GameAchievementsActivity.this)
                        .load(bean.getGame_icon())
                        .placeholder(R.drawable.img_game_icon_default)
                        .error(R.drawable.img_game_icon_default)
                        .into((ImageView) holder.getView(R.id.iv_game_icon));
                holder.setText(R.id.tv_title, bean.getTitle());
                // A non-empty wins description is shown as it is; an empty or null one falls back
                // to achievement_wins filled with the wins number.
                holder.setText(R.id.tv_wins, TextUtils.isEmpty(bean.getWins_description())
                        ? getString(R.string.achievement_wins, bean.getWins()) : bean.getWins_description());
                // Fills achievement_stars with the current and the maximum star count, in that
                // order.
                holder.setText(R.id.tv_stars, getString(R.string.achievement_stars, bean.getCurrent_star(), bean.getCurrent_max()));
            }
        });
    }

    @Override
    protected GameAchievementsPresenter CreatePresenter() {
        return new GameAchievementsPresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
