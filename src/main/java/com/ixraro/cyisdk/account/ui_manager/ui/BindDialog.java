/*
 * Builds and drives an account-binding dialog whose content is made entirely in code: a "bind"
 * divider, one row each for email and Facebook binding, a "switch" divider with an underlined
 * link, and a warning line. All of these are appended in order to the inherited
 * linearLayout_CenterRec. The email and Facebook rows show bound or unbound state from the
 * BindPresenter's isdk_accountInfo. Their buttons open BindEmailDialog or hand off to the
 * presenter. The switch link opens SwitchDialog, asking for confirmation first when neither email
 * nor Facebook is bound. Results come back through dealBindOrLoginNotice, which shows a coloured
 * banner on the handler's thread. After the content view is set, the constructor may chain
 * straight into a follow-up dialog, based on the stored account type.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.presenter.BindPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.StringUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

public class BindDialog extends BaseDialog {
	/**
	 * Holds the account info that the two deal*IsBind methods read and that the switch link
	 * checks. It also performs the Facebook bind.
	 */
	private BindPresenter bindPresenter;
	/**
	 * Row containers kept as fields; the bind-state methods later toggle the views inside them.
	 */
	private LinearLayout linearLayout_EmailBind,linearLayout_FbBind,linearLayout_NoticeMessage;
	private ImageButton imageButton_Email,imageButton_Fb,notice_Button;
	private Button button_EmailBind,button_FbBind;
	private TextView textView_Switch,textView_SwitchButton,textView_Notice,textView_isEmailBind,textView_isFbBind,textView_FbBindName,textView_EmailBindName,textView_Bind;
	private View view_Bindline1,view_Bindline2,view_Switchline1,view_Switchline2;
	/**
	 * A no-argument Handler is tied to the Looper of the thread that builds the dialog. Runnables
	 * posted to it touch the views on that thread, even when dealBindOrLoginNotice is called from
	 * elsewhere.
	 */
	Handler handler = new Handler ();

	public BindDialog(Context context, BaseDialog parent_dialog) {
		super(context, null);
		// The presenter is created before the views are built, so any code that reads
		// bindPresenter while building them finds it set.
		bindPresenter = new BindPresenter(context,this);
		this.parent_dialog = parent_dialog;
		this.self_dialog = this;
		this.dialogType = DialogTypeEnum.BIND_EMAIL;
		if(bindPresenter==null)
			Log.e("TAG","=========== bindPresenter is null ===========");
		initView(context);
		// initView must have filled relativeLayout_all before it is installed as the window's
		// content.
		dialog.getWindow().setContentView(relativeLayout_all);
		// Runs last, so that any dialog opened here gets self_dialog as its parent after this
		// dialog's own content is in place.
		setNext(context);
	}
	//绑定提示信息
	private void initBindNotice(Context context){
		LinearLayout linearLayout_bind_Notice=new LinearLayout(context);
		// Makes a 100-unit-wide strip holding a 25-unit line, a 28-unit centred label and a second
		// 25-unit line.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(size * 100), LayoutParams.WRAP_CONTENT);
		linearLayout_bind_Notice.setPadding(0, (int)(size * 16), 0, 0);
		linearLayout_bind_Notice.setLayoutParams(params);
		
		RelativeLayout relativeLayout_bind_Notice=new RelativeLayout(context);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)(size * 100), LayoutParams.WRAP_CONTENT);
		// Called with no anchor view id, so this rule names no sibling to position against.
		params2.addRule(RelativeLayout.START_OF);
		relativeLayout_bind_Notice.setLayoutParams(params2);
		
		view_Bindline1 = new View(context);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int)(size * 25), (int)(size * 1));
		view_Bindline1.setLayoutParams(params3);
		// params3 is changed after it is attached; the view keeps the same object, so the rule
		// still applies at the next layout.
		params3.addRule(RelativeLayout.CENTER_VERTICAL);
		view_Bindline1.setBackgroundColor(Color.parseColor("#999999"));
		
		textView_Bind=new TextView(context);
		textView_Bind.setText(ResourcesUtil.getString("isdk_bind_bind"));
		textView_Bind.setTextColor(Color.parseColor("#999999"));
		textView_Bind.setTextSize((int) (fontSize * 4.0f));
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int)(size * 28),LayoutParams.WRAP_CONTENT);
		params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textView_Bind.setGravity(Gravity.CENTER_VERTICAL);
		textView_Bind.setLayoutParams(params4);
		
		view_Bindline2 = new View(context);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((int)(size * 25), (int)(size * 1));
		view_Bindline2.setLayoutParams(params5);
		// Places the right-hand line from 73 to 73 + 25 = 98 units, near the 100-unit edge. The
		// left line sits at 0 to 25, and the label is centred between the two.
		params5.leftMargin=(int) (size * 73);
		params5.addRule(RelativeLayout.CENTER_VERTICAL);
		view_Bindline2.setBackgroundColor(Color.parseColor("#999999"));
		
		relativeLayout_bind_Notice.addView(view_Bindline1);
		relativeLayout_bind_Notice.addView(textView_Bind);
		relativeLayout_bind_Notice.addView(view_Bindline2);
		
		linearLayout_bind_Notice.addView(relativeLayout_bind_Notice);
		linearLayout_CenterRec.addView(linearLayout_bind_Notice);
	}
	//初始化绑定布局(邮箱)
	private void initEmailBindLinearLayout(Context context){
		linearLayout_EmailBind =new LinearLayout(context);
		// The 380-unit row fits its children in both states. Unbound: 45 icon + 13 + 67 label +
		// 175 + 79 button = 379, with the name view GONE. Bound: 45 + 13 + 67 + 13 + 242 name =
		// 380, with the button GONE.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(size * 380), (int)(size * 45));
		params.topMargin = (int)(size * 10);
		linearLayout_EmailBind.setLayoutParams(params);
		
		imageButton_Email = new ImageButton(context);
		imageButton_Email.setBackgroundResource(ResourcesUtil.getMipmap("icon_email_notbound"));
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int)(size * 45), (int)(size * 45));
		params1.gravity = Gravity.CENTER_VERTICAL;
		imageButton_Email.setLayoutParams(params1);
		
		textView_isEmailBind = new TextView(context);
		textView_isEmailBind.setText(ResourcesUtil.getString("isdk_bind_emailnotbind"));
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int)(size * 67), LayoutParams.WRAP_CONTENT);
		textView_isEmailBind.setLayoutParams(params2);
		// Gravity and margin are set after setLayoutParams on the same params object, so they
		// still take effect.
		params2.gravity = Gravity.CENTER;
		params2.leftMargin = (int)(size * 13);
		textView_isEmailBind.setTextColor(Color.parseColor("#666666"));
		// The cast drops the fraction before setTextSize. For example, a product of 9.2 becomes 9.
		textView_isEmailBind.setTextSize((int) (fontSize * 4.6));
		
		textView_EmailBindName=new TextView(context);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams((int)(size * 242),(int)(size * 17));
		params4.gravity = Gravity.CENTER_VERTICAL;
		params4.leftMargin=(int)(size * 13);
		textView_EmailBindName.setLayoutParams(params4);
		// The bound address is right-aligned in its 242-unit slot. setMaxLines(1) limits it to the
		// 17-unit height.
		textView_EmailBindName.setGravity(Gravity.RIGHT);
		textView_EmailBindName.setTextColor(Color.parseColor("#2281EF"));
		textView_EmailBindName.setVisibility(View.GONE);
		textView_EmailBindName.setMaxLines(1);
		textView_EmailBindName.setTextSize((int) (fontSize * 4.6));
		
		button_EmailBind = new Button(context);
		button_EmailBind.setBackgroundResource(ResourcesUtil.getMipmap("but_bind"));
		button_EmailBind.setText(ResourcesUtil.getString("isdk_bind_emailbind_button"));
		button_EmailBind.setTextSize((int) (fontSize *5.0f));
		button_EmailBind.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((int)(size * 79),(int)(size * 36));
		params3.gravity = Gravity.CENTER_VERTICAL;
		params3.leftMargin=(int) (size * 175);
		button_EmailBind.setLayoutParams(params3);
		
		linearLayout_EmailBind.addView(imageButton_Email);
		linearLayout_EmailBind.addView(textView_isEmailBind);
		linearLayout_EmailBind.addView(textView_EmailBindName);
		linearLayout_EmailBind.addView(button_EmailBind);
		linearLayout_CenterRec.addView(linearLayout_EmailBind);
		
		// Runs only after all four views exist, because dealEmailIsBind sets each of them and
		// would fail on a null field.
		dealEmailIsBind();
	}
	// 处理邮箱是否绑定
	protected void dealEmailIsBind(){
		Log.e("TAG", "=========== dealEmailIsBind ===========");
		if(bindPresenter!=null&&bindPresenter.isdk_accountInfo!=null&&bindPresenter.isdk_accountInfo.isBindEmail()&&bindPresenter.isdk_accountInfo.getEmailName()!=null){
			Log.e("TAG", "=========== dealEmailIsBind 1 ===========");
			Log.e("TAG", "=========== dealEmailIsBind 1 =========== "+bindPresenter.isdk_accountInfo.toString());
			imageButton_Email.setBackgroundResource(ResourcesUtil.getMipmap("icon_email_bound"));
			textView_isEmailBind.setText(ResourcesUtil.getString("isdk_bind_emailbind_textview"));
			textView_EmailBindName.setTextColor(Color.parseColor("#2281EF"));
			textView_EmailBindName.setText(bindPresenter.isdk_accountInfo.getEmailName());
			// In the bound state the button and the name swap places within the same 380-unit row,
			// as the width sums above show.
			button_EmailBind.setVisibility(View.GONE);
			textView_EmailBindName.setVisibility(View.VISIBLE);
		}else{
			Log.e("TAG", "=========== dealEmailIsBind 2 ===========");
			imageButton_Email.setBackgroundResource(ResourcesUtil.getMipmap("icon_email_notbound"));
			textView_isEmailBind.setText(ResourcesUtil.getString("isdk_bind_emailnotbind"));
			// The text is cleared as well as hidden, so no earlier address remains if the view is
			// shown again.
			textView_EmailBindName.setText("");
			textView_EmailBindName.setVisibility(View.GONE);
			button_EmailBind.setVisibility(View.VISIBLE);
		}
	}
	//初始化绑定布局(facebook)
	private void initFbBindLinearLayout(Context context){
		linearLayout_FbBind =new LinearLayout(context);
		// Has the same 380-unit geometry as the email row. The Facebook label uses a fixed 17-unit
		// height, while the email label wraps its content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(size * 380), (int)(size * 45));
		params.topMargin = (int)(size * 10);
		linearLayout_FbBind.setLayoutParams(params);
		
		imageButton_Fb = new ImageButton(context);
		imageButton_Fb.setBackgroundResource(ResourcesUtil.getMipmap("icon_facebook_notbound"));
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int)(size * 45), (int)(size * 45));
		params1.gravity = Gravity.CENTER_VERTICAL;
		imageButton_Fb.setLayoutParams(params1);
		
		textView_isFbBind = new TextView(context);
		textView_isFbBind.setText(ResourcesUtil.getString("isdk_bind_fbnotbind"));
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int)(size * 67), (int)(size * 17));
		textView_isFbBind.setLayoutParams(params2);
		params2.gravity = Gravity.CENTER;
		params2.leftMargin = (int)(size * 13);
		textView_isFbBind.setTextColor(Color.parseColor("#666666"));
		textView_isFbBind.setTextSize((int) (fontSize * 4.6));
		
		textView_FbBindName=new TextView(context);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams((int)(size * 242),(int)(size * 17));
		params4.gravity = Gravity.CENTER_VERTICAL;
		params4.leftMargin=(int)(size * 13);
		textView_FbBindName.setLayoutParams(params4);
		textView_FbBindName.setGravity(Gravity.RIGHT);
		textView_FbBindName.setTextColor(Color.parseColor("#2281EF"));
		textView_FbBindName.setVisibility(View.GONE);
		textView_FbBindName.setTextSize((int) (fontSize * 4.6));
		textView_FbBindName.setMaxLines(1);
		
		button_FbBind = new Button(context);
		button_FbBind.setBackgroundResource(ResourcesUtil.getMipmap("but_bind"));
		button_FbBind.setText(ResourcesUtil.getString("isdk_bind_fbbind_button"));
		button_FbBind.setTextSize((int) (fontSize *5.0f));
		button_FbBind.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((int)(size * 79), (int)(size * 36));
		// params3 is attached before its gravity and margin are set; the shared object still
		// carries them into layout.
		button_FbBind.setLayoutParams(params3);
		params3.gravity = Gravity.CENTER_VERTICAL;
		params3.leftMargin=(int) (size * 175);
		
		linearLayout_FbBind.addView(imageButton_Fb);
		linearLayout_FbBind.addView(textView_isFbBind);
		linearLayout_FbBind.addView(textView_FbBindName);
		linearLayout_FbBind.addView(button_FbBind);
		linearLayout_CenterRec.addView(linearLayout_FbBind);
		// Like the email row, this is called only once the row's views are created, because
		// dealFbIsBind writes to all of them.
		dealFbIsBind();
	}

	/**
	 * Public so the presenter side can refresh this row after a Facebook bind. It shows the bound
	 * icon, text and name only when isBindFb() is true and getFbName() is not null; otherwise it
	 * restores the unbound row with the bind button visible.
	 */
	public void dealFbIsBind(){
		Log.e("TAG", " =========== dealFbIsBind =========== ");
		Log.e("TAG", "=========== dealFbIsBind =========== "+(bindPresenter!=null));
		Log.e("TAG", "=========== dealFbIsBind =========== "+(bindPresenter.isdk_accountInfo!=null));
		Log.e("TAG", "=========== dealFbIsBind =========== "+(bindPresenter.isdk_accountInfo!=null&&bindPresenter.isdk_accountInfo.isBindFb()));
		Log.e("TAG", "=========== dealFbIsBind =========== "+(bindPresenter.isdk_accountInfo!=null&&bindPresenter.isdk_accountInfo.getFbName()!=null));
		if(bindPresenter!=null&&bindPresenter.isdk_accountInfo!=null&&bindPresenter.isdk_accountInfo.isBindFb()&&bindPresenter.isdk_accountInfo.getFbName()!=null){
			Log.e("TAG", "=========== dealFbIsBind 1 ===========");
			imageButton_Fb.setBackgroundResource(ResourcesUtil.getMipmap("icon_facebook_bound"));
			textView_isFbBind.setText(ResourcesUtil.getString("isdk_bind_fbbind_textview"));
			textView_FbBindName.setText(bindPresenter.isdk_accountInfo.getFbName());
			textView_FbBindName.setVisibility(View.VISIBLE);
			button_FbBind.setVisibility(View.GONE);
		}else{
			Log.e("TAG", "=========== dealFbIsBind 2 ===========");
			imageButton_Fb.setBackgroundResource(ResourcesUtil.getMipmap("icon_facebook_notbound"));
			textView_isFbBind.setText(ResourcesUtil.getString("isdk_bind_fbnotbind"));
			textView_FbBindName.setText("");
			textView_FbBindName.setVisibility(View.GONE);
			button_FbBind.setVisibility(View.VISIBLE);
		}
	}
	//切换风格分割线
	private void initSwitchNotice(Context context){
		LinearLayout linearLayout_Switch_Notice=new LinearLayout(context);
		// Unlike the bind divider, these containers wrap their content. The width comes from the
		// children, and the second line reaches 89 + 25 = 114 units.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLayout_Switch_Notice.setPadding(0, (int)(size * 16), 0, 0);
		linearLayout_Switch_Notice.setLayoutParams(params);
		
		RelativeLayout relativeLayout_switch_Notice=new RelativeLayout(context);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		relativeLayout_switch_Notice.setLayoutParams(params2);
		
		view_Switchline1= new View(context);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int)(size * 25), (int)(size * 1));
		view_Switchline1.setLayoutParams(params3);
		params3.addRule(RelativeLayout.CENTER_VERTICAL);
		view_Switchline1.setBackgroundColor(Color.parseColor("#999999"));
		
		textView_Switch=new TextView(context);
		textView_Switch.setText(ResourcesUtil.getString("isdk_bind_switch_textview"));
		textView_Switch.setTextColor(Color.parseColor("#999999"));
		textView_Switch.setTextSize((int) (fontSize * 4.0f));
		// The label gets 45 units, wider than the 28 of the "bind" label, and is centred
		// horizontally between the two lines.
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int)(size * 45),LayoutParams.WRAP_CONTENT);
		params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textView_Switch.setGravity(Gravity.CENTER);
		textView_Switch.setLayoutParams(params4);
		// Diagnostic logging only. It prints the measured text width next to a layout width, and
		// it does not change the layout.
		Log.e("TAG", "Switch:"+textView_Switch.getPaint().measureText(textView_Switch.getText().toString()));
		Log.e("TAG", "Switch layout:"+(int)(size*44));
		
		view_Switchline2= new View(context);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((int)(size * 25), (int)(size * 1));
		view_Switchline2.setLayoutParams(params5);
		// Places the right-hand line from 89 to 114 units, leaving room to its left for the wider
		// centred label.
		params5.leftMargin=(int) (size *89);
		params5.addRule(RelativeLayout.CENTER_VERTICAL);
		view_Switchline2.setBackgroundColor(Color.parseColor("#999999"));
		
		relativeLayout_switch_Notice.addView(view_Switchline1);
		relativeLayout_switch_Notice.addView(textView_Switch);
		relativeLayout_switch_Notice.addView(view_Switchline2);
		
		linearLayout_Switch_Notice.addView(relativeLayout_switch_Notice);
		linearLayout_CenterRec.addView(linearLayout_Switch_Notice);
	}
	//初始化内容
	private void initSwitchButton(Context context){
		textView_SwitchButton = new TextView(context);
		textView_SwitchButton.setText(ResourcesUtil.getString("isdk_bind_switch_button"));
		textView_SwitchButton.setTextColor(Color.parseColor("#2281EF"));
		// The link is a TextView, not a Button, centred in a 119 by 17 unit box that is 15 units
		// below the switch divider.
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int)(size * 119), (int)(size * 17));
		params2.gravity = Gravity.CENTER;
		params2.topMargin = (int)(size * 15);
		textView_SwitchButton.setLayoutParams(params2);
		textView_SwitchButton.setGravity(Gravity.CENTER);
		textView_SwitchButton.setTextSize((int) (fontSize * 4.6));
		// The underline is added to the paint's flags, so anti-aliasing and the rest are kept; fake
		// bold is set afterwards as its own call.
		textView_SwitchButton.getPaint().setFlags(textView_SwitchButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
        textView_SwitchButton.getPaint().setFakeBoldText(true);//加粗
		// This view is added after the switch divider, so it appears beneath it in the centre
		// column.
		linearLayout_CenterRec.addView(textView_SwitchButton);
	    Log.e("TAG", "initSwitchButton:"+textView_SwitchButton.getPaint().measureText(textView_Switch.getText().toString()));
	    Log.e("TAG", "initSwitchButton:"+(int)(size*119));
	}
	//初始化提示信息
	private void initNoticeMessage(Context context){
		linearLayout_NoticeMessage = new LinearLayout(context);
		// The line is 420 units wide and 14 units high, matching the 14-unit warning icon, and it
		// is shifted 38 units from the left.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(size * 420), (int)(size * 14));
		params.gravity = Gravity.CENTER_VERTICAL;
		params.topMargin=(int) (size * 17);
		params.leftMargin=(int)(size*38);
		linearLayout_NoticeMessage.setLayoutParams(params);
		linearLayout_NoticeMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		
		notice_Button = new ImageButton(context);
		notice_Button.setBackgroundResource(ResourcesUtil.getMipmap("icon_warning"));
		notice_Button.setLayoutParams(new LinearLayout.LayoutParams((int)(size * 14), (int)(size * 14)));
		
		textView_Notice = new TextView(context);
		textView_Notice.setText(ResourcesUtil.getString("isdk_bind_switch_notice"));
		textView_Notice.setGravity(Gravity.CENTER_HORIZONTAL);
		// The 10-unit left padding separates the text from the icon that comes before it in the
		// row.
		textView_Notice.setPadding((int)(size * 10), 0, 0, 0);
		textView_Notice.setTextSize((int) (fontSize * 3.0f));
		textView_Notice.setTextColor(Color.parseColor("#999999"));
		
		linearLayout_NoticeMessage.addView(notice_Button);
		linearLayout_NoticeMessage.addView(textView_Notice);
		
		linearLayout_CenterRec.addView(linearLayout_NoticeMessage);
		}
	/**
	 * Fixes the top-to-bottom order of the centre column. The bind divider comes first, then the
	 * email row, the Facebook row, the switch divider, the switch link and finally the warning
	 * line.
	 */
	@Override
	void initLinearLayout_DownInfo(Context context){
		initBindNotice(context);
		initEmailBindLinearLayout(context);
		initFbBindLinearLayout(context);
		initSwitchNotice(context);
		initSwitchButton(context);
		initNoticeMessage(context);
	}
	
	/**
	 * Banner colour is the only difference between the branches: green for success and red for
	 * failure. Both set the message, then call AnimationUtils with the show state and 1000, and
	 * the hidden state and 5000. The work is posted to the handler, so it runs on the handler's
	 * thread, not the caller's.
	 */
	public void dealBindOrLoginNotice(Context context,final boolean isSuccess,final String notice){
		if(isSuccess){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
					textView_BindOrLogin_Notice.setText(notice);
					AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
					AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
				}
			});
		}else{
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#DE262B"));
					textView_BindOrLogin_Notice.setText(notice);
					AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
					AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
				}
			});
		}
		
	}
	
	@Override
	protected void initEvent(final Context context) {
		// The base wiring runs first; the listeners below then attach to views made by
		// initLinearLayout_DownInfo.
		super.initEvent(context);
		button_EmailBind.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each handler returns early when isNotFastClick() is false, so that click is
				// ignored.
				if(!isNotFastClick())
				return;
				MBILogManager.printPageButLog(context,"bind_account", "bind_account", "-1", "-1");
				// Logs the page event, then opens the email bind dialog with this dialog as its
				// parent.
				new BindEmailDialog(context,self_dialog,DialogTypeEnum.BIND_EMAIL);
			}
		});
		button_EmailBind.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		button_FbBind.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isNotFastClick())
				return;
				// The Facebook bind is handed to the presenter and no dialog is opened here. The
				// row updates only when dealFbIsBind is called again.
				bindPresenter.bindFacebookAccount(context);
			}
		});
		textView_SwitchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isNotFastClick())
				return;
				MBILogManager.printPageButLog(context,"bind_account", "switch_account", "-1", "-1");
				// If the account has neither email nor Facebook bound, a WarningDialog asks for
				// confirmation first. SwitchDialog opens only from its onSuccess, and onError does
				// nothing. If either is bound, SwitchDialog opens at once.
				if(!bindPresenter.isdk_accountInfo.isBindEmail()&&!bindPresenter.isdk_accountInfo.isBindFb()){
					new WarningDialog(context,ResourcesUtil.getMessage("isdk_warning_title"), ResourcesUtil.getMessage("isdk_warning_switch_notice_message"), ResourcesUtil.getMessage("isdk_warning_switch_ok"), ResourcesUtil.getMessage("isdk_warning_switch_cancel"),new NewAccountCallback() {
						
						@Override
						public void onSuccess(int errCode, String msg) {
							new SwitchDialog(context,self_dialog);
						}
						
						@Override
						public void onError(ISDKException isdkException) {
						}
					});
				}
				else
					new SwitchDialog(context,self_dialog);
			}
		});
	}
	
	@Override
	void Destroy() {
		super.Destroy();
	}
	/**
	 * Reads the stored account type. An empty value returns without opening anything. BIND_EMAIL
	 * opens the email bind dialog over this one. SWITCH_EMAIL builds a SwitchDialog under this
	 * dialog and opens SwitchEmailDialog with that SwitchDialog as its parent. Any other value
	 * opens nothing.
	 */
	void setNext(Context context){
		String accounttype=getACCOUNTTYPE(context);
		if(StringUtils.isEmpty(accounttype))return;
		// The stored string is compared with the enum's toString(), so it must match that text
		// exactly, case included.
		if(accounttype.equals(DialogTypeEnum.BIND_EMAIL.toString())){
			new BindEmailDialog(context,self_dialog,DialogTypeEnum.BIND_EMAIL);
		}else if(accounttype.equals(DialogTypeEnum.SWITCH_EMAIL.toString())){
			new SwitchEmailDialog(context, new SwitchDialog(context,self_dialog));
		}
	}
}
