/*
 * Defines a Cordova plugin with no members of its own, relying wholly on CordovaPlugin's defaults.
 */
package com.dorlaria.appshop.plugin;

import org.apache.cordova.CordovaPlugin;

public class AudioPlugin extends CordovaPlugin {
}
