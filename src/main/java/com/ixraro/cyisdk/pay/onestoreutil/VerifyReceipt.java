package com.ixraro.cyisdk.pay.onestoreutil;

/**
 * OneStore's answer to a receipt check, read by the converters; nothing reads its content.
 */
public class VerifyReceipt {
}
