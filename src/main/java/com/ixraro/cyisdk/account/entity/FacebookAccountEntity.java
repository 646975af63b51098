/*
 * A plain mutable holder for one Facebook user's fields, all kept as strings exactly as set, with
 * no conversion. Id, name, email, gender and agerange can be read back through this class, while
 * token, linkUri and profilePictureUri only have setters here.
 */
package com.ixraro.cyisdk.account.entity;

import com.ixraro.cyisdk.core.entity.BaseEntity;

/**
 * The Facebook user of a login, as FacebookHelper builds it from the profile and the Graph reply.
 */
public class FacebookAccountEntity extends BaseEntity {
    private String id;
    private String name;
    /**
     * No setter here checks its argument, so null or empty values are stored as given.
     */
    private String token;
    private String email;
    private String gender;
    /**
     * Stored as one string and never parsed here.
     */
    private String agerange;
    private String linkUri;
    private String profilePictureUri;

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

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAgerange() {
        return agerange;
    }

    public void setAgerange(String agerange) {
        this.agerange = agerange;
    }

    public void setLinkUri(String linkUri) {
        this.linkUri = linkUri;
    }

    public void setProfilePictureUri(String profilePictureUri) {
        this.profilePictureUri = profilePictureUri;
    }
}
