/*
 * Carries a GameInvitation as RongCloud message content. The byte[] constructor and encode turn it
 * into UTF-8 JSON bytes and back. The Parcel constructor and writeToParcel pass the same JSON as
 * one string. GameInvitationMessage and RobotGameInvitationMessage extend it to add their own
 * message tags, and the card providers read the invitation back through getInvitation.
 */
package com.alvero.halloapp.RongCloud.CustomMessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvero.halloapp.Model.GameInvitation;
import com.alvero.halloapp.Utils.HalloLogUtils;

import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class BaseInvitationMessage extends MessageContent {
    protected GameInvitation mInvitation;

    public BaseInvitationMessage(GameInvitation invitation) {
        mInvitation = invitation;
    }

    /**
     * If decoding or parsing throws, the exception is only logged and mInvitation stays null. Any
     * caller must then cope with getInvitation returning null.
     */
    public BaseInvitationMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            mInvitation = GameInvitation.buildWithJson(jsonStr);
        } catch (Exception e) {
            HalloLogUtils.e(this.toString() + " GameInvitationMessage initialization exception " + e.toString());
        }
    }

    @Override
    public byte[] encode() {
        byte[] data = null;
        try {
            JSONObject jsonObj = mInvitation.toJsonObject();
            HalloLogUtils.e("messageStr=" + jsonObj.toString());
            data = jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            HalloLogUtils.e(this.toString() + " GameInvitationMessage encode exception " + e.toString());
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds through the Parcel constructor, so it reads exactly the one string that
     * writeToParcel wrote.
     */
    public static final Parcelable.Creator<BaseInvitationMessage> CREATOR = new Parcelable.Creator<BaseInvitationMessage>() {
        @Override
        public BaseInvitationMessage createFromParcel(Parcel source) {
            return new BaseInvitationMessage(source);
        }

        @Override
        public BaseInvitationMessage[] newArray(int size) {
            return new BaseInvitationMessage[size];
        }
    };

    /**
     * Writes a single string, which the Parcel constructor reads back. When mInvitation is null,
     * a null string is written and a log entry is made.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (mInvitation != null) {
            dest.writeString(mInvitation.toJsonObject().toString());
        } else {
            HalloLogUtils.e(this.toString() + " GameInvitationMessage writeToParcel null");
            dest.writeString(null);
        }
    }

    /**
     * Reads the single JSON string written by writeToParcel. Both sides must keep the same number
     * and order of values.
     */
    public BaseInvitationMessage(Parcel in) {
        mInvitation = GameInvitation.buildWithJson(in.readString());
    }

    public GameInvitation getInvitation() {
        return mInvitation;
    }

    /**
     * Used as the prefix of the log lines in this class, so it shows the invitation each log entry
     * refers to.
     */
    @Override
    public String toString() {
        return "GameInvitation Message " + mInvitation;
    }
}
