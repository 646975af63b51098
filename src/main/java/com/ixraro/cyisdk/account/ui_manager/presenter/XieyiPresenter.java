/*
 * Fetches agreement text of a given type through AccountManager and hands it to an XieyiDialog for
 * display. On success the text is shown with a trailing newline and the flag true. On failure the
 * error is logged, and the dialog gets false with a stock error string from resources instead of
 * the text.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.ui.XieyiDialog;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.LogUtil;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;

public class XieyiPresenter {
    XieyiDialog baseDialog;

    public XieyiPresenter(Context context,XieyiDialog baseDialog){
        this.baseDialog = baseDialog;
    }
    public void getXieyi(final  Context   context,String xieyiType) {
        AccountManager.getInstance().getXieyi(context, xieyiType, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String content) {
                LogUtil.d("getXieyi success："+content);
                baseDialog.dealShowXieyi(context,true,content + "\n");
            }

            @Override
            public void onError(ISDKException error) {
                LogUtil.d("getXieyi failed："+error.toString());
                System.out.println(error.getErrCode()+":"+error.getMessage());
                baseDialog.dealShowXieyi(context,false,ResourcesUtil.getMessage("isdk_textView_xieyi_error"));
            }
        });
    }
}
