/*
 * Builds a full-screen confirmation dialog in code and shows it as soon as the object is
 * constructed. Its layout is a white card holding a title, a message of up to three lines and a
 * row with OK and Cancel buttons. All sizes are design values scaled by screen factors. Pressing
 * OK reports onSuccess(0, "") to the callback and pressing Cancel reports onError(null). Either
 * press then dismisses the dialog.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.isdk.account.R;

public class WarningDialog {
	private NewAccountCallback callback;
	/**
	 * Screen-derived scale factors read once in the constructor; each pixel dimension below is a
	 * design value times size, and each text size is a design value times fontSize, truncated to
	 * int.
	 */
	protected float size,fontSize;
	private Dialog dialog;

	private RelativeLayout relativeLayout_all;
	private LinearLayout linearLayout_all;
	private LinearLayout linearLayout_Button;
	private TextView textView_Title,textView_Message;
	private Button button_Ok,button_Cancel;

	private String title,message,buttonOk,buttonCancel;


	/**
	 * The caller only has to construct the object, because the dialog appears here.
	 * accountCallback must be non-null, since both click handlers call it without a check.
	 */
	public WarningDialog(Context con,
			String title, String message, String buttonOk, String buttonCancel,
			NewAccountCallback accountCallback) {
		this.title=title;
		this.message=message;
		this.buttonOk=buttonOk;
		this.buttonCancel=buttonCancel;
		this.callback = accountCallback;
		size = ScreenUtil.getSize(con);
		fontSize = ScreenUtil.getFontSize(con);
		dialog = new Dialog(con, R.style.Dialog_Fullscreen);
		// The dialog is shown before any view exists; its content is set only after initView has
		// built the whole tree, so the window is briefly empty.
		dialog.show();
		Window window = dialog.getWindow();
		initView(con);
		// 初始化界面 width/height
		window.setContentView(relativeLayout_all);
	}

	private void initView(Context mContext) {
		//界面
		relativeLayout_all = new RelativeLayout(mContext);
		relativeLayout_all.setGravity(Gravity.CENTER);

		//中间布局
		linearLayout_all = new LinearLayout(mContext);
		// The card is 341×164 design units; for example, size 2.0 gives a card of 682×328 px.
		linearLayout_all.setLayoutParams(new LinearLayout.LayoutParams((int) (341 * size), (int) (164 * size)));
		linearLayout_all.setOrientation(LinearLayout.VERTICAL);

		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setCornerRadius(10);
		gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
		// Below API 16 this branch is skipped, so on those versions the card gets no white rounded
		// background.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			linearLayout_all.setBackground(gradientDrawable);
		}

		//大标题
		textView_Title= new TextView(mContext);
		textView_Title.setText(title);
		// TextView.setTextSize(float) takes sp, and the int cast truncates: fontSize 2.5 gives 15
		// sp here and 10 sp for the message and both buttons.
		textView_Title.setTextSize((int) (6 * fontSize));
		textView_Title.getPaint().setFakeBoldText(true);
		textView_Title.setPadding(0,0,0,0);
		LinearLayout.LayoutParams layoutParams_s=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_s.gravity=Gravity.CENTER;
		layoutParams_s.topMargin=(int)(20*size);
		textView_Title.setLayoutParams(layoutParams_s);
		textView_Title.setTextColor(Color.parseColor("#000000"));
		Log.e("TAG", "textView_Title.w:" + textView_Title.getPaint().measureText(textView_Title.getText().toString()));
		textView_Title.setIncludeFontPadding(true);
		// 内容
		textView_Message = new TextView(mContext);
		LinearLayout.LayoutParams layoutParamsMessage = new LinearLayout.LayoutParams(
				(int) (300 * size), LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsMessage.gravity = Gravity.CENTER;
		layoutParamsMessage.topMargin=(int)(10*size);
		textView_Message.setLayoutParams(layoutParamsMessage);
		// The message is limited to three lines in a width of 300 of the card's 341 units and is
		// centred, leaving about 20 units on each side.
		textView_Message.setMaxLines(3);
		textView_Message.setText(message);
		textView_Message.setTextColor(Color.parseColor("#4A4A4A"));
		textView_Message.setTextSize((int) (4 * fontSize));
		textView_Message.setGravity(Gravity.CENTER);

		// 线性布局button，包括确认和取消
		linearLayout_Button=new LinearLayout(mContext);
		linearLayout_Button.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams_b=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (36*size));
		layoutParams_b.topMargin=(int)(16*size);
		linearLayout_Button.setLayoutParams(layoutParams_b);
		linearLayout_Button.setGravity(Gravity.CENTER_VERTICAL);
		// 确认
		button_Ok = new Button(mContext);
		button_Ok.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams layoutParams_l = new LinearLayout.LayoutParams(
				(int) (79 * size),
				(int) (36 * size));
		// Along the row, the 67 margin, the 79-unit OK button, the 50 margin and the 79-unit
		// Cancel button use 275 of the 341 units, which leaves 66 to the right of Cancel.
		layoutParams_l.leftMargin=(int) (67* size);
		layoutParams_l.gravity = Gravity.CENTER;
		button_Ok.setLayoutParams(layoutParams_l);
		button_Ok.setBackgroundResource(ResourcesUtil.getMipmap("but_okey"));
		button_Ok.setText(buttonOk);
		button_Ok.setTextSize((int) (4 * fontSize));
		button_Ok.setTextColor(Color.parseColor("#FFFFFF"));
		// 取消
		button_Cancel = new Button(mContext);
		button_Cancel.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams layoutParams_c= new LinearLayout.LayoutParams(
				(int) (79 * size),
				(int) (36 * size));
		layoutParams_c.leftMargin=(int) (50* size);
		layoutParams_c.gravity = Gravity.CENTER;
		button_Cancel.setLayoutParams(layoutParams_c);
		button_Cancel.setBackgroundResource(ResourcesUtil.getMipmap("but_bind"));
		button_Cancel.setText(buttonCancel);
		button_Cancel.setTextSize((int) (4 * fontSize));
		button_Cancel.setTextColor(Color.parseColor("#FFFFFF"));


		// 添加进布局
		linearLayout_all.addView(textView_Title);
		linearLayout_all.addView(textView_Message);
		linearLayout_Button.addView(button_Ok);
		linearLayout_Button.addView(button_Cancel);
		linearLayout_all.addView(linearLayout_Button);
		relativeLayout_all.addView(linearLayout_all);
		
		initEvent(mContext);

	}

	// 绑定事件
	private void initEvent(Context mContext) {
		button_Ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so if it throws, the dialog stays on screen.
				callback.onSuccess(0, "");
				dialog.dismiss();
			}
		});
		button_Cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onError(null);
				dialog.dismiss();
			}
		});
	}
}
