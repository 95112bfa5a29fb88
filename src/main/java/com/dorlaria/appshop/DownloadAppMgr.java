/*
 * Declares an empty class with no fields or methods.
 */
package com.dorlaria.appshop;

public class DownloadAppMgr {
}
