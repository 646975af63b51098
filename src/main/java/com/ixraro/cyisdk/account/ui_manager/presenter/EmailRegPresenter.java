/*
 * Presenter that drives the email dialogs: it requests verification codes, binds an email with a
 * code, registers and binds a new email account, and resets a password. Each public method runs
 * its request on a new background thread. The method builds a JSON body and passes it to the
 * matching AccountManager call. That call's callback writes analytics events through MBILogManager
 * and reports back to the dialog held in baseDialog, cast by its runtime class. Whether a request
 * is sent depends on both the dialog's class and its getDialogType(); if either does not match,
 * the method sends nothing. The constructor's callback is reached only after a successful
 * register-and-bind, or when a code request for registration fails with code 201.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog.DialogTypeEnum;
import com.ixraro.cyisdk.account.ui_manager.ui.BindEmailDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailRegDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailSetPasswordDialog;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱注册逻辑
 */
public class EmailRegPresenter {
    /**
     * Keeps the dialog and callback but not the context. isdk_accountInfo copies the reference
     * held in AccountManager.isdk_accountInfo at construction time. If that static is later
     * reassigned, this field still points at the old object. The network callbacks below read the
     * static directly, not this field.
     */
    public EmailRegPresenter(Context context, BaseDialog baseDialog, ISDKCallback callback) {
        this.baseDialog = baseDialog;
        this.isdk_accountInfo = AccountManager.isdk_accountInfo;
        this.callback = callback;
    }

