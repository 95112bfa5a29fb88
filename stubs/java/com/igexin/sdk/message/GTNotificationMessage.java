/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.message.GTNotificationMessage (the SDK is not
 * served by any registry). The stand-in shows no SDK notifications, so it carries nothing.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
