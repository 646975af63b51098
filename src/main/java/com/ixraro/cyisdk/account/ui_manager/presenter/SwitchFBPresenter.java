/*
 * Loads saved accounts and drives a Facebook account switch on behalf of a dialog, logging the
 * outcome and passing it back to that dialog. The constructor captures the current account from
 * AccountManager and reads the saved account list once. switchFBEvent then asks AccountManager to
 * switch with Facebook, and on either result records a switch log against the captured account's
 * id before updating the SwitchDialog. Only a SwitchDialog gets the request; for any other dialog
 * a message is printed and nothing else happens.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.SwitchDialog;
import com.ixraro.cyisdk.account.ui_manager.util.CYISDKDBHelper;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import java.util.List;

public class SwitchFBPresenter {
    BaseDialog baseDialog;
    ISDK_AccountInfo isdk_accountInfo;
    public List<ISDK_AccountInfo> accountInfos;

    public SwitchFBPresenter(Context context,BaseDialog baseDialog) {
        this.baseDialog = baseDialog;
        // 当前切换的账号；
        isdk_accountInfo = AccountManager.isdk_accountInfo;
        getAccountInfo(context);
    }

    void getAccountInfo(Context context) {
        // Read once per presenter, so accounts saved afterwards appear only in a new presenter.
        accountInfos = CYISDKDBHelper.getInstance(context).queryData();
    }

    public void switchFBEvent(final Context context) {
        if (baseDialog instanceof SwitchDialog) {
            System.out.println(" baseDialog instanceof SwitchDialog。");
            Bundle bundle = new Bundle();
            bundle.putBoolean("facebook_bind_flag", false);
            AccountManager.getInstance().switchAccountWithFacebook(context, new ISDKCallback<String>() {
                @Override
                public void onSuccess(String loginResult) {
                    // The last argument marks the result: "1" here on success, "0" in onError.
                    MBILogManager.printSwitchLog(context, "facebook", isdk_accountInfo.getCyId(), "1");
                    System.out.println(" 切换Facebook账号成功。" + loginResult);
                    ((SwitchDialog) baseDialog).dealFBSwitchButton(context);
                }

                @Override
                public void onError(ISDKException error) {
                   MBILogManager.printSwitchLog(context, "facebook", isdk_accountInfo.getCyId(), "0");
                    System.out.println(" 切换Facebook账号失败。" + error.toString());
                    ((SwitchDialog) baseDialog).dealFBSwitchNotice(context, false, error.getMessage() +"("+error.getErrCode()+")");
                }
            });
        }else{
            System.out.println(" baseDialog not instanceof SwitchDialog。");
        }
    };
}
