/*
 * Shared server calls and input checks for account helpers: turning error bodies into listener
 * failures, reporting third-party bind and unbind events, looking up cnmaster records for a
 * Facebook or Google+ open ID, and validating passwords and takeover codes. The bind and unbind
 * reports each run on a new thread and post a JSON body built from a BindEntity. They only log the
 * reply, so callers learn nothing of the outcome. The cnmaster lookup and onFailed instead report
 * back through the callback or listener they are given. BaseHelper keeps no fields, so its methods
 * need no call order.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;

import com.ixraro.cyisdk.account.constant.PlatformConstants;
import com.ixraro.cyisdk.account.constant.URLConstants;
import com.ixraro.cyisdk.account.entity.BindEntity;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.entity.ErrorEntity;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	功能：帮助器基类<br>
 */
public abstract class BaseHelper {

	/**
	 * 
	 *Description 请求失败时解析错误信息，并调用requestlisteninstance.onFailed() <br>
	 * @param context Context 上下文
	 * @param code int 失败时调用requestlistener.onFailed()的失败码
	 * @param content String http请求失败时返回的错误信息。
	 * @param requestListener RequestListener<?> 当前helper的requestlistener实例
	 */
	public void onFailed(Context context,int code,String content,RequestListener<?> requestListener){
		// The raw body is logged before parsing so it stays visible even when parsing fails.
		LogUtil.d("onFailure:content:"+content);
		try {
			Gson gson = new Gson();
			// The body is expected to be an ErrorEntity JSON object; a null body makes Gson return
			// null, so the next line throws and control falls into the catch.
			ErrorEntity entity = gson.fromJson(content,new TypeToken<ErrorEntity>(){}.getType());
			// When parsing works, the caller's code is kept and only the message comes from the
			// body's client_message field.
			requestListener.onFailed(code, entity.getClient_message());
		} catch (Exception e) {
			LogUtil.e(e);
			// Any parse failure replaces the caller's code with ERR_CD_UNKNOWN and reports the
			// exception message instead of the server text.
			requestListener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
		}
	}

