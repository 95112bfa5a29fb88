/*
 * Maps one MP_MEETING_PRESENT_HIS row, keyed by presentId, that holds a userId and meetingId with
 * join and exit dates; all three long ids are declared NOT NULL for ORMLite. getValue and setValue
 * read and write these five fields by case-insensitive field name, returning null or doing nothing
 * for any other name.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName="MP_MEETING_PRESENT_HIS")
public class MpMeetingPresentHis implements IWPTBean {
	@DatabaseField(columnName="EXIT_DATE")
	public Date exitDate;
	@DatabaseField(columnName="JOIN_DATE")
	public Date joinDate;
	@DatabaseField(columnName="USER_ID",canBeNull=false)
	public long userId;
	@DatabaseField(columnName="PRESENT_ID",id=true,canBeNull=false)
	public long presentId;
	@DatabaseField(columnName="MEETING_ID",canBeNull=false)
	public long meetingId;
		@Override
	public Object getValue(String fieldName) {	
			if (fieldName.equalsIgnoreCase("exitDate")){
				return exitDate;
			}
			if (fieldName.equalsIgnoreCase("joinDate")){
				return joinDate;
			}
			if (fieldName.equalsIgnoreCase("userId")){
				return userId;
			}
			if (fieldName.equalsIgnoreCase("presentId")){
				return presentId;
			}
			if (fieldName.equalsIgnoreCase("meetingId")){
				return meetingId;
			}
		
		return null;
	}
	@Override
	public void setValue(String fieldName, Object value) {
			
			if (fieldName.equalsIgnoreCase("exitDate")){
				this.exitDate=(Date)value;
			}
			
			if (fieldName.equalsIgnoreCase("joinDate")){
				this.joinDate=(Date)value;
			}
			
			if (fieldName.equalsIgnoreCase("userId")){
				// userId, presentId and meetingId are primitive long, so value must be a non-null
				// Long here.
				this.userId=(Long)value;
			}
			
			if (fieldName.equalsIgnoreCase("presentId")){
				this.presentId=(Long)value;
			}
			
			if (fieldName.equalsIgnoreCase("meetingId")){
				this.meetingId=(Long)value;
			}
		
	}
}
