/*
 * Builds the account-switch dialog, which offers an email switch and a Facebook switch side by
 * side above a warning notice row. The constructor creates a SwitchFBPresenter, runs initView and
 * installs relativeLayout_all as the window content. initLinearLayout_DownInfo fills the inherited
 * center area with the choice row first and the notice row second. initEvent wires the buttons:
 * email opens a SwitchEmailDialog with this dialog as parent, and Facebook hands off to the
 * presenter. dealFBSwitchNotice and dealFBSwitchButton are the public entry points for showing the
 * Facebook outcome and closing.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.presenter.SwitchFBPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.AnimationUtils;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

/**
 * Every pixel dimension below is a design value multiplied by the inherited size factor, and every
 * text size is multiplied by fontSize, then truncated to int.
 */
public class SwitchDialog extends BaseDialog {

    private LinearLayout linearLayout_switch_EmailLoginAll;
    private ImageButton imageButton_switch_Email;
    private Button button_switch_EmailLogin;
    private View view_Line;
    private LinearLayout linearLayout_switch_FbLoginAll;
    private ImageButton imageButton_switch_Fb;
    private Button button_switch_FbLogin;
    private LinearLayout linearLayout_Email_Line_Fb;
    private LinearLayout linearLayout_switch_all;
    private LinearLayout linearLayout_NoticeMessage;
    private ImageButton notice_Button;
    private TextView textView_Notice;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so the
     * Runnables posted by dealFBSwitchNotice touch views on that thread even when the method is
     * called from another one.
     */
    Handler handler = new Handler();

    private SwitchFBPresenter switchFBPresenter;

    /**
     * The presenter gets this dialog before initView runs, and parent_dialog and self_dialog are
     * set first so later handlers can pass self_dialog on as a parent.
     */
    public SwitchDialog(Context context, BaseDialog parent_dialog) {
        super(context, null);
        this.parent_dialog = parent_dialog;
        self_dialog = this;
        dialogType = DialogTypeEnum.SWITCH_EMAIL;
        switchFBPresenter = new SwitchFBPresenter(context, this);
        initView(context);
        // The content view is installed only after initView has built the whole tree under
        // relativeLayout_all.
        dialog.getWindow().setContentView(relativeLayout_all);
    }

    /**
     * Builds the two-column choice row and appends it to linearLayout_CenterRec; it must run
     * before initNoticeMessage so the choices sit above the notice.
     */
    private void initAllAndLine(final Context context) {
        linearLayout_switch_all = new LinearLayout(context);
        // It takes the height left above the notice row, which initNoticeMessage adds beneath it.
        linearLayout_switch_all.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        linearLayout_switch_all.setGravity(Gravity.CENTER);

        linearLayout_Email_Line_Fb = new LinearLayout(context);
        // Worked width: email column 79, divider 2 plus margin 70, Facebook column 79 plus margin
        // 70, totalling exactly 300 design units, so all three children fit this row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (300 * size), (int) (117 * size));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout_Email_Line_Fb.setLayoutParams(layoutParams);
        linearLayout_Email_Line_Fb.setOrientation(LinearLayout.HORIZONTAL);


//        邮箱布局
        linearLayout_switch_EmailLoginAll = new LinearLayout(context);
        // The column height of 117 holds the icon (50), the button's top margin (30) and the
        // button (36), 116 in all.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int) (79 * size), (int) (117 * size));
        linearLayout_switch_EmailLoginAll.setLayoutParams(layoutParams1);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout_switch_EmailLoginAll.setOrientation(LinearLayout.VERTICAL);

        imageButton_switch_Email = new ImageButton(context);
        LinearLayout.LayoutParams layoutParams1_6 = new LinearLayout.LayoutParams((int) (50 * size), (int) (50 * size));
        layoutParams1_6.gravity = Gravity.CENTER_HORIZONTAL;
        imageButton_switch_Email.setLayoutParams(layoutParams1_6);
        imageButton_switch_Email.setBackgroundResource(ResourcesUtil.getMipmap("icon_email"));

        button_switch_EmailLogin = new Button(context);
        button_switch_EmailLogin.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams1_7 = new LinearLayout.LayoutParams((int) (79 * size), (int) (36 * size));
        layoutParams1_7.topMargin = (int) (30 * size);
        button_switch_EmailLogin.setLayoutParams(layoutParams1_7);
        button_switch_EmailLogin.setText(ResourcesUtil.getString("isdk_switch_emailswitch_button"));
        button_switch_EmailLogin.setTextSize((int) (5 * fontSize));
        button_switch_EmailLogin.setTextColor(Color.parseColor("#FFFFFF"));
        button_switch_EmailLogin.setBackgroundResource(ResourcesUtil.getMipmap("but_bind"));

        linearLayout_switch_EmailLoginAll.addView(imageButton_switch_Email);
        linearLayout_switch_EmailLoginAll.addView(button_switch_EmailLogin);

        //分割线
        view_Line = new View(context);
        // The 2-unit-wide grey divider matches the 117 row height, so it spans the full height of
        // both columns.
        LinearLayout.LayoutParams layoutParams_View = new LinearLayout.LayoutParams((int) (2 * size), (int) (117 * size));
        layoutParams_View.leftMargin = (int) (70 * size);
        layoutParams_View.gravity = Gravity.CENTER_VERTICAL;
        view_Line.setLayoutParams(layoutParams_View);
        view_Line.setBackgroundColor(Color.parseColor("#D1D1D1"));

//        Facebook布局
        linearLayout_switch_FbLoginAll = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((int) (79 * size), (int) (117 * size));
        // This left margin puts the same 70-unit gap after the divider that the divider has before
        // it.
        layoutParams2.leftMargin = (int) (70 * size);
        linearLayout_switch_FbLoginAll.setLayoutParams(layoutParams2);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout_switch_FbLoginAll.setOrientation(LinearLayout.VERTICAL);

        imageButton_switch_Fb = new ImageButton(context);
        LinearLayout.LayoutParams layoutParams2_6 = new LinearLayout.LayoutParams((int) (50 * size), (int) (50 * size));
        layoutParams2_6.gravity = Gravity.CENTER_HORIZONTAL;
        imageButton_switch_Fb.setLayoutParams(layoutParams2_6);
        imageButton_switch_Fb.setBackgroundResource(ResourcesUtil.getMipmap("icon_facebook"));

        button_switch_FbLogin = new Button(context);
        button_switch_FbLogin.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams2_7 = new LinearLayout.LayoutParams((int) (79 * size), (int) (36 * size));
        layoutParams2_7.topMargin = (int) (30 * size);
        button_switch_FbLogin.setLayoutParams(layoutParams2_7);
        button_switch_FbLogin.setText(ResourcesUtil.getString("isdk_switch_fbswitch_button"));
        button_switch_FbLogin.setTextSize((int) (5 * fontSize));
        button_switch_FbLogin.setTextColor(Color.parseColor("#FFFFFF"));
        button_switch_FbLogin.setBackgroundResource(ResourcesUtil.getMipmap("but_bind"));

        linearLayout_switch_FbLoginAll.addView(imageButton_switch_Fb);
        linearLayout_switch_FbLoginAll.addView(button_switch_FbLogin);

        linearLayout_Email_Line_Fb.addView(linearLayout_switch_EmailLoginAll);
        linearLayout_Email_Line_Fb.addView(view_Line);
        linearLayout_Email_Line_Fb.addView(linearLayout_switch_FbLoginAll);

        linearLayout_switch_all.addView(linearLayout_Email_Line_Fb);
        // linearLayout_CenterRec is inherited from BaseDialog and receives this row as its first
        // child here.
        linearLayout_CenterRec.addView(linearLayout_switch_all);
    }

