/*
 * Shows a game leaderboard with two list modes, a multi-round ranking and a single-game ranking.
 * onResume calls initView, so each time the screen comes to the front the views are bound again,
 * the listeners are re-attached and a fresh query goes to the presenter: querySingleRankList when
 * gameType is GAMETYPE_SINGLE, otherwise queryRankList. The results arrive in setRankList or
 * setSingleList. Each of these fills the header with the user's own standing and replaces the list
 * adapter. getRankType and getGameHashId hand the selected tab and the game hash id back through
 * the contract view. That hash id also drives the instruction page and the play button.
 */
package com.alvero.halloapp.mvp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvero.halloapp.Activity.HomePageActivity;
import com.alvero.halloapp.Activity.MatchingActivity;
import com.alvero.halloapp.Activity.SimpleWebViewActivity;
import com.alvero.halloapp.AppInfo;
import com.alvero.halloapp.CacheHelper;
import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.ActivitySkipUtil;
import com.alvero.halloapp.Utils.GameStartUtils;
import com.alvero.halloapp.Utils.OnMultiClickListener;
import com.alvero.halloapp.mvp.base.BaseActivity;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.bean.result.Rank;
import com.alvero.halloapp.mvp.bean.result.SingleGameRank;
import com.alvero.halloapp.mvp.contract.RankContract;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.presenter.RankPresenter;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.HashMap;
import java.util.Map;

public class RankActivity extends BaseActivity<RankPresenter, RankContract.View> implements RankContract.View {

    private RecyclerView recyclerView_Rank;
    private CommonAdapter<Rank.RankBean> adapter;
    private TextView rankNumber,winsNumber,game_name,is_no_ranking;
    private ImageView btn_back,btn_tetris,select_one,select_two;
    private TextView refresh_tap_view;
    private LinearLayout totalRank,dailyRank;

    /**
     * Selected tab: 1 when the daily tab is chosen, 2 for the total tab, so the screen opens on
     * the daily ranking.
     */
    private int rankType = 1;//default value
    private RankPresenter rankPresenter;
    /**
     * Game hash id read from the "hash_id" key in initData; it stays empty when the key is absent.
     */
    private String hashId = "";
    /**
     * Overwritten from the "gameType" key in initData. It decides which query initView sends,
     * which header controls are shown, and what the play button starts.
     */
    private int gameType = Constant.GameType.GAMETYPE_PK;

    private Button btn_pk;
    /**
     * Adapter for the single-game ranking, rebuilt on each setSingleList call.
     */
    private CommonAdapter<SingleGameRank.RankBean> singleAdapter;

