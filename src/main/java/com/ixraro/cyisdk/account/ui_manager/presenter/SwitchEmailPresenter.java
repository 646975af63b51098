/*
 * Presenter for the email-switch dialog. At construction it loads every locally stored account
 * into accountInfos and records their count. A click switches to the chosen email without
 * re-entering credentials; on success it calls dealSwitchEmail on the dialog. A delete click
 * removes the matching row from the local database. There is no caller callback: results reach
 * only the dialog.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.SwitchEmailDialog;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import java.util.List;

public class SwitchEmailPresenter {
    public SwitchEmailPresenter(Context context, BaseDialog baseDialog) {
        this.baseDialog = baseDialog;
        this.isdk_accountInfo = AccountManager.isdk_accountInfo;
        // accountInfos and localAccountSize are filled once here and are not refreshed after a
        // delete.
        getAccountInfo(context);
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
        MBILogManager.printPageButLog(context,"switch_account1","enter_old_account",clickAccount,"-1");
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance().emailSwitchWithOutLogin(context, clickAccount, new ISDKCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        ((SwitchEmailDialog) baseDialog).dealSwitchEmail(context);
                        MBILogManager.printPageButLog(context,"switch_account1","success",clickAccount,"-1");
                    }

                    // A failed switch produces no notice and no log, so the dialog stays as it
                    // was.
                    @Override
                    public void onError(ISDKException e) {
                    }
                });
            }
        }).start();
    }

    public void clickDelEmail(Context context, String email) {
        try {
            CYISDKDBHelper mDBHelper = CYISDKDBHelper.getInstance(context);
            // Deletes by the cyId found for the email. Any exception is swallowed, and no log is
            // written either way.
            CYISDKDBHelper.getInstance(context).delete(mDBHelper.queryData(email).getCyId());
        } catch (Exception e) {
        }
    }


    ISDK_AccountInfo isdk_accountInfo;
    BaseDialog baseDialog;
    public List<ISDK_AccountInfo> accountInfos;
    /**
     * Equals accountInfos.size() at construction time.
     */
    public int localAccountSize;
}
