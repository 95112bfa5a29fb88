/*
 * Event object carrying a single Intent in a public field.
 */
package com.brarania.app.sie;

import android.content.Intent;

public class FinishAppEvent {

    public Intent intent;

    public FinishAppEvent(Intent intent) {
        this.intent = intent;
    }
}
