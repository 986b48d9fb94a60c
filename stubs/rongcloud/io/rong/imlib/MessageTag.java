// Stand-in for RongCloud IMLib: the wire tag of a message type and its storage flags.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Bit 1: the message is stored in its conversation; bit 2: it counts as unread. */
    int ISPERSISTED = 1;
    int ISCOUNTED = 2;

    String value();

    int flag();
}
