/*
 * Holds platform settings read from one JSON object. The constructor reads nine required keys with
 * getString and throws JSONException if any is absent, so no Param exists with only some settings.
 * getString also turns a number such as 123 into "123". Each value then has only a getter, and
 * getJson returns the same object that was passed in.
 */
package com.ixraro.cyisdk.core.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Param {
    private final JSONObject jsonParam;
    private final String appKey;
    private final String appSecret;
    private final String channelId;
    private final String cmbiChannelId;
    private final String billing_url;
    private final String account_url;
    private final String BIupload_url;
    private final String BIAppkey;
    private final String appId;
    public Param(JSONObject jsonParam) throws JSONException {
        this.jsonParam = jsonParam;
        this.appKey = jsonParam.getString("appKey");
        this.appSecret = jsonParam.getString("appSecret");
        this.channelId = jsonParam.getString("channelId");
        this.cmbiChannelId = jsonParam.getString("cmbiChannelId");
        this.billing_url = jsonParam.getString("billing_url");
        this.account_url = jsonParam.getString("account_url");
        // The JSON key is "BIuploadUrl", spelled differently from the field and its getter.
        this.BIupload_url = jsonParam.getString("BIuploadUrl");
        this.BIAppkey = jsonParam.getString("BIAppkey");
        this.appId = jsonParam.getString("appId");
    }

    public String getAppKey(){
        return this.appKey;
    }
    public String getAppId(){
        return this.appId;
    }
    public String getBIAppKey(){
        return this.BIAppkey;
    }
    public String getAppSecret(){
        return this.appSecret;
    }
    public String getChannelId(){
        return this.channelId;
    }
    public String getCmbiChannelId(){
        return this.cmbiChannelId;
    }
    public String getBilling_url(){
        return this.billing_url;
    }
    public String getAccount_url(){
        return this.account_url;
    }
    public String getBIupload_url(){
        return this.BIupload_url;
    }
    public JSONObject getJson(){
        return this.jsonParam;
    }

    @Override
    public String toString() {
        // Lists the raw JSON followed by each of the nine fields.
        return "Param{" + "jsonParam=" + jsonParam + ", appKey='" + appKey + '\'' + ", BIAppKey='" +BIAppkey + '\''+ ", appSecret='" + appSecret + '\'' + ", channelId='" + channelId + '\'' + ", cmbiChannelId='" + cmbiChannelId + '\'' + ", billing_url='" + billing_url + '\'' +
                ", account_url='" + account_url + '\'' + ", BIuploadUrl='" + BIupload_url + '\'' + ", appId='" +appId + '\''+ '}';
    }
}
