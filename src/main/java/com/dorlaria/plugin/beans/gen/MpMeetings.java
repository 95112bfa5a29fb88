/*
 * Maps one MP_MEETINGS row to public fields via ORMLite, keyed by meetingId. The fields cover
 * subject, remark, owner, status, begin and end values, duration, room, address, source meeting
 * identifiers and nine spare attribute columns. getValue reads and setValue writes any of the
 * thirty-one fields by case-insensitive Java field name; getValue returns at the first match and
 * setValue tests every branch. Values cross both methods as Object, so long fields leave boxed as
 * Long and must arrive as Long.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName="MP_MEETINGS")
public class MpMeetings implements IWPTBean {
	/**
	 * Spare columns run from ATTRIBUTE10 down to ATTRIBUTE2, and no ATTRIBUTE1 field is declared,
	 * so getValue("attribute1") returns null and setValue ignores that name.
	 */
	@DatabaseField(columnName="ATTRIBUTE10")
	public String attribute10;
	@DatabaseField(columnName="ATTRIBUTE9")
	public String attribute9;
	@DatabaseField(columnName="ATTRIBUTE8")
	public String attribute8;
	@DatabaseField(columnName="ATTRIBUTE7")
	public String attribute7;
	@DatabaseField(columnName="ATTRIBUTE6")
	public String attribute6;
	@DatabaseField(columnName="ATTRIBUTE5")
	public String attribute5;
	@DatabaseField(columnName="ATTRIBUTE4")
	public String attribute4;
	@DatabaseField(columnName="ATTRIBUTE3")
	public String attribute3;
	@DatabaseField(columnName="ATTRIBUTE2")
	public String attribute2;
	/**
	 * duration is a primitive long, so an unset value reads back as 0 rather than null.
	 */
	@DatabaseField(columnName="DURATION")
	public long duration;
	@DatabaseField(columnName="SOURCE_ID")
	public String sourceId;
	@DatabaseField(columnName="SOURCE_CODE")
	public String sourceCode;
	@DatabaseField(columnName="MEETING_TAGS")
	public String meetingTags;
	@DatabaseField(columnName="CREATION_TYPE")
	public String creationType;
	@DatabaseField(columnName="LAST_UPDATED_BY")
	public long lastUpdatedBy;
	@DatabaseField(columnName="CREATED_BY")
	public long createdBy;
	@DatabaseField(columnName="LAST_UPDATE_DATE")
	public Date lastUpdateDate;
	@DatabaseField(columnName="CREATION_DATE")
	public Date creationDate;
	@DatabaseField(columnName="MEETING_STATUS")
	public String meetingStatus;
	/**
	 * Unlike creationDate and lastUpdateDate, which are Date, END_DATE and BEGIN_DATE are held as
	 * long. setValue therefore needs a Long for them, and passing a Date throws
	 * ClassCastException.
	 */
	@DatabaseField(columnName="END_DATE")
	public long endDate;
	@DatabaseField(columnName="BEGIN_DATE")
	public long beginDate;
	@DatabaseField(columnName="MEETING_OWNER")
	public long meetingOwner;
	@DatabaseField(columnName="MEETING_REMARK")
	public String meetingRemark;
	@DatabaseField(columnName="MEETING_SUBJECT")
	public String meetingSubject;
	/**
	 * Primary key; the meetingId columns of MpMeetingMember and MpMeetingPresentHis have the same
	 * long type.
	 */
	@DatabaseField(columnName="MEETING_ID",id=true,canBeNull=false)
	public long meetingId;
	@DatabaseField(columnName="SOURCE_MEETING_PWD")
	public String sourceMeetingPwd;
	@DatabaseField(columnName="SOURCE_MEETING_ID")
	public String sourceMeetingId;
	@DatabaseField(columnName="OWNER_NAME")
	public String ownerName;
	@DatabaseField(columnName="MEETING_COUNT")
	public long meetingCount;
	/**
	 * Same long type as the roomId key of MpMeetingroom, and it reads 0 until assigned.
	 */
	@DatabaseField(columnName="ROOM_ID")
	public long roomId;
	@DatabaseField(columnName="MEETING_ADDRESS")
	public String meetingAddress;
		@Override
	public Object getValue(String fieldName) {	
			// Names compare as whole strings, so "attribute1" does not match attribute10, while
			// "ATTRIBUTE10" does.
			if (fieldName.equalsIgnoreCase("attribute10")){
				return attribute10;
			}
			if (fieldName.equalsIgnoreCase("attribute9")){
				return attribute9;
			}
			if (fieldName.equalsIgnoreCase("attribute8")){
				return attribute8;
			}
			if (fieldName.equalsIgnoreCase("attribute7")){
				return attribute7;
			}
			if (fieldName.equalsIgnoreCase("attribute6")){
				return attribute6;
			}
			if (fieldName.equalsIgnoreCase("attribute5")){
				return attribute5;
			}
			if (fieldName.equalsIgnoreCase("attribute4")){
				return attribute4;
			}
			if (fieldName.equalsIgnoreCase("attribute3")){
				return attribute3;
			}
			if (fieldName.equalsIgnoreCase("attribute2")){
				return attribute2;
			}
			// From here on, long fields return as boxed Long values and never as null.
			if (fieldName.equalsIgnoreCase("duration")){
				return duration;
			}
			if (fieldName.equalsIgnoreCase("sourceId")){
				return sourceId;
			}
			if (fieldName.equalsIgnoreCase("sourceCode")){
				return sourceCode;
			}
			if (fieldName.equalsIgnoreCase("meetingTags")){
				return meetingTags;
			}
			if (fieldName.equalsIgnoreCase("creationType")){
				return creationType;
			}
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
			if (fieldName.equalsIgnoreCase("meetingStatus")){
				return meetingStatus;
			}
			if (fieldName.equalsIgnoreCase("endDate")){
				return endDate;
			}
			if (fieldName.equalsIgnoreCase("beginDate")){
				return beginDate;
			}
			if (fieldName.equalsIgnoreCase("meetingOwner")){
				return meetingOwner;
			}
			if (fieldName.equalsIgnoreCase("meetingRemark")){
				return meetingRemark;
			}
			if (fieldName.equalsIgnoreCase("meetingSubject")){
				return meetingSubject;
			}
			if (fieldName.equalsIgnoreCase("meetingId")){
				return meetingId;
			}
			if (fieldName.equalsIgnoreCase("sourceMeetingPwd")){
				return sourceMeetingPwd;
			}
			if (fieldName.equalsIgnoreCase("sourceMeetingId")){
				return sourceMeetingId;
			}
			if (fieldName.equalsIgnoreCase("ownerName")){
				return ownerName;
			}
			if (fieldName.equalsIgnoreCase("meetingCount")){
				return meetingCount;
			}
			if (fieldName.equalsIgnoreCase("roomId")){
				return roomId;
			}
			if (fieldName.equalsIgnoreCase("meetingAddress")){
				return meetingAddress;
			}
		
		// Null means either an unknown name or a null String or Date field, and the result alone
		// cannot tell the two apart.
		return null;
	}
	@Override
	public void setValue(String fieldName, Object value) {
			
			// No else links these checks, so every call runs all thirty-one comparisons even after
			// a match. Because the names are distinct, at most one field is written.
			if (fieldName.equalsIgnoreCase("attribute10")){
				this.attribute10=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("attribute9")){
				this.attribute9=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("attribute8")){
				this.attribute8=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("attribute7")){
				this.attribute7=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("attribute6")){
				this.attribute6=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("attribute5")){
				this.attribute5=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("attribute4")){
				this.attribute4=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("attribute3")){
				this.attribute3=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("attribute2")){
				this.attribute2=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("duration")){
				// value must be a non-null Long: unboxing null throws NullPointerException, and an
				// Integer such as 60 throws ClassCastException.
				this.duration=(Long)value;
			}
			
			if (fieldName.equalsIgnoreCase("sourceId")){
				this.sourceId=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("sourceCode")){
				this.sourceCode=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("meetingTags")){
				this.meetingTags=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("creationType")){
				this.creationType=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("lastUpdatedBy")){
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
			
			if (fieldName.equalsIgnoreCase("meetingStatus")){
				this.meetingStatus=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("endDate")){
				// endDate and beginDate follow the same rule, so pass a Long, such as a value read
				// back through getValue("endDate"), and not a Date.
				this.endDate=(Long)value;
			}
			
			if (fieldName.equalsIgnoreCase("beginDate")){
				this.beginDate=(Long)value;
			}
			
			if (fieldName.equalsIgnoreCase("meetingOwner")){
				this.meetingOwner=(Long)value;
			}
			
			if (fieldName.equalsIgnoreCase("meetingRemark")){
				this.meetingRemark=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("meetingSubject")){
				this.meetingSubject=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("meetingId")){
				// Overwriting meetingId changes the key ORMLite uses for any later update or
				// delete of this object.
				this.meetingId=(Long)value;
			}
			
			if (fieldName.equalsIgnoreCase("sourceMeetingPwd")){
				this.sourceMeetingPwd=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("sourceMeetingId")){
				this.sourceMeetingId=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("ownerName")){
				this.ownerName=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("meetingCount")){
				this.meetingCount=(Long)value;
			}
			
			if (fieldName.equalsIgnoreCase("roomId")){
				this.roomId=(Long)value;
			}
			
			if (fieldName.equalsIgnoreCase("meetingAddress")){
				// This is the last branch, so a name that matches none of the branches leaves
				// every field as it was.
				this.meetingAddress=(String)value;
			}
		
	}
}
