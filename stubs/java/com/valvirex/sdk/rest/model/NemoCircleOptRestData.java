package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): the echo of a circle member change.
 */
public class NemoCircleOptRestData {
    private long memberId;
    private String memberType;
    private long nemoId;
    private CommunityRules[] rules;

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setNemoId(long nemoId) {
        this.nemoId = nemoId;
    }

    public void setRules(CommunityRules[] rules) {
        this.rules = rules;
    }

}
