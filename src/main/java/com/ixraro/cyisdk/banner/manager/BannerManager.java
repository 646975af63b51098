/*
 * Fetches banner data from the server and shows it in a dialog. show first reads the "show_Banner"
 * preferences and returns without a request when the stored date equals today's and the "show"
 * flag is true. Otherwise it posts an empty JSON body to the banner URL. On success,
 * JSONUtil.getBanners parses the response, each parsed banner gets an open log through
 * MBILogManager, and a BannerDialog is built from the non-null entries with the caller's callback.
 * A failed request is only logged.
 */
package com.ixraro.cyisdk.banner.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixraro.cyisdk.banner.entity.Banner;
import com.ixraro.cyisdk.banner.entity.BannerDialog;
import com.ixraro.cyisdk.banner.util.JSONUtil;
import com.ixraro.cyisdk.core.callback.ISDKMsgCallback;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BannerManager {

	/**
	 * Created when the class loads, so getInstance hands this same object to every caller.
	 */
	private static BannerManager instance = new BannerManager();
    /**
     * 获取实例
     */
    public static BannerManager getInstance() {
        if (instance == null) {
            synchronized (BannerManager.class) {
                if (instance == null) {
                    instance = new BannerManager();
                }
            }
        }
        return instance;
    }

	public void show(final Context context, final ISDKMsgCallback bannerCallback){
		Log.e("DEMO","get banner msg success and show banner " + SystemUtils.getDate());
		SharedPreferences cacheDate = context.getSharedPreferences("show_Banner",Context.MODE_PRIVATE);
		boolean isChecked = cacheDate.getBoolean("show",false);
		int date = cacheDate.getInt("date",0);
		Log.e("DEMO", "date = " + date + ", isChecked :" + isChecked);
		// Both conditions are needed to skip: a "show" flag left from an earlier date, or a
		// matching date with the flag false, still lets the request run.
		if (date == SystemUtils.getDate() && isChecked){
			return;
		}

		HttpUtil.post(context, AppInfoUtil.getBannerUrl(), "", new JSONObject(), false, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				Log.d("isdk", "get banner from server:onStart");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.d("isdk", "get banner msg success and show banner responseBody: " + new String(responseBody));
				Banner banners[] = JSONUtil.getBanners(responseBody);
				if (banners != null){
					List<Banner> parsed = new ArrayList<Banner>();
					for (int i = 0; i < banners.length; i++){
						// An entry is null when JSONToBanner failed for that element: it is
						// skipped, and the dialog shows the others.
						if (banners[i] == null) {
							continue;
						}
						parsed.add(banners[i]);
						int isForced = banners[i].getIsForced()? 1 : 0;
						// A banner counts as clickable only when its URL has two or more
						// characters: "" and "a" give 0, "ab" gives 1.
						int isClick = banners[i].getClickUrl().length() > 1 ? 1 : 0;
						MBILogManager.printBannerOpenLog(context,"",SPUtils.getCYIDSP(context),banners[i].getId()+"",isForced + "",isClick + "");
					}
					// When every entry failed to parse, the dialog still gets a zero-length array;
					// only a null result from getBanners skips the dialog.
					new BannerDialog(context,parsed.toArray(new Banner[0]),bannerCallback);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.d("isdk", "get banner msg onFailure");
			}
		});
	}
}
