package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.BindDialog;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: BindPresenter 
* @Description: 对BindDialog进行数据、方式操作
*  
*/
public class BindPresenter {
	BaseDialog baseDialog;
	public ISDK_AccountInfo isdk_accountInfo;
	public BindPresenter(Context context,BaseDialog baseDialog){
		this.baseDialog = baseDialog;
		isdk_accountInfo = AccountManager.isdk_accountInfo;
	}
	/**
	 * 绑定facebook 并判断是否绑定成功，及通知界面对应显示
	 * @param context
	 */
	public void bindFacebookAccount(final Context context){
		// Both outcomes refresh the Facebook bind state in the dialog before showing the notice.
		AccountManager.getInstance().bindWithFacebook(context, new ISDKCallback<String>() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// The bind replaced the account info: the centre shows the new one, with the
					// bound name. Log fields come from the reply's "oid" and "name" and from stored
					// Facebook profile values; a missing reply key skips the whole log but not the
					// dialog update.
					isdk_accountInfo = AccountManager.isdk_accountInfo;
					isdk_accountInfo.setFbName(jsonObject.getString("name"));
					MBILogManager.printBindLog(context,"facebook",AccountManager.isdk_accountInfo.getCyId(),"1",jsonObject.getString("oid"),jsonObject.getString("name"),SPUtils.getSPInfoByName(context,"FBINFOSP","email"),SPUtils.getSPInfoByName(context,"FBINFOSP","gender"),SPUtils.getSPInfoByName(context,"FBINFOSP","age_range"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (baseDialog instanceof BindDialog) {
				    ((BindDialog) baseDialog).dealFbIsBind();
					((BindDialog)baseDialog).dealBindOrLoginNotice(context,true,"绑定成功.");
				}

			}

			@Override
			public void onError(ISDKException error) {
				// A failed bind is logged with status "0" and placeholder "-1" for every detail
				// field.
				MBILogManager.printBindLog(context,"facebook",AccountManager.isdk_accountInfo.getCyId(),"0","-1","-1","-1","-1","-1");
				if (baseDialog instanceof BindDialog) {
					((BindDialog)baseDialog).dealFbIsBind();
					System.out.println("===============绑定fb失败："+error.getErrCode());
					((BindDialog)baseDialog).dealBindOrLoginNotice(context,false,error.getMessage()+"("+error.getErrCode()+")");
				}

            }
            
        });
    }
	
	
	
}
