package com.ixraro.cyisdk.pay.entiy;

/**
 * One row of the billing server's goods list, filled by Gson and handed back to the game as
 * JSON; type 11 marks a subscription.
 */
public class GoodsEntity {
    /**
     * Gson fills these fields by name, so each name must match the server's JSON key.
     */
    private String goods_id;
    private String goods_register_id;
    private String goods_name;
    private String goods_desc;
    private String goods_price;
    private String goods_number;
    private int type;

    public String getGoods_register_id() {
        return goods_register_id;
    }

    public int getType() {
        return type;
    }
}
