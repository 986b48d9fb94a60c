/*
 * Lays a list of games out as swipeable pages. Each page is a four-column GridView whose
 * GridViewAdapter receives the full list, its page index and the page size. init builds every page
 * up front and hands them to a PagerAdapter that only attaches and detaches those prebuilt views.
 * A tap reports the page index, the position within the grid and the tapped game's hash id to the
 * listener. onMeasure lets a wrap_content pager size itself to its tallest page.
 */
package com.alvero.halloapp.RongCloud.GameWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alvero.halloapp.mvp.bean.result.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of game grids: each page is a 4-column GridView over one GridViewAdapter page.
 */
public class GridViewPager extends ViewPager {
    /**
     * This is the number of games per page. It stays 0 until setPageSize is called, and init then
     * builds no pages.
     */
    private int pageSize;
    private GridItemClickListener gridItemClickListener;

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setGridItemClickListener(GridItemClickListener gridItemClickListener) {
        this.gridItemClickListener = gridItemClickListener;
    }

    /**
     * Builds the pages; call after setPageSize. A page size of 0 gives no pages.
     */
    public void init(List<Game> games) {
        final List<GridView> pages = new ArrayList<>();
        // This is ceiling division: 10 games with a page size of 8 gives (10 + 7) / 8 = 2 pages.
        int pageCount = pageSize > 0 ? (games.size() + pageSize - 1) / pageSize : 0;
        for (int i = 0; i < pageCount; i++) {
            final int pageIndex = i;
            // Each page's adapter gets the whole list plus its own index, and
            // adapter.getItem(position) below resolves the tapped game from the grid position.
            final GridViewAdapter adapter = new GridViewAdapter(getContext(), games, pageIndex, pageSize);
            GridView gridView = new GridView(getContext());
            gridView.setNumColumns(4);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (gridItemClickListener != null) {
                        // The listener field is read at click time, so a listener set after init
                        // still receives taps.
                        gridItemClickListener.click(pageIndex, position, adapter.getItem(position).getGame_hash_id());
                    }
                }
            });
            pages.add(gridView);
        }
        // A new PagerAdapter replaces any earlier one, so calling init again rebuilds every page.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * With wrap_content the pager takes the height of its tallest page.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // The first pass lets the pager add its pages.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each child is measured against a very large AT_MOST height so it reports its
                // natural height. Integer.MAX_VALUE >> 2 still fits in the size bits of a
                // MeasureSpec.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // The tallest child height becomes an exact height; with no children attached it is 0.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // This second pass lays the pages out at the fixed height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
