/*
 * Collects a Google account's fields as plain strings, each stored exactly as its setter receives
 * it, null included. Only id and name can be read back through this class; the others only have
 * setters.
 */
package com.ixraro.cyisdk.account.entity;

import com.ixraro.cyisdk.core.entity.BaseEntity;

/**
 * The Google user of a sign-in, as GooglePlusHelper builds it from the signed-in account.
 */
public class GooglePlusAccountEntity extends BaseEntity {
    private String id;
    private String name;
    private String photo;
    private String profile;
    private String email;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
