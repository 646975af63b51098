/*
 * Builds a code-only dialog that lists the email accounts held by an EmailSwitchPresenter and lets
 * the user pick one, delete one, or switch to another email. The constructor creates the presenter
 * first. initView then builds the title bar, the logo and email list, the underlined switch link
 * and a hidden notice bar, and only after that is the root layout handed to the window. Each
 * listed email is a MyEmailRec row whose taps go to the presenter. dealBindOrLoginNotice and
 * dealClose are public entry points that post their UI work through the shared handler. When the
 * list is empty, or its last row is deleted, this dialog is dismissed and an EmailSwitchDialog
 * opens with no parent.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.presenter.EmailSwitchPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

/**
 * Every dimension is a design unit multiplied by the inherited size and cast to int, so with size
 * 2.0 the 354 by 210 root becomes 708 by 420 pixels. Text sizes scale the same way by fontSize:
 * with fontSize 2.5, 5 * fontSize is 12.5, which truncates to 12.
 */
public class EmailSwitchHistoryDialog extends BaseDialog {
    /**
     * Created in initTextViewAnother, which initRec calls, and not in initView itself, so
     * initEvent must run after initRec or it would set a listener on null.
     */
    TextView textView_switchAnother;
    /**
     * Vertical column that holds the title bar, the logo-and-list row and the switch link, stacked
     * in the order the init methods add them.
     */
    LinearLayout linearLayout;

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
     * dialog, and the Runnables posted by dealBindOrLoginNotice and dealClose run there.
     */
    Handler handler = new Handler();

    /**
     * Passed unchanged to the presenter and to every EmailSwitchDialog opened from this dialog.
     */
    ISDKCallback<String> callback;
    private EmailSwitchPresenter emailSwitchPresenter;

    public EmailSwitchHistoryDialog(Context context, BaseDialog parent_dialog, ISDKCallback callback) {
        super(context, null);
        this.callback = callback;
        // Must exist before initView, because initRec reads its accountInfos to build the rows and
        // the row listeners call into it.
        emailSwitchPresenter = new EmailSwitchPresenter(context, this, callback);
        this.parent_dialog = parent_dialog;
        // Set before initView because an empty account list makes initRec call
        // switchWithoutAccount, which dismisses through self_dialog during construction.
        this.self_dialog = this;
        this.dialogType = DialogTypeEnum.SWITCH_EMAILHISTORY;

        if (emailSwitchPresenter == null) {
            Log.e("TAG", "=========== bindPresenter is null ===========");
        }

        initView(context);

        // The root layout is attached only after initView has built all of its children.
        dialog.getWindow().setContentView(relativeLayout_all);
    }

    @Override
    void initView(Context context) {
        relativeLayout_all = new RelativeLayout(context);
        RelativeLayout.LayoutParams params_R_a = new RelativeLayout.LayoutParams((int) (354 * this.size), (int) (210 * this.size));
        relativeLayout_all.setLayoutParams(params_R_a);
        relativeLayout_all.setGravity(Gravity.CENTER);

        RelativeLayout relativeLayout_linear = new RelativeLayout(context);
        RelativeLayout.LayoutParams params_R_linear_a = new RelativeLayout.LayoutParams((int) (354 * this.size), (int) (210 * this.size));
        relativeLayout_linear.setLayoutParams(params_R_linear_a);

        //linearlayout 标题 返回键和 关闭键
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params_L = new LinearLayout.LayoutParams((int) (354 * this.size), (int) (210 * this.size));
        linearLayout.setLayoutParams(params_L);
        linearLayout.setBackgroundResource(ResourcesUtil.getMipmap("four_bg"));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Order matters: the title bar goes into the column first so it sits on top, initRec
        // creates textView_switchAnother, and initEvent then wires a listener to it.
        initTitleBackClose(context);
        initRec(context);
        initEvent(context);
        initNotice(context);
        // linearLayout is added before linearLayout_Notice, so the notice, aligned to the parent
        // bottom, is drawn over the lower 44 units of the column rather than beneath it.
        relativeLayout_linear.addView(linearLayout);
        relativeLayout_linear.addView(linearLayout_Notice);
        relativeLayout_all.addView(relativeLayout_linear);
    }

