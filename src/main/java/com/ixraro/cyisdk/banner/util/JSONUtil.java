/*
 * Turns a banner response body into Banner objects. readBannerArray parses the body as a JSON
 * object and stores the array text under "data" in the static jsonArr. getBanners calls it and
 * then converts each element with JSONToBanner, so the array it reads must be the one
 * readBannerArray just stored.
 */
package com.ixraro.cyisdk.banner.util;

import android.util.Log;

import com.ixraro.cyisdk.banner.entity.Banner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
	/**
	 * Shared static state holds the array between readBannerArray and getBanners, so concurrent
	 * calls can overwrite each other's result.
	 */
	private static JSONArray jsonArr;
	
	/**
	 * Needs all six keys; the JSON key "urlAnd" becomes clickUrl and "gameJson" becomes jsonData.
	 * A missing or mistyped key, or a null argument, makes this return null.
	 */
	public static Banner JSONToBanner(JSONObject jsonObject){
		Banner banner = null;
		try {
			String image = jsonObject.getString("image"); 
			boolean isForced = jsonObject.getBoolean("isForced");
			int type = jsonObject.getInt("type");
			String clickUrl = jsonObject.getString("urlAnd");
			String jsonData = jsonObject.getString("gameJson");
			int id = jsonObject.getInt("id");
			banner = new Banner(image,isForced,type,clickUrl,jsonData,id);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("DEMO", "make banner exception: " + e.toString());
			return null;
		}
		return banner;
	}
	
	/**
	 * Stores the parsed "data" array in jsonArr, or null on any parse failure.
	 */
	public static void readBannerArray(byte[] responseBody){

		JSONObject jsonObj = null;
		String json = new String(responseBody);
		try{
            Log.e("DEMO","json , please check the data from server: " + json);
			jsonObj = new JSONObject(json);
		}catch(JSONException e){
			Log.e("DEMO","json is null , please check the data from server: " + responseBody);
			e.printStackTrace();
		}
		if(jsonObj != null){
			
			try {
				String data  = jsonObj.getString("data");
				jsonArr = new JSONArray(data);
			} catch (JSONException e) {
				jsonArr = null;
			}
		}else{
			jsonArr = null;
			Log.e("DEMO","json is null ");
		}
		
	}
	
    /**
     * Returns null when no array was read, while an empty array gives a zero-length result. For
     * data of three elements where the second lacks "id", the result is [banner, null, banner].
     */
    public static Banner[] getBanners(byte[] responseBody){
		readBannerArray(responseBody);
		Banner banners[] = null;
		if(jsonArr != null){
			int length = jsonArr.length();
			banners = new Banner[length];
			for(int i = 0 ; i < banners.length ; ++i){
				// optJSONObject returns null for an element that is not an object, and
				// JSONToBanner turns that into a null entry.
				banners[i] = JSONToBanner(jsonArr.optJSONObject(i));
			}
		}else{
            Log.e("DEMO","jsonArr is null , please check the data from server: " + responseBody);
		}
		return banners;
	}
}
