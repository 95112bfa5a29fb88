/*
 * Plain data holder for one upload event: file identity, source, byte counts, percent, event type
 * and message.
 */
package com.dorlaria.file;

public class UploadNotifyEvent {
	public long fileId;
	public String clientId;
	public long totalSize;
	public long uploadSize;
	public String sourceCode;
	public String sourceId;
	public String tagId;
	public long percent;
	public String eventType;
	public String msg;

}
