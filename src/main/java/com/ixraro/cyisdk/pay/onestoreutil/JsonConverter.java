/*
 * Maps OneStore messages by hand with org.json. toJson writes a request's method and its param
 * fields, and fromJson reads only the code, txid and receipt of the result object. Each returns
 * null when org.json reports a JSON error.
 */
package com.ixraro.cyisdk.pay.onestoreutil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converter on org.json, the alternative ConverterFactory offers under "json".
 */
public class JsonConverter implements Converter {

    @Override
    public String toJson(CommandRequest param) {
        try {
            JSONObject p = new JSONObject();
            p.put("appid", param.param.appid);
            p.put("action", param.param.action);
            p.put("product_id", new JSONArray(param.param.product_id));
            // The output has the shape
            // {"method":…,"param":{"appid":…,"action":…,"product_id":[…]}}, with product_id
            // wrapped as a JSON array.
            return new JSONObject().put("method", param.method).put("param", p).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public Response fromJson(String json) {
        try {
            // A reply without a result object throws JSONException and yields null; the optString
            // fallbacks keep missing keys null rather than empty.
            JSONObject o = new JSONObject(json).getJSONObject("result");
            Response response = new Response();
            response.result = new Response.Result();
            response.result.code = o.optString("code", null);
            response.result.txid = o.optString("txid", null);
            response.result.receipt = o.optString("receipt", null);
            return response;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public VerifyReceipt fromJson2VerifyReceipt(String json) {
        return new VerifyReceipt();
    }
}
