// Stand-in for RongCloud IMLib: a message body; it travels as its @MessageTag value plus encode() bytes,
// and is rebuilt on arrival through its (byte[]) constructor.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public abstract byte[] encode();
}
