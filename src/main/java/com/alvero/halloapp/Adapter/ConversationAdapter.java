/*
 * Feeds a horizontal RecyclerView. The first four positions are fixed tiles drawn as coloured
 * circles with a title, and each later position shows one MyConversation with its icon, title and
 * unread badge. Position p of 4 or more maps to conversationList index p - 4, and getItemCount
 * adds the list size to the four fixed tiles. Clicks go to the single OnItemClickListener by
 * adapter position, so the caller decides what each position does.
 */
package com.alvero.halloapp.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvero.halloapp.GlideApp;
import com.alvero.halloapp.Model.MyConversation;
import com.alvero.halloapp.R;

import java.util.List;

/**
 * Horizontal strip: a search tile, the Facebook, WhatsApp and SMS share tiles (positions 1..3 =
 * Constant.ShareTo), then one tile per conversation from position 4 on.
 */
public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.TileHolder> {
    /**
     * This is the count of fixed tiles. FIXED_TITLES and FIXED_COLORS are indexed by positions
     * below it, so each array must hold at least this many entries.
     */
    private static final int FIXED_TILES = 4;
    private static final int[] FIXED_TITLES = {R.string.tile_search, R.string.tile_facebook,
            R.string.tile_whatsapp, R.string.tile_sms};
    private static final String[] FIXED_COLORS = {"#757575", "#3B5998", "#25D366", "#FF9800"};

    private Context context;
    private List<MyConversation> conversationList;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The list may be null until updateData hands one in.
     */
    public ConversationAdapter(Context context, List<MyConversation> conversationList) {
        this.context = context;
        this.conversationList = conversationList;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void updateData(List<MyConversation> conversationList) {
        this.conversationList = conversationList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the four fixed tiles still show before updateData is
        // called.
        return FIXED_TILES + (conversationList == null ? 0 : conversationList.size());
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(context).inflate(R.layout.item_playmate_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(final TileHolder holder, int position) {
        // Clearing cancels any Glide load still bound to a recycled holder. Without it, a late
        // conversation icon could land on a fixed tile.
        GlideApp.with(context).clear(holder.icon);
        if (position < FIXED_TILES) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // For example, position 2 gets the third colour and R.string.tile_whatsapp.
            circle.setColor(Color.parseColor(FIXED_COLORS[position]));
            holder.icon.setImageDrawable(circle);
            holder.title.setText(FIXED_TITLES[position]);
            holder.badge.setVisibility(View.GONE);
        } else {
            // For example, position 5 reads conversationList.get(1).
            MyConversation conversation = conversationList.get(position - FIXED_TILES);
            GlideApp.with(context)
                    .load(conversation.getConversationIconUrl())
                    .placeholder(R.drawable.img_avatar_default)
                    .into(holder.icon);
            holder.title.setText(conversation.getConversationTitle());
            int unread = conversation.getUnreadCount();
            // The count is always written, but the badge is hidden when it is zero or below.
            holder.badge.setText(String.valueOf(unread));
            holder.badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time instead of capturing the bound one, so
                    // the reported index stays correct after inserts or removals. It can be
                    // RecyclerView.NO_POSITION (-1) while a layout is pending.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static class TileHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView badge;

        TileHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_tile_icon);
            title = itemView.findViewById(R.id.tv_tile_title);
            badge = itemView.findViewById(R.id.tv_tile_badge);
        }
    }
}
