/*
 * Requests a guest account for this device and makes it the current account. getDeviceID first
 * checks connectivity and reads a registration device id, then posts that id to the user server's
 * /V3/login/guest endpoint through HttpUtil.postNewAccount. The result arrives later on an
 * AsyncHttpResponseHandler. On success it replaces AccountManager.isdk_accountInfo, which other
 * helpers read for the current cyid. It also saves cyid and cysid through SPUtils and returns them
 * to the caller as a JSON string. Every failure is reported through the listener's onFailed, and
 * HTTP error bodies go to BaseHelper.onFailed.
 */
package com.ixraro.cyisdk.account.helper;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.listener.RequestListener;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.NetWorkUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 访客
 */
public class GuestHelper extends BaseHelper {
	/**
	 * Created eagerly when the class loads, so getInstance returns this object and its locked
	 * branch only runs if the field is null.
	 */
	private static GuestHelper instance = new GuestHelper();

	private GuestHelper() {}

	public static GuestHelper getInstance() {
		if (instance == null) {
			synchronized (GuestHelper.class) {
				if (instance == null) {
					instance = new GuestHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取临时账号
	 */
	public void getDeviceID(final Context context, final String state,Boolean tmpLoginMode, final RequestListener<String> listener) {
		// Offline calls fail at once with ERR_CD_NET_WORK and no request is sent.
		if (!NetWorkUtil.isNetworkConnected(context)) {
			listener.onFailed(ReturnCodeConstants.ERR_CD_NET_WORK,
					context.getString(ResourcesUtil.getString("isdk_core_net_error_hint")));
			return;
		}
		try {
			Map<String, String> params = new HashMap<>();
			// tmpLoginMode is passed to SystemUtils to pick the device id. An empty result stops
			// the call with ERR_CD_UNKNOWN before any request, so the SDK must be initialised
			// first.
			String deviceInfo = SystemUtils.getRegDeviceId(context,tmpLoginMode);
			if(StringUtils.isEmpty(deviceInfo)) {
				LogUtil.e("getRegDeviceId is null , please init again!");
				listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,"getRegDeviceId is null");
				return;
			}
			params.put("device", deviceInfo);

			// postNewAccount returns before the server answers. The anonymous handler reports the
			// outcome later, so the caller must wait for the listener.
			HttpUtil.postNewAccount(context, AppInfoUtil.getUrlUser() + "/V3/login/guest", params, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					LogUtil.d("BaseHelper getDeviceID get:onStart");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					LogUtil.d("GuestHelp getDeviceID get:onSuccess");
					try {
						if (response != null) {
							String content = new String(response);
							LogUtil.d("onSuccess:content:" + content);
							JSONObject jo = new JSONObject(content);
							// The code is compared as a string. For example, a body of
							// {"code":"0","info":{"cyid":"a","cysid":"b"}} takes this branch,
							// because getString also returns a nested object as JSON text, which
							// is then parsed again.
							if (jo.getString("code").equals("0")) {
								ISDK_AccountInfo accountInfo = new ISDK_AccountInfo();
								JSONObject jo_info = new JSONObject(jo.getString("info"));
								accountInfo.setCyId(jo_info.getString("cyid"));
								accountInfo.setCySid(jo_info.getString("cysid"));
								// The shared current account is replaced before the listener is
								// told, so code run from the listener already sees the new cyid.
								AccountManager.isdk_accountInfo = accountInfo;
								LogUtil.d("onSuccess:accountInfo:" + accountInfo.toString());
								JSONObject result = new JSONObject();
								result.put("cyid", accountInfo.getCyId());
								result.put("cysid", accountInfo.getCySid());
                                // Persisting both values lets a later session restore the guest
                                // account without another request.
                                SPUtils.setCYIDSP(context, accountInfo.getCyId());
                                SPUtils.setCYSIDSP(context, accountInfo.getCySid());
								LogUtil.d("onSuccess:result:" + result.toString());
								listener.onSuccess(0, result.toString());
							} else {
								// Any non-zero code gives the generic unknown-error message, and
								// the server's code is not passed on.
								listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,
										context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
							}
						} else {
							LogUtil.d("ResponseBody is null.");
							listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,
									context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
						}
					} catch (Exception e) {
						// Missing "code", "info", "cyid" or "cysid" keys, or a body that is not
						// JSON, end up here with the JSON exception message.
						LogUtil.e(e);
						listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					LogUtil.d("BaseHelper getDeviceID post:onFailure");
					// With a body, the status code and raw text go to BaseHelper.onFailed to be
					// turned into a listener failure. With no body, a generic error is reported.
					if (responseBody != null) {
						String content = new String(responseBody);
						onFailed(context, statusCode, content, listener);
					} else {
						LogUtil.d("ResponseBody is null.");
						listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN,
								context.getString(ResourcesUtil.getString("isdk_core_unknown_error")));
					}
				}
			});
		} catch (Exception e) {
			// Only covers errors raised while building and sending the request, such as a failing
			// device-id lookup. Errors in the asynchronous callbacks are handled inside the
			// handler.
			LogUtil.e(e);
			listener.onFailed(ReturnCodeConstants.ERR_CD_UNKNOWN, e.getMessage());
		}
	}
}
