/*
 * Shows a full-screen card at once, with a close button, a brand logo chosen from AccountManager's
 * logoType, a text area that is hidden at first, and a spinner. The constructor builds the views
 * and then starts the presenter request. The presenter later fills the text through dealShowXieyi.
 * The close button only dismisses the dialog.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.XieyiPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.isdk.account.R;

/**
 * Full-screen dialog that shows a spinner while XieyiPresenter loads the text of the given type.
 * The presenter then calls dealShowXieyi with the result.
 */
public class XieyiDialog {

	/**
	 * These are scale factors: every pixel size below is a design unit times size, and every text
	 * size is truncated from a design value times fontSize.
	 */
	protected float size,fontSize;
	private Dialog dialog;
	private RelativeLayout relativeLayout_all;
	private LinearLayout linearLayout_all;
	/**
	 * Both this container and scrollView_xieyi start GONE. Only dealShowXieyi makes them visible
	 * again.
	 */
	LinearLayout linearLayout_xieyiall;
	TextView textView_xieyi;
	ScrollView scrollView_xieyi;
	int w,h;
	ProgressBar progressBar_xieyi;

	private ImageButton imageButton_Title,imageButton_close;
	private TextView textView_Message;

	private NewAccountCallback callback;

	XieyiPresenter xieyiPresenter;

	/**
	 * The presenter is created with a reference to this dialog before initView, and the request
	 * starts only after initView. That way, even an immediate answer finds every view that
	 * dealShowXieyi touches already built.
	 */
	public XieyiDialog(Context con, String xieyiType, NewAccountCallback accountCallback) {
		this.callback = accountCallback;
		size = ScreenUtil.getSize(con, true);
		fontSize = ScreenUtil.getFontSize(con);
		dialog = new Dialog(con, R.style.Dialog_Fullscreen);
		dialog.show();
		final Window window = dialog.getWindow();
		xieyiPresenter=new XieyiPresenter(con,this);
		initView(con);
		startGetXieyi(con, xieyiType);

		// 初始化界面 width/height
		window.setContentView(relativeLayout_all);
		w = (int) ScreenUtil.getWidth(con);
		h = (int) ScreenUtil.getHeight(con);
	}

