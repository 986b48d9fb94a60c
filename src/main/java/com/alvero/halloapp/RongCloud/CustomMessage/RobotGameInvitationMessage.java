/*
 * Uses the same invitation content as the base class under the tag hallo:RobotGameInvite with flag
 * 3. BaseInvitationMessageProvider checks for this type with instanceof and marks the bound
 * invitation as a robot invitation.
 */
package com.alvero.halloapp.RongCloud.CustomMessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvero.halloapp.Model.GameInvitation;

import io.rong.imlib.MessageTag;

@MessageTag(value = "hallo:RobotGameInvite", flag = 3)
public class RobotGameInvitationMessage extends BaseInvitationMessage {
    public RobotGameInvitationMessage(GameInvitation invitation) {
        super(invitation);
    }

    public RobotGameInvitationMessage(byte[] data) {
        super(data);
    }

    /**
     * Rebuilds this subclass, not the base type, from a Parcel, so the provider's instanceof check
     * still works afterwards.
     */
    public static final Parcelable.Creator<RobotGameInvitationMessage> CREATOR = new Parcelable.Creator<RobotGameInvitationMessage>() {
        @Override
        public RobotGameInvitationMessage createFromParcel(Parcel source) {
            return new RobotGameInvitationMessage(source);
        }

        @Override
        public RobotGameInvitationMessage[] newArray(int size) {
            return new RobotGameInvitationMessage[size];
        }
    };

    public RobotGameInvitationMessage(Parcel in) {
        super(in);
    }
}
