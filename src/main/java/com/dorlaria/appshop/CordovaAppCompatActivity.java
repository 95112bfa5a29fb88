package com.dorlaria.appshop;

import org.apache.cordova.CordovaActivity;

/**
 * Cordova 容器的基类。cordova-android 10 的 CordovaActivity 本身已是 AppCompatActivity,
 * 并提供 H5Activity 所用的 appView、preferences、init、loadUrl、makeWebViewEngine、onMessage 等。
 */
public class CordovaAppCompatActivity extends CordovaActivity {
}
