/*
 * Maps one MP_MEETINGROOM row to public fields through ORMLite, keyed by roomId. It holds the
 * room's name, description, status, address label and coordinates, plus five generic attribute
 * columns and audit fields. getValue and setValue expose all seventeen fields by case-insensitive
 * field name; getValue stops at the first match while setValue tests every name.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName="MP_MEETINGROOM")
public class MpMeetingroom implements IWPTBean {
	@DatabaseField(columnName="ORG_ID")
	public long orgId;
	@DatabaseField(columnName="LAST_UPDATED_BY")
	public long lastUpdatedBy;
	@DatabaseField(columnName="CREATED_BY")
	public long createdBy;
	@DatabaseField(columnName="LAST_UPDATE_DATE")
	public Date lastUpdateDate;
	@DatabaseField(columnName="CREATION_DATE")
	public Date creationDate;
	@DatabaseField(columnName="ATTRIBUTE5")
	public String attribute5;
	@DatabaseField(columnName="ATTRIBUTE4")
	public String attribute4;
	@DatabaseField(columnName="ATTRIBUTE3")
	public String attribute3;
	@DatabaseField(columnName="ATTRIBUTE2")
	public String attribute2;
	@DatabaseField(columnName="ATTRIBUTE1")
	public String attribute1;
	@DatabaseField(columnName="ROOM_STATUS")
	public String roomStatus;
	@DatabaseField(columnName="ROOM_DESC")
	public String roomDesc;
	/**
	 * Latitude and longitude are stored as strings, so numeric use needs parsing, and setValue
	 * rejects a Double with ClassCastException.
	 */
	@DatabaseField(columnName="ROOM_LATITUDE")
	public String roomLatitude;
	@DatabaseField(columnName="ROOM_LONGITUDE")
	public String roomLongitude;
	@DatabaseField(columnName="ROOM_ADDRESS_LABEL")
	public String roomAddressLabel;
	@DatabaseField(columnName="ROOM_NAME")
	public String roomName;
	/**
	 * The only id column, and the value ORMLite uses to look up a room.
	 */
	@DatabaseField(columnName="ROOM_ID",id=true,canBeNull=false)
	public long roomId;
		@Override
	public Object getValue(String fieldName) {	
			if (fieldName.equalsIgnoreCase("orgId")){
				return orgId;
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
			// The attribute fields are listed from 5 down to 1, as declared. Order does not change
			// the result because each name matches at most one branch.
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
			if (fieldName.equalsIgnoreCase("attribute1")){
				return attribute1;
			}
			if (fieldName.equalsIgnoreCase("roomStatus")){
				return roomStatus;
			}
			if (fieldName.equalsIgnoreCase("roomDesc")){
				return roomDesc;
			}
			if (fieldName.equalsIgnoreCase("roomLatitude")){
				return roomLatitude;
			}
			if (fieldName.equalsIgnoreCase("roomLongitude")){
				return roomLongitude;
			}
			if (fieldName.equalsIgnoreCase("roomAddressLabel")){
				return roomAddressLabel;
			}
			if (fieldName.equalsIgnoreCase("roomName")){
				return roomName;
			}
			if (fieldName.equalsIgnoreCase("roomId")){
				return roomId;
			}
		
		// Null for any name not listed above, including column spellings such as "ROOM_ID".
		return null;
	}
	@Override
	public void setValue(String fieldName, Object value) {
			
			if (fieldName.equalsIgnoreCase("orgId")){
				// orgId, lastUpdatedBy, createdBy and roomId need a non-null Long; any other type,
				// or null, throws before the field is written.
				this.orgId=(Long)value;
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
			
			if (fieldName.equalsIgnoreCase("attribute1")){
				this.attribute1=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("roomStatus")){
				this.roomStatus=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("roomDesc")){
				this.roomDesc=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("roomLatitude")){
				this.roomLatitude=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("roomLongitude")){
				this.roomLongitude=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("roomAddressLabel")){
				this.roomAddressLabel=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("roomName")){
				this.roomName=(String)value;
			}
			
			if (fieldName.equalsIgnoreCase("roomId")){
				// Changing roomId changes the key ORMLite uses when this object is later updated
				// or deleted through a DAO.
				this.roomId=(Long)value;
			}
		
	}
}
