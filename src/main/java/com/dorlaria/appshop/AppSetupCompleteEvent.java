/*
 * Holds one public field, the appHisId of an app.
 */
package com.dorlaria.appshop;

public class AppSetupCompleteEvent {
	public long appHisId;
}
