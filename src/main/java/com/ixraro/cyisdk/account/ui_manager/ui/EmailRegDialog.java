/*
 * Builds an email registration and binding dialog entirely in code: an email field, a
 * verification-code field with a "get code" button, a password field, a submit button and an
 * optional user-agreement row, with a coloured notice strip overlaid along the bottom. initView
 * assembles the view tree and then calls initEvent, whose listeners validate the input locally
 * before passing the trimmed values to EmailRegPresenter. The presenter is given this dialog, so
 * results can come back through the public deal* methods. Those methods post their UI work through
 * a Handler created with the dialog. A sixty-second countdown and the shared isCounting flag keep
 * the code button from being re-enabled by the email watcher while a countdown runs.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailRegPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import java.util.regex.Pattern;

/**
 * 邮箱注册和绑定的对话框
 */
public class EmailRegDialog extends BaseDialog{

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog; dealBindOrLoginNotice and dealGoToLoginDialog post through it so their
     * view changes run on that thread, even when the caller is elsewhere.
     */
    Handler handler = new Handler();

    /**
     * Inner column holding the title row, the form row and the agreement row; initTitleBackClose
     * and initRec append to it, so it must exist before they run.
     */
    LinearLayout linearLayout;

    private EditText editText_email;
    private EditText editText_verifyCode;
    private EditText editText_passwordSet;

    private ImageButton imageButton_EmailRight;

    private Button button_verifyCode;
    private Button button_regiestOrBind;
    /**
     * Whether the user-agreement box counts as ticked; the submit handler refuses to continue
     * while it is false. initRec starts it as true when the agreement row is hidden and false
     * otherwise, and the tick button flips it.
     */
    private boolean xieyi_isOk;

    private ImageButton imageButton_ok;
    private TextView textView_xieyi;
    private TextView textView_xieyi2;
    private TextView textView_xieyi3;
    private TextView textView_xieyi4;
    private TextView textView_xieyi5;

    /**
     * Receives the validated form data and code requests; it is constructed with this dialog so it
     * can call back into the deal* methods.
     */
    private EmailRegPresenter emailRegPresenter;

    /**
     * Variant used to reopen the form with a prefilled email and an immediate success or failure
     * notice. initView must run first because it creates editText_email and the notice views that
     * the following lines use.
     */
    public EmailRegDialog(Context context, String email, boolean isOK, String message, BaseDialog parent_dialog, ISDKCallback<String> iSDKCallback) {
        super(context,null);

        this.emailRegPresenter = new EmailRegPresenter(context,this,iSDKCallback);
        this.parent_dialog = parent_dialog;
        self_dialog = this;
        dialogType = DialogTypeEnum.REGIEST_EMAIL;

        if (this.emailRegPresenter == null){
            Log.e("TAG","=========== bindPresenter is null ===========");
        }
        initView(context);

        editText_email.setText(email);
        // The root built by initView becomes the window content here; the notice is queued
        // afterwards, so its animation targets views that are already attached.
        dialog.getWindow().setContentView(relativeLayout_all);
        dealBindOrLoginNotice(context,isOK,message);
    }

    /**
     * Plain variant with an empty form and no initial notice; otherwise it sets up the same
     * presenter, parent link, dialog type and content view as the other constructor.
     */
    public EmailRegDialog(Context context, BaseDialog parent_dialog, ISDKCallback<String> iSDKCallback) {
        super(context,null);

        this.emailRegPresenter = new EmailRegPresenter(context,this, iSDKCallback);
        this.parent_dialog = parent_dialog;
        self_dialog = this;
        dialogType = DialogTypeEnum.REGIEST_EMAIL;

        if (this.emailRegPresenter == null){
            Log.e("TAG","=========== bindPresenter is null ===========");
        }
        initView(context);
        dialog.getWindow().setContentView(relativeLayout_all);
    }