    @Override
    protected RankPresenter CreatePresenter() {
        return new RankPresenter();
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    public int getRankType() {
        return rankType;
    }

    @Override
    public String getGameHashId() {
        return hashId;
    }

    @Override
    public void setRankList(Rank rank) {
        rankNumber.setText(rank.getUser().getRanking());
        winsNumber.setText(rank.getUser().getWins());
        game_name.setText(rank.getGame().getName());

        // The game name font is loaded from the app assets on every call.
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "goldin_regular.otf");
        game_name.setTypeface(custom_font);

        // An empty ranking hides the list and shows the is_no_ranking text instead.
        if (rank.getRank().size() < 1) {
            is_no_ranking.setVisibility(View.VISIBLE);
            recyclerView_Rank.setVisibility(View.GONE);
        } else {
            is_no_ranking.setVisibility(View.GONE);
            recyclerView_Rank.setVisibility(View.VISIBLE);
        }

        adapter = new CommonAdapter<Rank.RankBean>(getContext(), R.layout.rank_item, rank.getRank()) {
            @Override
            protected void convert(ViewHolder holder, Rank.RankBean rankBean, int position) {
                // Only the first row gets the gold badge. The else branch is needed because
                // recycled row views may still show the badge from an earlier bind.
                if (position == 0) {
                    holder.setVisible(R.id.img_numberGold, true);
                } else {
                    holder.setVisible(R.id.img_numberGold, false);
                }
                // Position is zero-based but the shown rank is one-based, so position 0 shows "1"
                // and position 4 shows "5".
                holder.setText(R.id.rankNumber, (position + 1) + "");

                // With no avatar URL the default game icon drawable is loaded instead. The default
                // avatar is the placeholder while either image loads.
                if (!TextUtils.isEmpty(rankBean.getAvatar_url())) {
                    GlideApp.with(getContext()).load(rankBean.getAvatar_url())
                            .placeholder(R.drawable.img_avatar_default)
                            .into((ImageView) holder.getView(R.id.iv_avatar));
                } else {
                    GlideApp.with(getContext()).load(R.drawable.img_game_icon_default)
                            .placeholder(R.drawable.img_avatar_default)
                            .into((ImageView) holder.getView(R.id.iv_avatar));
                }

                // Tapping a row opens HomePageActivity for that player. The row's user id is
                // passed as both userId and targetId, with the user type marked as another user.
                holder.getView(R.id.rank_view).setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {

                        Map<String, Object> goHeadPlayer = new HashMap<>();
                        goHeadPlayer.put("userId", rankBean.getUser_id());
                        goHeadPlayer.put("targetId", rankBean.getUser_id());
                        goHeadPlayer.put("title", "");
                        goHeadPlayer.put("UserTypeKey", Constant.UserType.isOther);
                        // The cast holds because goHeadPlayer was created as a HashMap.
                        ActivitySkipUtil.skipAnotherActivity(RankActivity.this, HomePageActivity.class, (HashMap<String, Object>) goHeadPlayer);

                    }
                });

                holder.setText(R.id.nickName, rankBean.getNickname());
                holder.setText(R.id.win_number, rankBean.getWins());

                TextView textViewRankNumber = holder.getView(R.id.rankNumber);
                Typeface font ;
                // Positions 0 to 2, which are ranks 1 to 3, get the orange colour and a different
                // font; every other row gets white and the regular font. Both branches set the
                // colour and font so that recycled rows do not keep the top-three look.
                if (position < 3) {
                    font = Typeface.createFromAsset(getAssets(),  "cansiparane_by_mehmetMetin.otf");
                    textViewRankNumber.setTextColor(getResources().getColor(R.color.colorOrange));
                } else  {
                    font = Typeface.createFromAsset(getAssets(),  "goldin_regular.otf");
                    textViewRankNumber.setTextColor(getResources().getColor(R.color.white));
                }
                textViewRankNumber.setTypeface(font);
            }
        };
        // The wrapper adds a grey 10sp footer below the last row, with the rank_by_wins note.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        TextView textViewFooter = new TextView(this);
        textViewFooter.setTextColor(Color.GRAY);
        textViewFooter.setText(getString(R.string.rank_by_wins));
        textViewFooter.setTextSize(10);

        headerAndFooterWrapper.addFootView(textViewFooter);

        // The wrapper, not the inner adapter, is attached so that the footer is part of the list.
        recyclerView_Rank.setAdapter(headerAndFooterWrapper);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    @Override
    public void setSingleList(SingleGameRank rank) {
        rankNumber.setText(rank.getUser().getRanking());
        winsNumber.setText(rank.getUser().getMax_score());
        game_name.setText(rank.getGame().getName());

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "goldin_regular.otf");
        game_name.setTypeface(custom_font);

        if (rank.getRank().size() < 1) {
            is_no_ranking.setVisibility(View.VISIBLE);
            recyclerView_Rank.setVisibility(View.GONE);
        } else {
            is_no_ranking.setVisibility(View.GONE);
            recyclerView_Rank.setVisibility(View.VISIBLE);
        }

        singleAdapter = new CommonAdapter<SingleGameRank.RankBean>(getContext(), R.layout.rank_item, rank.getRank()) {
            @Override
            protected void convert(ViewHolder holder, SingleGameRank.RankBean rankBean, int position) {

                if (position == 0) {
                    holder.setVisible(R.id.img_numberGold, true);
                } else {
                    holder.setVisible(R.id.img_numberGold, false);
                }
                holder.setText(R.id.rankNumber, (position + 1) + "");

                if (!TextUtils.isEmpty(rankBean.getAvatar_url())) {
                    GlideApp.with(getContext()).load(rankBean.getAvatar_url())
                            .placeholder(R.drawable.img_avatar_default)
                            .into((ImageView) holder.getView(R.id.iv_avatar));
                } else {
                    GlideApp.with(getContext()).load(R.drawable.img_game_icon_default)
                            .placeholder(R.drawable.img_avatar_default)
                            .into((ImageView) holder.getView(R.id.iv_avatar));
                }

                holder.getView(R.id.rank_view).setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {

                        Map<String, Object> goHeadPlayer = new HashMap<>();
                        goHeadPlayer.put("userId", rankBean.getUser_id());
                        goHeadPlayer.put("targetId", rankBean.getUser_id());
                        goHeadPlayer.put("title", "");
                        goHeadPlayer.put("UserTypeKey", Constant.UserType.isOther);
                        ActivitySkipUtil.skipAnotherActivity(RankActivity.this, HomePageActivity.class, (HashMap<String, Object>) goHeadPlayer);

                    }
                });

                holder.setText(R.id.nickName, rankBean.getNickname());
                // Each row shows the player's max score in the win_number field.
                holder.setText(R.id.win_number, rankBean.getMax_score());
                TextView textViewRankNumber = holder.getView(R.id.rankNumber);

                Typeface font ;
                if (position < 3)
                {
                    font = Typeface.createFromAsset(getAssets(),  "cansiparane_by_mehmetMetin.otf");
                    textViewRankNumber.setTextColor(getResources().getColor(R.color.colorOrange));
                }
                else
                {
                    font = Typeface.createFromAsset(getAssets(),  "goldin_regular.otf");
                    textViewRankNumber.setTextColor(getResources().getColor(R.color.white));
                }
                textViewRankNumber.setTypeface(font);
            }
        };

        // Attached directly, so the single-game list has no footer.
        recyclerView_Rank.setAdapter(singleAdapter);
        singleAdapter.notifyDataSetChanged();

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_total_soccer;
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        rankPresenter = getPresenter();
        if (savedInstanceState.containsKey("hash_id"))
        {
            hashId = savedInstanceState.getString("hash_id");
        }
        if (savedInstanceState.containsKey("gameType")) {
            gameType = savedInstanceState.getInt("gameType");
        }
    }

    @Override
    protected void initView() {
        recyclerView_Rank = (RecyclerView) findViewById(R.id.recyclerView_Rank);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView_Rank.setLayoutManager(layoutManager);
        rankNumber = (TextView) findViewById(R.id.rankNumber);
        winsNumber= (TextView) findViewById(R.id.winsNumber);
        game_name= (TextView) findViewById(R.id.game_name);
        is_no_ranking = (TextView) findViewById(R.id.is_no_ranking);
        btn_back = (ImageView)findViewById(R.id.btn_back);
        btn_tetris = (ImageView)findViewById(R.id.btn_tetris);
        select_two = (ImageView) findViewById(R.id.select_two);
        select_one = (ImageView) findViewById(R.id.select_one);

        refresh_tap_view = findViewById(R.id.refresh_tap_view);

        dailyRank = (LinearLayout) findViewById(R.id.dailyRank);
        totalRank = (LinearLayout) findViewById(R.id.totalRank);

        // Daily tab: moves the selection marker and highlight to this tab, sets rankType to 1,
        // shows the refresh hint and queries the ranking again.
        dailyRank.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                select_one.setVisibility(View.VISIBLE);
                select_two.setVisibility(View.GONE);
                totalRank.setBackgroundColor(getResources().getColor(R.color.no_selected_color));
                dailyRank.setBackgroundColor(getResources().getColor(R.color.selected_color));

                rankType = 1;
                refresh_tap_view.setVisibility(View.VISIBLE);
                rankPresenter.queryRankList();
            }
        });
        // Total tab: the mirror of the daily tab. It sets rankType to 2, hides the refresh hint
        // and queries again.
        totalRank.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                select_one.setVisibility(View.GONE);
                select_two.setVisibility(View.VISIBLE);
                totalRank.setBackgroundColor(getResources().getColor(R.color.selected_color));
                dailyRank.setBackgroundColor(getResources().getColor(R.color.no_selected_color));

                rankType = 2;
                refresh_tap_view.setVisibility(View.GONE);
                rankPresenter.queryRankList();
            }
        });

        // Opens the game's instruction page in a web view. The page path comes from the cached
        // game's name, lower-cased with whitespace removed, so "Block Puzzle" gives
        // "/games/blockpuzzle.html".
        btn_tetris.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(RankActivity.this,SimpleWebViewActivity.class);
                // Looks up the game in the cache by the hash id from initData.
                Game gameObject = CacheHelper.GameCache.getGameViaId(getGameHashId());
                String path = "/games/" + gameObject.getName().toLowerCase().replaceAll("\\s*","") + ".html";
                intent.putExtra("TITLE", getResources().getString(R.string.game_instruction));
                intent.putExtra("URL", AppInfo.gameInstruction+path);
                startActivity(intent);
            }
        });
        btn_back.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                RankActivity.this.finish();
            }
        });

        btn_pk = findViewById(R.id.btn_pk);
        btn_pk.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                // GAMETYPE_PK or a type of 0 goes to the matching screen with the game id and
                // closes this screen. Any other type starts the game directly as a single game.
                if (gameType == Constant.GameType.GAMETYPE_PK || gameType == 0)
                {
                    Map<String, Object> map = new HashMap<>();
                    // getString can return null when the key is present but holds null, so null is
                    // sent as an empty game id.
                    if (hashId == null)
                    {
                        map.put("game_id", "");
                    }
                    else {
                        map.put("game_id", hashId);
                    }
                    ActivitySkipUtil.skipAnotherActivity(mContext, MatchingActivity.class, (HashMap<String, Object>) map);
                    finish();
                }
                else {
                    // The single-game start only needs the game hash id, so only that field of the
                    // match content is set.
                    GameMatchUser gameMatchUser = new GameMatchUser();
                    GameMatchUser.ContentBean contentBean = new GameMatchUser.ContentBean();

                    contentBean.setGame_hash_id(hashId);
                    gameMatchUser.setContent(contentBean);
                    GameStartUtils.startGame(RankActivity.this, gameMatchUser, Constant.GameStartType.SingleGame);
                }
            }
        });

        // Single games have no daily or total ranking, so the tabs, the refresh hint and the
        // instruction button are hidden, and the single ranking is queried. Other types query with
        // the current rankType.
        if (gameType == Constant.GameType.GAMETYPE_SINGLE) {
            dailyRank.setVisibility(View.GONE);
            totalRank.setVisibility(View.GONE);
            refresh_tap_view.setVisibility(View.GONE);
            rankPresenter.querySingleRankList();
            btn_tetris.setVisibility(View.GONE);
        }
        else {
            rankPresenter.queryRankList();
        }
    }

}
