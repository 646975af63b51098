/*
 * Builds an email-and-password login dialog entirely in code, sizing every view by the inherited
 * size and fontSize factors, and wires its buttons and text fields. Each constructor creates an
 * EmailLoginPresenter, runs initView to build the layout and attach listeners, then sets
 * relativeLayout_all as the window content. The login button validates the input locally with
 * checkEmail and a 6–18 character password check before handing it to the presenter. Failures show
 * a red banner through dealBindOrLoginNotice. The register and forgot-password actions, and
 * dealGoToRegDialog, open the next dialog with this one as its parent and hide this one. The
 * public deal* methods post their view work through one shared Handler.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailLoginPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import java.util.regex.Pattern;

/**
 * 平台账号密码登陆注册界面
 */
public class EmailLoginDialog extends BaseDialog {
    //控件部分

    LinearLayout linearLayout;
    /**
     * Created during construction, so it is bound to the constructing thread's Looper and that
     * thread must have one. The deal* methods post through it so their view changes run on that
     * thread even when they are called from another.
     */
    Handler handler = new Handler();
    //全局变量
    public EditText editText_email;
    private EditText editText_password;
    private Button button_login, button_reg;
    private TextView textView_forgetPassWord;
    private ImageButton imageButton_passWordShow;
    private ImageButton imageButton_EmailRight;
    /**
     * True while the password is shown as plain text; only the eye button's click handler changes
     * it.
     */
    private boolean passWord_show = false;
    /**
     * Kept so it can be handed on to EmailRegDialog and EmailSetPasswordDialog; the presenter
     * receives the same instance.
     */
    ISDKCallback<String> callback;
    private EmailLoginPresenter emailLoginPresenter;

    /**
     * Order matters here: the presenter is created before initView, and initView must run before
     * setContentView because it builds relativeLayout_all. dialogType is read later by the login
     * click handler and passed to loginEmailEvent.
     */
    public EmailLoginDialog(Context context, BaseDialog parent_dialog, ISDKCallback<String> callback) {
        super(context, null);
        this.callback = callback;
        emailLoginPresenter = new EmailLoginPresenter(context,this,callback);
        self_dialog = this;
        this.parent_dialog = parent_dialog;
        this.dialogType = BaseDialog.DialogTypeEnum.BIND_EMAIL;
        if (emailLoginPresenter == null) {
            LogUtil.d("bindPresenter is null.");
        }
        initView(context);
        dialog.getWindow().setContentView(relativeLayout_all);
    }

    /**
     * Used when returning from another flow. It prefills the email and shows a notice right away.
     * Like the other constructor it keeps callback, which dealGoToRegDialog and the register and
     * forgot-password buttons pass on.
     */
    public EmailLoginDialog(Context mContext, String username, boolean isOK, String errorMessage, BaseDialog parent_dialog, ISDKCallback<String> callback) {
        super(mContext, null);
        this.callback = callback;
        emailLoginPresenter = new EmailLoginPresenter(mContext,this,callback);
        self_dialog = this;
        this.parent_dialog = parent_dialog;
        this.dialogType = BaseDialog.DialogTypeEnum.BIND_EMAIL;
        if (emailLoginPresenter == null) {
            LogUtil.d("bindPresenter is null.");
        }
        initView(mContext);
        // Runs after initView, so the email TextWatcher is already attached and this setText
        // updates the tick icon for the prefilled address straight away.
        editText_email.setText(username);
        dialog.getWindow().setContentView(relativeLayout_all);
        // The notice is posted through the handler, so it appears after the constructor has
        // returned and the content view is in place.
        dealBindOrLoginNotice(mContext, isOK, errorMessage);
    }

    @Override
    void initView(Context context) {
        relativeLayout_all = new RelativeLayout(context);
        // All sizes are design units times size, truncated by the int cast; for example, with size
        // 2 the 361 by 248 root becomes 722 by 496 pixels.
        RelativeLayout.LayoutParams lp_relativeLayout_All = new RelativeLayout.LayoutParams((int) (361 * size), (int) (248 * size));
        relativeLayout_all.setLayoutParams(lp_relativeLayout_All);
        relativeLayout_all.setGravity(Gravity.CENTER);


        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp_linearLayout = new LinearLayout.LayoutParams((int) (361 * size), (int) (248 * size));
        linearLayout.setLayoutParams(lp_linearLayout);
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("four_bg_2"));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // The order is required: initEvent attaches listeners to button_login, editText_email and
        // the other controls that initRec creates, so calling it earlier would throw a
        // NullPointerException.
        initTitleBackClose(context);
        initRec(context);