    private void initNotice(Context context) {
        linearLayout_Notice = new LinearLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (354 * this.size), (int) (44 * this.size));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int) (5 * fontSize));
        //信息栏 背景色 后续调用时更改
        gradientDrawable_linearLayout_Notice = new GradientDrawable();

        // Radii come as x,y pairs per corner, so only the two bottom corners are rounded to 20 px,
        // matching the bar's place along the dialog's bottom edge.
        float[] radii2 = new float[]{0, 0, 0, 0, 20, 20, 20, 20};//左上,右上,右下,左下
        gradientDrawable_linearLayout_Notice.setCornerRadii(radii2);
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);

        // View.setBackground exists only from API 16, so on older systems the bar has no
        // background and the color set in dealBindOrLoginNotice does not show.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        }

        linearLayout_Notice.setLayoutParams(params);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);
        // Starts hidden, and only dealBindOrLoginNotice brings it into view.
        linearLayout_Notice.setVisibility(View.GONE);
    }

    private void initTitleBackClose(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params_R = new RelativeLayout.LayoutParams((int) (354 * this.size), (int) (23 * this.size));
        relativeLayout.setLayoutParams(params_R);

        //返回按钮
        imageButton_back = new ImageButton(context);
        RelativeLayout.LayoutParams params_IB_back = new RelativeLayout.LayoutParams((int) (30 * this.size), (int) (30 * this.size));
        // Back sits at the left and is vertically centred. Close is pinned right with no vertical
        // rule, so it aligns to the top of the 23-unit bar.
        params_IB_back.addRule(RelativeLayout.CENTER_VERTICAL);
        imageButton_back.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_back"));
        imageButton_back.setLayoutParams(params_IB_back);

        //关闭按钮
        imageButton_close = new ImageButton(context);
        RelativeLayout.LayoutParams params_IB_close = new RelativeLayout.LayoutParams((int) (30 * this.size), (int) (30 * this.size));
        params_IB_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageButton_close.setBackgroundResource(ResourcesUtil.getMipmap("four_close"));
        imageButton_close.setLayoutParams(params_IB_close);

        relativeLayout.addView(imageButton_back);
        relativeLayout.addView(imageButton_close);

        linearLayout.addView(relativeLayout);
    }

    void initRec(Context context) {
        LinearLayout linearLayout_HistoryEmail = new LinearLayout(context);
        LinearLayout.LayoutParams params_L = new LinearLayout.LayoutParams((int) (313 * this.size), (int) (141 * this.size));
        linearLayout_HistoryEmail.setLayoutParams(params_L);
        linearLayout_HistoryEmail.setOrientation(LinearLayout.HORIZONTAL);

        ImageView icon_logo = new ImageView(context);
        LinearLayout.LayoutParams params_IV = new LinearLayout.LayoutParams((int) (56 * this.size), (int) (72 * this.size));
        params_IV.gravity = Gravity.CENTER_VERTICAL;
        icon_logo.setLayoutParams(params_IV);
        icon_logo.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_logo"));
        // The logo follows AccountManager's logoType. GameNuts and any other value both fall to
        // icon_logo, and every branch replaces the default set just above.
        if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.Cyou)) {
            icon_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo_cyou"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameBox)) {
            icon_logo.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_logo"));
        } else if (AccountManager.getInstance().logoType.equals(AccountManager.LogoType.GameNuts)) {
            icon_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        } else {
            icon_logo.setBackgroundResource(ResourcesUtil.getMipmap("icon_logo"));
        }

        linearLayout_HistoryEmail.addView(icon_logo);

        //list view
        //左右分割
        LinearLayout linearLayout_List = new LinearLayout(context);
        LinearLayout.LayoutParams params_L_L = new LinearLayout.LayoutParams((int) (234 * this.size), (int) (141 * this.size));
        params_L_L.setMargins((int) (24 * this.size), 0, 0, 0);
        linearLayout_List.setLayoutParams(params_L_L);
        linearLayout_List.setOrientation(LinearLayout.VERTICAL);

        //列表标题
        TextView textView_switchTitle = new TextView(context);
        LinearLayout.LayoutParams params_TV = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_TV.setMargins((int) (39 * this.size), 0, 0, 0);
        textView_switchTitle.setLayoutParams(params_TV);
        textView_switchTitle.setText(ResourcesUtil.getString("isdk_switchhistory_textView_historyListTitle"));
        textView_switchTitle.setTextColor(Color.parseColor("#FFFFFF"));
        textView_switchTitle.setTextSize((int) (3 * fontSize));

        LinearLayout linearLayout_EmailList = new LinearLayout(context);
        LinearLayout.LayoutParams params_L_Email_L = new LinearLayout.LayoutParams((int) (234 * this.size), (int) (110 * this.size));
        linearLayout_EmailList.setLayoutParams(params_L_Email_L);
        linearLayout_EmailList.setOrientation(LinearLayout.VERTICAL);
        linearLayout_EmailList.setGravity(Gravity.CENTER_HORIZONTAL);

        int emailSize;
        // Rows are built only for a non-null, non-empty accountInfos. Otherwise
        // switchWithoutAccount closes this dialog while it is still being built, and the rest of
        // initRec still runs and adds an empty list.
        if (emailSwitchPresenter != null &&
                emailSwitchPresenter.accountInfos != null && emailSwitchPresenter.accountInfos.size() > 0) {
            emailSize = emailSwitchPresenter.accountInfos.size();
            // Each MyEmailRec wires its own listeners in its constructor, so adding its row to the
            // list is all that is left here.
            MyEmailRec[] myEmailRecs = new MyEmailRec[emailSize];
            for (int i = 0; i < emailSize; i++) {
                myEmailRecs[i] = new MyEmailRec(context, emailSwitchPresenter.accountInfos.get(i).getEmailName());
                linearLayout_EmailList.addView(myEmailRecs[i].linearLayout_EmailRec);
            }
        } else {
            switchWithoutAccount(context);
        }

        // The email rows go into a ScrollView under the list title, with 12 scaled units of top
        // padding between the title and the first row.
        ScrollView scrollView_List = new ScrollView(context);
        scrollView_List.setPadding(0, (int) (12 * this.size), 0, 0);
        scrollView_List.addView(linearLayout_EmailList);

        linearLayout_List.addView(textView_switchTitle);
        linearLayout_List.addView(scrollView_List);

        linearLayout_HistoryEmail.addView(linearLayout_List);

        linearLayout.addView(linearLayout_HistoryEmail);

        // Called last so the switch link row lands below the logo-and-list row in the vertical
        // column.
        initTextViewAnother(context);
    }

    void initTextViewAnother(Context context) {
        LinearLayout linearLayout_SwitchAnother = new LinearLayout(context);
        LinearLayout.LayoutParams params_SwitchAnother = new LinearLayout.LayoutParams((int) (354 * this.size), (int) (46 * this.size));
        linearLayout_SwitchAnother.setLayoutParams(params_SwitchAnother);
        linearLayout_SwitchAnother.setGravity(Gravity.CENTER);

        textView_switchAnother = new TextView(context);
        textView_switchAnother.setText(ResourcesUtil.getString("isdk_switchhistory_textView_switchAnother"));
        textView_switchAnother.setTextColor(Color.parseColor("#FFFFFF"));
        textView_switchAnother.setTextSize((int) (4.6 * fontSize));
        // The underline is added to the paint's flags, so anti-aliasing and the rest are kept.
        textView_switchAnother.getPaint().setFlags(textView_switchAnother.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        linearLayout_SwitchAnother.addView(textView_switchAnother);

        linearLayout.addView(linearLayout_SwitchAnother);
    }

    //处理刷新信息栏的通知 成功是绿色 失败是红色
    public void dealBindOrLoginNotice(Context context, boolean correct, final String notice) {
        if (correct) {
            // The work is posted so the views are touched on the handler's thread whichever thread
            // calls this method. notice is final so the Runnable can capture it, and the first
            // call replaces the initial Color.RED.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                    textView_BindOrLogin_Notice.setText(notice);

                    // Show and hide are started together in one Runnable, with 1000 and 5000
                    // passed in, so how long the bar stays visible comes from how AnimationUtils
                    // uses those values.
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

    //关闭对话框
    public void dealClose() {
        // Posted through the same handler as the notices, so it runs after any notice Runnable
        // that was posted earlier.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    //没有帐号 直接切邮箱帐号的ui
    private void switchWithoutAccount(Context context) {
        // Uses dismiss rather than hide, and the new EmailSwitchDialog gets a null parent, so
        // there is no history dialog to go back to. It is reached from initRec on an empty list
        // and after the last row is deleted.
        self_dialog.dialog.dismiss();
        new EmailSwitchDialog(context, null, callback);
    }

    @Override
    protected void initEvent(Context context) {
        // BaseDialog's own event wiring runs first; textView_switchAnother must already have been
        // created by initRec at this point.
        super.initEvent(context);

        //切换邮箱键
        textView_switchAnother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开切换邮箱界面 并隐藏当前对话框
                new EmailSwitchDialog(context, self_dialog, callback);
                // hide, unlike dismiss in switchWithoutAccount, keeps this dialog for the new
                // EmailSwitchDialog, which receives it as its parent.
                self_dialog.dialog.hide();
            }
        });
    }

    @Override
    void Destroy() {
        // Adds nothing to BaseDialog's teardown.
        super.Destroy();
    }

    @Override
    void initLinearLayout_DownInfo(Context context) {

    }

    //内部list view 样式
    class MyEmailRec {
        /**
         * One row holds the email text and a delete button; it is 34 units high with 10 units of
         * margin above it.
         */
        LinearLayout linearLayout_EmailRec;
        TextView textView_EmailRec;
        ImageButton imageButton_Del;
        /**
         * Rounded at 20 px but given no color, unlike the background of the text field.
         */
        GradientDrawable gradientDrawable_linearLayout_EmailRec;
        GradientDrawable gradientDrawable_textView_EmailRec;

        public MyEmailRec(Context context, String emailName) {
            linearLayout_EmailRec = new LinearLayout(context);
            linearLayout_EmailRec.setOrientation(LinearLayout.HORIZONTAL);
            // The widths add up to 177 for the text, 18 for the margin and 24 for the button, 219
            // in all, which leaves 15 of the row's 234 units empty at the right.
            LinearLayout.LayoutParams params_L = new LinearLayout.LayoutParams((int) (234 * size), (int) (34 * size));
            params_L.gravity = Gravity.CENTER_VERTICAL;
            params_L.topMargin = (int) (size * 10);
            linearLayout_EmailRec.setLayoutParams(params_L);


            gradientDrawable_linearLayout_EmailRec = new GradientDrawable();
            //这里指定圆角的弧度
            gradientDrawable_linearLayout_EmailRec.setCornerRadius(20);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linearLayout_EmailRec.setBackground(gradientDrawable_linearLayout_EmailRec);
            }

            textView_EmailRec = new TextView(context);
            LinearLayout.LayoutParams params_TV = new LinearLayout.LayoutParams((int) (177 * size), (int) (34 * size));
            textView_EmailRec.setLayoutParams(params_TV);
            textView_EmailRec.setTextColor(Color.parseColor("#757575"));
            textView_EmailRec.setTextSize((int) (5 * fontSize));
            // The shown text doubles as the key: both listeners read it back, trimmed, to tell the
            // presenter which email was tapped.
            textView_EmailRec.setText(emailName);
            textView_EmailRec.setGravity(Gravity.CENTER_VERTICAL);
            textView_EmailRec.setPadding((int) (10 * size), 0, 0, 0);

            gradientDrawable_textView_EmailRec = new GradientDrawable();
            //这里指定圆角的弧度
            gradientDrawable_textView_EmailRec.setCornerRadius(20);
            gradientDrawable_textView_EmailRec.setColor(Color.parseColor("#FDFDFD"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView_EmailRec.setBackground(gradientDrawable_textView_EmailRec);
            }

            linearLayout_EmailRec.addView(textView_EmailRec);

            imageButton_Del = new ImageButton(context);
            LinearLayout.LayoutParams params_IB = new LinearLayout.LayoutParams((int) (24 * size), (int) (24 * size));
            params_IB.gravity = Gravity.CENTER_VERTICAL;
            params_IB.leftMargin = (int) (size * 18);

            imageButton_Del.setLayoutParams(params_IB);
            imageButton_Del.setBackgroundResource(ResourcesUtil.getMipmap("four_icon_delete"));

            linearLayout_EmailRec.addView(imageButton_Del);
            // Resolves to MyEmailRec.initEvent, not the dialog's own initEvent, so only this row's
            // listeners are set here.
            initEvent(context);
        }

        void initEvent(final Context context) {
            imageButton_Del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isNotFastClick comes from the outer dialog; when it returns false, the tap
                    // is dropped before any warning dialog opens.
                    if (!isNotFastClick()) {
                        return;
                    }
                    //删除确认警告框
                    new WarningDialog(
                            context,
                            ResourcesUtil.getMessage("isdk_warning_title"),
                            ResourcesUtil.getMessage("isdk_warning_delete_notice_message"),
                            ResourcesUtil.getMessage("isdk_warning_delete_ok"),
                            ResourcesUtil.getMessage("isdk_warning_delete_cancel"),
                            new NewAccountCallback() {
                                // Does nothing, so this path leaves the row visible and the
                                // presenter's count unchanged.
                                @Override
                                public void onError(ISDKException isdkException) {

                                }

                                @Override
                                public void onSuccess(int i, String s) {
                                    //点击确定之后 将linearlayout隐藏
                                    linearLayout_EmailRec.setVisibility(View.GONE);

                                    // While the presenter's localAccountSize is above 1 it drops
                                    // by one, for example from 2 to 1. Deleting again at 1 leaves
                                    // the count as it is and swaps to EmailSwitchDialog.
                                    // clickDelEmail runs in both cases, even after the switch.
                                    if (emailSwitchPresenter.localAccountSize > 1) {
                                        emailSwitchPresenter.localAccountSize--;
                                    } else {
                                        switchWithoutAccount(context);
                                    }
                                    emailSwitchPresenter.clickDelEmail(context, textView_EmailRec.getText().toString().trim());
                                }
                            }
                    );
                }
            });

            textView_EmailRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isNotFastClick()) {
                        return;
                    }
                    // Hands the trimmed address to the presenter's clickEmailEvent, which decides
                    // what happens next.
                    emailSwitchPresenter.clickEmailEvent(context, textView_EmailRec.getText().toString().trim());
                }
            });
        }
    }
}
