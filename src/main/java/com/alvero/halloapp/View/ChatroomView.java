/*
 * Shows a chat room as a centred, bold, white label. Once updateChatroom has set a room, a tap
 * opens that room's RongCloud chat room screen.
 */
package com.alvero.halloapp.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alvero.halloapp.mvp.bean.result.Chatroom;

import io.rong.imkit.RongIM;

/**
 * Card of one chat room: its name over a background picture. A tap opens the room.
 */
public class ChatroomView extends TextView {
    private Chatroom chatroom;

    public ChatroomView(Context context) {
        this(context, null);
    }

    public ChatroomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before updateChatroom has been called does nothing, since no room id is
                // known yet.
                if (chatroom != null) {
                    RongIM.getInstance().startChatRoomChat(getContext(), chatroom.getId(), true);
                }
            }
        });
    }

    /**
     * Expects a non-null room: its name is read at once, and the stored room is the one the click
     * listener opens.
     */
    public void updateChatroom(Chatroom chatroom) {
        this.chatroom = chatroom;
        setText(chatroom.getName());
    }

    public void setBackground(int drawableResId) {
        setBackgroundResource(drawableResId);
    }
}
