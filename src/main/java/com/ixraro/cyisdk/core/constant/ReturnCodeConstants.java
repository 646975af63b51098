/*
 * Integer result codes: 0 for success, takeover-code and bind errors, a catch-all unknown code,
 * and payment errors grouped between 89990 and 90003.
 */
package com.ixraro.cyisdk.core.constant;

public class ReturnCodeConstants {

    /**
     * Also the errCode of an ISDKException built with the no-argument constructor, because an int
     * field defaults to 0.
     */
    public static final int SUCCESS = 0;

    public static final int ERR_TAKEOVERCODE_PASSWORDERROR = 10993; //接管码密码错误
    public static final int ERR_TAKEOVERCODE_ERROR = 10994; //接管码错误
    /**
     * The only negative code here; all the others are positive.
     */
    public static final int ERR_CD_BINDINFONULL = -1010; //接管用户资源不存在

    public static final int ERR_CD_UNKNOWN = 99999; //未知异常

    //pay
    public static final int ERR_CD_CANCEL = 90002; //取消购买
    public static final int ERR_CD_GETOPENIDERROR = 90000; //获取openID异常
    public static final int ERR_CD_GETCNMASTERERROR = 89999; //获取masterID异常
    public static final int ERR_CD_NET_WORK = 90001; //网络异常
    public static final int ERR_CD_SERVER = 90003; //服务器异常
    public static final int ERR_CD_NO_GOOGLEACCOUNT = 89998; //未登录googlePlay账号
    public static final int ERR_CD_NO_GOOGLE = 89997; //检测未安装googlePlay应用
    public static final int ERR_CD_PRUCHASE = 89996; //购买失败
    public static final int ERR_CD_VERIFYORDER = 89995; //支付校验订单失败
    public static final int ERR_CD_SUBSITEMSERROR = 89994; //检测商品列表失败
    public static final int ERR_CD_INITDEVICEID =  89990; //初始化deviceId失败
}