    @Override
    void initView(Context context){
        relativeLayout_all = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (361*size),(int) (248*size));
        relativeLayout_all.setLayoutParams(layoutParams);
        relativeLayout_all.setGravity(Gravity.CENTER);

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (361*size),(int) (248*size)));
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("four_bg_2"));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        initTitleBackClose(context);

        initRec(context);

        initNotice(context);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (361*size),(int) (248*size)));

        relativeLayout.addView(linearLayout);
        relativeLayout.addView(linearLayout_Notice);
        relativeLayout_all.addView(relativeLayout);

        initEvent(context);

    }

    /**
     * Builds the hidden banner used for success and error messages: a 44-unit-high strip aligned
     * to the parent's bottom. It stays GONE until dealBindOrLoginNotice animates it in.
     */
    private void initNotice(Context context) {
        linearLayout_Notice = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) (361*size),
                (int) (44*size));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int) (fontSize*5));

        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // GradientDrawable reads the eight radii as x/y pairs for top-left, top-right,
        // bottom-right and bottom-left, so the top corners stay square and only the bottom two are
        // rounded by 20 pixels.
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[]{
                0,0,0,0,
                20,20,20,20
        });
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        // View.setBackground exists only from API 16, so on older versions the strip gets no
        // drawable and the colour changes made in dealBindOrLoginNotice do not show.
        if (Build.VERSION.SDK_INT >= 16){
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        }
        linearLayout_Notice.setLayoutParams(layoutParams);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);
        linearLayout_Notice.setVisibility(View.GONE);
    }

    /**
     * Title row 30 units high. The back button sits at the left and the close button is pinned to
     * the parent's right edge. Both are inherited fields; this class assigns no click handlers to
     * them.
     */
    private void initTitleBackClose(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams( new RelativeLayout.LayoutParams((int) (361*size),(int) (30*size)));
        // 返回按钮
        imageButton_back = new ImageButton(context);
        RelativeLayout.LayoutParams ll_back = new RelativeLayout.LayoutParams((int) (30 * size), (int) (30 * size));
        ll_back.addRule(RelativeLayout.ALIGN_LEFT);
        imageButton_back.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_back"));
        imageButton_back.setLayoutParams(ll_back);
        // 关闭按钮
        imageButton_close = new ImageButton(context);
        RelativeLayout.LayoutParams ll_close = new RelativeLayout.LayoutParams((int) (30 * size), (int) (30 * size));
        ll_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageButton_close.setBackgroundResource(ResourcesUtil.getMipmap("four_close"));
        imageButton_close.setLayoutParams(ll_close);

        relativeLayout.addView(imageButton_back);
        relativeLayout.addView(imageButton_close);
        linearLayout.addView(relativeLayout);
    }

    /**
     * Builds the main row: a logo at the left and a 230-unit column at the right holding the
     * email, code and password rows and the submit button. It then appends the agreement row
     * beneath it.
     */
    void initRec(Context context){
        LinearLayout linearLayout_rec = new LinearLayout(context);
        linearLayout_rec.setLayoutParams(new LinearLayout.LayoutParams((int) (304*size), (int) (183*size)));
        linearLayout_rec.setOrientation(LinearLayout.HORIZONTAL);

        ImageView iv = new ImageView(context);
        LinearLayout.LayoutParams iv_layoutParams = new LinearLayout.LayoutParams((int) (56*size), (int) (72*size));
        iv_layoutParams.gravity = Gravity.CENTER_VERTICAL;
        iv.setLayoutParams(iv_layoutParams);
        // The logo follows AccountManager's logoType. GameNuts and any other value both fall
        // through to "icon_logo", so only Cyou and GameBox get their own image.
        if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)){
            iv.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
        } else if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)){
            iv.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_logo"));
        }else if(AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)){
            iv.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }else {
            iv.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }


        linearLayout_rec.addView(iv);


        LinearLayout linearLayout_rr = new LinearLayout(context);


        LinearLayout.LayoutParams layoutParams_rr_down_2  = new LinearLayout.LayoutParams((int) (230*size), (int) (183*size));
        layoutParams_rr_down_2.setMargins((int) (18*size),0,0,0);
        linearLayout_rr.setLayoutParams(layoutParams_rr_down_2);
        linearLayout_rr.setOrientation(LinearLayout.VERTICAL);


        LinearLayout linearLayout_rr_down_edit = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_rr_down_edit = new LinearLayout.LayoutParams((int) (230 *size), (int) (40*size));
        linearLayout_rr_down_edit.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_rr_down_edit.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_rr_down_edit.setLayoutParams(layoutParams_rr_down_edit);
        linearLayout_rr_down_edit.setBackgroundColor(Color.WHITE);


        // The email field leaves 15 units of left padding and 185 units of width in the 230-unit
        // row. The remaining space holds the tick icon that the email watcher shows once the
        // address is accepted.
        editText_email = new EditText(context);
        LinearLayout.LayoutParams layoutParams_BindEmail_Edit_Email = new LinearLayout.LayoutParams((int) (185 * size), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_BindEmail_Edit_Email.setMargins((int) (15 * size), 0, 0, 0);
        editText_email.setLayoutParams(layoutParams_BindEmail_Edit_Email);
        editText_email.setHint(ResourcesUtil.getString("isdk_reg_bind_editText_email"));
        editText_email.setTextSize((int) (fontSize * 4.6));
        editText_email.setSingleLine();
        editText_email.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_email.setHintTextColor(Color.LTGRAY);
        editText_email.setTextColor(Color.parseColor("#000000"));


        linearLayout_rr_down_edit.addView(editText_email);

        imageButton_EmailRight = new ImageButton(context);
        LinearLayout.LayoutParams layoutParams_Bind_EmailRight = new LinearLayout.LayoutParams((int) (20 * size), (int) (15 * size));
        layoutParams_Bind_EmailRight.gravity = Gravity.CENTER_VERTICAL;
        imageButton_EmailRight.setLayoutParams(layoutParams_Bind_EmailRight);
        imageButton_EmailRight.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_right"));
        // Hidden at start; only the email TextWatcher toggles it.
        imageButton_EmailRight.setVisibility(View.GONE);
        linearLayout_rr_down_edit.addView(imageButton_EmailRight);


        LinearLayout linearLayout_rr_verify_edit = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_rr_verify_edit = new LinearLayout.LayoutParams((int) (230 * size), (int)( 40 * size));
        layoutParams_rr_verify_edit.setMargins(0,(int) (10 * size),0,0);
        linearLayout_rr_verify_edit.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_rr_verify_edit.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_rr_verify_edit.setLayoutParams(layoutParams_rr_verify_edit);
        LinearLayout linearLayout_edit_verifyCode = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_edit_verifyCode = new LinearLayout.LayoutParams((int) (146* size), (int)( 40 * size));
        linearLayout_edit_verifyCode.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_edit_verifyCode.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_edit_verifyCode.setLayoutParams(layoutParams_edit_verifyCode);

        linearLayout_edit_verifyCode.setBackgroundColor(Color.WHITE);

        editText_verifyCode = new EditText(context);
        LinearLayout.LayoutParams layoutParams_BindEmail_Edit_Verifycode = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_BindEmail_Edit_Verifycode.setMargins((int) (15* size),0,0,0);
        editText_verifyCode.setLayoutParams(layoutParams_BindEmail_Edit_Verifycode);
        editText_verifyCode.setHint(ResourcesUtil.getString("isdk_reg_bind_editText_verifyCode"));
        editText_verifyCode.setTextSize((int) (fontSize*4.6));
        editText_verifyCode.setSingleLine();
        editText_verifyCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_verifyCode.setHintTextColor(Color.LTGRAY);
        editText_verifyCode.setTextColor(Color.parseColor("#000000"));
        linearLayout_edit_verifyCode.addView(editText_verifyCode);
        linearLayout_rr_verify_edit.addView(linearLayout_edit_verifyCode);
        // The code button sits beside a 146-unit code box. Its label and enabled state are later
        // rewritten by TimeCount during each countdown.
        button_verifyCode = new Button(context);
        LinearLayout.LayoutParams layoutParams_BindEmail_Get_Verifycode = new LinearLayout.LayoutParams((int) (80 * size), (int) (30 * size));
        layoutParams_BindEmail_Get_Verifycode.setMargins((int) (7 * size), 0, 0, 0);
        button_verifyCode.setLayoutParams(layoutParams_BindEmail_Get_Verifycode);
        button_verifyCode.setTextSize((int) (fontSize * 4));
        button_verifyCode.setTextColor(Color.parseColor("#FFFFFF"));
        button_verifyCode.setPadding(0, 0, 0, 0);
        button_verifyCode.setText(ResourcesUtil.getString("isdk_reg_bind_button_verifyCode"));
        button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("four_but_qrcode"));
        linearLayout_rr_verify_edit.addView(button_verifyCode);

        // 密码设置
        LinearLayout linearLayout_rr_down_passwordSet = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_rr_down_passwordSet = new LinearLayout.LayoutParams((int) (230 * size), (int)( 40 * size));
        layoutParams_rr_down_passwordSet.gravity = Gravity.CENTER_VERTICAL;
        layoutParams_rr_down_passwordSet.setMargins(0, (int)(10* size), 0, 0);
        linearLayout_rr_down_passwordSet.setLayoutParams(layoutParams_rr_down_passwordSet);
        linearLayout_rr_down_passwordSet.setBackgroundColor(Color.WHITE);
        editText_passwordSet = new EditText(context);
        LinearLayout.LayoutParams layoutParams_Bind_Edit_PasswordSet = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_Bind_Edit_PasswordSet.setMargins((int) (15*size), 0, 0, 0);
        editText_passwordSet.setLayoutParams(layoutParams_Bind_Edit_PasswordSet);
        editText_passwordSet.setHint(ResourcesUtil.getString("isdk_reg_bind_editText_passwordSet"));
        editText_passwordSet.setTextColor(Color.parseColor("#757575"));
        editText_passwordSet.setTextSize((int) (fontSize*4.6));
        editText_passwordSet.setSingleLine();
        editText_passwordSet.setBackgroundColor(Color.parseColor("#FFFFFF"));

        editText_passwordSet.setTextColor(Color.parseColor("#000000"));
        editText_passwordSet.setHintTextColor(Color.LTGRAY);
        linearLayout_rr_down_passwordSet.addView(editText_passwordSet);

        // 提交按钮
        button_regiestOrBind = new Button(context);
        LinearLayout.LayoutParams layoutParams_BindEmail_Button = new LinearLayout.LayoutParams((int) (235 * size), (int) (30 * size));
        layoutParams_BindEmail_Button.setMargins(0, (int) (13 * size), 0, 0);
        button_regiestOrBind.setLayoutParams(layoutParams_BindEmail_Button);
        button_regiestOrBind.setBackgroundResource(ResourcesUtil.getMipmap("four_but_logon"));
        button_regiestOrBind.setText(ResourcesUtil.getString("isdk_reg_bind_button_regiestOrBind"));
        button_regiestOrBind.setTextSize((int) (fontSize * 4));
        button_regiestOrBind.setPadding(0, 0, 0, 0);


        linearLayout_rr.addView(linearLayout_rr_down_edit);
        linearLayout_rr.addView(linearLayout_rr_verify_edit);
        linearLayout_rr.addView(linearLayout_rr_down_passwordSet);
        linearLayout_rr.addView(button_regiestOrBind);

        linearLayout_rec.addView(linearLayout_rr);


        // The agreement row is a tick button followed by five text pieces in one horizontal line.
        // The second and fourth pieces are bold blue, and initEvent makes them open XieyiDialog.
        LinearLayout linearLayout_xieyi = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams_xieyi = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_xieyi.setMargins(0,(int) (6*size),0,0);
        linearLayout_xieyi.setLayoutParams(layoutParams_xieyi);
        linearLayout_xieyi.setOrientation(LinearLayout.HORIZONTAL);
        imageButton_ok = new  ImageButton(context);
        imageButton_ok.setBackgroundResource(ResourcesUtil.getMipmap("icon_unchoose"));
        LinearLayout.LayoutParams layoutParams_xieyi_ok = new LinearLayout.LayoutParams((int) (9 *size), (int)( 9 *size) );
        layoutParams_xieyi_ok.setMargins((int) (3* size),(int) (3*size),(int) (3*size),0);
        imageButton_ok.setLayoutParams(layoutParams_xieyi_ok);


        textView_xieyi = new TextView(context);
        textView_xieyi.setTextColor(Color.parseColor("#FFFFFF"));
        textView_xieyi.setTextSize((int) (fontSize*3.3));
        textView_xieyi.setText(ResourcesUtil.getString("isdk_reg_bind_textView_xieyi"));

        textView_xieyi2 = new TextView(context);
        textView_xieyi2.setTextColor(Color.parseColor("#FFFFFF"));
        textView_xieyi2.setTextColor(Color.parseColor("#0076FF"));
        textView_xieyi2.setTextSize((int) (fontSize*3.3));
        textView_xieyi2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView_xieyi2.setText(ResourcesUtil.getString("isdk_reg_bind_textView_xieyi2"));

        textView_xieyi3 = new TextView(context);
        textView_xieyi3.setTextColor(Color.parseColor("#FFFFFF"));
        textView_xieyi3.setTextSize((int) (fontSize*3.3));
        textView_xieyi3.setText(ResourcesUtil.getString("isdk_reg_bind_textView_xieyi3"));

        textView_xieyi4 = new TextView(context);
        textView_xieyi4.setTextColor(Color.parseColor("#FFFFFF"));
        textView_xieyi4.setTextColor(Color.parseColor("#0076FF"));
        textView_xieyi4.setTextSize((int) (fontSize*3.3));
        textView_xieyi4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView_xieyi4.setText(ResourcesUtil.getString("isdk_reg_bind_textView_xieyi4"));

        textView_xieyi5 = new TextView(context);
        textView_xieyi5.setTextColor(Color.parseColor("#FFFFFF"));
        textView_xieyi5.setTextSize((int) (fontSize*3.3));
        textView_xieyi5.setText(ResourcesUtil.getString("isdk_reg_bind_textView_xieyi5"));

        linearLayout_xieyi.addView(imageButton_ok);
        linearLayout_xieyi.addView(textView_xieyi);
        linearLayout_xieyi.addView(textView_xieyi2);
        linearLayout_xieyi.addView(textView_xieyi3);
        linearLayout_xieyi.addView(textView_xieyi4);
        linearLayout_xieyi.addView(textView_xieyi5);




        linearLayout.addView(linearLayout_rec);
        linearLayout.addView(linearLayout_xieyi);
        // When the tip is configured hidden, the row disappears and the agreement is treated as
        // accepted, so the submit check on xieyi_isOk never blocks.
        if (AccountManager.getInstance().userAgreementTipHidden) {
            linearLayout_xieyi.setVisibility(View.GONE);
            xieyi_isOk = true;
        } else {
            linearLayout_xieyi.setVisibility(View.VISIBLE);
            xieyi_isOk = false;
        }

    }

    /**
     * 处理绑定或登录的通知信息
     * @param context
     * @param is_success
     * @param notice
     */
    public void dealBindOrLoginNotice(final Context context, final boolean is_success, final String notice){
        // 操作成功
        if(is_success){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    // 5s后渐隐
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice,AnimationUtils.AnimationState.STATE_HIDDEN,5000);
                }
            });
        }else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#DE262B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    // 5s后渐隐
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice,AnimationUtils.AnimationState.STATE_HIDDEN,5000);
                }
            });
        }
    }

    /**
     * Closes only the wrapped window of this dialog; the parent dialog is not touched.
     */
    public void dealClose(){
        dialog.dismiss();

    }

    /**
     *  跳转到登录
     */
    public void dealGoToLoginDialog(final Context context, final String email, final boolean is_success,final String message,ISDKCallback iSDKCallback){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (self_dialog.parent_dialog instanceof EmailLoginDialog){
                    ((EmailLoginDialog) self_dialog.parent_dialog).editText_email.setText(email);
                    ((EmailLoginDialog) self_dialog.parent_dialog).dealBindOrLoginNotice(context,is_success,message);
                    self_dialog.parent_dialog.dialog.show();
                }
                self_dialog.dialog.dismiss();
            }
        });
    }

    /**
     * 注册绑定初始化事件
     */
    @Override
    protected void initEvent(final Context context){
        super.initEvent(context);
        // 勾选用户协议与隐私政策
        imageButton_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) {return;}
                // Flips the agreement flag and swaps the checkbox image to match; the image and
                // the flag are changed together so the two never disagree.
                if (xieyi_isOk){
                    xieyi_isOk = false;
                    imageButton_ok.setBackgroundResource(ResourcesUtil.getMipmap("icon_unchoose"));
                }else {
                    xieyi_isOk = true;
                    imageButton_ok.setBackgroundResource(ResourcesUtil.getMipmap("icon_choose"));
                }
            }
        });
        // 注册或绑定
        button_regiestOrBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) {return;}

                // 邮箱不合法
                if (!checkEmail(editText_email.getText().toString().trim())){
                    dealBindOrLoginNotice(context,false,ResourcesUtil.getMessage("isdk_errormessage_242"));
                    return;
                }else {
                    // 合法但校验码有误
                    if (editText_verifyCode.getText().toString().trim().length() > 6 || editText_verifyCode.getText().toString().trim().length() < 6){
                        dealBindOrLoginNotice(context,false,ResourcesUtil.getMessage("isdk_errormessage_403"));
                        return;
                    }else {
                        // 密码设置有误
                        if (editText_passwordSet.getText().toString().trim().length() < 6 || editText_passwordSet.getText().toString().trim().length() > 18){
                            dealBindOrLoginNotice(context,false,ResourcesUtil.getMessage("isdk_errormessage_245"));
                            return;
                        }else {
                            // 未勾选协议
                            if (!xieyi_isOk){
                                dealBindOrLoginNotice(context,false,ResourcesUtil.getMessage("isdk_reg_bind_textView_xieyi_Notice"));
                                return;
                            }else {
                                // 通过注册
                                if(emailRegPresenter instanceof EmailRegPresenter){
                                    // Only reached when every check passes. It sends the fixed
                                    // REGIEST_EMAIL type together with the same trimmed strings
                                    // that were validated.
                                    emailRegPresenter.emailRegAndBind(
                                            context,
                                            dialogType,
                                            editText_email.getText().toString().trim(),
                                            editText_verifyCode.getText().toString().trim(),
                                            editText_passwordSet.getText().toString().trim());
                                }
                            }
                        }
                    }
                }
            }
        });
        // 获取验证码
        button_verifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) {return;}
                // An address under 5 characters or one that fails checkEmail ends the click with
                // no notice. A valid one asks the presenter for a code and starts the 60-second
                // countdown at once, without waiting for the request's result.
                if (editText_email.getText().toString().trim().length() < 5 || !checkEmail(editText_email.getText().toString().trim())){
                    return;
                }else {
                    if(emailRegPresenter instanceof EmailRegPresenter){
                        // 获取验证码
                        emailRegPresenter.getCodeEvent(context,editText_email.getText().toString().trim(),false);

                        TimeCount timeCount = new TimeCount(60*1000,1000);
                        timeCount.start();
                        // Set after start() so the email watcher stops re-enabling the button.
                        // TimeCount.onFinish clears it again.
                        isCounting =true;
                    }
                }

            }
        });

        // 邮箱合法时显示对勾并启用获取验证码按钮
        editText_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text of 5 characters or fewer counts as invalid: it hides the tick icon and
                // disables the button.
                if(s != null){
                    Log.e("TAG","editText_BindEmail_Email afterTextChanged:"+checkEmail(s.toString()));
                    if (s.length()>5 && checkEmail(s.toString().trim())){
                        imageButton_EmailRight.setVisibility(View.VISIBLE);
                        if (!isCounting){
                            button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("but_get_normal"));
                            button_verifyCode.setEnabled(true);
                        }
                        if (editText_verifyCode.getText().toString().trim().length() <6){

                        }
                    }else {
                        imageButton_EmailRight.setVisibility(View.GONE);
                        button_verifyCode.setEnabled(false);
                        button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("but_get_disabled"));
                    }
                }
            }
        });

        editText_verifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (checkEmail(editText_email.getText().toString().trim())){
                    if (s.toString().trim().length() < 6){

                    }else {

                    }
                }
            }
        });

        textView_xieyi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()){return;}
                new XieyiDialog(context,"tos",null);
            }
        });

        textView_xieyi4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()){return;}
                new XieyiDialog(context,"pp",null);
            }
        });
    }

    // 校验邮箱
    public static boolean checkEmail(String email){
        boolean match = false;
        if (email == null || email.equals("")){
            return match;
        }
        String regex = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
        match  = Pattern.matches(regex,email);
        return match;
    }

    @Override
    void initLinearLayout_DownInfo(Context context) {

    }

    @Override
    void Destroy(){
        super.Destroy();
    }

    /**
     * 验证码读秒
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture:总时长，countDownInterval:间隔时间
        }
        @Override
        public void onTick(long millisUntilFinished) {
            button_verifyCode.setEnabled(false);
            button_verifyCode.setText(millisUntilFinished / 1000 + "s");//设置倒计时时间
        }

        @Override
        public void onFinish() {
            if (checkEmail(editText_email.getText().toString().trim())){
                button_verifyCode.setEnabled(true);
            }

            button_verifyCode.setText(ResourcesUtil.getString("isdk_bindemail_getcodeagain_button"));
            isCounting = false;
        }
    }
    /**
     * Shared between the get-code click, the email watcher and TimeCount; it starts false, so the
     * button can be enabled before any code has been requested.
     */
    private boolean isCounting;
}
