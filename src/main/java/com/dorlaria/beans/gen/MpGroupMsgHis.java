/*
 * Binds MP_GROUP_MSG_HIS to the fields and behavior inherited from AbstractMsgHis and adds none of
 * its own.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MP_GROUP_MSG_HIS")
public class MpGroupMsgHis extends AbstractMsgHis{


}
