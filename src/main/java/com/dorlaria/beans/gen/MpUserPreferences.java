/*
 * Maps the MP_USER_PREFERENCES table, with PREFERENCE_ID as its id. getValue and setValue read and
 * write each field by its Java name, ignoring case. Long values are returned as Long, and a null
 * value for either long field is skipped, so that field keeps its previous value.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_USER_PREFERENCES")
public class MpUserPreferences implements IWPTBean{

	@DatabaseField(columnName = "ATTRIBUTE5")
	public String attribute5;
	@DatabaseField(columnName = "ATTRIBUTE4")
	public String attribute4;
	@DatabaseField(columnName = "ATTRIBUTE3")
	public String attribute3;
	@DatabaseField(columnName = "ATTRIBUTE2")
	public String attribute2;
	@DatabaseField(columnName = "ATTRIBUTE1")
	public String attribute1;
	@DatabaseField(columnName = "PREFERENCES_VALUE")
	public String preferencesValue;
	@DatabaseField(columnName = "PREFERENCES_KEY")
	public String preferencesKey;
	@DatabaseField(columnName = "USER_ID")
	public long userId;
	/**
	 * The id is a primitive long, so it reads 0 until a Long is set here or ORMLite loads the row.
	 */
	@DatabaseField(columnName = "PREFERENCE_ID", canBeNull = false, id = true)
	public long preferenceId;

	@Override
	public Object getValue(String key) {
		if(key.equalsIgnoreCase("attribute5")){
			return attribute5;
		}
		if(key.equalsIgnoreCase("attribute4")){
			return attribute4;
		}
		if(key.equalsIgnoreCase("attribute3")){
			return attribute3;
		}
		if(key.equalsIgnoreCase("attribute2")){
			return attribute2;
		}
		if(key.equalsIgnoreCase("attribute1")){
			return attribute1;
		}
		if(key.equalsIgnoreCase("preferencesValue")){
			return preferencesValue;
		}
		if(key.equalsIgnoreCase("preferencesKey")){
			return preferencesKey;
		}
		if(key.equalsIgnoreCase("userId")){
			return userId;
		}
		if(key.equalsIgnoreCase("preferenceId")){
			return preferenceId;
		}
		// Keys are matched with equalsIgnoreCase against the whole field name. An unknown key
		// returns null here, as does a String field that holds null.
		return null;
	}

	@Override
	public void setValue(String key, Object value) {
		if(key.equalsIgnoreCase("attribute5")){
			this.attribute5 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute4")){
			this.attribute4 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute3")){
			this.attribute3 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute2")){
			this.attribute2 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute1")){
			this.attribute1 = (String) value;
		}
		if(key.equalsIgnoreCase("preferencesValue")){
			this.preferencesValue = (String) value;
		}
		if(key.equalsIgnoreCase("preferencesKey")){
			this.preferencesKey = (String) value;
		}
		if(key.equalsIgnoreCase("userId")){
			// A null value skips the unboxing cast, which would otherwise throw
			// NullPointerException. Any non-null value must be a Long: an Integer throws
			// ClassCastException.
			if (value != null) {
				this.userId = (long) value;
			}
		}
		if(key.equalsIgnoreCase("preferenceId")){
			if (value != null) {
				this.preferenceId = (long) value;
			}
		}
	}
}
