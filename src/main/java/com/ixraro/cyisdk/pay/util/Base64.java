package com.ixraro.cyisdk.pay.util;

/**
 * Base64 with the standard alphabet and padding, on one line.
 */
public class Base64 {
    public static String encode(byte[] data) {
        // NO_WRAP inserts no line breaks, so a long input still encodes to a single line.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
