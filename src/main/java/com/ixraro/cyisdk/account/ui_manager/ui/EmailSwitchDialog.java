/*
 * Builds and runs an email-and-password login dialog laid out entirely in code, with every
 * dimension multiplied by the inherited size and fontSize factors. The constructor creates an
 * EmailLoginPresenter, builds the view tree through initView, and then installs it as the dialog's
 * content. A login click is checked locally before the presenter's loginEmailEvent is called: the
 * email must pass checkEmail and the trimmed password must be 6 to 18 characters.
 * dealBindOrLoginNotice and dealClose do their view work through the shared Handler, so callers on
 * other threads reach the views on that handler's thread. The forgotten-password link opens an
 * EmailSetPasswordDialog with this dialog as its parent and hides this one.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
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
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailLoginPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import java.util.regex.Pattern;

public class EmailSwitchDialog extends BaseDialog {
    private Button button_login;
    private EditText editText_email;
    private EditText editText_password;
    private TextView textView_forgetPassWord;
    private EmailLoginPresenter emailLoginPresenter;

    LinearLayout linearLayout;
    /**
     * A Handler made with no arguments binds to the looper of the thread that constructs the
     * dialog, and every runnable posted by dealBindOrLoginNotice and dealClose runs there.
     */
    Handler handler = new Handler();
    private ImageButton imageButton_EmailRight;
    /**
     * Records whether the password is currently shown in plain form. Only the eye button flips it,
     * and its starting value of false matches the closed-eye icon and input type 129 set in
     * initRec.
     */
    private boolean passWord_show = false;
    private ImageButton imageButton_passWordShow;

    /**
     * Kept so it can be handed on to EmailSetPasswordDialog when the forgotten-password link is
     * used; the constructor also passes it to the presenter.
     */
    ISDKCallback<String> callback;

    public EmailSwitchDialog(final Context context, BaseDialog parent_dialog, ISDKCallback callback) {
        // The base constructor gets null as its second argument, and parent_dialog is assigned
        // only afterwards, from the constructor's own parameter.
        super(context, null);
        this.callback = callback;
        this.emailLoginPresenter = new EmailLoginPresenter(context,this, callback);
        this.parent_dialog = parent_dialog;
        self_dialog = this;
        dialogType = DialogTypeEnum.SWITCH_EMAIL;
        if(emailLoginPresenter == null){
            Log.e("TAG","=========== bindPresenter is null ===========");
        }

        // initView must run before setContentView, because relativeLayout_all is created inside it
        // and would not exist yet otherwise.
        initView(context);

        dialog.getWindow().setContentView(relativeLayout_all);
    }

    @Override
    void initView(final Context context) {
        relativeLayout_all = new RelativeLayout(context);
        // Sizes are in design units scaled by size and truncated to int; with size 2.5, 361
        // becomes 902 pixels and 248 becomes 620.
        RelativeLayout.LayoutParams layoutParamsAll = new RelativeLayout.LayoutParams((int) (361 * size), (int) (248 * size));
        relativeLayout_all.setLayoutParams(layoutParamsAll);
        relativeLayout_all.setGravity(Gravity.CENTER);

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (361 * size),  (int) (248 * size));
        linearLayout.setLayoutParams(params);
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("four_bg_2"));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Order matters: the title row and then the form are appended to linearLayout, so they
        // stack top to bottom. initEvent must come after initRec because it attaches listeners to
        // the fields initRec creates, and initNotice must run before linearLayout_Notice is added
        // below.
        initTitleBackClose(context);
        initRec(context);
        initEvent(context);
        initNotice(context);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (361 * size),  (int) (248 * size)));
        relativeLayout.addView(linearLayout);
        // The notice strip is added after the main column, so it is drawn on top of it. Its
        // bottom-aligned 44-unit height overlays the lower part of the 248-unit dialog, and it
        // stays GONE until a notice is shown.
        relativeLayout.addView(linearLayout_Notice);
        relativeLayout_all.addView(relativeLayout);
    }

    private void initNotice(Context context) {
        linearLayout_Notice = new LinearLayout(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int)(size*361),
                (int)(size*44)
        );
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int) (fontSize * 5));

        gradientDrawable_linearLayout_Notice = new GradientDrawable();
        // GradientDrawable takes radii as x/y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the two bottom corners are rounded, to 20 pixels.
        gradientDrawable_linearLayout_Notice.setCornerRadii(new float[]{0, 0, 0, 0, 20, 20, 20, 20});// 设置矩形框的4个圆角半径
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        // setBackground needs API 16. On older devices the strip gets no background, so the notice
        // colour set later is not visible there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        }

        linearLayout_Notice.setLayoutParams(params);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);
        linearLayout_Notice.setVisibility(View.GONE);
    }

    private void initTitleBackClose(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The title row is 30 units high and the form row is 165, which leaves 53 of the dialog's
        // 248 units unused below them.
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (361 * size),  (int) (30 * size)));

        imageButton_back = new ImageButton(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (30 * size),  (int) (30 * size));
        params.addRule(RelativeLayout.ALIGN_LEFT);
        imageButton_back.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_back"));
        imageButton_back.setLayoutParams(params);


        imageButton_close = new ImageButton(context);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (30 * size),  (int) (30 * size));
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageButton_close.setBackgroundResource(ResourcesUtil.getMipmap("four_close"));
        imageButton_close.setLayoutParams(params2);

        relativeLayout.addView(imageButton_back);
        relativeLayout.addView(imageButton_close);
        linearLayout.addView(relativeLayout);
    }

    void initRec(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        // The row width of 304 equals the 56-unit logo plus the 18-unit left margin plus the
        // 230-unit form column.
        LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams((int)(304*size), (int)(165*size));
        linearLayout.setLayoutParams(paramsTop);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView imageView_logo = new ImageView(context);
        LinearLayout.LayoutParams params_imageView_logo = new LinearLayout.LayoutParams((int)(56*size), (int)(72*size));
        params_imageView_logo.gravity = Gravity.CENTER_VERTICAL;
        imageView_logo.setLayoutParams(params_imageView_logo);
        // The logo image is chosen from AccountManager's logoType. The third named type and any
        // unlisted value fall through to the same image.
        if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)){
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)) {
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_logo"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)) {
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }else{
            imageView_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }

        linearLayout.addView(imageView_logo);


        LinearLayout linearLayout2 = new LinearLayout(context);
        LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams((int)(230*size), (int)(165*size));
        paramsLeft.setMargins((int)(18*size),0,0,0);
        linearLayout2.setLayoutParams(paramsLeft);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        // 邮箱
        LinearLayout linearLayout_editText_BindEmail_Email = new LinearLayout(context);
        // Email row contents fit within its 230 units: a 7-unit margin, a 24-unit icon, a 15-unit
        // margin, a 154-unit field and a 20-unit check icon, 220 in total.
        LinearLayout.LayoutParams params_editText_BindEmail_Email = new LinearLayout.LayoutParams((int)(230*size), (int)(40*size));
        linearLayout_editText_BindEmail_Email.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_editText_BindEmail_Email.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_editText_BindEmail_Email.setLayoutParams(params_editText_BindEmail_Email);
        linearLayout_editText_BindEmail_Email.setBackgroundColor(Color.WHITE);
        ImageView imageView_BindEmail_Email = new ImageView(context);
        LinearLayout.LayoutParams params_imageView_BindEmail_Email = new LinearLayout.LayoutParams((int)(24*size), (int)(24*size));
        params_imageView_BindEmail_Email.setMargins((int)(7*size),0,0,0);
        imageView_BindEmail_Email.setLayoutParams(params_imageView_BindEmail_Email);
        imageView_BindEmail_Email.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_email"));
        linearLayout_editText_BindEmail_Email.addView(imageView_BindEmail_Email);

        editText_email = new EditText(context);
        LinearLayout.LayoutParams params_titleRight = new LinearLayout.LayoutParams((int)(154*size), LinearLayout.LayoutParams.WRAP_CONTENT);
        params_titleRight.setMargins((int)(15*size),0,0,0);
        editText_email.setLayoutParams(params_titleRight);
        editText_email.setHint(ResourcesUtil.getString("isdk_switch_editText_email"));
        editText_email.setTextSize((int) (fontSize * 4.6));
        editText_email.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_email.setSingleLine();
        editText_email.setHintTextColor(Color.LTGRAY);
        editText_email.setTextColor(Color.parseColor("#000000"));
        linearLayout_editText_BindEmail_Email.addView(editText_email);

        imageButton_EmailRight = new ImageButton(context);
        LinearLayout.LayoutParams params_imageButton_EmailRight = new LinearLayout.LayoutParams((int)(20*size), (int)(15*size));
        params_imageButton_EmailRight.gravity = Gravity.CENTER_VERTICAL;
        imageButton_EmailRight.setLayoutParams(params_imageButton_EmailRight);
        imageButton_EmailRight.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_right"));
        // The check icon starts hidden; only the email TextWatcher in initEvent makes it visible.
        imageButton_EmailRight.setVisibility(View.GONE);
        linearLayout_editText_BindEmail_Email.addView(imageButton_EmailRight);


        LinearLayout linearLayout_editText_BindEmail_PassWord = new LinearLayout(context);
        LinearLayout.LayoutParams params_editText_BindEmail_PassWord = new LinearLayout.LayoutParams((int)(230*size), (int)(40*size));
        // The 10-unit top margin separates the password row from the email row. The contents fill
        // its 230 units exactly: 7 plus 24 plus 15 plus 141 plus 43.
        params_editText_BindEmail_PassWord.setMargins(0,(int)(10*size),0,0);
        linearLayout_editText_BindEmail_PassWord.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_editText_BindEmail_PassWord.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout_editText_BindEmail_PassWord.setLayoutParams(params_editText_BindEmail_PassWord);
        linearLayout_editText_BindEmail_PassWord.setBackgroundColor(Color.WHITE);

        ImageView imageView_BindEmail_PassWord = new ImageView(context);
        LinearLayout.LayoutParams params_imageView_BindEmail_PassWord = new LinearLayout.LayoutParams((int)(24*size), (int)(24*size));
        params_imageView_BindEmail_PassWord.setMargins((int)(7*size),0,0,0);
        imageView_BindEmail_PassWord.setLayoutParams(params_imageView_BindEmail_PassWord);
        imageView_BindEmail_PassWord.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_password"));
        linearLayout_editText_BindEmail_PassWord.addView(imageView_BindEmail_PassWord);

        editText_password = new EditText(context);
        LinearLayout.LayoutParams params_editText_password = new LinearLayout.LayoutParams((int)(141*size), LinearLayout.LayoutParams.WRAP_CONTENT);
        params_editText_password.setMargins((int)(15*size),0,0,0);
        editText_password.setLayoutParams(params_editText_password);
        editText_password.setHint(ResourcesUtil.getString("isdk_switch_editText_password"));
        editText_password.setBackgroundColor(Color.parseColor("#FFFFFF"));
        editText_password.setSingleLine();
        editText_password.setTextSize((int) (fontSize * 4.6));
        // Input type 129 is the masked state that pairs with the closed-eye icon and passWord_show
        // set to false. The eye button swaps it with 144 and back.
        editText_password.setInputType(129);
        editText_password.setHintTextColor(Color.LTGRAY);
        editText_password.setTextColor(Color.parseColor("#000000"));
        linearLayout_editText_BindEmail_PassWord.addView(editText_password);

        imageButton_passWordShow = new ImageButton(context);
        LinearLayout.LayoutParams params_imageButton_passWordShow = new LinearLayout.LayoutParams((int)(43*size), (int)(40*size));
        params_imageButton_EmailRight.gravity = Gravity.CENTER_VERTICAL;
        imageButton_passWordShow.setLayoutParams(params_imageButton_passWordShow);
        imageButton_passWordShow.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_eye_close"));
        // Hidden at first; the password TextWatcher shows it once the field holds any character.
        imageButton_passWordShow.setVisibility(View.GONE);
        linearLayout_editText_BindEmail_PassWord.addView(imageButton_passWordShow);


        //登录按钮
        button_login = new Button(context);
        LinearLayout.LayoutParams params_button_login = new LinearLayout.LayoutParams((int)(235*size), (int)(30*size));
        params_button_login.setMargins(0,(int)(23*size),0,0);
        button_login.setLayoutParams(params_button_login);
        button_login.setTextSize((int) (fontSize * 5));
        button_login.setText(ResourcesUtil.getString("isdk_switch_button_login"));
        button_login.setTextColor(Color.parseColor("#FFFFFF"));
        button_login.setBackgroundColor(Color.parseColor("#FF4059"));
        button_login.setPadding(0,0,0,0);

        //忘记密码
        textView_forgetPassWord = new TextView(context);
        textView_forgetPassWord.setTextColor(Color.parseColor("#FFFFFF"));
        textView_forgetPassWord.setText(ResourcesUtil.getString("isdk_switch_textView_forgetPassWord"));
        textView_forgetPassWord.setTextSize((int) (fontSize * 4));
        // OR-ing in the underline flag keeps the paint's existing flags while underlining the link
        // text.
        textView_forgetPassWord.getPaint().setFlags(textView_forgetPassWord.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        LinearLayout.LayoutParams params_textView_forgetPassWord = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params_textView_forgetPassWord.setMargins(0,(int) (size * 8),0,0);
        textView_forgetPassWord.setLayoutParams(params_textView_forgetPassWord);

        // Insertion order gives the vertical stack: email row, password row, login button, then
        // the forgotten-password link.
        linearLayout2.addView(linearLayout_editText_BindEmail_Email);
        linearLayout2.addView(linearLayout_editText_BindEmail_PassWord);
        linearLayout2.addView(button_login);
        linearLayout2.addView(textView_forgetPassWord);

        linearLayout.addView(linearLayout2);
        // The local variable linearLayout shadows the field, so this. is needed to attach the
        // logo-and-form row to the dialog's outer vertical container.
        this.linearLayout.addView(linearLayout);
    }

    @Override
    void initLinearLayout_DownInfo(Context context) {
        // Overrides the base hook with an empty body, so this dialog adds nothing through it.
        return;
    }

    /**
     * isSuccess chooses a success or failure style. The context argument is not used here; only the
     * colour differs between the two branches.
     */
    public void dealBindOrLoginNotice(final Context context, final boolean isSuccess, final String notice){
        // Each branch posts a runnable that recolours the shared notice drawable, sets the text,
        // and then queues a show call with 1000 and a hide call with 5000 on the same strip.
        // Repeated calls reuse the same views, so the last call's colour and text are the ones
        // shown.
        if (isSuccess){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
                }
            });
        }else {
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

    public void dealClose(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Dismissal is posted rather than done directly, so it runs on the handler's
                // thread whatever thread calls dealClose.
                dialog.dismiss();
            }
        });

    }

    @Override
    protected void initEvent(final Context context) {
        // The base event wiring runs first, and then this dialog's own listeners are added.
        super.initEvent(context);
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNotFastClick returning false means the click came too soon after an earlier
                // one, so it is ignored.
                if(!isNotFastClick()){
                    return;
                }
                if (!EmailSwitchDialog.checkEmail(editText_email.getText().toString().trim())) {
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("isdk_errormessage_242"));
                    return;
                }
                // The password length is measured after trimming. "abc12" (5 characters) is
                // rejected, any value of 6 to 18 characters passes, and 19 characters is rejected.
                // Both failures show the same error notice.
                if (editText_password.getText().toString().trim().length() < 6 ||
                        editText_password.getText().toString().trim().length() > 18){
                    dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("isdk_errormessage_245"));
                    return;
                }
                // instanceof is false only when the field is null here, so this test acts as a
                // null guard before the login call.
                if (emailLoginPresenter instanceof EmailLoginPresenter){
                    emailLoginPresenter.loginEmailEvent(context, dialogType, editText_email.getText().toString().trim(), editText_password.getText().toString().trim());
                }
            }
        });

        textView_forgetPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!isNotFastClick()){
                    return;
                }
                // The new dialog receives this dialog as its parent before this one is hidden.
                new EmailSetPasswordDialog(context, self_dialog, callback);
                self_dialog.dialog.hide();//隐藏并没有真正的dialog.dismiss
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
                // Text of 5 characters or fewer hides the check icon and is not checked further.
                if(s == null || s.length() <= 5){
                    imageButton_EmailRight.setVisibility(View.GONE);
                    return;
                }
                Log.e("TAG","editText_BindEmail_Email afterTextChanged:" + EmailSwitchDialog.checkEmail(s.toString()));
                if (EmailSwitchDialog.checkEmail(s.toString().trim()) && editText_password.getText().toString().trim().length() >= 0){
                    imageButton_EmailRight.setVisibility(View.VISIBLE);
                }else {
                    imageButton_EmailRight.setVisibility(View.GONE);
                }
            }
        });

        editText_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Untrimmed length is used here, so a password made only of spaces still shows the
                // eye button.
                if (editText_password.getText().length() > 0){
                    imageButton_passWordShow.setVisibility(View.VISIBLE);
                }else {
                    imageButton_passWordShow.setVisibility(View.GONE);
                }

                if (EmailSwitchDialog.checkEmail(editText_email.getText().toString().trim())){
                    if (s.toString().trim().length() >= 0){

                    }else {

                    }
                }
            }
        });

        imageButton_passWordShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!isNotFastClick()){
                    return;
                }
                // The toggle uses the trimmed length, so with an all-space password the eye button
                // is visible but a click changes nothing.
                if (editText_password.getText().toString().trim().length() > 0){
                    // Each accepted click switches the icon, the input type and passWord_show
                    // together, keeping the three in step.
                    if (passWord_show){
                        imageButton_passWordShow.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_eye_close"));
                        editText_password.setInputType(129);
                        passWord_show = false;
                    }else {
                        imageButton_passWordShow.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_eye_open"));
                        editText_password.setInputType(144);
                        passWord_show = true;
                    }
                }
            }
        });
    }

    @Override
    void Destroy() {
        // Adds nothing beyond the base teardown.
        super.Destroy();
    }

    /**
     * 验证邮箱地址是否正确
     */
    public static boolean checkEmail(String email) {
        // null and the empty string are rejected before any pattern work.
        if (email == null || email.equals("")) {
            return false;
        } else {
            boolean flag;
            try {
                String check = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
                Pattern regex = Pattern.compile(check);
                // matches() requires the whole string to fit the pattern, so surrounding text or
                // spaces make it fail; that is why callers trim first.
                flag = regex.matcher(email).matches();

                return flag;
            } catch (Exception e) {
                // Any exception from compiling or matching leads to a result of false.
                flag = false;
            }

            return flag;
        }
    }
}
