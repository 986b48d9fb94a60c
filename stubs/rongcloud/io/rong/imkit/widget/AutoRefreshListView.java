// Stand-in for RongCloud IMKit: the message list. It has a (thin) header row, so its adapter is
// wrapped in a HeaderViewListAdapter.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class AutoRefreshListView extends ListView {
    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        addHeaderView(header, null, false);
        setDivider(null);
        setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }
}
