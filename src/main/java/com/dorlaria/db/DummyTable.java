/*
 * Minimal mapped table whose DAO the sync handler uses to run raw SQL through updateRaw.
 */
package com.dorlaria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MP_DUMMY_TABLE")
public class DummyTable {

	@DatabaseField(columnName = "USER_ID", id = true, canBeNull = false)
	private long dummyId;

}
