package com.ixraro.cyisdk.pay.constant;

/**
 * Billing server paths, appended to AppInfoUtil.getUrlBilling().
 */
public class URLConstants {
    /** 商品列表 */
    public static String PAYMENT_GOODS = "/cyou/goods/getGoodsList.json";
    /** 服务器生成订单 */
    public static String CREATE_ORDER_FROM_SERVER = "/cyou/order/createOrder.json";
    /** Google Play 订单验证 */
    public static String VERIFY_ORDER = "/cyou/order/verifyOrder.json";
}
