package com.dorlaria.beans.gen;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 圈子消息表
 */
@DatabaseTable(tableName = "MP_CIRCLE_MSG_HIS")
public class MpCircleMsgHis extends AbstractMsgHis  {

   
}
