package com.valvirex.sdk.activity.call;

import android.os.Bundle;

/**
 * Told of what the user does on the call screen: the action code and its arguments (may be null).
 */
public interface UserActionListener {
    void onUserAction(int action, Bundle args);
}
