// Stand-in for the ad SDK's string helper (outside code): only the member the channel calls.
package com.ad.channel.open;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