	/**
	 * 上报第三方账号绑定信息
	 * @param context
	 * @param sourceTag
	 * @param model
	 */
	public void sendBindInfo(final Context context, final String sourceTag, final BindEntity model){

		// The report runs on its own thread, so the network check and request setup stay off the
		// caller's thread and the method returns at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 检查网络是否可用
				if (!NetWorkUtil.isNetworkConnected(context)) {
					// 网络未连接
					LogUtil.e(context
							.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
					// Without a network the report is dropped after logging; it is not retried or
					// queued.
					return;
				}

				try {
					// 调用上报接口
					JSONObject jsonObject = new JSONObject();
					// The body carries device ID, open ID and platform taken straight from the
					// BindEntity, for example {"device_id":…, "open_oid":…,
					// "platform":"facebook"}.
					jsonObject.put("device_id", model.getDeviceId());
					jsonObject.put("open_oid", model.getOpenOid());
					jsonObject.put("platform", model.getPlatform());
					// The endpoint is the user host from AppInfoUtil plus the BIND_USER path;
					// sourceTag is passed through to HttpUtil unchanged.
					HttpUtil.post(context,
							AppInfoUtil.getUrlUser() + URLConstants.BIND_USER, sourceTag,
							jsonObject, new AsyncHttpResponseHandler() {
								public void onStart() {
									LogUtil.d(
											"BaseHelper sendBindInfo get:onStart");
								}

								// Success and failure are only logged; no callback reaches the
								// caller of sendBindInfo.
								@Override
								public void onSuccess(int statusCode, Header[] headers,
											byte[] responseBody) {
									LogUtil.d(
											"BaseHelper sendBindInfo get:onSuccess");
									try {
										if (responseBody != null) {
											String content = new String(responseBody);
											LogUtil.d("onSuccess:content:" + content);
										}else{
											LogUtil.e("ResponseBody is null.");
										}
									} catch (Exception e) {
										LogUtil.e(e);
									}
								}
								
								@Override
								public void onFailure(int statusCode, Header[] headers,
											byte[] responseBody, Throwable error) {
									LogUtil.d(
											"BaseHelper sendBindInfo post:onFailure");
									if (responseBody != null) {
										String content = new String(responseBody);
										LogUtil.d("onFailure:content:" + content);
									}else{
										LogUtil.d("ResponseBody is null.");
									}
								}
							});

				} catch (Exception e) {
					// Errors while building the JSON or starting the post are logged and
					// swallowed.
					LogUtil.e(e);
				}

			}
		}).start();
	}

	/**
	 * 上报第三方账号解绑信息
	 * @param context
	 * @param sourceTag
	 * @param model
	 */
	public void sendUnBindInfo(final Context context, final String sourceTag, final BindEntity model){
		// Same flow as sendBindInfo, with the same three body fields, but posted to the
		// UNBIND_USER path.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 检查网络是否可用
				if (!NetWorkUtil.isNetworkConnected(context)) {
					// 网络未连接
					LogUtil.e(context
							.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
					return;
				}

				try {
					// 调用解绑接口
					JSONObject jsonObject = new JSONObject();
					
					jsonObject.put("device_id", model.getDeviceId());
					jsonObject.put("platform", model.getPlatform());
					jsonObject.put("open_oid", model.getOpenOid());
					HttpUtil.post(context,
							AppInfoUtil.getUrlUser() + URLConstants.UNBIND_USER, sourceTag,
							jsonObject, new AsyncHttpResponseHandler() {
								public void onStart() {
									LogUtil.d(
											"BaseHelper sendUnBindInfo get:onStart");
								}

								@Override
								public void onSuccess(int statusCode, Header[] headers,
											byte[] responseBody) {
									LogUtil.d(
											"BaseHelper sendUnBindInfo get:onSuccess");
									try {
										if (responseBody != null) {
											String content = new String(responseBody);
											LogUtil.d("onSuccess:content:" + content);
										}else{
											LogUtil.e("ResponseBody is null.");
										}
									} catch (Exception e) {
										LogUtil.e(e);
									}
								}
								
								@Override
								public void onFailure(int statusCode, Header[] headers,
											byte[] responseBody, Throwable error) {
									LogUtil.d(
											"BaseHelper sendUnBindInfo post:onFailure");
									if (responseBody != null) {
										String content = new String(responseBody);
										LogUtil.d("onFailure:content:" + content);
									}else{
										LogUtil.d("ResponseBody is null.");
									}
								}
							});
				} catch (Exception e) {
					LogUtil.e(e);
				}

			}
		}).start();
	}

	/**
	 * 
	 *Description 请求获取账号下的cnmaster <br>
	 * @param context Context
	 * @param type String 账号平台 facebook 或 googleplus
	 * @param openId String 开放平台Facebook或Googleplus返回的openId
	 * @param listener ISDKCallback<String>  回调
	 */
	public void getCnMasterWithOid(Context context,final String type,String openId,final ISDKCallback<String> listener){
		LogUtil.d("oid: " + openId);
		try{
			// The lookup path is written inline here and appended to the user host from
			// AppInfoUtil.
			String url = AppInfoUtil.getUrlUser()+"/V3/get/userInfoByOpenId";
			//参数信息
			Map<String, String> params = new HashMap<String, String>();
			// The platform name becomes a numeric type: "facebook" sends "5" and "googleplus"
			// sends "6"; any other value sends no type field at all and is only logged.
			if(PlatformConstants.PLATFORM_FACEBOOK.equals(type)){
				params.put("type", "5");
			}else if(PlatformConstants.PLATFORM_GOOGLE_PLUS.equals(type)){
				params.put("type", "6");
			}
			else{
				LogUtil.d("type: " + type);
			}
			// The single open ID is wrapped in brackets as a list, so "123" is sent as "[123]".
			params.put("openid", "[" + openId + "]");
			
			HttpUtil.postNewAccount(context, url, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if(responseBody != null){
						String content = new String(responseBody);
						LogUtil.d("onSuccess:content:" + content);
						
						try {
							JSONObject json = new JSONObject(content);
							int code = json.getInt("code");
							// A response code of 0 means success, and the info array is handed to
							// the callback as its JSON text, for example "[{…}]".
							if(code == 0){
								JSONArray info = json.getJSONArray("info");
								listener.onSuccess(info.toString());
							}
							else{
								// Any non-zero code reports ERR_CD_GETCNMASTERERROR with the full
								// response text as the message.
								listener.onError( new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, content));
							}
						} catch (JSONException e) {
							// A body that is not JSON, or that lacks code or info, ends here.
							listener.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR,e.getMessage()));
						}
						
					}else{
						// An empty body on success is treated as a failure.
						listener.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR,"get cnmaster error!"));
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// HTTP failures use the server's body as the message when there is one; with
					// no body, the Throwable is logged and a fixed message is used.
					if (responseBody != null) {
						String content = new String(responseBody);
						LogUtil.e(content);
						listener.onError( new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, content));
					}
					else{
						LogUtil.e(error);
						listener.onError(new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR,"get cnmaster error!"));
					}
				}
			});
			
		}catch(Exception e){
			LogUtil.e(e);
			// Exceptions thrown while building or sending the request reach the callback
			// synchronously, on the caller's thread.
			listener.onError( new ISDKException(ReturnCodeConstants.ERR_CD_GETCNMASTERERROR, e.getMessage()));
		}
	}

	/**
	 * 验证密码
	 * 
	 *@param passwordStr 密码
	 *@return boolean 密码为空或格式不合法时返回true
	 */
	public boolean validatePassword(String passwordStr) {

		// The return value is inverted: true means the password is rejected, so empty input counts
		// as invalid.
		if (StringUtils.isEmpty(passwordStr)) {

			return true;
		}
		// Only 6 to 8 ASCII letters or digits pass: "abc123" gives false, while "abc12" and
		// "abc_1234" give true.
		if (passwordStr.matches("^[a-zA-Z0-9]{6,8}$")) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 验证接管码
	 * 
	 *@param takeOverCode 接管码
	 *@return boolean 接管码为空或格式不合法时返回true
	 */
	public boolean validateTakeOverCode(String takeOverCode) {
		
		// Same inverted convention as validatePassword: true means the code is missing or
		// malformed.
		if (StringUtils.isEmpty(takeOverCode)) {
			
			return true;
		}
		// Exactly seven digits pass: "1234567" gives false, while "123456" or "12345a7" give true.
		if (takeOverCode.matches("^[0-9]{7}$")) {
			return false;
		} else {
			return true;
		}
	}
}
