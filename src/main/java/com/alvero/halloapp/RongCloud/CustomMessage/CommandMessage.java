/*
 * Carries a Command as RongCloud message content tagged hallo:CmdMsg with flag 0. The Command's
 * string form travels as UTF-8 bytes on the wire and as a single string in a Parcel. Both
 * constructors that take data parse that string back with new Command(String).
 */
package com.alvero.halloapp.RongCloud.CustomMessage;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvero.halloapp.Model.Command;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

@MessageTag(value = "hallo:CmdMsg", flag = 0)
public class CommandMessage extends MessageContent {
    private Command mCommand;

    public CommandMessage(Command command) {
        mCommand = command;
    }

    public Command getCommand() {
        return mCommand;
    };

    /**
     * Any exception while decoding or parsing falls back to an empty Command, so this path never
     * leaves mCommand null.
     */
    public CommandMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            mCommand = new Command(jsonStr);
        } catch (Exception e) {
            mCommand = new Command();
        }
    }
    @Override
    public byte[] encode() {
        byte[] data = null;
        try {
            // toString must stay in a form that Command(String) accepts, because both constructors
            // that take data parse it back.
            data = mCommand.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CommandMessage> CREATOR = new Parcelable.Creator<CommandMessage>() {
        @Override
        public CommandMessage createFromParcel(Parcel source) {
            return new CommandMessage(source);
        }

        @Override
        public CommandMessage[] newArray(int size) {
            return new CommandMessage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCommand.toString());
    }

    /**
     * Unlike the byte[] constructor, this one has no fallback, so a parse failure here is not
     * caught.
     */
    public CommandMessage(Parcel in) {
        String jsonStr = in.readString();
        mCommand = new Command(jsonStr);
    }

    @Override
    public String toString() {
        return "Command Message " + mCommand.toString();
    }
}
