// Stand-in for the ad SDK's Base64 helper (outside code): hands on to java.util.Base64.
package com.ad.channel.open;

import java.nio.charset.StandardCharsets;

public class Base64 {
    public static char[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
    }

    public static byte[] decode(char[] data) {
        return java.util.Base64.getDecoder().decode(new String(data).getBytes(StandardCharsets.US_ASCII));
    }
}
