/*
 * Callback for a tapped game in the entry grid, given the page index, the position within that
 * page and the game's hash id.
 */
package com.alvero.halloapp.RongCloud.GameWidget;

/**
 * 游戏入口中 点击游戏后的事件
 */
public interface GridItemClickListener {
    void click(int viewPagerIndex, int position, String gameHashId);
}