	private void initView(Context mContext) {
		//界面
		relativeLayout_all = new RelativeLayout(mContext);
		relativeLayout_all.setGravity(Gravity.CENTER);

		//中间布局
		linearLayout_all = new LinearLayout(mContext);
		// The card is 640×360 units: the 29-unit close row plus the 321-unit block below it fill
		// 350, leaving 10 units at the bottom.
		linearLayout_all.setLayoutParams(new LinearLayout.LayoutParams((int) (640 * size), (int) (360 * size)));
		linearLayout_all.setOrientation(LinearLayout.VERTICAL);
		linearLayout_all.setBackgroundResource(ResourcesUtil.getMipmap("four_bg_4"));
		//关闭按钮
		LinearLayout linearLayout_c=new LinearLayout(mContext);
		linearLayout_c.setLayoutParams(new LinearLayout.LayoutParams((int) (640 * size), (int) (29 * size)));

		imageButton_close=new ImageButton(mContext);
		LinearLayout.LayoutParams layoutParams_c=new LinearLayout.LayoutParams((int) (24* size), (int) (25* size));
		// A left margin of 588 plus the 24-unit width puts the close button's right edge at 612,
		// which is 28 units inside the 640-unit row.
		layoutParams_c.setMargins((int) (588* size), (int) (3* size), 0, 0);
		imageButton_close.setBackgroundResource(ResourcesUtil.getMipmap("four_close"));
		imageButton_close.setLayoutParams(layoutParams_c);

		linearLayout_c.addView(imageButton_close);

		//title
		final LinearLayout linearLayout_TitleAll=new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams_TitleAll=new LinearLayout.LayoutParams((int) (620 * size), (int) (321 * size));
		linearLayout_TitleAll.setOrientation(LinearLayout.VERTICAL);
		linearLayout_TitleAll.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutParams_TitleAll.gravity=Gravity.CENTER_HORIZONTAL;
		linearLayout_TitleAll.setLayoutParams(layoutParams_TitleAll);
		final LinearLayout linearLayout_title= new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams_l=new LinearLayout.LayoutParams((int) (620 * size), (int) (59 * size));
		layoutParams_l.setMargins(0, (int) (30 * size), 0, 0);
		linearLayout_title.setLayoutParams(layoutParams_l);
		linearLayout_title.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout_title.setOrientation(LinearLayout.HORIZONTAL);

		// logo，按 logoType 选择图片
		imageButton_Title=new ImageButton(mContext);
		LinearLayout.LayoutParams layoutParams_i=new LinearLayout.LayoutParams((int) (55 * size), (int) (59 * size));
		layoutParams_i.gravity=Gravity.CENTER_HORIZONTAL;
		imageButton_Title.setLayoutParams(layoutParams_i);

		// This default is always replaced by one of the branches below. logoType must be non-null,
		// because equals is called on it. GameNuts and any other value both get icon_logo.
		imageButton_Title.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_logo"));
		if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)) {
			imageButton_Title.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
		}else if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)){
			imageButton_Title.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_logo"));
		}else if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)){
			imageButton_Title.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
		}else {
			imageButton_Title.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
		}


		linearLayout_title.addView(imageButton_Title);
		linearLayout_TitleAll.addView(linearLayout_title);

		// 内容
		linearLayout_xieyiall = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParamsMessage = new LinearLayout.LayoutParams(
				(int) (620 * size), (int) (249 * size));
		layoutParamsMessage.topMargin=(int) (21 * size);
		linearLayout_xieyiall.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout_xieyiall.setOrientation(LinearLayout.HORIZONTAL);

		linearLayout_xieyiall.setLayoutParams(layoutParamsMessage);

		LinearLayout linearLayout_Xieyi = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParamsXieyi = new LinearLayout.LayoutParams(
				(int) (580 * size),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout_Xieyi.setLayoutParams(layoutParamsXieyi);



		textView_xieyi = new TextView(mContext);
		textView_xieyi.setTextColor(Color.parseColor("#000000"));
		textView_xieyi.setTextSize((int) (4 * fontSize));
		// This placeholder stays hidden and is overwritten by dealShowXieyi in both of its
		// branches.
		textView_xieyi.setText(R.string.xieyi);
		textView_xieyi.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout_Xieyi.addView(textView_xieyi);


		scrollView_xieyi =new ScrollView(mContext);
		scrollView_xieyi.addView(linearLayout_Xieyi);
		scrollView_xieyi.setVisibility(View.GONE);
		linearLayout_xieyiall.addView(scrollView_xieyi);

		progressBar_xieyi=new ProgressBar(mContext);
		// While the content area is GONE, the 100×100-unit spinner sits directly under the logo
		// row: 30 top margin plus the 59-unit row is 89, so the spinner ends at 189 of the block's
		// 321 units.
		LinearLayout.LayoutParams layoutParams_p=new LinearLayout.LayoutParams((int) (100 * size),(int) (100 * size));
		progressBar_xieyi.setLayoutParams(layoutParams_p);

		linearLayout_TitleAll.addView(linearLayout_xieyiall);
		linearLayout_xieyiall.setVisibility(View.GONE);
		linearLayout_TitleAll.addView(progressBar_xieyi);

		// 添加进布局
		linearLayout_all.addView(linearLayout_c);
		linearLayout_all.addView(linearLayout_TitleAll);
		relativeLayout_all.addView(linearLayout_all);

		initEvent(mContext);

	}

	/**
	 * Both branches hide the spinner and reveal the text. A failure or a null content shows the
	 * localized error message instead.
	 */
	public void dealShowXieyi(Context con,boolean isSuccess,String content){

		// Real text is shown only when the load succeeded and the content is non-null. An empty
		// string still counts as success.
		if (isSuccess&&content!=null) {
			progressBar_xieyi.setVisibility(View.INVISIBLE);
			textView_xieyi.setText(content);
			scrollView_xieyi.setVisibility(View.VISIBLE);
			linearLayout_xieyiall.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE, unlike GONE, keeps the spinner's 100-unit slot in the layout below the
			// revealed content.
			progressBar_xieyi.setVisibility(View.INVISIBLE);
			textView_xieyi.setText(ResourcesUtil.getMessage("isdk_textView_xieyi_error"));
			scrollView_xieyi.setVisibility(View.VISIBLE);
			linearLayout_xieyiall.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This is called from the constructor only after initView. It hands the request to the
	 * presenter, which reports back through dealShowXieyi.
	 */
	void startGetXieyi(Context con,String xieyiType){
		xieyiPresenter.getXieyi(con, xieyiType);
	}

	// 绑定事件
	private void initEvent(Context mContext) {
		imageButton_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This only dismisses the dialog; nothing is reported through the stored callback
				// here.
				dialog.dismiss();
			}
		});
		textView_xieyi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				textView_xieyi.getText().length();
			}
		});
	}

}
