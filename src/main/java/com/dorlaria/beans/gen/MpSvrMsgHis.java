package com.dorlaria.beans.gen;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 消息
 */
@DatabaseTable(tableName = "MP_SVR_MSG_HIS")
public class MpSvrMsgHis extends AbstractMsgHis {

}
