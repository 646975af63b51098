package com.ixraro.cyisdk.account.constant;

/**
 *	功能：账号属性常量<br>
 */
public class AccountConstants {

	/**
	 * 业务ID，获取业务下的openId
	 */
	public static String ACCOUNT_OID = "oid";

	/**
	 * 用户ID，用于请求接口
	 */
	public static String ACCOUNT_UID = "uid";
}
