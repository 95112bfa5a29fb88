/*
 * An ORMLite row of table USER_PRIVACY_SET, keyed by MODULE_ID, with three text columns. getValue
 * and setValue reach the same four fields by a field name given as a string, matched without
 * regard to case, so callers can read and write a row generically.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@SuppressWarnings("serial")
@DatabaseTable(tableName = "USER_PRIVACY_SET")
public class UserPrivacySet implements IWPTBean{
	/**
	 * Primary key of the row; ORMLite uses it for lookups and updates.
	 */
	@DatabaseField(canBeNull=false, id=true, columnName="MODULE_ID")
	public long moduleId; 
	@DatabaseField(columnName="MODULE_DESC")
	public String moduleDesc; 
	@DatabaseField(columnName="MODULE_NAME")
	public String moduleName; 
	@DatabaseField(columnName="CHILD_SET")
	public String childSet; 
	
	/**
	 * Unknown keys return null; moduleId comes back boxed as a Long. A null key throws
	 * NullPointerException.
	 */
	public Object getValue(String key){
		if(key.equalsIgnoreCase("childSet")){
			return this.childSet;
		}
		if(key.equalsIgnoreCase("moduleDesc")){
			return this.moduleDesc;
		}
		if(key.equalsIgnoreCase("moduleName")){
			return this.moduleName;
		}
		if(key.equalsIgnoreCase("moduleId")){
			return this.moduleId;
		}
		return null;
	}
	
	/**
	 * Unknown keys are ignored. The value must match the field type: moduleId needs a non-null
	 * Long, or the cast or unboxing throws.
	 */
	public void setValue(String key, Object value){
		if(key.equalsIgnoreCase("childSet")){
			this.childSet = (String)value;
		}
		if(key.equalsIgnoreCase("moduleDesc")){
			this.moduleDesc = (String)value;
		}
		if(key.equalsIgnoreCase("moduleName")){
			this.moduleName = (String)value;
		}
		if(key.equalsIgnoreCase("moduleId")){
			this.moduleId = (Long)value;
		}
	}
}
