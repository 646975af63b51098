/*
 * Turns CommandRequest into JSON and parses Response and VerifyReceipt from JSON, reusing one Gson
 * instance for all calls.
 */
package com.ixraro.cyisdk.pay.onestoreutil;

import com.google.gson.Gson;

public class GsonConverter implements Converter {

    private final Gson mGson = new Gson();

    @Override
    public String toJson(CommandRequest param) {
        return mGson.toJson(param);
    }

    @Override
    public Response fromJson(String json) {
        return mGson.fromJson(json, Response.class);
    }

    @Override
    public VerifyReceipt fromJson2VerifyReceipt(String json) {
        return mGson.fromJson(json, VerifyReceipt.class);
    }

}
