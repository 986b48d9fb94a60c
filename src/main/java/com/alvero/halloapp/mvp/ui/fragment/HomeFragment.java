/*
 * Home screen fragment that shows a three-column grid of games under a header holding a banner
 * carousel and two chatroom cards, all filled by presenter callbacks. onActivityCreated binds the
 * views, then asks the presenter for games and banners. Chatrooms and active users are requested
 * only when a Boolean event arrives on EventBus. Tapping a game opens it at once if its resources
 * are cached; otherwise caching starts, progress shows in the grid, and the game opens on success
 * or error. A Handler posts the online status every ten seconds until onDestroy unregisters the
 * buses and clears it.
 */
package com.alvero.halloapp.mvp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.blankj.utilcode.util.AppUtils;
import com.alvero.halloapp.APICache.ImageCache;
import com.alvero.halloapp.Activity.MatchingActivity;
import com.alvero.halloapp.Activity.SimpleWebViewActivity;
import com.alvero.halloapp.CacheHelper;
import com.alvero.halloapp.GameResourceCache.CachingListener;
import com.alvero.halloapp.GameResourceCache.GameResourceCache;
import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.HalloCommon;
import com.alvero.halloapp.Model.GameMatchUser;
import com.alvero.halloapp.R;
import com.alvero.halloapp.Utils.ActivitySkipUtil;
import com.alvero.halloapp.Utils.EventBusUtils;
import com.alvero.halloapp.Utils.GameStartUtils;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.Utils.OnMultiClickListener;
import com.alvero.halloapp.Utils.RxBus;
import com.alvero.halloapp.View.ChatroomView;
import com.alvero.halloapp.View.MyDownloadProgressBar;
import com.alvero.halloapp.mvp.base.BaseMvpFragment;
import com.alvero.halloapp.mvp.bean.EventMessage;
import com.alvero.halloapp.mvp.bean.result.ActiveUser;
import com.alvero.halloapp.mvp.bean.result.Banner;
import com.alvero.halloapp.mvp.bean.result.BaseResult;
import com.alvero.halloapp.mvp.bean.result.Chatroom;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.contract.HomeFragmentContract;
import com.alvero.halloapp.mvp.manager.AppManager;
import com.alvero.halloapp.mvp.manager.Constant;
import com.alvero.halloapp.mvp.manager.api.BaseObserver;
import com.alvero.halloapp.mvp.manager.api.RetrofitFactory;
import com.alvero.halloapp.mvp.manager.api.RxSchedulers;
import com.alvero.halloapp.mvp.presenter.HomeFragmentPresenter;
import com.alvero.halloapp.mvp.ui.RankActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseMvpFragment<HomeFragmentPresenter, HomeFragmentContract.View> implements HomeFragmentContract.View {
    private RecyclerView rv_main;
    private HomeFragmentPresenter homeFragmentPresenter;
    /**
     * Built in setGameList; onGameClick and refreshUIForCacheProgress call notifyDataSetChanged on
     * it, so both rely on setGameList having run first.
     */
    private CommonAdapter<Game> gameCommonAdapter;
    /**
     * The two chatroom cards are filled in order by setChatrooms: the first chatroom goes to this
     * card and the second to chatroom2.
     */
    private ChatroomView chatroom1;
    private ChatroomView chatroom2;

    private BGABanner banner_guide_content;

    public HomeFragment() {
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        homeFragmentPresenter = getPresenter();
        // findViewById on getView() relies on the fragment's view existing, which holds once
        // onCreateView has returned and onActivityCreated is called.
        rv_main = (RecyclerView) getView().findViewById(R.id.rv_main);
        // A span count of 3 puts three game cells in each row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        rv_main.setLayoutManager(layoutManager);
        RecyclerViewHeader header = (RecyclerViewHeader) getView().findViewById(R.id.header);
        // The header is laid out above the grid's first row and scrolls together with it.
        header.attachTo(rv_main);
        chatroom1 = (ChatroomView) getView().findViewById(R.id.chatroom1);
        chatroom2 = (ChatroomView) getView().findViewById(R.id.chatroom2);
        banner_guide_content = (BGABanner) getView().findViewById(R.id.banner_guide_content);
        // Results come back asynchronously through setGameList and setBanners, so the order of
        // these calls does not fix the order in which the views fill.
        homeFragmentPresenter.init();
        homeFragmentPresenter.getGameList();
        homeFragmentPresenter.getBannerList();

        // Polling and EventBus registration both start here and are both undone in onDestroy;
        // registration lets comingFragmeny receive Boolean events.
        keepPostingOnlineStatus();
        EventBusUtils.register(this);
    }

    /**
     * Created when the fragment is constructed; onDestroy calls removeCallbacksAndMessages(null)
     * on it to drop the pending poll.
     */
    private final Handler pollHandler = new Handler();

    // Reports the online status every 10 seconds while the app is in the foreground
    private void keepPostingOnlineStatus() {
        // Reschedules itself on every run, whether or not the app is in the foreground, until
        // onDestroy removes it. Only the status post is skipped while in the background. The
        // Handler binds to the calling thread's looper, which is the main thread when this is
        // called from onActivityCreated.
        pollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.isAppForeground()) {
                    long current = System.currentTimeMillis();
                    Map<String, Object> params = new HashMap<>();
                    // Milliseconds are cut down to whole seconds by integer division, for example
                    // 12345678 ms becomes 12345.
                    params.put("current_time", current / 1000);
                    params.put("type", AppManager.getUserStatus());
                    params.put("user_id", AppManager.getCurrentUserId());
                    RetrofitFactory.getInstance().postOnlineStatus(params)
                            .compose(RxSchedulers.<BaseResult>compose())
                            .subscribe(new BaseObserver<BaseResult>(getContext()) {

                                @Override
                                protected void onHandleSuccess(BaseResult result) {
                                    HalloLogUtils.e("Polled...");
                                }
                            });
                }
                // Scheduled at once, without waiting for the request, so the next run comes ten
                // seconds after this one whatever the request's outcome.
                keepPostingOnlineStatus();
            }
        }, 1000 * 10);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    protected HomeFragmentPresenter CreatePresenter() {
        return new HomeFragmentPresenter();
    }

    @Override
    protected void init() {

    }


    @Override
    public void showData(String result) {

    }

    /*
     * 显示请求错误
     */
    @Override
    public void showFailureMessage(String paramString) {

    }

    /*
        显示加载
         */
    @Override
    public void showLoading() {

    }

    /* 隐藏加载*/
    @Override
    public void hideLoading() {

    }

    /*
    显示toast
     */
    @Override
    public void showMsg(String paramString) {

    }

    /*
    设置聊天室
     */
    @Override
    public void setChatrooms(List<Chatroom> chatrooms) {
        // null: chatroom/lists failed, and the cards stay as they are.
        if (chatrooms == null) {
            return;
        }
        // The full list is cached before the cards are updated, so the cache keeps every chatroom
        // even though only two cards show.
        CacheHelper.ChatroomCache.setChatroomList(chatrooms);
        // With a list of one, the second card is set GONE; with three or more, entries beyond the
        // second are not shown.
        ChatroomView[] chatroomViews = new ChatroomView[] {
              chatroom1, chatroom2
        };
        // Background i goes with card i, so each card keeps the same background whatever chatroom
        // it shows.
        int[] bkgImgIds = new int[]{
                R.drawable.img_chatroom_bg_1,
                R.drawable.img_chatroom_bg_2
        };
        for (int i = 0; i < chatroomViews.length; i++) {
            ChatroomView v = chatroomViews[i];
            if (i >= chatrooms.size()) {
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.VISIBLE);
                v.updateChatroom(chatrooms.get(i));
                v.setBackground(bkgImgIds[i]);
            }
        }
    }

    /*
Banner
 */
    @Override
    public void setBanners(final Banner mBanner) {

        // Each page loads its banner image through Glide, showing the default game icon while
        // loading and if loading fails.
        banner_guide_content.setAdapter(new BGABanner.Adapter<ImageView, Banner.BannersBean>() {

            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable Banner.BannersBean model, int position) {
                GlideApp.with(HomeFragment.this)
                        .load(model.getBanner_url())
                        .placeholder(R.drawable.img_game_icon_default)
                        .error(R.drawable.img_game_icon_default)
                        .into(itemView);
            }
        });

        // A null second argument sets no tip texts under the pages.
        banner_guide_content.setData(mBanner.getBanners(), null);
        banner_guide_content.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, @Nullable Object model, int position) {
                // position indexes the same list passed to setData; a null or empty target URL
                // makes the tap do nothing, otherwise the URL opens in SimpleWebViewActivity.
                if (mBanner.getBanners().get(position).getTarget_url() != null && !mBanner.getBanners().get(position).getTarget_url().equals("")) {
                    Intent intent = new Intent(HomeFragment.this.getActivity(), SimpleWebViewActivity.class);
                    // An empty title is passed along with the URL.
                    intent.putExtra("TITLE", "");
                    intent.putExtra("URL", mBanner.getBanners().get(position).getTarget_url());
                    HomeFragment.this.getActivity().startActivity(intent);
                }
            }
        });
        // Visibility is only ever turned on here; an empty list leaves the banner as it was.
        if (mBanner.getBanners().size() > 0) {
            banner_guide_content.setVisibility(View.VISIBLE);
        }
    }

    private void sleepThread() {
    }

    /**
     * Any Boolean posted on EventBus triggers this on the main thread; its value is ignored and
     * chatrooms and active users are fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void comingFragmeny(Boolean msg) {
        homeFragmentPresenter.getChatrooms();
        homeFragmentPresenter.getActiveUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage msg) {

    }

    @Override
    public void setActiveUser(List<ActiveUser> activeUsers) {

    }
    /*
    游戏列表
     */
    @Override
    public void setGameList(List<Game> mGames) {
        // The list goes to GameResourceCache and, through setCsGame, to CacheHelper.GameCache
        // before the grid is rebuilt.
        GameResourceCache.getInstance().setGameList(mGames);
        setCsGame(mGames);
        // A new adapter is created on every call and replaces the previous one, so a reloaded list
        // shows all games anew.
        gameCommonAdapter = new CommonAdapter<Game>(getActivity(), R.layout.item_mainlv_game_grid, mGames) {
            @Override
            protected void convert(ViewHolder holder, final Game game, int position) {
                final ImageView iv_game_icon = holder.getView(R.id.iv_game_icon);
                final TextView tv_game_title = holder.getView(R.id.tv_game_title);
                final MyDownloadProgressBar pb_mydownload = holder.getView(R.id.pb_mydownload);
                ImageCache.getInstance().loadIcon(
                        GlideApp.with(HomeFragment.this), game.getIcon_url())
                        .into(iv_game_icon);
                tv_game_title.setText(game.getName());
                // Read on every bind, which is why a notifyDataSetChanged is enough to redraw the
                // progress bars.
                int downloadProgress = GameResourceCache.getInstance()
                                .getGameDownloadProgress(game.getGame_hash_id());
                // A negative value or 100 hides the bar; for example 40 shows it at 40.
                if (downloadProgress < 0 || downloadProgress == 100) {
                    pb_mydownload.setVisibility(View.GONE);
                } else {
                    pb_mydownload.setVisibility(View.VISIBLE);
                    pb_mydownload.setProgress(downloadProgress);
                }
                // The PK badge shows only for games of the PK type.
                if (game.getType() == Constant.GameType.GAMETYPE_PK) {
                    holder.setVisible(R.id.pk_home_list, true);
                } else {
                    holder.setVisible(R.id.pk_home_list, false);
                }

                holder.getConvertView().setOnClickListener(new OnMultiClickListener() {

                    @Override
                    public void onMultiClick(View v) {
                        // Games with a hash id go through the cache-then-open path in onGameClick.
                        if (game.getGame_hash_id() != null) {

                            onGameClick(game);
                        } else {
                            Map<String, Object> params = new HashMap<>();
                            params.put("game_id", game.getGame_hash_id());
                            ActivitySkipUtil.skipAnotherActivity(getActivity(), MatchingActivity.class, (HashMap<String, Object>) params);
                        }
                    }

                });

                // Returning false when the hash id is null leaves the long press unconsumed;
                // otherwise the press stops that game's caching.
                holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (game.getGame_hash_id() != null) {
                            onGameLongClick(game);
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

            }
        };

        rv_main.setAdapter(gameCommonAdapter);
        gameCommonAdapter.notifyDataSetChanged();

    }

    /**
     * A game without a hash id cannot be opened, so the game list is fetched again instead.
     */
    private void openGame(Game game) {
        if (game.getGame_hash_id() == null) {
            homeFragmentPresenter.getGameList();
            return;
        }
        HalloLogUtils.e("Open Game " + game.getGame_hash_id());
        Map<String, Object> params = new HashMap<>();
        params.put("hash_id", game.getGame_hash_id());

        // PK games and type 0 open RankActivity with hash_id; single games with subtype 1 start
        // directly, other single games open RankActivity with gameType added; other types do
        // nothing.
        if (game.getType() == Constant.GameType.GAMETYPE_PK
                || game.getType() == 0) {
            ActivitySkipUtil.skipAnotherActivity(getActivity(), RankActivity.class, (HashMap<String, Object>) params);
        } else if (game.getType() == Constant.GameType.GAMETYPE_SINGLE) {
            if (game.getSubtype() == 1) {
                // The GameMatchUser carries only the game's hash id, which is all GameStartUtils
                // gets for a single-player start.
                GameMatchUser gameMatchUser = new GameMatchUser();
                GameMatchUser.ContentBean bean = new GameMatchUser.ContentBean();
                bean.setGame_hash_id(game.getGame_hash_id());
                gameMatchUser.setContent(bean);
                GameStartUtils.startGame(
                        getActivity(), gameMatchUser,
                        Constant.GameStartType.SingleGame);
            } else {
                params.put("gameType", Constant.GameType.GAMETYPE_SINGLE);
                ActivitySkipUtil.skipAnotherActivity(getActivity(), RankActivity.class, (HashMap<String, Object>) params);
            }

        }


    }


    private void onGameLongClick(Game game) {
        GameResourceCache.getInstance().stopCaching(game.getGame_hash_id());
    }

    private void onGameClick(final Game game) {
        // Redraws the grid before the cache check, so any progress change shows right after the
        // tap.
        gameCommonAdapter.notifyDataSetChanged();

        // Already cached resources skip the download and open the game straight away.
        if (GameResourceCache.getInstance().isGameCached(game.getGame_hash_id())) {
            openGame(game);
            return;
        }
        // Kept for the callbacks: getActivity() is null once the user has left the screen.
        final Activity activity = getActivity();
        // startCaching reports whether caching began; when it did not, the game opens at once
        // further down.
        boolean startSuccess = GameResourceCache.getInstance().startCaching(
                game.getGame_hash_id(),

                new CachingListener() {
                    @Override
                    public void onCacheBegin() {
                        // Each callback moves to the UI thread before touching the adapter, since
                        // list views must be updated on the main thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshUIForCacheProgress();
                            }
                        });
                    }

                    @Override
                    public void onDownloadProgress(final int percent) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshUIForCacheProgress();
                            }
                        });
                    }

                    @Override
                    public void onCacheError(String errorMsg) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshUIForCacheProgress();
                                // Opens only when HalloCommon.getStackFirstActivity() still
                                // returns the activity captured at click time.
                                if (HalloCommon.getStackFirstActivity() == activity) {
                                    openGame(game);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCacheSuccess() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshUIForCacheProgress();
                                if (HalloCommon.getStackFirstActivity() == activity) {
                                    openGame(game);
                                }
                            }
                        });

                    }

                }
        );
        if (!startSuccess) {
            openGame(game);
        }
    }

    /**
     * Rebinding every cell makes convert read each game's download progress again from
     * GameResourceCache.
     */
    private void refreshUIForCacheProgress() {
        gameCommonAdapter.notifyDataSetChanged();
    }

    private void setCsGame(List<Game> mGames) {
        CacheHelper.GameCache.setGameList(mGames);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without removing the callbacks the self-rescheduling poll would keep running after the
        // fragment is destroyed.
        RxBus.getInstance().unSubcribe();
        EventBusUtils.unregister(this);
        pollHandler.removeCallbacksAndMessages(null);
    }
}
