/*
 * Holds one test result whose private fields are set only through the constructor, with the weight
 * drop derived from the start and complete weights.
 */
package com.brarania.app.bean;

public class Result {

    private String cardId;
    private int versionId, groupId;
    private String groupName;
    private float pressureDec, dropkg, startkg, completekg;
    private String protecttime, result;

    public Result(String cardId, int versionId, int groupId, String groupName, float pressureDec, float startkg, float completekg, String protecttime, String result) {
        this.cardId = cardId;
        this.versionId = versionId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.pressureDec = pressureDec;
        this.startkg = startkg;
        this.completekg = completekg;
        // Derived rather than passed in: startkg 10.5 and completekg 8.0 give dropkg 2.5.
        this.dropkg = startkg - completekg;
        this.protecttime = protecttime;
        this.result = result;
    }
}
