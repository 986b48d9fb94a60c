/*
 * Shows the cached games of the PK type as a grid inside the chat screen, and turns a tap on one
 * of them into a game invitation. The host activity must be a ConversationActivity, because the
 * tap handler calls it to hide this panel, collapse the input extension and send the invitation.
 * onCreateView inflates the layout and builds the grid, and onDestroy drops the grid and activity
 * references.
 */
package com.alvero.halloapp.RongCloud;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvero.halloapp.CacheHelper;
import com.alvero.halloapp.R;
import com.alvero.halloapp.RongCloud.GameWidget.GridItemClickListener;
import com.alvero.halloapp.RongCloud.GameWidget.GridViewPager;
import com.alvero.halloapp.Utils.HalloLogUtils;
import com.alvero.halloapp.mvp.bean.result.Game;
import com.alvero.halloapp.mvp.manager.Constant;

import java.util.ArrayList;
import java.util.List;

public class IMGameFragment extends Fragment {
	
	private GridViewPager gridViewPager;
	private ConversationActivity conversationActivity;
	
	private View mainView;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mainView = inflater.inflate(R.layout.fragment_im_game, container, false);
		this.setUserVisibleHint(true);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		conversationActivity = (ConversationActivity)getActivity();
		
		initViews();
		
		return mainView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		gridViewPager = null;
		conversationActivity = null;
	}
	
	private void initViews () {
		gridViewPager = (GridViewPager)mainView.findViewById(R.id.viewpager_game);

		List<Game> list = CacheHelper.GameCache.cachedGamesOutSingle();
		List<Game> mData = new ArrayList<>();
		// Only games whose type equals GAMETYPE_PK are kept, so a cache with no PK games gives an
		// empty grid.
		for (int i=0; i<list.size(); i++) {
			Game game = list.get(i);
			if (game.getType() == Constant.GameType.GAMETYPE_PK) {
				mData.add(game);
				HalloLogUtils.e("类型：" + game.getType() + " " + game.getName() + " " + mData.size());
			}
		}
		
		// The page size equals the number of kept games, so all of them fit on a single page; with
		// 5 PK games, page 0 holds indexes 0 to 4.
		gridViewPager.setPageSize(mData.size());
		gridViewPager.init(mData);
		gridViewPager.setGridItemClickListener(new GridItemClickListener() {
			@Override
			public void click(int page, int index, String gameHashId) {
				// One page holds every game (page size = mData.size()), so index is the list position.
				Game game = mData.get(index);
				conversationActivity.hideIMGameFragment();
				conversationActivity.collapseExtension();
				conversationActivity.sendGameInvitation(game);
			}
		});
	}
}
