/*
 * Maps an event target, given as an int or a numeric string, to an EventType and switches on it.
 * The int overload turns the value into text, which is then parsed back to an int.
 */
package com.velbevio.commonbusiness.common;

import android.content.Context;

public class EventCommon {

    public static final void forware(Context context, int target, String content) {
        forware(context, String.valueOf(target), content);
    }

    public static final void forware(Context context, String target, String content) {
        // Integer.valueOf throws NumberFormatException on a non-numeric target. A number with no
        // matching type becomes DEFAULT.
        switch (EventType.getCode(Integer.valueOf(target))) {
            case POST:
            case SHARE:
            case LOGIN:
                break;
        }
    }
}
