/*
 * Presenter for the saved-email list. At construction it loads every locally stored account into
 * accountInfos and records their count. A click switches to the chosen email without credential
 * entry; on success it closes the history dialog, logs the switch and passes the result to the
 * constructor callback. A delete click removes the matching row from the local database.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.EmailSwitchHistoryDialog;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import java.util.List;

public class EmailSwitchPresenter {
    public EmailSwitchPresenter(Context context, BaseDialog baseDialog, ISDKCallback callback) {
        this.baseDialog = baseDialog;
        this.isdk_accountInfo = AccountManager.isdk_accountInfo;
        // This runs before the callback is assigned. accountInfos and localAccountSize are filled
        // once here and are not refreshed after clickDelEmail.
        getAccountInfo(context);
        this.callback = callback;
    }

    void getAccountInfo(Context context) {
        // 从本地数据库读取所有的历史账号信息
        CYISDKDBHelper mDBHelper = CYISDKDBHelper.getInstance(context);
        accountInfos = mDBHelper.queryData();
        localAccountSize = accountInfos.size();
    }

    public void clickEmailEvent(final Context context, final String clickAccount) {
        /**
         *   直接登录，不需要切换账号输入
         * */
        new Thread(new Runnable() {
            @Override
            public void run() {
                MBILogManager.printPageButLog(context,"switch_account_jg","saved_email",clickAccount,"-1");
                // The switch runs on a new thread. The callbacks cast baseDialog to
                // EmailSwitchHistoryDialog, so any other dialog class throws ClassCastException
                // there.
                AccountManager.getInstance().emailSwitchWithOutLogin(context, clickAccount, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        System.out.println("==========切换邮箱成功==========");
                        ((EmailSwitchHistoryDialog) baseDialog).dealClose();
                        MBILogManager.printPageButLog(context,"switch_account_jg","success_savedemail",clickAccount,"-1");
                        // The switch is logged as status "1" with the cyId read from
                        // AccountManager after the switch completes.
                        MBILogManager.printSwitchLog(context,"email",AccountManager.isdk_accountInfo.getCyId(),"1");
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        System.out.println("==========切换邮箱失败==========");
                        MBILogManager.printPageButLog(context,"switch_account_jg","fail_savedemail",clickAccount,"-1");
                        ((EmailSwitchHistoryDialog) baseDialog).dealBindOrLoginNotice(context, false, e.getMessage()+"("+e.getErrCode()+")");
                    }
                });
            }
        }).start();
    }

    public void clickDelEmail(Context context, String email) {
        try {
            // The click is logged before the delete is attempted, so it is recorded even when the
            // delete fails.
            MBILogManager.printPageButLog(context,"switch_account_x","success",email,"-1");
            CYISDKDBHelper mDBHelper = CYISDKDBHelper.getInstance(context);
            // Looks up the row by email to get its cyId, then deletes by that id. Any exception
            // from the lookup or the delete is caught and dropped, and the row stays.
            CYISDKDBHelper.getInstance(context).delete(mDBHelper.queryData(email).getCyId());
        } catch (Exception e) {}
    }


    ISDK_AccountInfo isdk_accountInfo;
    BaseDialog baseDialog;
    public List<ISDK_AccountInfo> accountInfos;
    /**
     * Equals accountInfos.size() at construction time.
     */
    public int localAccountSize;
    ISDKCallback<String> callback;
}
