/*
 * Builds and runs a dialog, laid out entirely in code, where the user enters an email address,
 * requests a verification code and sets a new password. The constructor creates an
 * EmailRegPresenter, records the parent dialog and calls initView, which builds the title bar, the
 * body, the agreement line and a hidden bottom notice bar, then wires the listeners; the finished
 * tree becomes the window content. The two buttons check input locally and show a red notice on
 * failure; otherwise they pass trimmed values to the presenter, with a flag set when the parent is
 * the email-switch dialog. A code request starts a 60-second TimeCount which, together with
 * isCounting and the email watcher, decides when the code button is enabled. The public deal*
 * methods post through handler to show coloured notices, dismiss this dialog, or open
 * EmailRegDialog and hide this one.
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
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import java.util.regex.Pattern;

/**
 * Extends BaseDialog and relies on what it inherits from it: the dialog itself, the size and
 * fontSize scale factors, the back and close buttons, the notice views and the parent_dialog and
 * self_dialog links, all of which this class fills in.
 */
public class EmailSetPasswordDialog extends BaseDialog {
    /**
     * Vertical column holding the title bar, the body and the agreement line, in the order the
     * init helpers append them, so initView must create it before calling those helpers.
     */
    LinearLayout linearLayout;
    /**
     * Tick icon placed to the right of the email field; the email watcher shows it only while the
     * address passes the length and checkEmail tests.
     */
    private ImageButton imageButton_EmailRight;
    private EditText editText_email;
    private EditText editText_verifyCode;
    private EditText editText_passwordSet;
    private Button button_reSetPassWord;
    private Button button_verifyCode;

    private EmailRegPresenter emailRegPresenter;

    private TextView textView_xieyi;
    private TextView textView_xieyi2;

    /**
     * True from a successful code request until TimeCount.onFinish runs; the email watcher reads
     * it so that typing a valid address cannot re-enable the code button during the countdown.
     */
    private boolean isCounting;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * dialog; the deal* methods post through it so that their view changes run on that thread.
     */
    Handler handler = new Handler();

    /**
     * The view tree is built in the constructor, so the presenter, parent_dialog and dialogType
     * are all set before any listener can fire.
     */
    public EmailSetPasswordDialog(Context context, BaseDialog parent_dialog,
                                  ISDKCallback callback) {
        super(context, null);

        emailRegPresenter = new EmailRegPresenter(context,this,callback);
        // Both click handlers read parent_dialog.dialogType to choose isSwitch, so a null parent
        // would fail at the first valid click.
        this.parent_dialog = parent_dialog;
        this.self_dialog = this;
        dialogType = DialogTypeEnum.SETPASSWORD_EMAIL;

        if (emailRegPresenter == null)
            Log.e("TAG", "=========== bindPresenter is null ===========");

        // initView must come first: it creates relativeLayout_all, which the next line installs as
        // the window content.
        initView(context);
        dialog.getWindow().setContentView(relativeLayout_all);
    }