    /**
     * 初始化提示信息
     */
    private void initNoticeMessage(Context context) {
        linearLayout_NoticeMessage = new LinearLayout(context);
        // The row is 420 units wide and only 14 tall, the same height as the warning icon, and is
        // offset 17 down and 38 right inside the center area.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (420 * size), (int) (14 * size));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.topMargin = (int) (17 * size);
        layoutParams.leftMargin = (int) (38 * size);
        linearLayout_NoticeMessage.setLayoutParams(layoutParams);
        linearLayout_NoticeMessage.setGravity(Gravity.CENTER_HORIZONTAL);

        notice_Button = new ImageButton(context);
        notice_Button.setBackgroundResource(ResourcesUtil.getMipmap("icon_warning"));
        notice_Button.setLayoutParams(new LinearLayout.LayoutParams((int) (14 * size), (int) (14 * size)));

        textView_Notice = new TextView(context);
        textView_Notice.setText(ResourcesUtil.getString("isdk_bind_switch_notice"));
        textView_Notice.setGravity(Gravity.CENTER_HORIZONTAL);
        textView_Notice.setPadding((int) (10 * size), 0, 0, 0);
        textView_Notice.setTextSize((int) (3 * fontSize));
        textView_Notice.setTextColor(Color.parseColor("#999999"));

        linearLayout_NoticeMessage.addView(notice_Button);
        linearLayout_NoticeMessage.addView(textView_Notice);
        linearLayout_CenterRec.addView(linearLayout_NoticeMessage);
    }

    /**
     * Resets the account type by passing an empty value to setACCOUNTTYPE, then dismisses this
     * dialog.
     */
    public void dealFBSwitchButton(Context context) {
        setACCOUNTTYPE(context, "");
        dismiss();
    }

    /**
     * The two branches differ only in the banner color, green for success and red for failure.
     * notice is final so the posted Runnable can capture it.
     */
    public void dealFBSwitchNotice(Context context, final boolean isSuccess, final String notice) {
        if (isSuccess) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gradientDrawable_linearLayout_Notice.setColor(Color.parseColor("#3AAA4B"));
                    textView_BindOrLogin_Notice.setText(notice);
                    // Both animations are queued at once, show with 1000 and hide with 5000 as
                    // their last argument, so the banner appears and then goes away without
                    // further calls.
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

    @Override
    void initLinearLayout_DownInfo(Context context) {
        initAllAndLine(context);
        initNoticeMessage(context);
        // Assigns a new, hidden layout to the inherited linearLayout_Notice field, which
        // dealFBSwitchNotice later colors and animates.
        linearLayout_Notice = new LinearLayout(context);
        linearLayout_Notice.setVisibility(View.GONE);
    }

    @Override
    protected void initEvent(final Context context) {
        // The base handlers are registered first, then the two switch buttons get their listeners.
        super.initEvent(context);
        button_switch_EmailLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isNotFastClick gates both buttons, so a click that fails this check does nothing
                // and logs nothing.
                if (!isNotFastClick()) return;
                System.out.println("点击邮箱切换账号");
                // Only constructs the email switch dialog with self_dialog as its parent and keeps
                // no reference to it here.
                new SwitchEmailDialog(context, self_dialog);//跳转切换邮箱界面
                MBILogManager.printPageButLog(context, "switch_account0", "email_login", "-1", "-1");
            }
        });
        button_switch_FbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNotFastClick()) return;
                System.out.println("点击Facebook切换账号");
                // The Facebook flow runs in the presenter, and its outcome comes back through
                // dealFBSwitchNotice and dealFBSwitchButton.
                switchFBPresenter.switchFBEvent(context);
                MBILogManager.printPageButLog(context, "switch_account1", "facebook_login", "-1", "-1");

            }
        });
    }
}
