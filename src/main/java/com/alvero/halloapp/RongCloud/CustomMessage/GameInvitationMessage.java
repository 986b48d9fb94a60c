/*
 * Tags the base invitation content as hallo:GameInvite with flag 3, so it is sent and received as
 * its own message type. Every constructor passes straight to BaseInvitationMessage, which does all
 * the encoding and parceling.
 */
package com.alvero.halloapp.RongCloud.CustomMessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvero.halloapp.Model.GameInvitation;

import io.rong.imlib.MessageTag;

@MessageTag(value = "hallo:GameInvite", flag = 3)
public class GameInvitationMessage extends BaseInvitationMessage {
    public GameInvitationMessage(GameInvitation invitation) {
        super(invitation);
    }

    public GameInvitationMessage(byte[] data) {
        super(data);
    }

    /**
     * Its own CREATOR rebuilds this subclass from a Parcel rather than the base type, which keeps
     * the tag's type intact.
     */
    public static final Parcelable.Creator<GameInvitationMessage> CREATOR = new Parcelable.Creator<GameInvitationMessage>() {
        @Override
        public GameInvitationMessage createFromParcel(Parcel source) {
            return new GameInvitationMessage(source);
        }

        @Override
        public GameInvitationMessage[] newArray(int size) {
            return new GameInvitationMessage[size];
        }
    };

    public GameInvitationMessage(Parcel in) {
        super(in);
    }
}