        initEvent(context);

        initNotice(context);

        // Both the form and the banner go into this same-sized container. The banner is added
        // second so it draws over the form, and its ALIGN_PARENT_BOTTOM rule places it across the
        // bottom 44 units.
        RelativeLayout relativeLayout_mid = new RelativeLayout(context);
        relativeLayout_mid.setLayoutParams(new RelativeLayout.LayoutParams((int) (361 * size), (int) (248 * size)));
        relativeLayout_mid.addView(linearLayout);
        relativeLayout_mid.addView(linearLayout_Notice);
        relativeLayout_all.addView(relativeLayout_mid);
    }

    private void initNotice(Context context) {
        linearLayout_Notice = new LinearLayout(context);
        RelativeLayout.LayoutParams lp_linearlayout_notice = new RelativeLayout.LayoutParams((int) (361 * size), (int) (44 * size));
        lp_linearlayout_notice.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayout_Notice.setLayoutParams(lp_linearlayout_notice);
        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int) (5 * this.fontSize));
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);
        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // The radii come in pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two bottom corners are rounded, by 20 raw pixels that are not scaled by size.
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[]{0, 0, 0, 0, 20, 20, 20, 20});
        // This is only a starting colour; dealBindOrLoginNotice sets green or red before each
        // notice is shown.
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        // View.setBackground exists only from API 16, so on older devices the banner is drawn
        // without this rounded coloured background.
        if (Build.VERSION.SDK_INT >= 16) {
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        }

        this.linearLayout_Notice.setVisibility(View.GONE);//一开始是不显示的
    }

    private void initTitleBackClose(Context context) {
        RelativeLayout relativeLayout_TitleBack = new RelativeLayout(context);
        relativeLayout_TitleBack.setLayoutParams(new RelativeLayout.LayoutParams((int) (361 * size), (int) (30 * size)));

        imageButton_back = new ImageButton(context);
        RelativeLayout.LayoutParams lp_imageButton_back = new RelativeLayout.LayoutParams((int) (30 * size), (int) (30 * size));
        lp_imageButton_back.addRule(RelativeLayout.ALIGN_LEFT);
        imageButton_back.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_back"));
        imageButton_back.setLayoutParams(lp_imageButton_back);

        imageButton_close = new ImageButton(context);
        RelativeLayout.LayoutParams lp_imageButton_close = new RelativeLayout.LayoutParams((int) (30 * size), (int) (30 * size));
        lp_imageButton_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageButton_close.setBackgroundResource(ResourcesUtil.getMipmap("four_close"));
        imageButton_close.setLayoutParams(lp_imageButton_close);

        relativeLayout_TitleBack.addView(imageButton_back);
        relativeLayout_TitleBack.addView(imageButton_close);

        linearLayout.addView(relativeLayout_TitleBack);
    }

    void initRec(Context context) {
        LinearLayout linearLayout_RECmiddle = new LinearLayout(context);
        LinearLayout.LayoutParams lp_linearLayout = new LinearLayout.LayoutParams((int) (304 * size), (int) (165 * size));
        linearLayout_RECmiddle.setLayoutParams(lp_linearLayout);
        linearLayout_RECmiddle.setOrientation(LinearLayout.HORIZONTAL);
        ImageView imageView_logo = new ImageView(context);
        LinearLayout.LayoutParams lp_imageView_logo = new LinearLayout.LayoutParams((int) (56 * size), (int) (72 * size));
        lp_imageView_logo.gravity = Gravity.CENTER_VERTICAL;
        imageView_logo.setLayoutParams(lp_imageView_logo);
        // The logo depends on AccountManager's logoType, which must not be null because equals is
        // called on it. GameNuts and any unmatched value both fall through to icon_logo.
        if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)){
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
        }else if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)){
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_logo"));
        }else if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)){
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }else{
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }

        linearLayout_RECmiddle.addView(imageView_logo);


        LinearLayout linearLayout_RECinside = new LinearLayout(context);
        // Widths add up to the parent row: 56 for the logo, 18 of margin and 230 for this column
        // make the 304 set on linearLayout_RECmiddle.
        LinearLayout.LayoutParams lp_linearLayout_RECinside = new LinearLayout.LayoutParams((int) (230 * size), (int) (165 * size));
        lp_linearLayout_RECinside.setMargins((int) (18 * size), 0, 0, 0);
        linearLayout_RECinside.setLayoutParams(lp_linearLayout_RECinside);
        linearLayout_RECinside.setOrientation(LinearLayout.VERTICAL);

        linearLayout_RECmiddle.addView(linearLayout_RECinside);

        //第一层 邮箱
        LinearLayout linearLayout_one = new LinearLayout(context);//第一层 邮箱
        LinearLayout.LayoutParams lp_linearLayout_one = new LinearLayout.LayoutParams((int) (230 * size), (int) (40 * size));
        linearLayout_one.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_one.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_one.setLayoutParams(lp_linearLayout_one);
        linearLayout_one.setBackgroundColor(Color.WHITE);

        ImageView imageView_EmailICON = new ImageView(context);//邮箱图标
        LinearLayout.LayoutParams lp_imageView_EmailICON = new LinearLayout.LayoutParams((int) (24 * size), (int) (24 * size));
        lp_imageView_EmailICON.setMargins((int) (7 * size), 0, 0, 0);
        imageView_EmailICON.setLayoutParams(lp_imageView_EmailICON);
        imageView_EmailICON.setBackgroundResource(ResourcesUtil.getMipmap( "four_icon_email"));
        linearLayout_one.addView(imageView_EmailICON);

        editText_email = new EditText(context);//邮箱输入框
        // The email row fits in 230 units: 7 of margin, the 24 icon, 15 of margin, this 154 field
        // and the 20 tick make 220.
        LinearLayout.LayoutParams lp_editText_email = new LinearLayout.LayoutParams((int) (154 * size), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_editText_email.setMargins((int) (15 * size), 0, 0, 0);
        editText_email.setLayoutParams(lp_editText_email);
        editText_email.setTextSize((int) (4.6 * fontSize));
        editText_email.setHint(ResourcesUtil.getString( "isdk_login_bind_editText_email"));
        editText_email.setSingleLine();
        editText_email.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);//去除内容删除时 虚拟键盘上的全屏显示
        editText_email.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_email.setHintTextColor(Color.LTGRAY);
        editText_email.setTextColor(Color.parseColor("#000000"));
        linearLayout_one.addView(editText_email);

        imageButton_EmailRight = new ImageButton(context);//对号
        LinearLayout.LayoutParams lp_imageButton_Right = new LinearLayout.LayoutParams((int) (20 * size), (int) (15 * size));
        lp_imageButton_Right.gravity = Gravity.CENTER_VERTICAL;
        imageButton_EmailRight.setLayoutParams(lp_imageButton_Right);
        this.imageButton_EmailRight.setBackgroundResource(ResourcesUtil.getMipmap( "four_icon_right"));
        // Hidden until the email TextWatcher in initEvent decides the address is valid.
        imageButton_EmailRight.setVisibility(View.GONE);
        linearLayout_one.addView(imageButton_EmailRight);


        //第二层 密码
        LinearLayout linearLayout_two = new LinearLayout(context);//第二层 密码
        LinearLayout.LayoutParams lp_linearLayout_two = new LinearLayout.LayoutParams((int) (230 * size), (int) (40 * size));
        lp_linearLayout_two.setMargins(0, (int) (10 * size), 0, 0);
        linearLayout_two.setOrientation(LinearLayout.HORIZONTAL);//子控件横向排列
        linearLayout_two.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_two.setLayoutParams(lp_linearLayout_two);
        linearLayout_two.setBackgroundColor(Color.WHITE);

        ImageView imageView_PasswordICON = new ImageView(context);//密码图标
        LinearLayout.LayoutParams lp_imageView_PasswordICON = new LinearLayout.LayoutParams((int) (24 * size), (int) (24 * size));
        lp_imageView_PasswordICON.setMargins((int) (7 * size), 0, 0, 0);
        imageView_PasswordICON.setLayoutParams(lp_imageView_PasswordICON);
        imageView_PasswordICON.setBackgroundResource(ResourcesUtil.getMipmap( "four_icon_password"));
        linearLayout_two.addView(imageView_PasswordICON);

        editText_password = new EditText(context);//密码输入框
        LinearLayout.LayoutParams lp_editText_password = new LinearLayout.LayoutParams((int) (141 * size), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_editText_password.setMargins((int) (15 * size), 0, 0, 0);
        editText_password.setLayoutParams(lp_editText_password);

        editText_password.setHint( ResourcesUtil.getString("isdk_login_bind_editText_password"));
        editText_password.setTextSize((int) (4.6 * fontSize));
        editText_password.setSingleLine();
        editText_password.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // The password starts masked; the eye button switches between this type and
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
        editText_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        editText_password.setHintTextColor(Color.LTGRAY);
        editText_password.setTextColor(Color.parseColor("#000000"));
        linearLayout_two.addView(editText_password);
        imageButton_passWordShow = new ImageButton(context);//密码可见
        LinearLayout.LayoutParams lp_imageButton_PassWordShow = new LinearLayout.LayoutParams((int) (43 * size), (int) (40 * size));
        lp_imageButton_Right.gravity = Gravity.CENTER_VERTICAL;
        imageButton_passWordShow.setLayoutParams(lp_imageButton_PassWordShow);
        this.imageButton_passWordShow.setBackgroundResource(ResourcesUtil.getMipmap( "four_icon_eye_close"));
        // Stays hidden until the password field has any text, as set by the password TextWatcher.
        imageButton_passWordShow.setVisibility(View.GONE);
        linearLayout_two.addView(imageButton_passWordShow);


        //第三层 两个button
        RelativeLayout relativeLayout_three = new RelativeLayout(context);
        // The two 110-unit buttons are pinned to the left and right edges of this row, so the
        // space between them is whatever width is left over.
        RelativeLayout.LayoutParams lp_relativeLayout_three = new RelativeLayout.LayoutParams((int) (235 * size), (int) (30 * size));
        lp_relativeLayout_three.setMargins(0, (int) (23 * size), 0, 0);
        relativeLayout_three.setLayoutParams(lp_relativeLayout_three);

        button_login = new Button(context);
        RelativeLayout.LayoutParams lp_button_login = new RelativeLayout.LayoutParams((int) (110 * size), (int) (30 * size));
        lp_button_login.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        button_login.setLayoutParams(lp_button_login);
        button_login.setTextSize((int) (4 * fontSize));
        button_login.setText( ResourcesUtil.getString("isdk_login_bind_button_login"));
        button_login.setTextColor(Color.parseColor("#FFFFFF"));
        button_login.setBackgroundResource(ResourcesUtil.getMipmap( "four_but_login"));
        button_login.setPadding(0, 0, 0, 0);

        button_reg = new Button(context);
        RelativeLayout.LayoutParams lp_button_reg = new RelativeLayout.LayoutParams((int) (110 * size), (int) (30 * size));
        lp_button_reg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        button_reg.setLayoutParams(lp_button_reg);
        button_reg.setTextSize((int) (4 * fontSize));
        button_reg.setText( ResourcesUtil.getString("isdk_login_bind_button_reg"));
        button_reg.setTextColor(Color.parseColor("#FFFFFF"));
        button_reg.setBackgroundResource(ResourcesUtil.getMipmap( "four_but_logon"));
        button_reg.setPadding(0, 0, 0, 0);


        relativeLayout_three.addView(button_login);
        relativeLayout_three.addView(button_reg);

        //第四成 忘记密码
        textView_forgetPassWord = new TextView(context);
        textView_forgetPassWord.setTextColor(Color.parseColor("#FFFFFF"));
        textView_forgetPassWord.setText( ResourcesUtil.getString("isdk_login_bind_textView_forgetPassWord"));
        textView_forgetPassWord.setTextSize((int) (4 * fontSize));
        textView_forgetPassWord.getPaint().setFlags(textView_forgetPassWord.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);//下划线
        LinearLayout.LayoutParams lp_textView_forgetPassWord = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_textView_forgetPassWord.setMargins(0, (int) (8 * size), 0, 0);
        textView_forgetPassWord.setLayoutParams(lp_textView_forgetPassWord);

        // The order of these addView calls gives the top-to-bottom order of the rows: email,
        // password, buttons, then the forgot-password link.
        linearLayout_RECinside.addView(linearLayout_one);
        linearLayout_RECinside.addView(linearLayout_two);
        linearLayout_RECinside.addView(relativeLayout_three);
        linearLayout_RECinside.addView(textView_forgetPassWord);

        linearLayout.addView(linearLayout_RECmiddle);
    }

    /**
     * Both branches set the text and run the same show-then-hide AnimationUtils calls on
     * linearLayout_Notice. The only difference is the banner colour: green when isOK, red
     * otherwise. Everything is posted through the handler, so callers need not be on the UI
     * thread.
     */
    public void dealBindOrLoginNotice(final Context mContext, final boolean isOK, final String errorMessage) {
        if (isOK) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                    textView_BindOrLogin_Notice.setText(errorMessage);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
                }
            });

        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#DE262B"));
                    textView_BindOrLogin_Notice.setText(errorMessage);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
                }
            });
        }
    }

    /**
     * This dialog adds nothing to the lower info area, so the override stays empty.
     */
    @Override
    void initLinearLayout_DownInfo(Context context) {


    }

    /**
     * Opens the registration dialog prefilled with username and a notice, with this dialog as its
     * parent. This dialog is then hidden rather than dismissed, so the same Dialog object still
     * exists and can be shown again.
     */
    public void dealGoToRegDialog(final Context mContext, final String username, final boolean isOK, final String errorMessage) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                EmailRegDialog emailRegDialog = new EmailRegDialog(mContext, username, isOK, errorMessage, self_dialog,callback);
                self_dialog.dialog.hide();
            }
        });

    }

    /**
     * Unlike the navigation paths, this dismisses the dialog instead of hiding it, which ends it.
     */
    public void dealClose(){
        handler.post(new Runnable() {

            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void initEvent(final Context context) {
        super.initEvent(context);
        this.button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BaseDialog.isNotFastClick acts as the debounce: when it returns false the click
                // is dropped without any validation or notice. The other click handlers use the
                // same guard.
                if(!BaseDialog.isNotFastClick()){
                    return;
                }
                // The email is checked first, then the trimmed password length, which must be 6 to
                // 18 inclusive. For example, "  abc12 " trims to 5 characters and gets the
                // isdk_errormessage_245 notice, while "abc123" passes.
                if (checkEmail(editText_email.getText().toString().trim())) {
                    if (editText_password.getText().toString().trim().length() >= 6 && editText_password.getText().toString().trim().length() <= 18) {
                        // instanceof is false for null, so this also skips the call when no
                        // presenter exists.
                        if (emailLoginPresenter instanceof EmailLoginPresenter) {
                            // The presenter receives trimmed email and password values, so leading
                            // or trailing spaces are never sent.
                            emailLoginPresenter.loginEmailEvent(context,dialogType, editText_email.getText().toString().trim(), editText_password.getText().toString().trim());
                        }
                    } else {
                        dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("isdk_errormessage_245"));
                    }
                } else {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("isdk_errormessage_242"));
                }
            }
        });

        this.button_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!BaseDialog.isNotFastClick()){
                    return;
                }
                // This uses the constructor without a prefill, so the registration form starts
                // empty even if an email was typed here.
                EmailRegDialog emailRegDialog = new EmailRegDialog(context, self_dialog,callback);
                self_dialog.dialog.hide();
            }
        });
        this.textView_forgetPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!BaseDialog.isNotFastClick()){
                    return;
                }
                // Like registration, this keeps the login dialog alive but hidden behind the new
                // dialog, which gets it as parent_dialog.
                EmailSetPasswordDialog emailSetPassWordDialog = new EmailSetPasswordDialog(context, self_dialog,callback);
                self_dialog.dialog.hide();
            }
        });
        this.editText_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tick shows only for a valid email longer than 5 characters; shorter text
                // hides it.
                if (s != null) {
                    // This log line checks the untrimmed text, so it can report false for input
                    // with surrounding spaces while the trimmed check below passes.
                    Log.e("TAG", "editText_BindEmail_Email afterTextChanged:" + checkEmail(s.toString()));
                    if (s.length() > 5 && checkEmail(s.toString().trim()) && editText_password.getText().toString().trim().length() >= 0) {
                        imageButton_EmailRight.setVisibility(View.VISIBLE);
                    } else {
                        imageButton_EmailRight.setVisibility(View.GONE);
                    }
                }
            }
        });
        this.editText_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye appears for any text, including spaces only. The click handler, however,
                // needs trimmed length above zero, so with only spaces the eye is visible but
                // clicking it does nothing.
                if (editText_password.getText().length() > 0) {
                    imageButton_passWordShow.setVisibility(View.VISIBLE);
                } else {
                    imageButton_passWordShow.setVisibility(View.GONE);
                }
                if (checkEmail(editText_email.getText().toString().trim())) {
                    s.toString().trim().length();
                }
            }
        });
        this.imageButton_passWordShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!BaseDialog.isNotFastClick()){
                    return;
                }
                if (editText_password.getText().toString().trim().length() > 0) {
                    // Each click flips between masked and visible input and swaps the eye icon to
                    // match; passWord_show records which state is current.
                    if (passWord_show) {
                        imageButton_passWordShow.setBackgroundResource(ResourcesUtil.getMipmap( "four_icon_eye_close"));
                        editText_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        passWord_show = false;
                    } else {
                        imageButton_passWordShow.setBackgroundResource(ResourcesUtil.getMipmap( "four_icon_eye_open"));
                        editText_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        passWord_show = true;
                    }
                }
            }
        });


    }

    @Override
    void Destroy() {
        super.Destroy();

    }

    public static boolean checkEmail(String email) {
        if (email == null || email.equals(""))
            return false;
        String regex = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
        return Pattern.matches(regex, email);

    }
}
