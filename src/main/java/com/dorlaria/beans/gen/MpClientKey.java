/*
 * Maps MP_CLIENT_KEY rows, each a key name with its value, for ORMLite and exposes the three
 * fields by name through getValue and setValue.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_CLIENT_KEY")
public class MpClientKey implements IWPTBean {

	@DatabaseField(columnName = "KEYT_VALUE")
	public String keytValue;

	@DatabaseField(columnName = "KEY_NAME")
	public String keyName;

	@DatabaseField(columnName = "ID", canBeNull = false)
	public long id;

	@Override
	public Object getValue(String colName) {
		Object objValue = null;
		if (colName.equalsIgnoreCase("id")) {
			objValue = this.id;
		}
		if (colName.equalsIgnoreCase("keytValue")) {
			objValue = this.keytValue;
		}
		if (colName.equalsIgnoreCase("keyName")) {
			objValue = this.keyName;
		}
		return objValue;
	}

	/**
	 * id accepts any Number through longValue(). keytValue and keyName use a String cast, so a
	 * value of another type throws ClassCastException. Unmatched names are ignored.
	 */
	@Override
	public void setValue(String colName, Object value) {
		if (colName.equalsIgnoreCase("id")) {
			this.id = ((Number) value).longValue();
		}
		if (colName.equalsIgnoreCase("keytValue")) {
			this.keytValue = (String) value;
		}
		if (colName.equalsIgnoreCase("keyName")) {
			this.keyName = (String) value;
		}
	}


}
