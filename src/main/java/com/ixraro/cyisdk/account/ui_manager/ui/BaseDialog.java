/*
 * Base for full-screen account dialogs. It builds a shared frame scaled by a screen factor: a
 * title bar with back and close buttons, a rounded grey centre panel, and a hidden red notice
 * strip. It also wires navigation between stacked dialogs. The constructor reads the size factors
 * and shows a Dialog at once. initView then builds the frame, calling the abstract
 * initLinearLayout_DownInfo for subclass content and initEvent for the buttons. dialogType,
 * parent_dialog and self_dialog decide which button shows, and whether back returns to a parent or
 * close tears down the chain.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.presenter.BasePresenter;
import com.ixraro.cyisdk.account.ui_manager.util.ScreenUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.isdk.account.R;

public abstract class BaseDialog {

    /**
     * Each kind decides in initEvent which of back or close is visible and what back does.
     */
    public enum DialogTypeEnum {
        BIND_EMAIL,SWITCH_EMAIL,REGIEST_EMAIL,SETPASSWORD_EMAIL,SWITCH_EMAILHISTORY
    }


    public DialogTypeEnum getDialogType() {
        return this.dialogType;
    }

    /**
     * size and fontSize are read here because every dimension in initView is multiplied by them;
     * the Dialog is shown at once, before any content view exists.
     */
    public BaseDialog(Context context, BaseDialog baseDialog_parent) {
        size = ScreenUtil.getSize(context);
        fontSize = ScreenUtil.getFontSize(context);
        dialog = new Dialog(context,R.style.Dialog_Fullscreen){
            // The empty override swallows the system back key, so the dialog can only be left
            // through the back or close buttons.
            @Override
            public void onBackPressed() {

            }
        };
        dialog.show();
    }


    /**
     * Builds the view tree rooted at relativeLayout_all but does not attach it to the dialog. The
     * title bar is built first because initEvent, reached from initCenterRec, sets visibility and
     * listeners on the title buttons. dialogType must be set before this runs.
     */
    void initView(Context context) {
        //外层包一层背景的Layout，这个No background，仅使用于居中；
        relativeLayout_all = new RelativeLayout(context);
        // Sizes are design units times size: with size 2.0 the frame is 990 by 700 pixels.
        RelativeLayout.LayoutParams relativeLayoutParams_centent_Rec = new RelativeLayout.LayoutParams((int) (495 * size), (int) (350 * size));
        relativeLayout_all.setLayoutParams(relativeLayoutParams_centent_Rec);
        relativeLayout_all.setGravity(Gravity.CENTER);
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                (int) (495 * size), (int) (350 * size));
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setBackgroundResource(R.mipmap.bg);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setPadding(0, (int) (8 * size), 0, 0);
        initTitleBackClose(context);
        initCenterRec(context);
        relativeLayout_all.addView(linearLayout);
    }

    /**
     * 创建标题栏
     *
     * @param context
     */
    protected  ImageButton imageButton_back;
    protected  ImageButton imageButton_close;
    /**
     * Places back at the left and close against the right edge of a 448-by-24 strip; initEvent
     * later hides one of them.
     */
    private void initTitleBackClose(Context context) {
        relativeLayout_title = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                (int) (448 * size),
                (int) (24 * size)
        );
        relativeLayout_title.setLayoutParams(relativeLayoutParams);
        imageButton_back = new ImageButton(context);
        RelativeLayout.LayoutParams param_button_back = new RelativeLayout.LayoutParams(
                (int) (24 * size),
                (int) (24 * size)
        );
        param_button_back.addRule(RelativeLayout.ALIGN_LEFT);
        imageButton_back.setBackgroundResource(R.mipmap.icon_back);
        imageButton_back.setLayoutParams(param_button_back);
        imageButton_close = new ImageButton(context);
        RelativeLayout.LayoutParams param_button_close = new RelativeLayout.LayoutParams(
                (int) (24 * size),
                (int) (24 * size)
        );
        param_button_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageButton_close.setBackgroundResource(R.mipmap.icon_close);
        imageButton_close.setLayoutParams(param_button_close);
        relativeLayout_title.addView(imageButton_back);
        relativeLayout_title.addView(imageButton_close);
        linearLayout.addView(relativeLayout_title);
    }

    private LinearLayout linearLayout;
    private  RelativeLayout relativeLayout_title;
    protected  LinearLayout  linearLayout_CenterRec;
    protected  RelativeLayout  relativeLayout_CenterRec;
    protected  LinearLayout linearLayout_Notice;
    protected RelativeLayout relativeLayout_all;
    protected TextView   textView_BindOrLogin_Notice;
    private TextView   textView_Account;
    private    View         view_Line;
    protected  GradientDrawable gradientDrawable_linearLayout_Notice;
    abstract void initLinearLayout_DownInfo(Context context);
    /**
     * 创建下拉、中间部分内容；
        * @param context
     */

    private void initCenterRec(Context context) {
        // The wrapper is 308 units tall with 8 units of top padding, which leaves exactly the 300
        // units of the rounded panel.
        LinearLayout  tmpLinearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams   tmpLinearLayout_LayoutParams = new LinearLayout.LayoutParams((int) (480*size),(int) (308*size));
        tmpLinearLayout.setLayoutParams(tmpLinearLayout_LayoutParams);
        tmpLinearLayout.setPadding(0,(int)(8*size),0,0);
        relativeLayout_CenterRec = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                (int) (480 * size),
                (int) (300 * size)
        );
        relativeLayout_CenterRec.setLayoutParams(relativeLayoutParams);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(Color.parseColor("#F5F5F5"));
        gradientDrawable.setCornerRadius(20);
        // setBackground needs API 16, so on older systems the panel has no grey rounded
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            relativeLayout_CenterRec.setBackground(gradientDrawable);
        }
        linearLayout_CenterRec = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        linearLayout_CenterRec.setLayoutParams(linearLayoutParams);
        linearLayout_CenterRec.setOrientation(LinearLayout.VERTICAL);
        linearLayout_CenterRec.setGravity(Gravity.CENTER_HORIZONTAL);
        // Call order fixes the vertical stacking: heading and line first, then subclass content.
        // initEvent runs last so the subclass setup is done before the listeners are wired.
        initAccountTitleAndLine(context);
        initLinearLayout_DownInfo(context);
        initLinearLayoutBindOrLoginNotice(context);
        initEvent(context);
        relativeLayout_CenterRec.addView(linearLayout_CenterRec);
        // Added after the content so that the bottom-aligned notice draws over the lower part of
        // the panel when visible.
        relativeLayout_CenterRec.addView(linearLayout_Notice);
        tmpLinearLayout.addView(relativeLayout_CenterRec);
        linearLayout.addView(tmpLinearLayout);
    }
    /**
     * 创建绑定账号失败、绑定账号成功、登录失败、登录成功时的相应提示；
     * @param context
     */
    private void initLinearLayoutBindOrLoginNotice(Context context) {
        // Starts GONE with a red background; subclasses can recolour it through
        // gradientDrawable_linearLayout_Notice and fill textView_BindOrLogin_Notice.
        linearLayout_Notice = new LinearLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                (int) (480 * size),
                (int) (70 * size));
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textView_BindOrLogin_Notice = new TextView(context);
        textView_BindOrLogin_Notice.setGravity(Gravity.CENTER);
        textView_BindOrLogin_Notice.setTextColor(Color.parseColor("#FFFFFF"));
        textView_BindOrLogin_Notice.setTextSize((int) (5 * fontSize));
        gradientDrawable_linearLayout_Notice= new GradientDrawable();
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the bottom corners round, matching the panel's 20 px radius.
        float[]  tmpFloatArray = {0, 0, 0, 0, 20, 20, 20, 20};
        gradientDrawable_linearLayout_Notice.setCornerRadii(tmpFloatArray);
        gradientDrawable_linearLayout_Notice.setColor(Color.RED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            linearLayout_Notice.setBackground(gradientDrawable_linearLayout_Notice);
        }
        linearLayout_Notice.setLayoutParams(relativeLayoutParams);
        linearLayout_Notice.addView(textView_BindOrLogin_Notice);
        linearLayout_Notice.setGravity(Gravity.CENTER);
        linearLayout_Notice.setVisibility(View.GONE);
    }
    /**
     * 初始化account和清稀线。
     *
     * @param context
     */

    private void initAccountTitleAndLine(Context context) {
        // Adds a bold centred heading from the isdk_bind_account string and a 1-unit grey divider
        // as the first children of the centre panel.
        textView_Account = new TextView(context);
        textView_Account.setText(ResourcesUtil.getString("isdk_bind_account"));
        textView_Account.setTextColor(Color.parseColor("#333333"));
        LinearLayout.LayoutParams layoutParams_textView_account = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_textView_account.topMargin = (int) (size * 15);
        layoutParams_textView_account.gravity = Gravity.CENTER_HORIZONTAL;
        textView_Account.setLayoutParams(layoutParams_textView_account);
        textView_Account.setTextSize((int) (6 * fontSize));
        textView_Account.getPaint().setFakeBoldText(true);
        linearLayout_CenterRec.addView(textView_Account);
        textView_Account.setGravity(Gravity.CENTER_HORIZONTAL);
        view_Line = new View(context);
        view_Line.setBackgroundColor(Color.parseColor("#D1D1D1"));
        LinearLayout.LayoutParams layoutParams_line = new LinearLayout.LayoutParams(
                (int) (380 * size),
                (int) (1 * size));
        layoutParams_line.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams_line.topMargin = (int) (14 * size);
        view_Line.setLayoutParams(layoutParams_line);
        linearLayout_CenterRec.addView(view_Line);
    }

    protected static   BaseDialog   baseDialog_mySelf;
    protected Dialog       dialog;
    protected BaseDialog   parent_dialog;
    protected BaseDialog   self_dialog;

    /**
     * Walks up the parent chain: a showing parent is closed through its own dismiss, which first
     * closes its own parent. A stack of three therefore closes from the top ancestor down to this
     * one. A hidden parent stops the walk, and the ancestors above it stay open.
     */
    void dismiss() {
        Log.e("TAG", "parent_dialog:" + (parent_dialog == null));

        if (parent_dialog != null && parent_dialog.dialog.isShowing()) {
            Log.e("TAG", "parent_dialog关闭。");
            parent_dialog.dismiss();
        }

        Log.e("TAG", "当前dialog关闭。");

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (self_dialog instanceof BindDialog){
        }
    }

    /**
     * Closes only this dialog, leaving any parents open, with no null or visibility check.
     */
    void Destroy(){
        dialog.dismiss();
    }
    protected float size;
    protected  float fontSize;
    protected DialogTypeEnum dialogType;
    protected  BasePresenter presenter;
    public static final int DELAY = 2000;
    private static long lastClickTime;

    /**
     * lastClickTime is static, so the guard is shared by all dialogs. It returns true and records
     * the time only when more than DELAY ms have passed, and a refused click leaves the timestamp
     * unchanged. With the last accepted click at 10000 ms, a click at 11500 is refused and one at
     * 12001 is accepted.
     */
    public static boolean isNotFastClick() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastClickTime > DELAY) {
            lastClickTime = nowTime;
            return true;
        }
        return false;
    }

    /**
     * Exactly one of back and close ends up visible: close for BIND_EMAIL and SWITCH_EMAILHISTORY,
     * back for the others. A SWITCH_EMAIL with no parent is switched to close, since there is
     * nothing to go back to.
     */
    protected void initEvent(final Context context) {
        //最多只能有一个退出按钮；
        if(dialogType == DialogTypeEnum.BIND_EMAIL || dialogType == DialogTypeEnum.SWITCH_EMAILHISTORY) {
            imageButton_back.setVisibility(View.GONE);
            imageButton_close.setVisibility(View.VISIBLE);
        }else{
            imageButton_back.setVisibility(View.VISIBLE);
            imageButton_close.setVisibility(View.GONE);
        }

        if (dialogType == DialogTypeEnum.SWITCH_EMAIL && parent_dialog == null){
            imageButton_back.setVisibility(View.GONE);
            imageButton_close.setVisibility(View.VISIBLE);
        }

        imageButton_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike back, close clears the stored account type and then closes this dialog
                // together with its showing parent chain.
                setACCOUNTTYPE(context,"");
                dismiss();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // The close events are logged after the dismiss calls above.
                if (dialog != null){
                    // Only SWITCH_EMAIL and BIND_EMAIL log a close; the other types close
                    // silently.
                    switch (dialogType){
                        case SWITCH_EMAIL:
                            MBILogManager.printPageButLog(context,"switch_account1","close","-1","-1");
                            break;
                        case BIND_EMAIL:
                            MBILogManager.printPageButLog(context,"bind_email","close","-1","-1");
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        imageButton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back acts only while this dialog is showing. The stacked types re-show the
                // parent before dismissing this dialog, and read self_dialog, so it must be
                // assigned by then. BIND_EMAIL instead clears the stored account type, closes and
                // logs.
                if (dialog != null && dialog.isShowing()) {
                    switch (dialogType){
                        case SETPASSWORD_EMAIL:
                            if (self_dialog.parent_dialog != null){
                                self_dialog.parent_dialog.dialog.show();
                            }
                            dialog.dismiss();
                            break;
                        case BIND_EMAIL:
                            setACCOUNTTYPE(context,"");
                            dialog.dismiss();
                            MBILogManager.printPageButLog(context,"bind_email","back","-1","-1");
                            return;
                        case REGIEST_EMAIL:
                            if (self_dialog.parent_dialog != null){
                                self_dialog.parent_dialog.dialog.show();
                            }
                            dialog.dismiss();
                            return;
                        case SWITCH_EMAIL:
                            if (self_dialog.parent_dialog != null){
                                self_dialog.parent_dialog.dialog.show();
                            }
                            dialog.dismiss();
                            break;
                        case SWITCH_EMAILHISTORY:
                            if (self_dialog.parent_dialog != null){
                                self_dialog.parent_dialog.dialog.show();
                            }
                            dialog.dismiss();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Persisted through SPUtils; the close button and BIND_EMAIL's back both pass "" here.
     */
    void setACCOUNTTYPE(Context context, String className){
        SPUtils.setCYACCOUNTTYPE(context,className);
    };

    String  getACCOUNTTYPE(Context context){
       return SPUtils.getCYACCOUNTTYPE(context);
    };

}
