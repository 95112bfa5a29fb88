/*
 * Maps one row of MP_GROUP_PREFERENCE to public fields through ORMLite annotations, and also gives
 * access to those fields by a string name. getValue and setValue choose a field by comparing the
 * given name with each Java field name in turn, ignoring case. A name that matches no field makes
 * getValue return null and makes setValue change nothing.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 * Table : MP_GROUP_PREFERENCE
 */
@DatabaseTable(tableName = "MP_GROUP_PREFERENCE")
public class MpGroupPreference implements IWPTBean {

	/******************************** Table' column variable ********************************/

	@DatabaseField(columnName = "CLIENT_ID", id = true)
	public String clientId;

	/**
	 * This is a plain column; the ORMLite id of this table is the CLIENT_ID string above.
	 */
	@DatabaseField(columnName = "GROUP_PREFERENCE_ID")
	public long groupPreferenceId;

	@DatabaseField(columnName = "GROUP_ID")
	public long groupId;

	@DatabaseField(columnName = "OWNER_USER_ID")
	public long ownerUserId;

	@DatabaseField(columnName = "PREFERENCE_ITEM")
	public String preferenceItem;

	@DatabaseField(columnName = "PREFERENCE_VALUE")
	public String preferenceValue;

	/******************************** Override Method ********************************/

	@Override
	public Object getValue(String _fieldName) {

		// Only Java field names match, so "GROUPID" reaches this branch while the column name
		// "GROUP_ID" falls through to null.
		if (_fieldName.equalsIgnoreCase("groupId"))
			return groupId;

		if (_fieldName.equalsIgnoreCase("ownerUserId"))
			return ownerUserId;

		if (_fieldName.equalsIgnoreCase("preferenceValue"))
			return preferenceValue;

		if (_fieldName.equalsIgnoreCase("preferenceItem"))
			return preferenceItem;

		if (_fieldName.equalsIgnoreCase("clientId"))
			return clientId;

		if (_fieldName.equalsIgnoreCase("groupPreferenceId"))
			return groupPreferenceId;

		return null;
	}

	@Override
	public void setValue(String _fieldName, Object _value) {

		// Any Number is accepted: Integer 7 becomes 7L, and Double 7.9 truncates to 7. A null
		// value throws NullPointerException, because a primitive long cannot hold null.
		if (_fieldName.equalsIgnoreCase("groupId"))
			this.groupId = ((Number) _value).longValue();

		if (_fieldName.equalsIgnoreCase("ownerUserId"))
			this.ownerUserId = ((Number) _value).longValue();

		if (_fieldName.equalsIgnoreCase("preferenceValue"))
			this.preferenceValue = (String) _value;

		if (_fieldName.equalsIgnoreCase("preferenceItem"))
			this.preferenceItem = (String) _value;

		if (_fieldName.equalsIgnoreCase("clientId"))
			this.clientId = (String) _value;

		if (_fieldName.equalsIgnoreCase("groupPreferenceId"))
			this.groupPreferenceId = ((Number) _value).longValue();
	}

}
