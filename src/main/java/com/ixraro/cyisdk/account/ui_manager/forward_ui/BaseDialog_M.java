/*
 * Builds a full-screen Dialog, shows it at once and lets the current dialog type decide how the
 * back key behaves. Its outer layout is scaled by a screen-dependent factor. The constructor reads
 * the size and font factors from ScreenUtil first, because initView multiplies the base 354 by 210
 * layout by size. The dialog is shown before initView creates the containers.
 */
package com.ixraro.cyisdk.account.ui_manager.forward_ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.presenter.BasePresenter;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.isdk.account.R;

public class BaseDialog_M {
	protected static BaseDialog_M baseDialog_mySelf;
	protected Dialog dialog;
	protected BaseDialog_M self_dialog;
	protected float size;
	protected float fontSize;
	/**
	 * Read in the dialog's onBackPressed switch, so it must hold a value whenever the back key is
	 * pressed.
	 */
	protected DialogTypeEnum dialogType;
	public DialogTypeEnum getDialogType() {
		return dialogType;
	}
	public enum DialogTypeEnum{
		BIND,BIND_EMAIL,SWITCH,SWITCH_EMAIL,LOGIN_EMAIL
	}
	protected BaseDialog_M parent_dialog;
	protected BasePresenter presenter;
	protected LinearLayout linearLayout_Notice;
	protected LinearLayout linearLayout_CenterRec;
	protected RelativeLayout relativeLayout_all;
	/**
	 * 对界面最外层linearLayout 进行封装（没有titile），加入对dialog的构造，包括size 字体fontSize
	 * @param context
	 * @param parent_dialog  有父dialog的传入dialog，没有的传入null
	 */
	public BaseDialog_M(Context context,BaseDialog_M parent_dialog){
		// Scale factor applied to every pixel dimension in initView.
		size =ScreenUtil.getSize(context);
		fontSize = ScreenUtil.getFontSize(context);
		System.out.println("==================size:"+size);
		dialog = new Dialog(context, com.ixraro.isdk.account.R.style.Dialog_Fullscreen){
			@Override
			public void onBackPressed() {
				// Only BIND_EMAIL, SWITCH and SWITCH_EMAIL dismiss here; BIND and LOGIN_EMAIL pass
				// through the switch without action.
				if (dialog != null && dialog.isShowing()) {
					switch (dialogType) {
						case BIND:
							break;
						case BIND_EMAIL:
							dialog.dismiss();
							break;
						case SWITCH:
							dialog.dismiss();
							break;
						case SWITCH_EMAIL:
							dialog.dismiss();
							break;
						case LOGIN_EMAIL:
							break;
					}
				}
			// Runs after the switch for every type, and also when the dialog is not showing, so
			// the base Dialog back handling always applies.
			super.onBackPressed();
			}
		};
		
		dialog.show();
		initView(context);
	}
	void initView(Context context){
		relativeLayout_all = new RelativeLayout(context);
		// Width and height are 354 and 210 times size, truncated to int; with size 2.0 the layout
		// is 708 by 420 pixels.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(size*354),(int)(size*210));
		relativeLayout_all.setLayoutParams(layoutParams);
		relativeLayout_all.setGravity(Gravity.CENTER);
		
		// Inner vertical container with the same scaled size, the bg image as background and
		// children centred horizontally.
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(size*354),(int)(size*210)));
		linearLayout.setBackgroundResource(R.mipmap.bg);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	}
	private RelativeLayout relativeLayout_title;
	private RelativeLayout relativeLayout_CenterRec;
	private TextView textView_Account;
	private ImageButton imageButton_close;
	private ImageButton imageButton_back;
	private LinearLayout linearLayout;
	private View view_Line;
	protected TextView textView_BindOrLogin_Notice;
	protected GradientDrawable gradientDrawable_linearLayout_Notice;
	
	
	
}
