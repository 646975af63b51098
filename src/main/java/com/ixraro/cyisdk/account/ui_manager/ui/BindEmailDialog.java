/*
 * Builds a dialog for linking an email address to the account: an email field, a six-digit code
 * entry shown as six boxes over a hidden EditText, a get-code button with a countdown, and a
 * submit button. Text watchers on the two fields decide when each button is enabled, using
 * checkEmail and the code length. While isCounting is true, the email watcher does not re-enable
 * the get-code button. Clicks hand the trimmed email and code to BindEmailPresenter, and
 * dealGetCode, dealSubmitButton and dealBindOrLoginNotice post their view updates through handler.
 * All views must be built before initEvent attaches listeners to them.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.cyisdk.account.ui_manager.presenter.BindEmailPresenter;
import com.ixraro.cyisdk.account.ui_manager.presenter.SwitchEmailPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

import java.util.regex.Pattern;

/**
 * Layout values such as size, fontSize, linearLayout_CenterRec, dialog and the notice banner views
 * are inherited from BaseDialog; this class adds the email-binding content and its listeners.
 */
public class BindEmailDialog extends BaseDialog {

    private TextView textView_BindEmail_Notice; // 绑定邮箱提示

    private LinearLayout linearLayout_BindEmail_Email; // 输入邮箱
    /**
     * Email input; its watcher in initEvent drives the check icon and both buttons.
     */
    private EditText editText_BindEmail_Email;
    /**
     * Check icon, visible only while the email passes both the length gate and checkEmail.
     */
    private ImageButton imageButton_BindEmail_EmailRight;

    /**
     * Receives the real code digits; its text is transparent, so the user sees only the
     * codeTextView boxes drawn over it.
     */
    private EditText editText_BindEmail_Code; // 输入验证码
    /**
     * Box i mirrors the i-th character of editText_BindEmail_Code, and the box whose index equals
     * the current length is highlighted as the next slot.
     */
    private CodeTextView[] codeTextView;// 逐位显示验证码
    private Button button_BindEmail_GetCode;
    /**
     * True from a get-code click until TimeCount.onFinish; while true, the email watcher leaves
     * the get-code button disabled.
     */
    private boolean isCounting; // 计时器是否开启
    /**
     * Enabled only when the email passes checkEmail and six digits are entered.
     */
    private Button button_BindEmail_SubmitCode;

    private TextView textView_BindEmail_NoticePolicy;// 绑定邮箱提示

    private BindEmailPresenter bindEmailPresenter;
    private SwitchEmailPresenter switchEmailPresenter;

    /**
     * Bound to the looper of the thread that constructs the dialog; the deal methods post their
     * view updates through it, so the updates run on that thread whichever thread calls them.
     */
    Handler handler = new Handler();

    public BindEmailDialog(Context context, BaseDialog parent_dialog, DialogTypeEnum dialogType) {
        super(context, null);
        this.dialogType = dialogType;
        bindEmailPresenter = new BindEmailPresenter(context, this);
        Log.e("TAG","    ===   dialogType:"+this.dialogType);
        this.parent_dialog = parent_dialog;
        initView(context);
        // Needs relativeLayout_all, so it must come after initView.
        dialog.getWindow().setContentView(relativeLayout_all); // 初始化主窗口
        // Stores the dialog type as the enum's string form; dealSubmitButton resets it to an empty
        // string on success.
        setACCOUNTTYPE(context, dialogType + "");
    }

    /**
     * Grey heading, added first to linearLayout_CenterRec; every dimension is multiplied by the
     * inherited size or fontSize factor, so the 54 units of left padding scale with the screen.
     */
    private void initTextView_BindEmail_Notice(Context context) {
        textView_BindEmail_Notice = new TextView(context);
        textView_BindEmail_Notice.setText(ResourcesUtil.getString("isdk_bindemail_emailname_notice"));
        textView_BindEmail_Notice.setTextColor(Color.parseColor("#999999"));
        textView_BindEmail_Notice.setTextSize((int) (fontSize * 4));
        textView_BindEmail_Notice.setPadding((int) (size * 54), (int) (size * 15), 0, 0);
        linearLayout_CenterRec.addView(textView_BindEmail_Notice);
    }