    /**
     * 获取邮箱验证码
     *
     * @param emailName
     */
    public void getCodeEvent(final Context context, final String emailName, final boolean isSwitch) {
        LogUtil.d("获取验证码的邮箱：" + emailName);
        // A new thread is started on every call, so tapping twice sends two code requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("email", emailName);
                    // The dialog type sets sendtype: REGIEST_EMAIL sends 3 and SETPASSWORD_EMAIL
                    // sends 4. Any other type sends a body with only the email field and logs no
                    // page event.
                    if (baseDialog.getDialogType() == DialogTypeEnum.REGIEST_EMAIL) {
                        jsonObject.put("sendtype", 3);
                        MBILogManager.printPageButLog(context,"bind_jgaccount_register","get_verification",emailName,"-1");
                    } else if (baseDialog.getDialogType() == DialogTypeEnum.SETPASSWORD_EMAIL) {
                        jsonObject.put("sendtype", 4);
                        MBILogManager.printPageButLog(context,"switch_jgaccount_reset","get_verification",emailName,"-1");
                    }
                } catch (JSONException e) {
                    // A JSON failure is only printed. The request still goes out with whatever
                    // fields were put before the failure.
                    e.printStackTrace();
                }
                // NewAccountCallback.onSuccess receives a return code as well as the result. A
                // call that reaches onSuccess can still be a failure unless the code equals
                // ReturnCodeConstants.SUCCESS.
                AccountManager.getInstance().emailCodeSend(context, jsonObject, new NewAccountCallback() {
                    @Override
                    public void onSuccess(int code, String result) {
                        LogUtil.d("发送验证码成功 code:" + code + " , result:" + result);
                        // On success, both dialog kinds show the fixed resource message
                        // isdk_errormessage_10998.
                        if (code == ReturnCodeConstants.SUCCESS) {
                            if (baseDialog instanceof EmailRegDialog) {
                                ((EmailRegDialog) baseDialog).dealBindOrLoginNotice(context, true, ResourcesUtil.getMessage("isdk_errormessage_10998"));
                            } else if (baseDialog instanceof EmailSetPasswordDialog) {
                                ((EmailSetPasswordDialog) baseDialog).dealBindOrLoginNotice(context, true, ResourcesUtil.getMessage("isdk_errormessage_10998"));
                            }
                        } else {
                            // A non-success code is turned into a resource key by appending it.
                            // For example, code 305 looks up "isdk_errormessage_305". Dialogs
                            // other than these two classes get no feedback.
                            if (baseDialog instanceof EmailRegDialog) {
                                ((EmailRegDialog) baseDialog).dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("isdk_errormessage_" + code));
                            } else if (baseDialog instanceof EmailSetPasswordDialog) {
                                ((EmailSetPasswordDialog) baseDialog).dealBindOrLoginNotice(context, false, ResourcesUtil.getMessage("isdk_errormessage_" + code));
                            }
                        }

                    }

                    @Override
                    public void onError(ISDKException e) {
                        // Reached when the send itself fails. The message shown is built as
                        // message(code).
                        LogUtil.d("发送验证码失败 code:" + e.getErrCode() + " , msg:" + e.getMessage());
                        // An error code of 0 produces only the log line and no notice in either
                        // dialog.
                        if (e.getErrCode() != 0 && baseDialog instanceof EmailRegDialog) {
                            LogUtil.d("发送验证码失败 EmailRegDialog code:" + e.getErrCode() + " , msg:" + e.getMessage());
                            // In the registration dialog, code 201 hands off to the login dialog
                            // with the same email and the constructor callback. Any other nonzero
                            // code shows a notice such as "msg(500).", with a trailing period.
                            if (null != e && 201 == e.getErrCode()) {
                                ((EmailRegDialog) baseDialog).dealGoToLoginDialog(context, emailName, false, e.getMessage() + "(" + e.getErrCode() + ")", callback);
                            } else {
                                ((EmailRegDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ").");
                            }
                        } else if (e.getErrCode() != 0 && baseDialog instanceof EmailSetPasswordDialog) {
                            LogUtil.d("发送验证码失败 EmailSetPasswordDialog code:" + e.getErrCode() + " , msg:" + e.getMessage());
                            // In the set-password dialog, every path shows the same
                            // "message(code)." failure notice whatever isSwitch and the code are.
                            if (!isSwitch) {
                                if (null != e && 101 == e.getErrCode()) {
                                    ((EmailSetPasswordDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ").");
                                } else {
                                    ((EmailSetPasswordDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ").");
                                }
                            } else {
                                ((EmailSetPasswordDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ").");
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 提交绑定邮箱
     *
     * @param emailName
     */
    public void submitCodeEvent(final Context context, DialogTypeEnum type, final String emailName, final String code) {
        // The code itself is masked in the log. Only the email is written out.
        LogUtil.d("获取验证码的邮箱：" + emailName);
        LogUtil.d("验证码：***");
        // The submit event is logged on the calling thread, before the request and whatever its
        // outcome, and only for BIND_EMAIL dialogs.
        if (baseDialog.getDialogType() == DialogTypeEnum.BIND_EMAIL) {
            MBILogManager.printPageButLog(context,"bind_email","submit",emailName,"-1");
        }
        // Only a BindEmailDialog starts a request, and only when its own type is BIND_EMAIL
        // (checked below). The type parameter is not read.
        if (baseDialog instanceof BindEmailDialog) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // This body uses the key "emailcode", while the password-based methods
                        // below send "verifycode".
                        jsonObject.put("email", emailName);
                        jsonObject.put("emailcode", code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (baseDialog.getDialogType() == DialogTypeEnum.BIND_EMAIL) {
                        LogUtil.d("=========开始绑定邮箱");
                        // Binds the email to the current account.
                        AccountManager.getInstance().emailBind(context, jsonObject, new ISDKCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                try {
                                    // The success payload must be JSON with "oid" and "loginname"
                                    // for the bind log. If it is not, the JSONException skips both
                                    // success logs, but dealSubmitButton still runs.
                                    JSONObject jsonObject1 = new JSONObject(s);
                                    MBILogManager.printBindLog(context,"email",AccountManager.isdk_accountInfo.getCyId(),"1",jsonObject1.getString("oid"),jsonObject1.getString("loginname"),"-1","-1","-1");
                                    MBILogManager.printPageButLog(context,"bind_email","success",emailName,"-1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (baseDialog instanceof BindEmailDialog) {
                                    ((BindEmailDialog) baseDialog).dealSubmitButton(context, true, null);
                                }
                            }

                            @Override
                            public void onError(ISDKException e) {
                                // A failure is logged as bind status "0" with placeholder fields,
                                // then as a page error carrying message(code).
                                MBILogManager.printBindLog(context,"email",AccountManager.isdk_accountInfo.getCyId(),"0","-1","-1","-1","-1","-1");
                                MBILogManager.printPageButLog(context,"bind_email","error",emailName,e.getMessage() + "(" + e.getErrCode() + ")");
                                // Codes 400 and 401 log an extra verify_error event, in addition
                                // to the general error event.
                                if(e.getErrCode() == 400 || e.getErrCode() == 401){
                                    MBILogManager.printPageButLog(context,"bind_email","verify_error",emailName,e.getMessage() + "(" + e.getErrCode() + ")");
                                }
                                ((BindEmailDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 提交绑定邮箱
     *
     * @param emailName
     */
    public void submitCodePassWordEvent(final Context context, DialogTypeEnum type, final String emailName, final String verifyCode, final String password) {
        // Uses the same emailBind call as submitCodeEvent, but the body carries verifycode and
        // password, and only an EmailRegDialog of type REGIEST_EMAIL sends it. The BIND_EMAIL
        // submit log below therefore never fires together with the request.
        LogUtil.d("获取验证码的邮箱：" + emailName);
        LogUtil.d("验证码：***");
        if (baseDialog.getDialogType() == DialogTypeEnum.BIND_EMAIL) {
            MBILogManager.printPageButLog(context,"bind_email","submit",emailName,"-1");
        }
        // Other dialog classes return here without logging or sending.
        if (baseDialog instanceof EmailRegDialog) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("email", emailName);
                        jsonObject.put("verifycode", verifyCode);
                        jsonObject.put("password", password);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dialog type is read again on the worker thread, just before the request.
                    if (baseDialog.getDialogType() == DialogTypeEnum.REGIEST_EMAIL) {
                        LogUtil.d("=========开始绑定邮箱");
                        AccountManager.getInstance().emailBind(context, jsonObject, new ISDKCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                try {
                                    JSONObject jsonObject1 = new JSONObject(s);
                                    // Same payload requirement as in submitCodeEvent: "oid" and
                                    // "loginname" must be present for the success logs to be
                                    // written.
                                    MBILogManager.printBindLog(context,"email",AccountManager.isdk_accountInfo.getCyId(),"1",jsonObject1.getString("oid"),jsonObject1.getString("loginname"),"-1","-1","-1");
                                    MBILogManager.printPageButLog(context,"bind_email","success",emailName,"-1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // On success the dialog is closed, and the constructor callback is
                                // not invoked.
                                if (baseDialog instanceof EmailRegDialog) {
                                    ((EmailRegDialog) baseDialog).dealClose();
                                }
                            }

                            @Override
                            public void onError(ISDKException e) {
                                // Failure logging mirrors submitCodeEvent. Codes 400 and 401 add a
                                // verify_error event, and the dialog shows message(code).
                                MBILogManager.printBindLog(context,"email",AccountManager.isdk_accountInfo.getCyId(),"0","-1","-1","-1","-1","-1");
                                MBILogManager.printPageButLog(context,"bind_email","error",emailName,e.getMessage() + "(" + e.getErrCode() + ")");
                                if(e.getErrCode() == 400 || e.getErrCode() == 401){
                                    MBILogManager.printPageButLog(context,"bind_email","verify_error",emailName,e.getMessage() + "(" + e.getErrCode() + ")");
                                }
                                ((EmailRegDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * 设置密码
     *
     * @param emailName
     */

    public void setPassWordEvent(final Context context, final boolean isSwitch, final String emailName, final String verifyCode, final String password) {
        // Only the email is logged in clear. The verification code is masked, and the password is
        // never logged.
        LogUtil.d("setPassWordEvent email：" + emailName);
        LogUtil.d("setPassWordEvent verifycode：***");
        // Only an EmailSetPasswordDialog of type SETPASSWORD_EMAIL sends the reset request. Other
        // dialogs do nothing.
        if (baseDialog instanceof EmailSetPasswordDialog) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("email", emailName);
                        jsonObject.put("verifycode", verifyCode);
                        jsonObject.put("password", password);
                        // isSwitch is sent to the server as a JSON boolean in the body, as well as
                        // steering the client-side branches.
                        jsonObject.put("isSwitch", isSwitch);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    LogUtil.d("setPassWordEvent isSwitch：" + isSwitch);
                    if (baseDialog.getDialogType() == DialogTypeEnum.SETPASSWORD_EMAIL) {
                        if (isSwitch) {
                            // Both branches log the same reset_password event. The event is
                            // written on the worker thread before the request.
                            MBILogManager.printPageButLog(context,"switch_jgaccount_reset","reset_password",emailName,"-1");
                        } else {
                            MBILogManager.printPageButLog(context,"switch_jgaccount_reset","reset_password",emailName,"-1");
                        }
                        // Resets the account password using the emailed verification code.
                        AccountManager.getInstance().setPassWordEmail(context, jsonObject, new ISDKCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                if (isSwitch) {
                                    MBILogManager.printPageButLog(context,"switch_jgaccount_reset","success",emailName,"-1");
                                } else {
                                    MBILogManager.printPageButLog(context,"switch_jgaccount_reset","success",emailName,"-1");
                                }

                                LogUtil.d("email switch success: " + s);
                                // On success, the raw response string s is shown as the notice
                                // text, not a resource message.
                                if (baseDialog instanceof EmailSetPasswordDialog) {
                                    ((EmailSetPasswordDialog) baseDialog).dealBindOrLoginNotice(context, true, s);
                                }

                            }

                            @Override
                            public void onError(ISDKException e) {
                                // On failure, every path logs a "fail" event and shows a
                                // message(code) notice. In the switch path the notice is shown
                                // before the log is written.
                                if (isSwitch) {
                                    ((EmailSetPasswordDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");
                                    MBILogManager.printPageButLog(context,"switch_jgaccount_reset","fail",emailName,e.getMessage() + "(" + e.getErrCode() + ")");

                                } else {
                                    // Code 101 takes the same log and notice as any other code.
                                    if (null != e && 101 == e.getErrCode()) {
                                        MBILogManager.printPageButLog(context,"switch_jgaccount_reset","fail",emailName,e.getMessage() + "(" + e.getErrCode() + ")");
                                        ((EmailSetPasswordDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");
                                    } else {
                                        MBILogManager.printPageButLog(context,"switch_jgaccount_reset","fail",emailName,e.getMessage() + "(" + e.getErrCode() + ")");
                                        ((EmailSetPasswordDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");
                                    }
                                }
                            }
                        });
                    }


                }
            }).start();
        }
    }

    /**
     * Registers a new email account with a code and password and binds it. The log lines reuse the
     * "setPassWordEvent" prefix, so search logs for that text to find this flow. Only an
     * EmailRegDialog of type REGIEST_EMAIL sends the request.
     */
    public void emailRegAndBind(final Context context, DialogTypeEnum type, final String emailName, final String verifyCode, final String password) {
        LogUtil.d("setPassWordEvent email：" + emailName);
        LogUtil.d("setPassWordEvent verifycode：***");
        // This BIND_EMAIL submit event is logged on the calling thread, while the request itself
        // only runs for REGIEST_EMAIL dialogs.
        if (baseDialog.getDialogType() == DialogTypeEnum.BIND_EMAIL) {
            MBILogManager.printPageButLog(context,"bind_email","submit",emailName,"-1");
        }
        if (baseDialog instanceof EmailRegDialog) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("email", emailName);
                        jsonObject.put("verifycode", verifyCode);
                        jsonObject.put("password", password);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (baseDialog.getDialogType() == DialogTypeEnum.REGIEST_EMAIL) {
                        // The register event is logged on the worker thread before the request,
                        // whatever its outcome.
                        MBILogManager.printPageButLog(context,"bind_jgaccount_register","register",emailName,"-1");
                        AccountManager.getInstance().emailRegAndBind(context, jsonObject, new ISDKCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                try {
                                    // The response is parsed only to check that it is JSON. If
                                    // parsing fails, both success logs are skipped, but the dialog
                                    // still closes and the callback still fires. The bind log
                                    // passes emailName in three fields.
                                    new JSONObject(s);
                                    MBILogManager.printBindLog(context,"email",AccountManager.isdk_accountInfo.getCyId(),"1",emailName,emailName,emailName,"-1","-1");
                                    MBILogManager.printPageButLog(context,"bind_jgaccount_register","success",emailName,"-1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The dialog is closed before the constructor callback gets s.
                                // That callback must be non-null here.
                                if (baseDialog instanceof EmailRegDialog) {
                                    ((EmailRegDialog) baseDialog).dealClose();
                                }
                                callback.onSuccess(s);
                            }

                            @Override
                            public void onError(ISDKException e) {
                                // The bind failure and the page "fail" event are always logged.
                                // Codes 400, 401 and 403 also log a verify_error event with
                                // message(code).
                                MBILogManager.printBindLog(context,"email",AccountManager.isdk_accountInfo.getCyId(),"0","-1","-1","-1","-1","-1");
                                MBILogManager.printPageButLog(context,"bind_jgaccount_register","fail",emailName,"-1");
                                if(e.getErrCode() == 400 || e.getErrCode() == 401 || e.getErrCode() == 403){
                                    MBILogManager.printPageButLog(context,"bind_jgaccount_register","verify_error",emailName,e.getMessage() + "(" + e.getErrCode() + ")");
                                }
                                ((EmailRegDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage() + "(" + e.getErrCode() + ")");
                            }
                        });
                    }
                }
            }).start();
        }
    }
    /**
     * Set once in the constructor. It is passed to dealGoToLoginDialog and invoked after a
     * successful register-and-bind.
     */
    ISDKCallback<String> callback;
    /**
     * Shared by every method. Its runtime class and getDialogType() decide which request, if any,
     * is sent and which notice method is called.
     */
    BaseDialog baseDialog;
    ISDK_AccountInfo isdk_accountInfo;
}
