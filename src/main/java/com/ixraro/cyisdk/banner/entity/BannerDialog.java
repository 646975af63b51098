/*
 * Shows banners one image at a time in a separate fullscreen Dialog, built and shown in the
 * constructor rather than through this Dialog itself. Background threads download images and hand
 * them to the main-thread handler: returnBitMap fills bitmap for the first banner, and
 * preloadBitMap fetches the following one into nextBitmap. closeTimes indexes the banner on
 * screen; the close button advances it, and on the last banner it saves the checkbox state and
 * date and dismisses. Tapping the image logs the click and acts by banner type.
 */
package com.ixraro.cyisdk.banner.entity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixraro.cyisdk.core.callback.ISDKMsgCallback;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.core.utils.SystemUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.isdk.banner.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BannerDialog extends Dialog {
	String imageUrl = "http://www.hkstv.hk:8080/adver/picture/2014/5/0c64828b-8e37-4d11-8a58-880382981731.jpg";
	String[] url = {"url","http://pic10.nipic.com/20101014/4768360_230901509000_2.jpg",
									"http://pic5.nipic.com/20100121/4183722_103138000079_2.jpg",
									"http://pic4.nipic.com/20091104/2645351_152840096265_2.jpg"};
	/**
	 * Image of the banner on screen; written by the download thread in returnBitMap, by message 2
	 * and by the close button.
	 */
	Bitmap bitmap = null;
	/**
	 * Set only by message 0, so it holds the first banner's image and is recycled on the first
	 * advance.
	 */
	Bitmap firstBitmap = null;
	Bitmap nextBitmap = null;
	/**
	 * Index into banners of the one on screen; message 1 is the only place it grows.
	 */
	int closeTimes = 0;
	boolean isChecked;
	ImageView imgView;
	private ImageView button;
	Dialog dialog;
	CheckBox cb;
	Banner[] banners;
	// 0: 首张图加载完成, 1: 切换到下一张, 2: 预加载的一张已就绪 (arg1: its banner, obj: its image)
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The checkbox shows only for banners that are not forced; if the download failed,
			// bitmap is null and the view shows no image.
			if (msg.what == 0) {
				if(!banners[closeTimes].getIsForced()) {
					cb.setVisibility(View.VISIBLE);
				}else{
					cb.setVisibility(View.GONE);
				}
				firstBitmap = bitmap;
				imgView.setImageBitmap(firstBitmap);
			}
			if (msg.what == 1) {
				// Reads banners[closeTimes + 1] before the increment below, so the checkbox
				// follows the banner being switched to.
				if (!banners[closeTimes + 1].getIsForced()) {
					cb.setVisibility(View.VISIBLE);
				} else {
					cb.setVisibility(View.GONE);
				}
				imgView.setImageBitmap(bitmap);
				closeTimes++;
			}
			if (msg.what == 2){
				// Shown at once if its banner is shown by now, else kept for the close that shows it.
				if (msg.arg1 == closeTimes) {
					bitmap = (Bitmap) msg.obj;
					imgView.setImageBitmap(bitmap);
				} else if (msg.arg1 == closeTimes + 1) {
					nextBitmap = (Bitmap) msg.obj;
				}
			}
		}
	};


	public BannerDialog(final Context context, final Banner[] banner, final ISDKMsgCallback bannerCallback)
	{
		super(context);
		// Every view and listener lives in this inner Dialog, which is shown before its content is
		// set.
		dialog = new Dialog(context,R.style.Dialog_Fullscreen);
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_main_info);
		imgView = (ImageView)dialog.findViewById(R.id.imgview);
		button = (ImageView)dialog.findViewById(R.id.buttonclose);
		cb = (CheckBox)dialog.findViewById(R.id.checkbox);
		banners = banner;

		// The first banner goes into bitmap, and the second is preloaded into nextBitmap so the close
		// button can swap it in at once.
		if (banners != null && banners.length > 0 && banners[0] != null){
			returnBitMap(banners[0].getUrl());

		} else {
			Log.e("banner", "banners is null or empty or banners[0] is null ");
			dialog.dismiss();
		}
		if (banners != null && banners.length>1 && banners[1] != null){
			preloadBitMap(banners[1].getUrl(), 1);
		}
		imgView.setClickable(false);
		if (imgView != null) {
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  Toast.makeText(context, "click png", Toast.LENGTH_LONG).show();
				// Logs the click with the stored cyid and the banner id before acting on the
				// banner's type.
				MBILogManager.printBannerClickLog(context, "", SPUtils.getCYIDSP(context), "" + banners[closeTimes].getId());
			  // Type 3 passes gameJson to the callback, type 2 opens clickUrl, and any other type
			  // only logs; banner and banners are the same array.
			  if(banners[closeTimes].getType() == 3){
				  bannerCallback.getMsg(banners[closeTimes].getGameJson());
			  }else if (banner[closeTimes].getType() == 2){
			  	Log.e("banner", "click url: " + banners[closeTimes].getClickUrl() );
				  SystemUtils.openUrl(context, banners[closeTimes].getClickUrl());
			  }
			}
		});
		} else {
			Log.e("demo","---------------------------imageView is null");
		}

		if (button != null) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isChecked = cb.isChecked();
				// Not the last banner: show the preloaded image (none yet if its preload is still
				// running: message 2 shows it when it ends) and start preloading two ahead. The
				// swap runs at once, so firstBitmap, the image it replaced, is no longer shown when recycled.
				if (closeTimes < banners.length - 1){
				bitmap = nextBitmap;
				nextBitmap = null;
					// The index is computed before message 1 increments closeTimes: with four
					// banners and closeTimes 0, banner 2 is preloaded while banner 1 goes on
					// screen; at closeTimes 2, nothing is left to preload.
					if (closeTimes+2 < banners.length) {
						preloadBitMap(banners[closeTimes + 2].getUrl(), closeTimes + 2);
					}
					// dispatchMessage runs handleMessage now instead of queuing it, so closeTimes
					// has already advanced when the lines below run.
					handler.dispatchMessage(handler.obtainMessage(1));
					if (firstBitmap !=null){
						firstBitmap.recycle();
						firstBitmap = null;
					}
				} else {
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					if (nextBitmap != null){
						nextBitmap.recycle();
						nextBitmap = null;
					}
					// Stores the value from SystemUtils.getDate and the checkbox state under
					// show_Banner; commit writes them synchronously before the dismiss.
					SharedPreferences sharedPreferences = context.getSharedPreferences("show_Banner", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("date", SystemUtils.getDate());
					editor.putBoolean("show", isChecked);
					editor.commit();
					dialog.dismiss();
				}
			}
		});
		}
	}

	public void returnBitMap(final String url) {//返回bitmap
		// With no url, message 0 is sent at once from the calling thread, and bitmap keeps its
		// current value.
		if (url == null || url.equals("")) {
			handler.sendEmptyMessage(0);
			return;
		}
		  new Thread()
		  {
		    public void run()
		    {
		      URL myFileUrl = null;
		      try
		      {
		        myFileUrl = new URL(url);
		      } catch (MalformedURLException e)
		      {
		        e.printStackTrace();
		        handler.sendEmptyMessage(0);
		        return;
		      }
		      try
		      {
		        HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
		        conn.setDoInput(true);
		        conn.connect();
		        InputStream is = conn.getInputStream();
		        bitmap = BitmapFactory.decodeStream(is);
		        is.close();
		      } catch (IOException e)
		      {
		        e.printStackTrace();
		      }
				  // Sent after an IOException too, so message 0 always arrives once a valid URL
				  // was given.
				  handler.sendEmptyMessage(0);
		    }
		  }
		  .start();
		}

		public void preloadBitMap(final String url, final int index) {//返回bitmap
			if (url == null || url.equals("")) {
				// Message 2 with no image: the banner at index shows none.
				handler.obtainMessage(2, index, 0).sendToTarget();
				return;
			}
			new Thread()
					{
						public void run()
						{
							URL myFileUrl = null;
							try
							{
								myFileUrl = new URL(url);
							} catch (MalformedURLException e)
							{
								e.printStackTrace();
								// A malformed URL, like a failed download below, sends no message,
								// so that banner's nextBitmap stays null and it is shown with no
								// image.
								return;
							}
							try
							{
								HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
								conn.setDoInput(true);
								conn.connect();
								InputStream is = conn.getInputStream();
								Bitmap loaded = BitmapFactory.decodeStream(is);
								is.close();
								// The main thread files the image: see message 2.
								handler.obtainMessage(2, index, 0, loaded).sendToTarget();
							} catch (IOException e)
							{
								e.printStackTrace();
							}

						}
					}
					.start();
	}

}
