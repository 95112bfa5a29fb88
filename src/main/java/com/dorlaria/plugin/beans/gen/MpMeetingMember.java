/*
 * Maps one row of MP_MEETING_MEMBER to public fields via ORMLite, keyed by the numeric memberId,
 * with meetingId also declared non-null. getValue returns a field's current value by
 * case-insensitive field name, and setValue assigns one by casting the Object to the field's type.
 * Dates are java.util.Date, ids and user references are primitive long, and status and type fields
 * are plain strings.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName="MP_MEETING_MEMBER")
public class MpMeetingMember implements IWPTBean {
	@DatabaseField(columnName="EXIT_DATE")
	public Date exitDate;
	@DatabaseField(columnName="JOIN_DATE")
	public Date joinDate;
	@DatabaseField(columnName="LAST_UPDATED_BY")
	public long lastUpdatedBy;
	@DatabaseField(columnName="CREATED_BY")
	public long createdBy;
	@DatabaseField(columnName="LAST_UPDATE_DATE")
	public Date lastUpdateDate;
	@DatabaseField(columnName="CREATION_DATE")
	public Date creationDate;
	@DatabaseField(columnName="ACCEPT_STATUS")
	public String acceptStatus;
	@DatabaseField(columnName="ACCEPT_DATE")
	public Date acceptDate;
	@DatabaseField(columnName="MEMBER_SOURCE_ID")
	public long memberSourceId;
	@DatabaseField(columnName="MEMBER_TYPE")
	public String memberType;
	/**
	 * Primary key held as a primitive long, so an object built without it carries 0 until setValue
	 * or ORMLite fills it.
	 */
	@DatabaseField(columnName="MEMBER_ID",id=true,canBeNull=false)
	public long memberId;
	/**
	 * canBeNull=false makes ORMLite create the column as NOT NULL even though it is not the key;
	 * as a primitive it holds 0 in Java until assigned.
	 */
	@DatabaseField(columnName="MEETING_ID",canBeNull=false)
	public long meetingId;
	@DatabaseField(columnName="MEMBER_NAME")
	public String memberName;
	@DatabaseField(columnName="MEMBER_AVATAR")
	public String memberAvatar;
		@Override
	public Object getValue(String fieldName) {	
			if (fieldName.equalsIgnoreCase("exitDate")){
				return exitDate;
			}
			if (fieldName.equalsIgnoreCase("joinDate")){
				return joinDate;
			}
			// Long fields come back boxed, so getValue never gives null for them. A null result
			// means either a null Date or String field or an unknown name, and callers cannot tell
			// those apart.
			if (fieldName.equalsIgnoreCase("lastUpdatedBy")){
				return lastUpdatedBy;
			}
			if (fieldName.equalsIgnoreCase("createdBy")){
				return createdBy;
			}
			if (fieldName.equalsIgnoreCase("lastUpdateDate")){
				return lastUpdateDate;
			}
			if (fieldName.equalsIgnoreCase("creationDate")){
				return creationDate;
			}
			if (fieldName.equalsIgnoreCase("acceptStatus")){
				return acceptStatus;
			}
			if (fieldName.equalsIgnoreCase("acceptDate")){
				return acceptDate;
			}
			if (fieldName.equalsIgnoreCase("memberSourceId")){
				return memberSourceId;
			}
			if (fieldName.equalsIgnoreCase("memberType")){
				return memberType;
			}
			if (fieldName.equalsIgnoreCase("memberId")){
				return memberId;
			}
			if (fieldName.equalsIgnoreCase("meetingId")){
				return meetingId;
			}
			if (fieldName.equalsIgnoreCase("memberName")){
				return memberName;
			}
			if (fieldName.equalsIgnoreCase("memberAvatar")){
				return memberAvatar;
			}
		
		return null;
	}
	@Override
	public void setValue(String fieldName, Object value) {
			
			// Unlike getValue, every check below runs even after a match, so each call makes all
			// fourteen comparisons. An unknown name changes nothing and raises no error.
			if (fieldName.equalsIgnoreCase("exitDate")){
				this.exitDate=(Date)value;
			}
			
			if (fieldName.equalsIgnoreCase("joinDate")){
				this.joinDate=(Date)value;
			}
			
			if (fieldName.equalsIgnoreCase("lastUpdatedBy")){
				// The (Long) cast unboxes, so value must be a non-null Long. Null throws
				// NullPointerException and an Integer throws ClassCastException, and in both cases
				// the field is not written.
				this.lastUpdatedBy=(Long)value;
			}
			
			if (fieldName.equalsIgnoreCase("createdBy")){
				this.createdBy=(Long)value;
			}
			
			if (fieldName.equalsIgnoreCase("lastUpdateDate")){
				this.lastUpdateDate=(Date)value;
			}
			
			if (fieldName.equalsIgnoreCase("creationDate")){
				this.creationDate=(Date)value;
			}
			
			if (fieldName.equalsIgnoreCase("acceptStatus")){
				this.acceptStatus=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("acceptDate")){
				this.acceptDate=(Date)value;
			}
			
			if (fieldName.equalsIgnoreCase("memberSourceId")){
				this.memberSourceId=(Long)value;
			}
			
			if (fieldName.equalsIgnoreCase("memberType")){
				this.memberType=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("memberId")){
				this.memberId=(Long)value;
			}
			
			if (fieldName.equalsIgnoreCase("meetingId")){
				this.meetingId=(Long)value;
			}
			
			if (fieldName.equalsIgnoreCase("memberName")){
				this.memberName=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("memberAvatar")){
				this.memberAvatar=(String)value;
			}
		
	}
}