    /**
     * Builds a 372-unit row holding a 332-unit email field and a 20-unit check icon; the icon
     * starts GONE and is toggled by the email watcher.
     */
    private void initEmailText(Context context) {
        linearLayout_BindEmail_Email = new LinearLayout(context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
        // View.setBackground exists only from API 16, so on older devices the row gets no rounded
        // white background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout_BindEmail_Email.setBackground(gradientDrawable);
        }
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) (size * 372),
                (int) (size * 44));
        linearParams.topMargin = (int) (size * 8);
        linearParams.gravity = Gravity.CENTER;
        linearLayout_BindEmail_Email.setLayoutParams(linearParams);

        editText_BindEmail_Email = new EditText(context);
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams((int) (size * 332), (int) (size * 44));
        editText_BindEmail_Email.setLayoutParams(editTextParams);
        editText_BindEmail_Email.setPadding((int) (size * 10), 0, 0, 0);
        editText_BindEmail_Email.setGravity(Gravity.CENTER);
        editText_BindEmail_Email.setHint(ResourcesUtil.getString("isdk_bindemail_emailname_hint"));
        editText_BindEmail_Email.setTextSize((int) (fontSize * 4.6));
        // Replaces the CENTER gravity set above; this later call is the one that applies.
        editText_BindEmail_Email.setGravity(Gravity.CENTER_VERTICAL);
        editText_BindEmail_Email.setTextColor(Color.parseColor("#333333"));
        editText_BindEmail_Email.setSingleLine();
        editText_BindEmail_Email.setCursorVisible(false);
        editText_BindEmail_Email.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Keeps the keyboard from switching to its full-screen extract editor, for example in
        // landscape, so the dialog stays visible while typing.
        editText_BindEmail_Email.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        imageButton_BindEmail_EmailRight = new ImageButton(context);
        LinearLayout.LayoutParams imageButtonParams = new LinearLayout.LayoutParams((int) (size * 20),
                (int) (size * 15));
        imageButtonParams.gravity = Gravity.CENTER_VERTICAL;
        imageButton_BindEmail_EmailRight.setLayoutParams(imageButtonParams);
        imageButton_BindEmail_EmailRight.setBackgroundResource(ResourcesUtil.getMipmap("icon_right"));
        imageButton_BindEmail_EmailRight.setVisibility(View.GONE);

        linearLayout_BindEmail_Email.addView(editText_BindEmail_Email);
        linearLayout_BindEmail_Email.addView(imageButton_BindEmail_EmailRight);
        linearLayout_CenterRec.addView(linearLayout_BindEmail_Email);
    }

    /**
     * Builds the code row: a 265-unit area with the hidden input and six boxes, a 5-unit gap, then
     * a 102-unit get-code button, which together fill the 372-unit width.
     */
    private void initCodeLine(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) (size * 372),
                (int) (size * 40));
        linearParams.topMargin = (int) (size * 15);
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout relativeLayout_code = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams((int) (size * 265),
                (int) (size * 40));
        relativeLayout_code.setLayoutParams(relativeLayoutParams);

        editText_BindEmail_Code = new EditText(context);
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams((int) (size * 265), (int) (size * 40));
        editText_BindEmail_Code.setLayoutParams(editTextParams);
        editText_BindEmail_Code.setTextSize((int) (fontSize * 5));
        // Caps input at six characters; the code watcher depends on this because codeTextView has
        // only six entries.
        editText_BindEmail_Code.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) }); // 设置最大长度
        editText_BindEmail_Code.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Limits accepted characters to the digits 0 to 9, on top of the numeric keyboard
        // requested above.
        editText_BindEmail_Code.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        editText_BindEmail_Code.setBackgroundColor(Color.parseColor("#00000000"));
        // Transparent text and background hide the field itself; its digits appear in the
        // codeTextView boxes added after it.
        editText_BindEmail_Code.setTextColor(Color.parseColor("#00000000"));
        editText_BindEmail_Code.setCursorVisible(false);
        editText_BindEmail_Code.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI); // 不使用全屏输入界面

        relativeLayout_code.addView(editText_BindEmail_Code);

        codeTextView = new CodeTextView[6];
        for (int i = 0; i < codeTextView.length; i++) {
            // Box i gets an offset of 45*i units (a 40-unit box plus a 5-unit gap): i=0 sits at 0,
            // and i=5 spans 225 to 265, which exactly fills the 265-unit area.
            codeTextView[i] = new CodeTextView(context, (40 + 5) * i);
            relativeLayout_code.addView(codeTextView[i].linearLayout_rec);
        }

        LinearLayout linearLayout_codeRight = new LinearLayout(context);
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams((int) (size * 102), (int) (size * 40));
        ll_params.gravity = Gravity.CENTER;
        ll_params.leftMargin = (int) (size * 5);
        linearLayout_codeRight.setLayoutParams(ll_params);

        button_BindEmail_GetCode = new Button(context);
        LinearLayout.LayoutParams buttonGetCodeParams = new LinearLayout.LayoutParams((int) (size * 102),
                (int) (size * 40));
        button_BindEmail_GetCode.setPadding(0, 0, 0, 0);
        button_BindEmail_GetCode.setLayoutParams(buttonGetCodeParams);
        button_BindEmail_GetCode.setBackgroundResource(ResourcesUtil.getMipmap("but_get_disabled"));
        button_BindEmail_GetCode.setText(ResourcesUtil.getString("isdk_bindemail_getcode_button"));
        button_BindEmail_GetCode.setTextSize((int) (fontSize * 5));
        button_BindEmail_GetCode.setTextColor(Color.parseColor("#FFFFFF"));
        // Starts disabled; only the email watcher or TimeCount.onFinish enables it, and only for
        // an address that passes checkEmail.
        button_BindEmail_GetCode.setEnabled(false);
        linearLayout_codeRight.addView(button_BindEmail_GetCode);

        linearLayout.addView(relativeLayout_code);
        linearLayout.addView(linearLayout_codeRight);
        linearLayout_CenterRec.addView(linearLayout);
        // Called with showMessage false, so this call does nothing.
        dealGetCode(context, false, null);
    }

    /**
     * 获取验证码处理，需要时按错误码弹出提示
     */
    public void dealGetCode(final Context context, boolean showMessage, final String message) {
        // When showMessage is false the call has no effect, and message is read only when a toast
        // is shown.
        if (showMessage) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                	// Builds the resource key by prefixing the message, so a message value X
                	// resolves to isdk_errormessage_X, shown as a long toast.
                	Toast.makeText(context, ResourcesUtil.getMessage("isdk_errormessage_"+message), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The submit button starts disabled with no label set here; the code watcher and the email
     * watcher enable it.
     */
    private void initSubmitButton(Context context) {
        button_BindEmail_SubmitCode = new Button(context);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) (size * 190), (int) (size * 51));
        button_BindEmail_SubmitCode.setPadding(0, 0, 0, 0);
        linearParams.topMargin = (int) (size * 23);
        linearParams.gravity = Gravity.CENTER;
        button_BindEmail_SubmitCode.setLayoutParams(linearParams);
        button_BindEmail_SubmitCode.setTextColor(Color.parseColor("#FFFFFF"));
        button_BindEmail_SubmitCode.setTextSize((int) (fontSize * 5));
        button_BindEmail_SubmitCode.setBackgroundResource(ResourcesUtil.getMipmap("but_submit_disabled"));
        button_BindEmail_SubmitCode.setEnabled(false);
        linearLayout_CenterRec.addView(button_BindEmail_SubmitCode);
        // Called with isSuccess false, so this call does nothing.
        dealSubmitButton(context, false, null);
    }

    /**
     * 提交结果处理（成功后关闭界面）
     */
    public void dealSubmitButton(final Context context, boolean isSuccess, final String message) {
        // Only success has an effect: the stored account type is cleared to an empty string and
        // then the dialog is dismissed; message is not read.
        if (isSuccess) {
            setACCOUNTTYPE(context,"");
            dismiss();
        }
    }

    /**
     * Footer text line, 274 by 12 units, added last to linearLayout_CenterRec.
     */
    private void initBindEmailNoticePolicy(Context context) {
        textView_BindEmail_NoticePolicy = new TextView(context);
        textView_BindEmail_NoticePolicy.setTextColor(Color.parseColor("#878787"));
        textView_BindEmail_NoticePolicy.setTextSize((int) (fontSize * 3.3));
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) (size * 274), (int) (size * 12));
        linearParams.topMargin = (int) (size * 10);
        linearParams.gravity = Gravity.CENTER;
        textView_BindEmail_NoticePolicy.setLayoutParams(linearParams);
        textView_BindEmail_NoticePolicy.setGravity(Gravity.CENTER);
        linearLayout_CenterRec.addView(textView_BindEmail_NoticePolicy);
    }

    /**
     * The call order fixes the order in which the five blocks are added to linearLayout_CenterRec;
     * initEvent dereferences the fields created here, so this must run before initEvent.
     */
    @Override
    void initLinearLayout_DownInfo(Context context) {
        initTextView_BindEmail_Notice(context);
        initEmailText(context);
        initCodeLine(context);
        initSubmitButton(context);
        initBindEmailNoticePolicy(context);
    }

    /**
     * 绑定或者登录提醒信息
     */
    public void dealBindOrLoginNotice(final Context context, boolean isSuccess, final String notice) {
        // Both branches post the same steps and differ only in the banner colour: blue for
        // success, red for failure.
        if (isSuccess) {
            handler.post(new Runnable() {
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#4F8FF5"));
                    textView_BindOrLogin_Notice.setText(notice);
                    // Shows the banner with a value of 1000 and hides it with 5000; how these
                    // values are used is decided by AnimationUtils.
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_SHOW, 1000);
                    AnimationUtils.showAndHiddenAnimation(linearLayout_Notice, AnimationUtils.AnimationState.STATE_HIDDEN, 5000);
                }
            });
        } else {
            handler.post(new Runnable() {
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
     * 验证邮箱合法性
     */
    public static boolean checkEmail(String email) {
        Pattern pattern = Pattern.compile("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?");
        // matches() tests the full input rather than a substring; a null email makes
        // Pattern.matcher throw NullPointerException.
        return pattern.matcher(email).matches();
    }

    @Override
    protected void initEvent(final Context context) {
        // The base listeners are registered first, then this dialog's own.
        super.initEvent(context);
        editText_BindEmail_Email.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("TAG", "editText_BindEmail_Email afterTextChanged:" + s);

                if (s != null) {
                    // Input of 5 characters or fewer counts as invalid, so deleting down to 5 or
                    // fewer disables the buttons.
                    Log.e("TAG","editText_BindEmail_Email afterTextChanged:"+ checkEmail(s.toString()));
                    if (s.length() > 5 && checkEmail(s.toString().trim())) {// 检验邮箱有效性
                        imageButton_BindEmail_EmailRight.setVisibility(View.VISIBLE);
                    	// Leaves the button alone during a countdown so that TimeCount keeps
                    	// control of its state.
                    	if(!isCounting){
                            button_BindEmail_GetCode.setBackgroundResource(ResourcesUtil.getMipmap("but_get_normal"));
                            button_BindEmail_GetCode.setEnabled(true);
                    	}
                        
                        // Here submit is only enabled when a full code is already typed; with a
                        // shorter code, its state stays as the code watcher last set it.
                        if (editText_BindEmail_Code.getText().toString().trim().length() >= 6) {
                            button_BindEmail_SubmitCode.setEnabled(true);
                            button_BindEmail_SubmitCode.setBackgroundResource(ResourcesUtil.getMipmap("but_switchaccount"));
                        }
                    } else {
                        // An invalid email disables both buttons even during a countdown;
                        // TimeCount.onFinish rechecks the email before enabling get-code again.
                        imageButton_BindEmail_EmailRight.setVisibility(View.GONE);
                        button_BindEmail_GetCode.setEnabled(false);
                        button_BindEmail_GetCode.setBackgroundResource(ResourcesUtil.getMipmap("but_get_disabled"));
                        button_BindEmail_SubmitCode.setEnabled(false);
                        button_BindEmail_SubmitCode.setBackgroundResource(ResourcesUtil.getMipmap("but_submit_disabled"));
                    }
                }

            }
        });

        // Redraws the boxes on every change to the hidden code field and works out again whether
        // submit is allowed.
        editText_BindEmail_Code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("TAG", "onTextChanged:" + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("TAG", "beforeTextChanged:" + s);

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("TAG", "afterTextChanged:" + s);

                // Uses the untrimmed text, which DigitsKeyListener keeps to digits; LengthFilter
                // keeps its length at six or less, and every index below depends on that.
                char[] charArray = s.toString().toCharArray();
                // Clears the boxes from the last one down to the current length, so for 123 it
                // clears boxes 5, 4 and 3; with six digits the loop does not run.
                for (int i = 5; i >= charArray.length; i--) {
                    codeTextView[i].setCodeTextViewNull();
                }
                // Fills boxes 0 to length-1 with their digit and gives them the selected look.
                for (int i = 0; i < charArray.length; i++) {
                    codeTextView[i].setCodeTextView(charArray[i] + "");
                }
                // Runs after the clearing loop so the highlight is not overwritten; for 123, box 3
                // becomes the pressed next slot, and with six digits no box is highlighted.
                if (charArray.length >= 0 && charArray.length < 6) {
                    codeTextView[charArray.length].setCodeTextViewNext();
                }
                // Submit needs both a checkEmail match on the trimmed address and at least six
                // digits; every other case disables it.
                if (checkEmail(editText_BindEmail_Email.getText().toString().trim())) {
                    if (charArray.length >= 6) {
                        button_BindEmail_SubmitCode.setEnabled(true);
                        button_BindEmail_SubmitCode.setBackgroundResource(ResourcesUtil
                                .getMipmap("but_switchaccount"));
                    } else {
                        button_BindEmail_SubmitCode.setEnabled(false);
                        button_BindEmail_SubmitCode.setBackgroundResource(ResourcesUtil
                                .getMipmap("but_submit_disabled"));
                    }
                } else {
                    button_BindEmail_SubmitCode.setEnabled(false);
                    button_BindEmail_SubmitCode.setBackgroundResource(ResourcesUtil
                            .getMipmap("but_submit_disabled"));
                }

            }
        });

        // Shows the next-slot highlight only while the code field has focus.
        editText_BindEmail_Code.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus marks the box at the current length as the next slot; with six
                // digits nothing changes.
                if (hasFocus) {
                    char[] charArray = editText_BindEmail_Code.getText().toString().trim().toCharArray();
                    if (charArray.length >= 0 && charArray.length < 6) {
                        codeTextView[charArray.length].setCodeTextViewNext();
                    }
                } else {
                    // Losing focus resets that box to the normal look and leaves the entered
                    // digits as they are.
                    char[] charArray = editText_BindEmail_Code.getText().toString().trim().toCharArray();
                    if (charArray.length >= 0 && charArray.length < 6) {
                        codeTextView[charArray.length].setCodeTextViewNull();
                    }
                }
            }
        });

        // Fires on every layout pass of the view tree, including those that follow the keyboard
        // opening or closing; the listener is never removed.
        editText_BindEmail_Code.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // r receives the part of the window that is left visible; its bottom is
                        // compared with the root view's height.
                        dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        // 获取屏幕的高度
                        int screenHeight = dialog.getWindow().getDecorView().getRootView().getHeight();
                        // 输入法的高度
                        int heightDifference = screenHeight - r.bottom;
                        Log.e("TAG",r.bottom + "#" + screenHeight);
                        // A gap larger than a third of the height is taken to be the keyboard. For
                        // example, with a height of 1920, a bottom of 1100 gives 820 > 640, so the
                        // keyboard is showing; a bottom of 1800 gives 120, so it is hidden.
                        boolean isKeyboardShowing = heightDifference > screenHeight / 3;
                        // When the keyboard is hidden, the next-slot highlight is cleared, the
                        // same as when focus is lost.
                        if (!isKeyboardShowing) {
                            char[] charArray = editText_BindEmail_Code.getText().toString().trim().toCharArray();
                            if (charArray.length >= 0 && charArray.length < 6) {
                                codeTextView[charArray.length].setCodeTextViewNull();
                            }
                        }

                    }
                });

        button_BindEmail_GetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// A rejected click starts neither a request nor a countdown.
            	if (!isNotFastClick()) {  
                    return;  
                }  
            	// The instanceof test is true whenever bindEmailPresenter is non-null.
            	if(bindEmailPresenter instanceof BindEmailPresenter){
                    bindEmailPresenter.getCodeEvent(context, editText_BindEmail_Email.getText().toString().trim());
            	}
                // Starts a 6000 ms countdown that ticks every 1000 ms, whatever the request's
                // outcome; isCounting is set right after the start, and TimeCount.onFinish clears
                // it.
                TimeCount tc = new TimeCount(6000, 1000);
                tc.start();
        		isCounting = true;
            }
        });

        button_BindEmail_SubmitCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (!isNotFastClick()) {  
                    return;  
                }               	
            	// Sends the dialog type together with the trimmed email and code.
            	if(bindEmailPresenter instanceof BindEmailPresenter){
                    bindEmailPresenter.submitCodeEvent(context, dialogType,editText_BindEmail_Email.getText().toString().trim(), editText_BindEmail_Code
                            .getText().toString().trim());
            	}
            }
        });
    }

    /*
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        /**
         * millisInFuture is the total length and countDownInterval is the spacing between ticks;
         * the get-code click passes 6000 and 1000.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables get-code only if the current email still passes checkEmail; the label
            // switches to the get-again text in both cases.
            if(checkEmail(editText_BindEmail_Email.getText().toString().trim())){
                button_BindEmail_GetCode.setEnabled(true);
                button_BindEmail_GetCode.setBackgroundResource(ResourcesUtil.getMipmap("but_get_normal"));            	
            }
            button_BindEmail_GetCode.setText(ResourcesUtil.getString("isdk_bindemail_getcodeagain_button"));
    		// Clearing isCounting lets the email watcher enable the button again on later edits.
    		isCounting = false;
        }

        /**
         * Each tick disables the button again and shows the whole seconds left; integer division
         * truncates, so 5999 ms shows as 5s.
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            button_BindEmail_GetCode.setBackgroundResource(ResourcesUtil.getMipmap("but_get_disabled"));
            button_BindEmail_GetCode.setEnabled(false);
            button_BindEmail_GetCode.setText(millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * One code box: an outer row as wide as its offset plus 40 units, holding a 40-unit square
     * moved right by the offset, so all six outer rows start at the left edge of the code area and
     * overlap.
     */
    class CodeTextView {
        LinearLayout linearLayout_rec;
        LinearLayout linearLayout;
        GradientDrawable gradientDrawable;
        TextView textView;

        /**
         * padding is the unscaled offset in units; here both it and the 40-unit box size are
         * multiplied by size.
         */
        public CodeTextView(Context context, int padding) {
            linearLayout_rec = new LinearLayout(context);
            LinearLayout.LayoutParams rec_params = new LinearLayout.LayoutParams((int) ((padding + 40) * size),
                    (int) (40 * size));
            linearLayout_rec.setLayoutParams(rec_params);

            linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams((int) (40 * size), (int) (40 * size));
            linearLayout.setLayoutParams(ll_params);
            // Set on the params object already attached above, so the margin and gravity still
            // apply at layout.
            ll_params.leftMargin = (int) (padding * size);
            ll_params.gravity = Gravity.CENTER;
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(10);
            gradientDrawable.setColor(Color.parseColor("#FFFFFF"));
            // Starts with the normal look; the three setters below switch between the normal,
            // selected and pressed images.
            linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("input_code_normal"));

            textView = new TextView(context);
            LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams((int) (40 * size), (int) (40 * size));
            textView.setLayoutParams(tv_params);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#FFFFFF"));

            linearLayout.addView(textView);
            linearLayout_rec.addView(linearLayout);
        }

        /**
         * Shows an entered digit on the selected background.
         */
        protected void setCodeTextView(String c) {
            textView.setText(c);
            linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("input_code_selected"));
        }

        /**
         * Empty box with the normal background, used for slots past the input and for a hidden
         * next-slot highlight.
         */
        protected void setCodeTextViewNull() {
            textView.setText("");
            linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("input_code_normal"));
        }

        /**
         * Empty box with the pressed background, marking the slot that the next digit fills.
         */
        protected void setCodeTextViewNext() {
            textView.setText("");
            linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("input_code_pressed"));
        }
    }
}
