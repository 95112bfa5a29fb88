/*
 * Empty class with no members or behaviour.
 */
package com.dorlaria.file;

public class UploadStatusSync {
}
