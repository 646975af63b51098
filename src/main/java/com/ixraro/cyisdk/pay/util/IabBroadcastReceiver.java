package com.ixraro.cyisdk.pay.util;

/**
 * Type of the pay helpers' receiver fields; nothing creates or registers one.
 */
public class IabBroadcastReceiver {
}
