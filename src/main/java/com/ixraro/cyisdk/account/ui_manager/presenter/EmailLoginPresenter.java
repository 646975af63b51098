/*
 * Turns actions from the email dialogs into account requests: sending a verification code before
 * binding, switching to an email account, and binding an email with a password. Each method checks
 * the concrete type of the dialog given at construction, builds a JSON body, calls AccountManager,
 * and on reply shows a notice in that dialog or closes it, logging page events through
 * MBILogManager. A successful switch or bind passes the raw response to the stored callback. Code
 * sending and binding start their requests on a new Thread, while the switch request is started on
 * the caller's thread.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.BindEmailDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailLoginDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailSwitchDialog;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailLoginPresenter {
    /**
     * Snapshot taken from AccountManager.isdk_accountInfo at construction; getCodeEvent compares
     * against its email, but the switch and bind callbacks read the static field again at reply
     * time.
     */
    ISDK_AccountInfo isdk_accountInfo;
    /**
     * Receives the response string only on a successful switch or bind; failures are shown in the
     * dialog and never reach this callback.
     */
    ISDKCallback<String> callback;
    /**
     * Its concrete class picks the branch that runs: BindEmailDialog for code sending,
     * EmailSwitchDialog for switching, EmailLoginDialog for binding.
     */
    BaseDialog baseDialog;

    public EmailLoginPresenter(Context context, BaseDialog dialog, ISDKCallback callback) {
        baseDialog = dialog;
        isdk_accountInfo = AccountManager.isdk_accountInfo;
        this.callback = callback;

    }


    /**
     * 发送验证码
     *
     * @param emailName 接收验证码的邮箱
     */
    public void getCodeEvent(final Context context, final String emailName) {

        // For any other dialog class this method does nothing.
        if (baseDialog instanceof BindEmailDialog) {
            LogUtil.d("获取验证码的邮箱：" + emailName);
            // Asking for a code for the email already on the account is refused with a notice and
            // no request; a null emailName throws NullPointerException here.
            if (!emailName.equals(isdk_accountInfo.getEmailName())) {
                new Thread(new Runnable() {
                    public void run() {
                        JSONObject requestJson = new JSONObject();
                        try {
                            requestJson.put("email", emailName);
                            // sendtype 2 is added only for a BIND_EMAIL dialog; otherwise the body
                            // carries just the email.
                            if (baseDialog.getDialogType() == BaseDialog.DialogTypeEnum.BIND_EMAIL) {
                                requestJson.put("sendtype", 2);
                                MBILogManager.printPageButLog(context, "bind_email",
                                        "get_verification", emailName, "-1");
                            }
                        } catch (JSONException e) {
                            // A JSONException is only printed; the request still goes out with
                            // whatever fields were added.
                            e.printStackTrace();
                        }
                        AccountManager.getInstance().emailCodeSend(context, requestJson, new NewAccountCallback() {
                            @Override
                            public void onSuccess(int code, String msg) {
                                LogUtil.d("发送验证码成功");


                                // onSuccess can still carry a non-SUCCESS code, in which case the
                                // failure text with msg appended is shown instead of the success
                                // message.
                                if (code == ReturnCodeConstants.SUCCESS && baseDialog instanceof BindEmailDialog) {
                                    ((BindEmailDialog) baseDialog).dealBindOrLoginNotice(context, true, ResourcesUtil.getMessage("isdk_errormessage_10998"));
                                } else {
                                    ((BindEmailDialog) baseDialog).dealBindOrLoginNotice(context, false, "Your game account has been bound failed." + msg);
                                }

                            }

                            @Override
                            public void onError(ISDKException e) {
                                // An error whose code is 0 is dropped without any notice to the
                                // user.
                                if (e.getErrCode() != 0) {
                                    if (baseDialog instanceof BindEmailDialog)
                                        ((BindEmailDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ").");
                                }
                            }

                        });
                    }
                }).start();
            } else {
                ((BindEmailDialog) baseDialog).dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("isdk_errormessage_10997"));
            }
        }


    }


    /**
     * 邮箱切换账号或绑定邮箱
     *
     * @param dialogType 对话框类型
     * @param emailName  邮箱
     * @param password   密码
     */
    public void loginEmailEvent(final Context context, final BaseDialog.DialogTypeEnum dialogType, final String emailName, final String password) {
        LogUtil.d("loginEmailEvent emailName:" + emailName);
        // Switching needs both an EmailSwitchDialog and the SWITCH_EMAIL argument; a mismatch
        // skips this block without feedback.
        if (baseDialog instanceof EmailSwitchDialog && dialogType == BaseDialog.DialogTypeEnum.SWITCH_EMAIL) {
            LogUtil.d("loginEmailEvent switch email.");

            MBILogManager.printPageButLog(context, "switch_jgaccount_login",
                    "login", emailName, "-1");

            JSONObject requestJson = new JSONObject();
            try {
                requestJson.put("email", emailName);
                requestJson.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AccountManager.getInstance().emailSwitch(context, requestJson, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String response) {

                    // The switch log records "1" here and "0" in onError, with the account id read
                    // when the reply arrives.
                    MBILogManager.printSwitchLog(context, "email",
                            AccountManager.isdk_accountInfo.getCyId(),
                            "1");
                    MBILogManager.printPageButLog(context, "switch_jgaccount_login",
                            "success", emailName, "-1");

                    LogUtil.d("loginEmailEvent switch email success:" + response);
                    // The dialog is closed before the response is handed to the callback.
                    if (baseDialog instanceof EmailSwitchDialog) {
                        ((EmailSwitchDialog) baseDialog).dealClose();
                    }
                    callback.onSuccess(response);

                }

                @Override
                public void onError(ISDKException e) {

                    MBILogManager.printSwitchLog(context, "email",
                            AccountManager.isdk_accountInfo.getCyId(),
                            "0");
                    ((EmailSwitchDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");

                    MBILogManager.printPageButLog(context, "switch_jgaccount_login",
                            "fail", emailName, e.getMessage() + "(" + e.getErrCode() + ")");

                }
            });
        }


        // Checked separately from the switch block, so the bind path is chosen by the dialog's own
        // getDialogType rather than the dialogType argument.
        if (baseDialog instanceof EmailLoginDialog) {
            new Thread(new Runnable() {
                public void run() {
                    JSONObject requestJson = new JSONObject();
                    try {
                        requestJson.put("email", emailName);
                        requestJson.put("password", password);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An EmailLoginDialog of any other type builds the JSON and then sends
                    // nothing.
                    if (baseDialog.getDialogType() == BaseDialog.DialogTypeEnum.BIND_EMAIL) {
                        LogUtil.d("loginEmailEvent switch email.");

                        MBILogManager.printPageButLog(context, "member_login",
                                "login", emailName, "-1");



                        AccountManager.getInstance().emailBind(context, requestJson, new ISDKCallback<String>() {

                            @Override
                            public void onSuccess(String response) {
                                try {
                                    // Parsing only tests that the response is JSON; if it is not,
                                    // the bind and page logs are skipped, but the dialog still
                                    // closes and the callback still gets the response.
                                    new JSONObject(response);
                                    MBILogManager.printBindLog(context, "email",
                                            AccountManager.isdk_accountInfo.getCyId(), "1",
                                            emailName,
                                            emailName,
                                            emailName,
                                            "-1",
                                            "-1");
                                    MBILogManager.printPageButLog(context, "member_login",
                                            "success", emailName, "-1");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (baseDialog instanceof EmailLoginDialog) {
                                    ((EmailLoginDialog) baseDialog).dealClose();
                                }
                                callback.onSuccess(response);
                            }

                            @Override
                            public void onError(ISDKException e) {
                                // A failed bind is logged with "-1" in every email and extra
                                // field.
                                MBILogManager.printBindLog(context, "email",
                                        AccountManager.isdk_accountInfo.getCyId(), "0",
                                        "-1",
                                        "-1",
                                        "-1",
                                        "-1",
                                        "-1");
                                MBILogManager.printPageButLog(context, "member_login",
                                        "fail", emailName, "-1");

                                //第一次绑定的时候，先注册
                                LogUtil.d("e.getErrCode:" + e.getErrCode() + ", " + (101 == e.getErrCode()));
                                // Error code 101 sends the dialog to registration with the email,
                                // false and the error text; every other code shows a failure
                                // notice with the code in parentheses.
                                if (e != null && 101 == e.getErrCode()) {
                                    ((EmailLoginDialog) baseDialog).dealGoToRegDialog(context, emailName, false, e.getMessage() + "(" + e.getErrCode() + ")");
                                } else {
                                    ((EmailLoginDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
