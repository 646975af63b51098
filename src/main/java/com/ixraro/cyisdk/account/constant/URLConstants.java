package com.ixraro.cyisdk.account.constant;

/**
 *	功能：账户模块URL<br>
 */
public class URLConstants {

	/**
	 * 账号切换接口
	 */
	public static String SWITCH_USER = "/cyou/user/getToken.json";

	/**
	 * 注册Token
	 */
	public static String REGIST_USER = "/cyou/user/registerUser.json";

	/**
	 * 绑定用户接口
	 */
	public static String BIND_USER = "/cyou/user/bindUser.json";

	/**
	 * 解绑用户接口
	 */
	public static String UNBIND_USER = "/cyou/user/unbindUser.json";

	/**
	 * 获取cnmaster接口
	 */
	public static String GET_CNMASTER = "/cyou/user/batchGetCnmaster.json";

	/**
	 * 登陆游戏获取TOKEN URL
	 */
	public static String GET_OPENID = "/cyou/user/token.json";

	/**
	 * 查询区服URL
	 */
	public static String QUERY_SERVER = "/cyou/serverlist/query.json";
}
