package com.ixraro.cyisdk.account.entity;

import com.ixraro.cyisdk.core.entity.BaseEntity;

/**
 * A third-party account bound to (or unbound from) this device, as reported to the server.
 */
public class BindEntity extends BaseEntity {
    /**
     * No setters: this class only reads these fields and never writes them.
     */
    private String deviceId;
    private String openOid;
    private String platform;

    public String getDeviceId() {
        return deviceId;
    }

    public String getOpenOid() {
        return openOid;
    }

    public String getPlatform() {
        return platform;
    }
}
