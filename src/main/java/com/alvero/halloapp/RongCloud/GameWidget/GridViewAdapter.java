/*
 * Adapts one page of a paged game list to a four-column GridView. Each adapter holds the full list
 * but reads only the slice for its own page, adding the page offset in getItem, getItemId and
 * getView. Cells are recycled through a ViewHolder tag and show the game's name and an icon loaded
 * through ImageCache.
 */
package com.alvero.halloapp.RongCloud.GameWidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.alvero.halloapp.APICache.ImageCache;
import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.R;
import com.alvero.halloapp.mvp.bean.result.Game;

import java.util.List;

/**
 * 游戏入口中 游戏显示 GridView 的 Adapter
 */
public class GridViewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Zero-based page this adapter shows; together with pageSize it fixes which slice of data is
     * read.
     */
    private int curIndex;
    private int pageSize;
    private int itemWidth;
    private List<Game> data;

    /**
     * Shows one page of data: page curIndex covers entries curIndex*pageSize up to
     * (curIndex+1)*pageSize - 1.
     */
    public GridViewAdapter(Context context, List<Game> data, int curIndex, int pageSize) {
        inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
        this.data = data;
        // Screen width minus 8dp of padding on each side, split into four cells; for example, a
        // 1080px screen where 8dp is 24px gives (1080 - 48) / 4 = 258px.
        itemWidth = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(8) * 2) / 4;
    }

    @Override
    public int getCount() {
        int count = data.size();
        // A page with more items after it is full; otherwise it holds whatever is left. With 10
        // games and pageSize 8, page 0 has 8 items and page 1 has 10 - 8 = 2.
        if (count > (curIndex + 1) * pageSize) {
            count = pageSize;
        } else {
            count = count - curIndex * pageSize;
        }
        return count;
    }

    @Override
    public Game getItem(int position) {
        // Turns the page-local position into an index in the whole list.
        position += curIndex * pageSize;
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are indexes into the whole list, so they stay unique across pages.
        position += curIndex * pageSize;
        return position;
    }

    private class ViewHolder {
        public TextView tv;
        public ImageView iv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_game_im, parent, false);
            RelativeLayout rl = convertView.findViewById(R.id.orl_item_game_im);
            // Replaces the root cell's params so the cell takes the computed column width and
            // keeps the layout's own height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, rl.getLayoutParams().height);
            rl.setLayoutParams(params);

            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv_game_name);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_game_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Uses the same page offset as getItem, so each cell shows the game that getItem returns
        // for that position.
        position += curIndex * pageSize;
        Game game = data.get(position);
        holder.tv.setText(game.getName());
        ImageCache.getInstance().loadIcon(GlideApp.with(mContext),game.getIcon_url()).into(holder.iv);
        return convertView;
    }
}
