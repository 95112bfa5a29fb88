/*
 * Maps one row of the MP_MAILS table to public fields through ORMLite annotations, with entryId as
 * the string primary key. getValue and setValue read and write the same fields by name. Names are
 * matched case-insensitively against the Java field names, not the column names. The two methods
 * share no state beyond the fields themselves.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName="MP_MAILS")
public class MpMails implements IWPTBean {
	@DatabaseField(columnName="RECEIVE_TIME")
	public Date receiveTime;
	@DatabaseField(columnName="FROM_NAME")
	public String fromName;
	@DatabaseField(columnName="FROM_ADDRESS")
	public String fromAddress;
	@DatabaseField(columnName="ATTACHMENT_FLAG")
	public String attachmentFlag;
	@DatabaseField(columnName="MAIL_BODY_HTML")
	public String mailBodyHtml;
	@DatabaseField(columnName="MAIL_BODY")
	public String mailBody;
	@DatabaseField(columnName="IS_READ")
	public String isRead;
	@DatabaseField(columnName="MAIL_SUBJECT")
	public String mailSubject;
	/**
	 * Primary key that ORMLite uses for id lookups; canBeNull=false makes the column NOT NULL when
	 * the table is created from this class.
	 */
	@DatabaseField(columnName="ENTRY_ID",id=true,canBeNull=false)
	public String entryId;
	@DatabaseField(columnName="OWNER_ID")
	public long ownerId;
	@DatabaseField(columnName="SYNC_TIME")
	public Date syncTime;

		@Override
	public Object getValue(String fieldName) {	
			// Checks run in field order and return on the first match. "ENTRYID" finds entryId,
			// but the column spelling "ENTRY_ID" matches nothing and falls through to the final
			// null. A null fieldName throws NullPointerException here.
			if (fieldName.equalsIgnoreCase("receiveTime")){
				return receiveTime;
			}
			if (fieldName.equalsIgnoreCase("fromName")){
				return fromName;
			}
			if (fieldName.equalsIgnoreCase("fromAddress")){
				return fromAddress;
			}
			if (fieldName.equalsIgnoreCase("attachmentFlag")){
				return attachmentFlag;
			}
			if (fieldName.equalsIgnoreCase("mailBodyHtml")){
				return mailBodyHtml;
			}
			if (fieldName.equalsIgnoreCase("mailBody")){
				return mailBody;
			}
			if (fieldName.equalsIgnoreCase("isRead")){
				return isRead;
			}
			if (fieldName.equalsIgnoreCase("mailSubject")){
				return mailSubject;
			}
			if (fieldName.equalsIgnoreCase("entryId")){
				return entryId;
			}
			if (fieldName.equalsIgnoreCase("ownerId")){
				// The primitive is boxed, so this returns a Long, never null, and 0 if ownerId was
				// never set.
				return ownerId;
			}
			if (fieldName.equalsIgnoreCase("syncTime")){
				return syncTime;
			}
		
		return null;
	}
	@Override
	public void setValue(String fieldName, Object value) {
			
			if (fieldName.equalsIgnoreCase("receiveTime")){
				this.receiveTime=(Date)value;
			}
			
			if (fieldName.equalsIgnoreCase("fromName")){
				this.fromName=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("fromAddress")){
				this.fromAddress=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("attachmentFlag")){
				this.attachmentFlag=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("mailBodyHtml")){
				this.mailBodyHtml=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("mailBody")){
				this.mailBody=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("isRead")){
				this.isRead=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("mailSubject")){
				this.mailSubject=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("entryId")){
				this.entryId=(String)value;
			}
			
			// a null value leaves the primitive id unchanged
			if (fieldName.equalsIgnoreCase("ownerId") && value!=null){
				// The cast needs a Long, so an Integer such as 5 throws ClassCastException instead
				// of widening.
				this.ownerId=(Long)value;
			}
			
			if (fieldName.equalsIgnoreCase("syncTime")){
				this.syncTime=(Date)value;
			}
		
	}
}
