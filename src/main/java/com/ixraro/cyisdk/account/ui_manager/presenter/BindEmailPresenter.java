/*
 * Runs the two email-binding steps behind the bind-email dialog: requesting a verification code,
 * then submitting the address with that code. Each step starts a new background thread that builds
 * a small JSON request and calls AccountManager. AccountManager's callbacks report the outcome
 * back through the dialog's notice or submit handlers. The account info is read once from
 * AccountManager's shared static field and used to reject a code request for the address already
 * bound. Analytics events go through MBILogManager only when the dialog type is BIND_EMAIL.
 */
package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.ixraro.cyisdk.account.manager.AccountManager;
import com.ixraro.cyisdk.account.ui_manager.model.ISDK_AccountInfo;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.BindEmailDialog;
import com.ixraro.cyisdk.account.ui_manager.util.NewAccountCallback;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.constant.ReturnCodeConstants;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: BindEmailPresenter 
* @Description: 对BindEmailDialog进行数据、方式操作
*  
*/
public class BindEmailPresenter {
	BaseDialog baseDialog;
	ISDK_AccountInfo isdk_accountInfo;
	public BindEmailPresenter(Context context,BaseDialog baseDialog){
		this.baseDialog = baseDialog;
		// Captured once here, so a later replacement of AccountManager.isdk_accountInfo is not
		// seen by getCodeEvent.
		isdk_accountInfo = AccountManager.isdk_accountInfo;
	}
	
	/**
	 * Does nothing unless the dialog is a BindEmailDialog. emailName must be non-null, since
	 * equals is called on it.
	 */
	public void getCodeEvent(final Context context,final String emailName){
		if(baseDialog instanceof BindEmailDialog){
			// Asking for a code for the address already bound shows a failure notice and sends no
			// request.
			if(emailName.equals(isdk_accountInfo.getEmailName())){
				((BindEmailDialog)baseDialog).dealBindOrLoginNotice(context,false,ResourcesUtil.getMessage("isdk_errormessage_10997"));
				return;
			}
			// The request is built and sent off the calling thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("email", emailName);
						// Only BIND_EMAIL adds sendtype 2 and logs the code request; other dialog
						// types send the address alone.
						if(baseDialog.getDialogType() == BaseDialog.DialogTypeEnum.BIND_EMAIL){
							jsonObject.put("sendtype", 2);
							MBILogManager.printPageButLog(context,"bind_email","get_verification",emailName,"-1");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					AccountManager.getInstance().emailCodeSend(context, jsonObject, new NewAccountCallback() {
						@Override
						public void onSuccess(int resultCode, String msg) {
							// Any result code other than SUCCESS shows a failure notice with the
							// server message appended.
							if(resultCode == ReturnCodeConstants.SUCCESS && baseDialog instanceof BindEmailDialog){
								((BindEmailDialog)baseDialog).dealBindOrLoginNotice(context,true,ResourcesUtil.getMessage("isdk_errormessage_10998"));
							}else{
								((BindEmailDialog)baseDialog).dealBindOrLoginNotice(context,false,"Your game account has been bound failed."+msg);
							}
						}
						@Override
						public void onError(ISDKException e) {
							// An error code of 0 produces no notice at all.
							if(e.getErrCode()!=0){
								if(baseDialog instanceof BindEmailDialog ){
									((BindEmailDialog)baseDialog).dealBindOrLoginNotice(context,false,e.getMessage()+"("+e.getErrCode()+").");
								}
							}
						}
					});
				}
			}).start();
			
		}

	}

	/**
	 * Logs the submit event before the thread starts, then sends the address and code. Only a
	 * BIND_EMAIL dialog makes the bind call; for other types the thread finishes without a
	 * request.
	 */
	public void submitCodeEvent(final Context context,final BaseDialog.DialogTypeEnum dialogType,final String emailName, final String code) {
		//完成绑定
		if(baseDialog.getDialogType() == BaseDialog.DialogTypeEnum.BIND_EMAIL){
			MBILogManager.printPageButLog(context,"bind_email","submit",emailName,"-1");
		}
		if(baseDialog instanceof BindEmailDialog){
			//完成邮箱绑定
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("email", emailName);
						// The verification code is sent under the "password" key.
						jsonObject.put("password", code);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(baseDialog.getDialogType() == BaseDialog.DialogTypeEnum.BIND_EMAIL){
						AccountManager.getInstance().emailBind(context,jsonObject,new ISDKCallback<String>() {
							@Override
							public void onSuccess(String msg) {
								try {
									// The reply is parsed only to gate the success logs; a reply
									// that is not JSON skips both logs, but the submit button is
									// still updated.
									new JSONObject(msg);
									MBILogManager.printBindLog(context,"email",AccountManager.isdk_accountInfo.getCyId(),"1",emailName,emailName,emailName,"-1","-1");
									MBILogManager.printPageButLog(context,"bind_email","success",emailName,"-1");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if(baseDialog instanceof BindEmailDialog){
									((BindEmailDialog) baseDialog).dealSubmitButton(context,true,null);
								}
							}

							@Override
							public void onError(ISDKException error) {
								// The failure bind log uses status "0" and "-1" for every detail
								// field.
								MBILogManager.printBindLog(context,"email",AccountManager.isdk_accountInfo.getCyId(),"0","-1","-1","-1","-1","-1");
								MBILogManager.printPageButLog(context,"bind_email","error",emailName,error.getMessage()+"("+error.getErrCode()+")");
								// Codes 400 and 401 add a separate verify_error event after the
								// generic error event.
								if(error.getErrCode() == 400||error.getErrCode() == 401){
									MBILogManager.printPageButLog( context,"bind_email", "verify_error", emailName, error.getMessage() + "(" + error.getErrCode() + ")");
								}
								((BindEmailDialog) baseDialog).dealBindOrLoginNotice(context,false,error.getMessage()+"("+error.getErrCode()+")");
							}
						});
					}
				}
			}).start();


			
		}
	}
}
