/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.message.GTCmdMessage (the SDK is not served by any
 * registry). The stand-in runs no SDK commands, so it carries nothing.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
