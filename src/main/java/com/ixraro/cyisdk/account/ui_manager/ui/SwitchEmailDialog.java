/*
 * Builds the email account picker: a scrollable column with a "choose" divider, one row per saved
 * account from SwitchEmailPresenter.accountInfos, an "or" divider and a button to log in with
 * another email. The constructor creates the presenter first because the list-building step reads
 * its account list, then runs initView, installs relativeLayout_all and records the account type.
 * Each row is a MyEmailRec. Tapping its address forwards it to clickEmailEvent. Its delete icon
 * asks for confirmation through a WarningDialog, then hides the row, updates the presenter's
 * localAccountSize and forwards the address to clickDelEmail. dealSwitchEmail resets the account
 * type and closes the dialog.
 */
package com.ixraro.cyisdk.account.ui_manager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixraro.cyisdk.account.ui_manager.presenter.SwitchEmailPresenter;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

public class SwitchEmailDialog extends BaseDialog {

    private ScrollView scrollView;
    private LinearLayout linearLayout_list;

    private RelativeLayout relativeLayout_ChooseLine;
    private View view_Chooseline1;
    private TextView textView_Choose;
    private View view_Chooseline2;

    private RelativeLayout relativeLayout_ORLine;
    private View view_ORline1;
    private TextView textView_OR;
    private View view_ORline2;

    private Button button_LoginAnotherEmail;

    /**
     * Package-private so the inner MyEmailRec rows can call the presenter and read and update its
     * localAccountSize.
     */
    SwitchEmailPresenter switchEmailPresenter;

    public SwitchEmailDialog(final Context context, BaseDialog parent_dialog) {
        super(context, null);
        // Created before initView because initSwitchEmailView reads
        // switchEmailPresenter.accountInfos to decide which rows to build.
        switchEmailPresenter = new SwitchEmailPresenter(context, this);
        this.parent_dialog = parent_dialog;
        self_dialog = this;
        dialogType = DialogTypeEnum.SWITCH_EMAIL;
        initView(context);
        dialog.getWindow().setContentView(relativeLayout_all);
        // Records the account type as the enum constant turned into a String by concatenation.
        // dealSwitchEmail later resets it before dismissing.
        setACCOUNTTYPE(context, BaseDialog.DialogTypeEnum.SWITCH_EMAIL + "");
    }

    /**
     * 设置中间窗口显示的内容
     */
    private void initSwitchEmailView(Context context) {
        // Builds the whole scrollable center column. Its children are added in display order:
        // choose divider, 10-unit spacer, account rows or the empty case, OR divider, then the
        // login button.
        scrollView = new ScrollView(context);
        scrollView.setPadding((int) (54 * size), 0, 0, 0);
        linearLayout_list = new LinearLayout(context);
        // The list has a fixed 372 by 248 size, and the 54-unit left padding on the scroll view
        // shifts it right.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (372 * size), (int) (248 * size));
        linearLayout_list.setLayoutParams(layoutParams);
        linearLayout_list.setOrientation(LinearLayout.VERTICAL);
        linearLayout_list.setGravity(Gravity.CENTER_HORIZONTAL);



        LinearLayout linearLayout_ChooseLine = new LinearLayout(context);
        linearLayout_ChooseLine.setLayoutParams(new LinearLayout.LayoutParams((int) (192 * size), LinearLayout.LayoutParams.WRAP_CONTENT));
        // The 16-unit top padding puts space between the top of the list and the "choose" divider.
        linearLayout_ChooseLine.setPadding(0, (int) (16*size), 0, 0);
        //分割线chooseLine
        initChooseLine(context);
        linearLayout_ChooseLine.addView(relativeLayout_ChooseLine);
        //添加Choose分割线
        linearLayout_list.addView(linearLayout_ChooseLine);
        LinearLayout linearLayout_space = new LinearLayout(context);
        linearLayout_space.setLayoutParams(new LinearLayout.LayoutParams((int) (192 * size), (int) (10 * size)));
        linearLayout_list.addView(linearLayout_space);


        //判断是否显示邮箱列表MyEmailRec
        if (switchEmailPresenter==null||switchEmailPresenter.accountInfos == null || switchEmailPresenter.accountInfos.size() <= 0) {
            switchWithoutAccount(context);
        } else {
            // This local size holds the account count and hides the inherited size field only
            // inside this block. MyEmailRec still scales with the field.
            int size = switchEmailPresenter.accountInfos.size();
            MyEmailRec[] myEmailRecs = new MyEmailRec[size];
            for (int i = 0; i < size; i++) {
                // Rows follow the order of accountInfos. The array is local, so the rows stay
                // alive only through their views and listeners.
                myEmailRecs[i] = new MyEmailRec(context, switchEmailPresenter.accountInfos.get(i).getEmailName());

                linearLayout_list.addView(myEmailRecs[i].linearLayout_EmailRec);
            }

        }

        LinearLayout linearLayout_ORline = new LinearLayout(context);
        linearLayout_ORline.setLayoutParams(new LinearLayout.LayoutParams((int) (86 * size), LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout_ORline.setPadding(0, (int) (16*size), 0, 0);
        //分割线
        initORLine(context);
        linearLayout_ORline.addView(relativeLayout_ORLine);
        // The button must be created here, before the addView call below uses
        // button_LoginAnotherEmail.
        initLoginAnotherEmail(context);
        linearLayout_list.addView(linearLayout_ORline);
        linearLayout_list.addView(button_LoginAnotherEmail);
        scrollView.addView(linearLayout_list);




        linearLayout_CenterRec.addView(scrollView);

    }



    /**
     * Resets the account type set in the constructor by passing an empty value, then dismisses the
     * dialog.
     */
    public void dealSwitchEmail(Context context) {
        setACCOUNTTYPE(context, "");
        dismiss();
    }

    private void initChooseLine(Context context) {
        //分割线chooseLine
        relativeLayout_ChooseLine = new RelativeLayout(context);
        // Worked layout: the 192-wide divider holds a 25-unit line at x 0, the centered text, and
        // a 25-unit line at left margin 167, which ends at 167 + 25 = 192, the right edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (192 * size), RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout_ChooseLine.setLayoutParams(layoutParams);
        //left
        view_Chooseline1 = new View(context);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((int) (25 * size), (int) (1 * size));
        view_Chooseline1.setLayoutParams(layoutParams1);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        view_Chooseline1.setBackgroundColor(Color.parseColor("#999999"));
        //center
        textView_Choose = new TextView(context);
        textView_Choose.setText(ResourcesUtil.getString("isdk_switchemail_choose"));
        textView_Choose.setTextColor(Color.parseColor("#999999"));
        textView_Choose.setTextSize((int) (4 * fontSize));
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView_Choose.setPadding(0,0,0,0);
        textView_Choose.setGravity(Gravity.CENTER);
        textView_Choose.setLayoutParams(layoutParams2);
        //right
        view_Chooseline2 = new View(context);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int) (25 * size), (int) (1 * size));
        view_Chooseline2.setLayoutParams(layoutParams3);
        layoutParams3.leftMargin = (int) (167 * size);
        layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        view_Chooseline2.setBackgroundColor(Color.parseColor("#999999"));

        relativeLayout_ChooseLine.addView(view_Chooseline1);
        relativeLayout_ChooseLine.addView(textView_Choose);
        relativeLayout_ChooseLine.addView(view_Chooseline2);
    }

