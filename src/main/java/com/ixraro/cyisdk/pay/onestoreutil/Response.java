package com.ixraro.cyisdk.pay.onestoreutil;

/**
 * OneStore's answer to a payment request: {"result":{"code":"0000","txid":..,"receipt":..}};
 * code "0000" means paid.
 */
public class Response {
    /**
     * JsonConverter.fromJson always sets this; missing keys leave the inner fields null.
     */
    public Result result;

    public static class Result {
        public String code;
        public String txid;
        public String receipt;
    }
}
