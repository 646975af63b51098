/*
 * Holds one account's ids and its email and Facebook binding state, filled from a server JSON
 * reply by getAccountInfo. The email and Facebook name setters treat null, empty or the literal
 * text "null" as no name. A real name also sets the matching bound flag, so the order of setter
 * calls decides the final flags.
 */
package com.ixraro.cyisdk.account.ui_manager.model;

import com.ixraro.cyisdk.core.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: ISDK_AccountInfo 
* @Description:用于存储 用户账号信息
*  
*/
public class ISDK_AccountInfo {
	private String cyId;
	private String cySid;
	private boolean isBindEmail;
	private String emailName;
	
	private boolean isBindFb;
	private String fbName;
	private String fbId;
		
	public String getCyId() {
		return cyId;
	}
	public void setCyId(String cyId) {
		this.cyId = cyId;
	}
	public String getCySid() {
		return cySid;
	}
	public void setCySid(String cySid) {
		this.cySid = cySid;
	}
	public boolean isBindEmail() {
		return isBindEmail;
	}
	public void setBindEmail(boolean isBindEmail) {
		this.isBindEmail = isBindEmail;
		
	}
	public String getEmailName() {
		return emailName;
	}
	public void setEmailName(String emailName) {
		// Clearing the name leaves isBindEmail as it was; only a real name changes the flag, and
		// only to true.
		if(StringUtils.isEmpty(emailName)||emailName.equals("null")){
			this.emailName = null;
		}else{
			this.emailName = emailName;
			this.isBindEmail = true;
		}
	}
	public boolean isBindFb() {
		return isBindFb;
	}
	public void setBindFb(boolean isBindFb) {	
		this.isBindFb = isBindFb;
	}
	public String getFbName() {
		return fbName;
	}
	public void setFbName(String fbName) {
		// Same rule as setEmailName: an absent name clears fbName but leaves isBindFb unchanged.
		if(StringUtils.isEmpty(fbName)||fbName.equals("null")){
			this.fbName = null;
		}else{
			this.fbName = fbName;
			this.isBindFb = true;
		}
	}
	public String getFbId() {
		return fbId;
	}
	public void setFbId(String fbId) {
		// Unlike the name setters, a valid id does not touch isBindFb.
		if(StringUtils.isEmpty(fbId)||fbId.equals("null")){
			this.fbId = null;
		}else{
			this.fbId = fbId;
		}
	}
	@Override
	public String toString() {
		return "ISDK_AccountInfo [cyId=" + cyId + ", cySid=" + cySid + ", isBindEmail=" + isBindEmail + ", emailName="
				+ emailName + ", isBindFb=" + isBindFb + ", fbName=" + fbName + ", fbId=" + fbId + "]";
	}
	public static ISDK_AccountInfo getAccountInfo(String data){
		ISDK_AccountInfo isdk_accountInfo = new ISDK_AccountInfo();
		// A missing key or bad JSON stops filling at that point, and the partly filled object is
		// still returned; for example, without "nick" the ids and email fields are set but the
		// Facebook fields keep their defaults.
		try{
			JSONObject jsonObject = new JSONObject(data);
			isdk_accountInfo.setCyId(jsonObject.getString("cyid"));
			isdk_accountInfo.setCySid(jsonObject.getString("cysid"));
			// "email" and "nick" hold the bound address or name as text, or a boolean (false: not
			// bound); only text is taken as the name, and a name also marks the account as bound.
			isdk_accountInfo.setBindEmail(Boolean.TRUE.equals(jsonObject.get("email")));//用于判断是否绑定了邮箱；
			// Runs after setBindEmail, so a text address raises the flag to true even though the
			// previous line set it false.
			isdk_accountInfo.setEmailName(jsonObject.get("email") instanceof String ? jsonObject.getString("email") : null);
			isdk_accountInfo.setBindFb(Boolean.TRUE.equals(jsonObject.get("nick")));
			isdk_accountInfo.setFbName(jsonObject.get("nick") instanceof String ? jsonObject.getString("nick") : null);
			// fbId is taken from the same "cyid" value as cyId.
			isdk_accountInfo.setFbId(jsonObject.getString("cyid"));
		}catch(JSONException e){
			e.printStackTrace();
		}
		return isdk_accountInfo;
	}
	
}