    private void initORLine(Context context) {
        //分割线orLine
        relativeLayout_ORLine = new RelativeLayout(context);
        // The same three-part divider in an 86-wide box: the right line starts at 61 and ends at
        // 61 + 25 = 86.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (86 * size), RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout_ORLine.setLayoutParams(layoutParams);
        //left
        view_ORline1 = new View(context);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((int) (25 * size), (int) (1 * size));
        view_ORline1.setLayoutParams(layoutParams1);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        view_ORline1.setBackgroundColor(Color.parseColor("#999999"));
        //center
        textView_OR = new TextView(context);
        textView_OR.setText(ResourcesUtil.getString("isdk_switchemail_or"));
        textView_OR.setTextColor(Color.parseColor("#999999"));
        textView_OR.setTextSize((int) (4 * fontSize));
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView_OR.setGravity(Gravity.CENTER);
        textView_OR.setLayoutParams(layoutParams2);
        //right
        view_ORline2 = new View(context);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int) (25 * size), (int) (1 * size));
        view_ORline2.setLayoutParams(layoutParams3);
        layoutParams3.leftMargin = (int) (61 * size);
        layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        view_ORline2.setBackgroundColor(Color.parseColor("#999999"));
        relativeLayout_ORLine.addView(view_ORline1);
        relativeLayout_ORLine.addView(textView_OR);
        relativeLayout_ORLine.addView(view_ORline2);
    }

    private void initLoginAnotherEmail(Context context) {
        button_LoginAnotherEmail = new Button(context);
        button_LoginAnotherEmail.setPadding(0,0,0,0);
        // The button width of 372 matches the list and each account row, so all three line up.
        LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams((int) (372 * size), (int) (51 * size));
        layoutParams8.topMargin = (int) (16 * size);
        button_LoginAnotherEmail.setLayoutParams(layoutParams8);
        button_LoginAnotherEmail.setGravity(Gravity.CENTER);
        button_LoginAnotherEmail.setBackgroundResource(ResourcesUtil.getMipmap("but_login"));
        button_LoginAnotherEmail.setText(ResourcesUtil.getString("isdk_switchemail_loginanother_button"));
        button_LoginAnotherEmail.setTextColor(Color.parseColor("#FFFFFF"));
        button_LoginAnotherEmail.setTextSize((int) (5 * fontSize));
    }

    @Override
    void initLinearLayout_DownInfo(Context context) {
        initSwitchEmailView(context);
        linearLayout_Notice = new LinearLayout(context);
        linearLayout_Notice.setVisibility(View.GONE);
    }


    @Override
    protected void initEvent(final Context context) {
        // Only the base handlers are registered here. Each account row wires its own listeners in
        // MyEmailRec.initEvent.
        super.initEvent(context);

        button_LoginAnotherEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    void dealSavedAccount() {
    }

    void switchWithoutAccount(Context context){};

    /**
     * One account row: an address label and a delete icon, with the listeners that act on that
     * address through the outer dialog's presenter.
     */
    class MyEmailRec{
        LinearLayout linearLayout_EmailRec;
        TextView textView_EmailRec;
        GradientDrawable gradientDrawable_linearLayout_EmailRec;
        GradientDrawable gradientDrawable_textView_EmailRec;
        ImageButton imageButton_Del;

        public MyEmailRec(final Context context, String emailName) {
            linearLayout_EmailRec = new LinearLayout(context);
            linearLayout_EmailRec.setOrientation(LinearLayout.HORIZONTAL);
            // The row is 372 by 63 with a 5-unit top margin, so each account adds 68 units to the
            // column.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (372 * size), (int) (63 * size));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.topMargin = (int) (5 * size);
            linearLayout_EmailRec.setLayoutParams(layoutParams);

            gradientDrawable_linearLayout_EmailRec = new GradientDrawable();
            gradientDrawable_linearLayout_EmailRec.setColor(Color.parseColor("#E7E7E7"));
            // The corner radius of 20 is in raw pixels and is not multiplied by size, unlike the
            // row dimensions.
            gradientDrawable_linearLayout_EmailRec.setCornerRadius(20);
            // setBackground exists only from API 16 (JELLY_BEAN), so on older versions the row has
            // no rounded grey background. The label check below follows the same rule.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linearLayout_EmailRec.setBackground(gradientDrawable_linearLayout_EmailRec);
            }

            textView_EmailRec = new TextView(context);
            // Worked width: label 303 plus margin 10, delete icon 24 plus margin 18, giving 355 of
            // the row's 372 units.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams((int) (303 * size), (int) (47 * size));
            textView_EmailRec.setLayoutParams(layoutParams1);
            layoutParams1.gravity = Gravity.CENTER;
            layoutParams1.leftMargin = (int) (10 * size);
            textView_EmailRec.setTextColor(Color.parseColor("#4A90E2"));
            textView_EmailRec.setTextSize((int) (5 * fontSize));
            textView_EmailRec.setText(emailName);
            textView_EmailRec.setGravity(Gravity.CENTER_VERTICAL);
            textView_EmailRec.setPadding((int) (10 * size), 0, 0, 0);

            gradientDrawable_textView_EmailRec = new GradientDrawable();
            gradientDrawable_textView_EmailRec.setCornerRadius(20);
            gradientDrawable_textView_EmailRec.setColor(Color.parseColor("#FDFDFD"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView_EmailRec.setBackground(gradientDrawable_textView_EmailRec);
            }

            linearLayout_EmailRec.addView(textView_EmailRec);

            imageButton_Del = new ImageButton(context);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams((int) (24 * size), (int) (24 * size));
            layoutParams3.gravity = Gravity.CENTER_VERTICAL;
            layoutParams3.leftMargin = (int) (18 * size);
            imageButton_Del.setLayoutParams(layoutParams3);
            imageButton_Del.setBackgroundResource(ResourcesUtil.getMipmap("icon_delete"));

            linearLayout_EmailRec.addView(imageButton_Del);

            // This call resolves to MyEmailRec's own initEvent, because the inner class declares a
            // method with the same name. The dialog's initEvent is not called again.
            initEvent(context);
        }

        void initEvent(final Context context){
            imageButton_Del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete only proceeds through the callback. The title, message and both
                    // button labels come from ResourcesUtil message keys.
                    new WarningDialog(context, ResourcesUtil.getMessage("isdk_warning_title"),
                            ResourcesUtil.getMessage("isdk_warning_delete_notice_message"),
                            ResourcesUtil.getMessage("isdk_warning_delete_ok"),
                            ResourcesUtil.getMessage("isdk_warning_delete_cancel"), new NewAccountCallback() {
                        @Override
                        public void onSuccess(int i, String s) {
                            // The row is set to GONE rather than removed, so it stays in the list
                            // but takes no space.
                            linearLayout_EmailRec.setVisibility(View.GONE);
                            // Worked count: with localAccountSize at 3, deleting one leaves 2. At
                            // 1, the count is left unchanged and switchWithoutAccount runs
                            // instead.
                            if(switchEmailPresenter.localAccountSize>1){
                                switchEmailPresenter.localAccountSize--;
                            }else {
                                switchWithoutAccount(context);
                            }
                            // The address is trimmed from the label text, which was set from
                            // getEmailName in the constructor.
                            switchEmailPresenter.clickDelEmail(context,textView_EmailRec.getText().toString().trim());
                        }

                        @Override
                        public void onError(ISDKException e) {

                        }
                    });
                }
            });

            textView_EmailRec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the address forwards the same trimmed text to the presenter to
                    // switch to that account.
                    switchEmailPresenter.clickEmailEvent(context,textView_EmailRec.getText().toString().trim());
                }
            });
        }
    }
}
