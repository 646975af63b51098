package com.ixraro.cyisdk.account.entity;

import com.ixraro.cyisdk.core.entity.BaseEntity;

/**
 * The reply of the account gateway (register, unbind): status 0 is success.
 */
public class ISDKAccountEntity extends BaseEntity {
    /**
     * An int that is never set stays 0, and 0 reads as success.
     */
    private int status;
    private String message;
    private String token;
    private String cnmaster;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public String getCnmaster() {
        return cnmaster;
    }
}
