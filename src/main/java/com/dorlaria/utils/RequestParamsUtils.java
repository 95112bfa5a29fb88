/*
 * Wraps one server request so callers pass only the values the request needs.
 */
package com.dorlaria.utils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.request.gen.RequestEntryPoint;

public class RequestParamsUtils {

    /**
     * The request parameters are a flat array of alternating name and value, so each value sits
     * directly after its key.
     */
    public static void queryGroupMember(Object groupId, Object chatUID, Object page) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE,
                new Object[]{"groupId", groupId,
                        "userId", chatUID,
                        "page", page
                });
    }


}
