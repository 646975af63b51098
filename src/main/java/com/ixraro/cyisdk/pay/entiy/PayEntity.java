/*
 * Holds one purchase request as plain strings: the user id uId, role and role-group ids, role
 * name, push info, the goods' id, registration id, name, description, price, quantity and type,
 * and the media channel id. It is filled either through the all-fields constructor or through the
 * no-argument constructor plus setters. BaseHelper.getPayOrder reads it to build the
 * order-creation JSON body. Price and quantity are kept as text, so callers format and parse them
 * themselves.
 */
package com.ixraro.cyisdk.pay.entiy;

import com.ixraro.cyisdk.core.entity.BaseEntity;

import java.io.Serializable;

/**
 * Implements Serializable; every field declared here is a String, so these fields serialize with
 * no custom handling.
 */
public class PayEntity extends BaseEntity implements Serializable {
    private String uId;
    private String groupId; //角色组 id
    private String roleId;
    /**
     * roleName, goodsName, goodsDesc and goodsType are not written into the JSON body that
     * getPayOrder builds; only the ids, number, price, push info and channel id are.
     */
    private String roleName;
    private String pushInfo;
    private String goodsId; //商品 id
    private String goodsRegistId;
    private String goodsName;
    private String goodsDesc;
    /**
     * Price as text; getPayOrder passes it through String.valueOf, so a null price goes out as the
     * text null instead of being dropped like other null values.
     */
    private String goodsPrice;
    /**
     * Quantity as text, sent unchanged as goods_number.
     */
    private String goodsNum;
    private String mediaChannelId;  //渠道 id
    private String goodsType;

    public PayEntity() {
    }

    /**
     * Stores all thirteen arguments as given, with no null or format checks.
     */
    public PayEntity(String uId, String groupId, String roleId, String roleName, String pushInfo, String goodsId, String goodsRegistId, String goodsName, String goodsDesc,
                     String goodsPrice, String goodsNum, String mediaChannelId, String goodsType) {
        this.uId = uId;
        this.groupId = groupId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.pushInfo = pushInfo;
        this.goodsId = goodsId;
        this.goodsRegistId = goodsRegistId;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsPrice = goodsPrice;
        this.goodsNum = goodsNum;
        this.mediaChannelId = mediaChannelId;
        this.goodsType = goodsType;
    }

    @Override
    public String toString() {
        // Prints every field, including pushInfo and all ids, so logging this object exposes them
        // all; a null field shows as 'null' inside the quotes.
        return "PayEntity{" +
                "uId='" + uId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", pushInfo='" + pushInfo + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", goodsRegistId='" + goodsRegistId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDesc='" + goodsDesc + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", goodsNum='" + goodsNum + '\'' +
                ", mediaChannelId='" + mediaChannelId + '\'' +
                ", goodsType='" + goodsType + '\'' +
                '}';
    }

    /**
     * Accessor names spell the field uId as UId.
     */
    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(String pushInfo) {
        this.pushInfo = pushInfo;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsRegistId() {
        return goodsRegistId;
    }

    public void setGoodsRegistId(String goodsRegistId) {
        this.goodsRegistId = goodsRegistId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getMediaChannelId() {
        return mediaChannelId;
    }

    public void setMediaChannelId(String mediaChannelId) {
        this.mediaChannelId = mediaChannelId;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }
}
