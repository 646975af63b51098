package com.ixraro.cyisdk.account.entity;

import com.ixraro.cyisdk.core.entity.BaseEntity;

import java.util.List;

/**
 * A sent Facebook game request: its id and the ids of the friends it went to. Its JSON is the
 * result the game gets from FbInvite and FbRequest.
 */
public class FacebookInviteEntity extends BaseEntity {
    private String requestId;
    private List<String> friendsIdList;

    /**
     * Keeps the list it is given rather than a copy, so later changes to that list show in
     * getFriendsIdList.
     */
    public FacebookInviteEntity(String requestId, List<String> friendsIdList) {
        this.requestId = requestId;
        this.friendsIdList = friendsIdList;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<String> getFriendsIdList() {
        return friendsIdList;
    }
}
