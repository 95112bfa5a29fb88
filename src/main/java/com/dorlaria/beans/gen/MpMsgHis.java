/*
 * Maps the table MP_MSG_HIS onto AbstractMsgHis, adding no members of its own.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="MP_MSG_HIS")
public class MpMsgHis extends AbstractMsgHis {
}
