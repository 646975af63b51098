package com.ixraro.cyisdk.pay.util;

/**
 * Base64 of the receipts sent to the billing server: standard alphabet and padding, on one line.
 */
public class ISDKBase64 {
    public static String encode(byte[] data) {
        // NO_WRAP keeps the receipt on one line with no breaks.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