    /**
     * Every dimension is a design unit multiplied by the inherited size factor and cast to int;
     * with size 2.0, for example, the outer frame is 722 by 496 pixels.
     */
    @Override
    void initView(Context context) {
        relativeLayout_all = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (size * 361), (int) (size * 248));
        relativeLayout_all.setLayoutParams(params);
        relativeLayout_all.setGravity(Gravity.CENTER);

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayoutBodyParams = new LinearLayout.LayoutParams(
                (int) (size * 361), (int) (size * 248));
        linearLayout.setLayoutParams(linearLayoutBodyParams);
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("four_bg_2"));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // The call order fixes the vertical order inside linearLayout (title bar, then body and
        // agreement line). initEvent must run after initRec because it attaches listeners to
        // buttons that initRec creates.
        initTitleBackClose(context);
        initRec(context);
        initNotice(context);
        initEvent(context);

        // The notice bar is added after linearLayout, so it is drawn over the bottom 44 units of
        // the 248-unit-high panel instead of taking space of its own.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (size * 361), (int) (size * 248)));
        relativeLayout.addView(linearLayout);
        relativeLayout.addView(linearLayout_Notice);
        relativeLayout_all.addView(relativeLayout);
    }
    /**
     * Builds the bar used by dealBindOrLoginNotice: a 44-unit strip pinned to the bottom of its
     * parent, with centred white text on a GradientDrawable whose colour is changed on every
     * notice.
     */
    private void initNotice(Context context) {
        linearLayout_Notice = new LinearLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (size * 361), (int) (size * 44));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int) (fontSize * 5.0f));

        gradientDrawable_linearLayout_Notice = new GradientDrawable();//创建drawable
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so the top corners stay square and the bottom two are rounded with
        // a radius of 20 pixels.
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[]{0, 0, 0, 0, 20, 20, 20, 20});

        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        // setBackground(Drawable) exists only from API 16; on older devices the bar gets no
        // coloured background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        }

        linearLayout_Notice.setLayoutParams(layoutParams);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);
        // Starts out gone; only the animations in dealBindOrLoginNotice make it appear.
        linearLayout_Notice.setVisibility(View.GONE);
    }

    /**
     * title 窗口的返回  关闭按钮
     *
     * @param context
     */
    private void initTitleBackClose(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (size * 361), (int) (size * 30)));

        imageButton_back = new ImageButton(context);
        RelativeLayout.LayoutParams layoutParams_imageButton_back = new RelativeLayout.LayoutParams((int) (size * 30), (int) (size * 30));
        layoutParams_imageButton_back.addRule(RelativeLayout.ALIGN_LEFT);
        imageButton_back.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_back"));
        imageButton_back.setLayoutParams(layoutParams_imageButton_back);

        imageButton_close = new ImageButton(context);
        RelativeLayout.LayoutParams layoutParams_imageButton_close = new RelativeLayout.LayoutParams((int) (size * 30), (int) (size * 30));
        layoutParams_imageButton_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageButton_close.setBackgroundResource(ResourcesUtil.getMipmap("four_close"));
        imageButton_close.setLayoutParams(layoutParams_imageButton_close);

        relativeLayout.addView(imageButton_back);
        relativeLayout.addView(imageButton_close);

        linearLayout.addView(relativeLayout);
    }

    /**
     * 中间 主体部分
     *
     * @param context
     */
    void initRec(Context context) {
        // The body row is the logo plus the input column: 56 + 18 margin + 230 = 304 units, which
        // matches the width of this row.
        LinearLayout linearLayout_whole = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (size * 304), (int) (size * 183));
        linearLayout_whole.setLayoutParams(layoutParams);
        linearLayout_whole.setOrientation(LinearLayout.HORIZONTAL);

        /**logo图**/
        ImageView imageView_logo = new ImageView(context);
        LinearLayout.LayoutParams logo_params = new LinearLayout.LayoutParams((int) (size * 56), (int) (size * 72));
        logo_params.gravity = Gravity.CENTER_VERTICAL;
        imageView_logo.setLayoutParams(logo_params);
        // Selects the logo image from the account manager's logoType. The first two values checked
        // each have their own image; the third and any other value both use icon_logo.
        if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)){
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
        }else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)){
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_logo"));
        }else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)){
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }else {
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }
        linearLayout_whole.addView(imageView_logo);

        LinearLayout linearLayout_core = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_core_params = new LinearLayout.LayoutParams((int) (size * 230), (int) (size * 183));
        linearLayout_core_params.setMargins((int) (size * 18), 0, 0, 0);
        linearLayout_core.setLayoutParams(linearLayout_core_params);
        linearLayout_core.setOrientation(LinearLayout.VERTICAL);

       //-----------------------------------------------------------------------------------------------

        LinearLayout linearLayout_email = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_email_params = new LinearLayout.LayoutParams((int) (size * 230), (int) (size * 40));
        linearLayout_email.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_email.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_email.setLayoutParams(linearLayout_email_params);
        linearLayout_email.setBackgroundColor(Color.WHITE);

        editText_email = new EditText(context);
        // The field is 185 units wide with a 15-unit left margin, and the 20-unit tick follows it,
        // so 220 of the row's 230 units are used.
        LinearLayout.LayoutParams editTextParams_email = new LinearLayout.LayoutParams((int) (size * 185), LinearLayout.LayoutParams.WRAP_CONTENT);
        editTextParams_email.setMargins((int) (size * 15), 0, 0, 0);
        editText_email.setLayoutParams(editTextParams_email);
        editText_email.setHint(ResourcesUtil.getString("isdk_setpassword_editText_email"));
        editText_email.setTextSize((int) (fontSize * 4.6));
        editText_email.setSingleLine();
        editText_email.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_email.setTextColor(Color.parseColor("#000000"));
        editText_email.setHintTextColor(Color.LTGRAY);
        linearLayout_email.addView(editText_email);

        imageButton_EmailRight = new ImageButton(context);
        LinearLayout.LayoutParams imageParams_email = new LinearLayout.LayoutParams((int) (size * 20), (int) (size * 15));
        imageParams_email.gravity = Gravity.CENTER_VERTICAL;
        imageButton_EmailRight.setLayoutParams(imageParams_email);
        imageButton_EmailRight.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_right"));
        imageButton_EmailRight.setVisibility(View.GONE);
        linearLayout_email.addView(imageButton_EmailRight);

        //-----------------------------------------------------------------------------------------------

        LinearLayout linearLayout_verifyCode_All = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_verifyCode_All_params = new LinearLayout.LayoutParams((int) (size * 230), (int) (size * 40));
        linearLayout_verifyCode_All_params.setMargins(0, (int) (size * 10), 0, 0);
        linearLayout_verifyCode_All.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_verifyCode_All.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_verifyCode_All.setLayoutParams(linearLayout_verifyCode_All_params);

        LinearLayout linearLayout_verifyCode = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_verifyCode_params = new LinearLayout.LayoutParams((int) (size * 146), (int) (size * 40));
        linearLayout_verifyCode.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_verifyCode.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_verifyCode.setLayoutParams(linearLayout_verifyCode_params);
        linearLayout_verifyCode.setBackgroundColor(Color.WHITE);
        linearLayout_verifyCode_All.addView(linearLayout_verifyCode);

        editText_verifyCode = new EditText(context);
        LinearLayout.LayoutParams editTextParams_verifyCode = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editTextParams_verifyCode.setMargins((int) (size * 15), 0, 0, 0);
        editText_verifyCode.setLayoutParams(editTextParams_verifyCode);
        editText_verifyCode.setHint(ResourcesUtil.getString("isdk_setpassword_editText_verifyCode"));
        editText_verifyCode.setTextSize((int) (fontSize * 4.6));
        editText_verifyCode.setSingleLine();
        editText_verifyCode.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_verifyCode.setTextColor(Color.parseColor("#000000"));
        editText_verifyCode.setHintTextColor(Color.LTGRAY);
        linearLayout_verifyCode.addView(editText_verifyCode);

        // The label set here is replaced by the countdown text while TimeCount runs, and by the
        // "get again" string when it finishes.
        button_verifyCode = new Button(context);
        LinearLayout.LayoutParams button_verifyCode_params = new LinearLayout.LayoutParams((int) (size * 80), (int) (size * 30));
        button_verifyCode_params.setMargins((int) (size * 7), 0, 0, 0);
        button_verifyCode.setLayoutParams(button_verifyCode_params);
        button_verifyCode.setTextSize((int) (fontSize * 4.0f));
        button_verifyCode.setTextColor(Color.parseColor("#FFFFFF"));
        button_verifyCode.setPadding(0, 0, 0, 0);
        button_verifyCode.setText(ResourcesUtil.getString("isdk_setpassword_button_verifyCode"));
        button_verifyCode.setBackgroundResource(ResourcesUtil.getMipmap("four_but_qrcode"));
        linearLayout_verifyCode_All.addView(button_verifyCode);

        //-----------------------------------------------------------------------------------------------

        LinearLayout linearLayout_password = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_password_params = new LinearLayout.LayoutParams((int) (size * 230), (int) (size * 40));
        linearLayout_password_params.gravity = Gravity.CENTER_VERTICAL;
        linearLayout_password_params.setMargins(0, (int) (size * 10), 0, 0);
        linearLayout_password.setLayoutParams(linearLayout_password_params);
        linearLayout_password.setBackgroundColor(Color.WHITE);

        editText_passwordSet = new EditText(context);
        LinearLayout.LayoutParams editTextParams_password = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editTextParams_password.setMargins((int) (size * 15), 0, 0, 0);
        editText_passwordSet.setLayoutParams(editTextParams_password);
        editText_passwordSet.setHint(ResourcesUtil.getString("isdk_setpassword_editText_passwordSet"));
        editText_passwordSet.setTextColor(Color.parseColor("#757575"));

        editText_passwordSet.setTextSize((int) (fontSize * 4.6));
        editText_passwordSet.setSingleLine();
        editText_passwordSet.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_passwordSet.setTextColor(Color.parseColor("#000000"));
        editText_passwordSet.setHintTextColor(Color.LTGRAY);
        linearLayout_password.addView(editText_passwordSet);

        //-----------------------------------------------------------------------------------------------

        button_reSetPassWord = new Button(context);
        // Submit button. Its click handler checks the email, the code and the password in that
        // order and stops at the first failure.
        LinearLayout.LayoutParams reSetPassWord_params = new LinearLayout.LayoutParams((int) (size * 235), (int) (size * 30));
        reSetPassWord_params.setMargins(0, (int) (size * 13), 0, 0);
        button_reSetPassWord.setLayoutParams(reSetPassWord_params);
        button_reSetPassWord.setBackgroundResource(ResourcesUtil.getMipmap("four_but_logon"));
        button_reSetPassWord.setText(ResourcesUtil.getString("isdk_setpassword_button_reSetPassWord"));
        button_reSetPassWord.setTextSize((int) (fontSize * 5.0f));
        button_reSetPassWord.setPadding(0, 0, 0, 0);

        linearLayout_core.addView(linearLayout_email);
        linearLayout_core.addView(linearLayout_verifyCode_All);
        linearLayout_core.addView(linearLayout_password);
        linearLayout_core.addView(button_reSetPassWord);

        linearLayout_whole.addView(linearLayout_core);
        linearLayout.addView(linearLayout_whole);

        //------------------------------------------------------------------------------------------------

        LinearLayout linearLayout_xieyi = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayout_xieyi_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout_xieyi_params.setMargins(0, (int) (size * 6), 0, 0);
        linearLayout_xieyi.setLayoutParams(linearLayout_xieyi_params);
        linearLayout_xieyi.setOrientation(LinearLayout.HORIZONTAL);

        textView_xieyi = new TextView(context);
        textView_xieyi.setTextColor(Color.parseColor("#FFFFFF"));
        textView_xieyi.setTextSize((int) (fontSize * 3.3));
        textView_xieyi.setText(ResourcesUtil.getString("isdk_setpassword_textView_xieyi"));

        textView_xieyi2 = new TextView(context);
        textView_xieyi2.setTextColor(Color.parseColor("#FFFFFF"));
        textView_xieyi2.setTextSize((int) (fontSize * 3.3));
        textView_xieyi2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView_xieyi2.setText(ResourcesUtil.getString("isdk_setpassword_textView_xieyi2"));

        linearLayout_xieyi.addView(textView_xieyi);
        linearLayout_xieyi.addView(textView_xieyi2);
        linearLayout.addView(linearLayout_xieyi);
    }

    /**
     * Public entry point for showing a message in the bottom bar: is_green_ok picks green
     * (#3AAA4B) or red (#DE262B). The work is posted through handler, and the two branches differ
     * only in colour.
     */
    public void dealBindOrLoginNotice(final Context context, final boolean is_green_ok, final String notice) {
        if (is_green_ok) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    // The show and hide animations are issued back to back on the same bar; how
                    // the 1000 and 5000 values are used is left to AnimationUtils.
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
                }
            });
        } else {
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

    /**
     * Posts the dismissal through handler so that it runs on the thread that owns the dialog,
     * whichever thread calls this method.
     */
    public void dealClose() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });

    }

    /**
     * Opens EmailRegDialog with this dialog as its parent and passes the username, result flag,
     * message and callback through unchanged.
     */
    public void dealGoToRegDialog(final Context context, final String username, final boolean isOk, final String tip_message, final ISDKCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                new EmailRegDialog(context, username, isOk, tip_message, self_dialog, callback);
                // hide rather than dismiss keeps this dialog and its entered text alive behind the
                // new dialog; it is reached through self_dialog, the same object as this.
                self_dialog.dialog.hide();
            }
        });
    }

    @Override
    protected void initEvent(final Context context) {
        super.initEvent(context);
        button_reSetPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks for which the inherited isNotFastClick returns false are dropped before
                // any validation or notice.
                if (!isNotFastClick())
                    return;

                // Validation failures only show a red notice and return, so nothing reaches the
                // presenter until all three checks pass.
                if (!checkEmail(editText_email.getText().toString().trim())) {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("isdk_errormessage_242"));
                    return;
                }


                // Together the two comparisons require a trimmed length of exactly 6: "12345" and
                // "1234567" are both rejected.
                if (editText_verifyCode.getText().toString().trim().length() > 6 || editText_verifyCode.getText().toString().trim().length() < 6) {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("isdk_errormessage_403"));
                    return;
                }

                // The trimmed password must be 6 to 18 characters long inclusive; a 5-character or
                // 19-character password is rejected, and one of 18 is accepted.
                if (editText_passwordSet.getText().toString().trim().length() < 6 || editText_passwordSet.getText().toString().trim().length() > 18) {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("isdk_errormessage_245"));
                    return;
                }

                if (emailRegPresenter instanceof EmailRegPresenter) {
                    // isSwitch is true only when the parent dialog's type is SWITCH_EMAIL, and it
                    // is passed on so that the presenter can tell the two flows apart.
                    boolean isSwitch = false;
                    if (parent_dialog.dialogType == DialogTypeEnum.SWITCH_EMAIL)
                        isSwitch = true;

                    // Every value is read again and trimmed at this point, so leading or trailing
                    // spaces never reach the presenter.
                    emailRegPresenter.setPassWordEvent(context, isSwitch, editText_email.getText().toString().trim(), editText_verifyCode.getText().toString().trim(), editText_passwordSet.getText().toString().trim());
                }
            }
        });

        // Requests a code for the address entered. On success it starts the countdown that keeps
        // this button disabled.
        button_verifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick())
                    return;

                if (checkEmail(editText_email.getText().toString().trim()) == false) {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("isdk_errormessage_242"));
                    return;
                }

                if (editText_email.getText().toString().trim().length() < 5 || !checkEmail(editText_email.getText().toString().trim())) {
                    LogUtil.d("获取验证码错误");
                } else {
                    if (emailRegPresenter instanceof EmailRegPresenter) {
                        boolean isSwitch = false;
                        if (parent_dialog.dialogType == DialogTypeEnum.SWITCH_EMAIL)
                            isSwitch = true;

                        // The countdown starts right after getCodeEvent is called, whatever the
                        // presenter later reports.
                        emailRegPresenter.getCodeEvent(context, editText_email.getText().toString().trim(), isSwitch);
                        // 60000 ms in 1000 ms steps, so the button counts down about sixty seconds
                        // one second at a time.
                        TimeCount timeCount = new TimeCount(60000, 1000);
                        timeCount.start();
                        // Set after start(), which is harmless here because the timer's first tick
                        // is delivered later through the main looper.
                        isCounting = true;
                    }
                }
            }
        });

        editText_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text of 5 characters or fewer counts as invalid, so the tick hides after
                // deleting back from a valid address.
                if (s != null) {
                    Log.e("TAG", "editText_BindEmail_Email afterTextChanged:" + checkEmail(s.toString()));
                    if (s.length() > 5 && checkEmail(s.toString().trim())) {

                        imageButton_EmailRight.setVisibility(View.VISIBLE);
                        // During a countdown the button stays disabled; otherwise a valid address
                        // re-enables it.
                        if (!isCounting)
                            button_verifyCode.setEnabled(true);

                        if (editText_verifyCode.getText().toString().trim().length() >= 6) {
                        }
                    } else {
                        // An invalid address only hides the tick; the code button keeps whatever
                        // enabled state it had.
                        imageButton_EmailRight.setVisibility(View.GONE);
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
                if (checkEmail(editText_email.getText().toString().trim())) {

                    if (s.toString().trim().length() >= 6) {
                    }
                }
            }
        });

        textView_xieyi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    void Destroy() {
        super.Destroy();
    }

    /**
     * Static, so the listeners and TimeCount can call it. Null or empty input returns false before
     * the pattern is applied.
     */
    public static boolean checkEmail(String email) {
        boolean isEmail = false;
        if (email == null || email.equals("")) {
            return false;
        }
        String check = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
        isEmail = Pattern.matches(check, email);
        return isEmail;
    }

    /**
     * Overridden with an empty body, so this dialog adds nothing through this hook.
     */
    @Override
    void initLinearLayout_DownInfo(Context context) {


    }

    /**
     * Inner countdown that drives the code button through the outer fields: it disables the button
     * and shows the remaining seconds on each tick, then restores the button at the end.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            button_verifyCode.setEnabled(false);
            // Integer division drops the fraction, so for example 59,998 ms left is shown as
            // "59s".
            button_verifyCode.setText((millisUntilFinished / 1000L) + "s");
        }

        @Override
        public void onFinish() {
            // Re-enables the button only if the address still passes checkEmail; otherwise it
            // stays disabled until the email watcher sees a valid address.
            if (checkEmail(editText_email.getText().toString().trim())) {
                button_verifyCode.setEnabled(true);
            }
            button_verifyCode.setText(ResourcesUtil.getString("isdk_bindemail_getcodeagain_button"));
            // Clearing the flag lets the email watcher enable the button again on later edits.
            isCounting = false;
        }
    }
}
