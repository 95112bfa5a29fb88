/*
 * Maps one row of MP_GIFTS_SEND_HIS onto public fields through ORMLite annotations, with
 * SEND_HIS_ID as the non-null id column. It ties a giftId to sender and recipient ids and types, a
 * group, a price and dates. getValue and setValue give name-based, case-insensitive access to
 * every field. Setters cast to exact wrapper types.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * ORMLite reads this table name and each columnName to build its SQL, so they must match the
 * schema.
 */
@DatabaseTable(tableName = "MP_GIFTS_SEND_HIS")
public class MpGiftsSendHis implements IWPTBean{


	/** 收件人ID*/
	@DatabaseField(columnName = "TO_ID")
	public long toId;
	/** 分组ID*/
	@DatabaseField(columnName = "GROUP_ID")
	public long groupId;
	/** 模块类型*/
	@DatabaseField(columnName = "MODULE_TYPE")
	public java.lang.String moduleType;
	/** 价格*/
	@DatabaseField(columnName = "PRICE")
	public double price;
	/** 最后更新人*/
	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;
	/** 最后更新时间*/
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public java.util.Date lastUpdateDate;
	/** 创建人*/
	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;
	/** 发送类型*/
	@DatabaseField(columnName = "FROM_TYPE")
	public java.lang.String fromType;
	/** 创建时间*/
	@DatabaseField(columnName = "CREATION_DATE")
	public java.util.Date creationDate;
	/** 发件人ID*/
	@DatabaseField(columnName = "FROM_ID")
	public long fromId;
	/** 发送时间*/
	@DatabaseField(columnName = "SEND_DATE")
	public java.util.Date sendDate;
	/** 礼品ID*/
	@DatabaseField(columnName = "GIFT_ID")
	public long giftId;
	/** 主键,FIRST*/
	@DatabaseField(id = true, canBeNull = false, columnName = "SEND_HIS_ID")
	public long sendHisId;
	/** 收件人类型*/
	@DatabaseField(columnName = "TO_TYPE")
	public java.lang.String toType;

	/**
	 * 取得对象属性
	 */
	public Object getValue(String name) {
		// The name is compared in a fixed order, and the first match returns. Long and double
		// fields come back boxed, so price gives a Double and the ids give a Long. An unknown name
		// gives null.
		if(name.equalsIgnoreCase("lastUpdatedBy")){
			return this.lastUpdatedBy;
		}
		if(name.equalsIgnoreCase("lastUpdateDate")){
			return this.lastUpdateDate;
		}
		if(name.equalsIgnoreCase("createdBy")){
			return this.createdBy;
		}
		if(name.equalsIgnoreCase("creationDate")){
			return this.creationDate;
		}
		if(name.equalsIgnoreCase("sendDate")){
			return this.sendDate;
		}
		if(name.equalsIgnoreCase("toType")){
			return this.toType;
		}
		if(name.equalsIgnoreCase("toId")){
			return this.toId;
		}
		if(name.equalsIgnoreCase("groupId")){
			return this.groupId;
		}
		if(name.equalsIgnoreCase("moduleType")){
			return this.moduleType;
		}
		if(name.equalsIgnoreCase("price")){
			return this.price;
		}
		if(name.equalsIgnoreCase("fromType")){
			return this.fromType;
		}
		if(name.equalsIgnoreCase("fromId")){
			return this.fromId;
		}
		if(name.equalsIgnoreCase("giftId")){
			return this.giftId;
		}
		if(name.equalsIgnoreCase("sendHisId")){
			return this.sendHisId;
		}
		return null;
	}
	/**
	 * 设置对象属性
	 */
	public void setValue(String name, Object value) {
		// Each field has its own independent if, and the names are all different, so one call sets
		// at most one field. Long fields need an exact Long. An Integer throws ClassCastException,
		// and null throws NullPointerException on unboxing.
		if(name.equalsIgnoreCase("lastUpdatedBy")){
			this.lastUpdatedBy = (Long) value;
		}
		if(name.equalsIgnoreCase("lastUpdateDate")){
			this.lastUpdateDate = (Date) value;
		}
		if(name.equalsIgnoreCase("createdBy")){
			this.createdBy = (Long) value;
		}
		if(name.equalsIgnoreCase("creationDate")){
			this.creationDate = (Date) value;
		}
		if(name.equalsIgnoreCase("sendDate")){
			this.sendDate = (Date) value;
		}
		if(name.equalsIgnoreCase("toType")){
			this.toType = (String) value;
		}
		if(name.equalsIgnoreCase("toId")){
			this.toId = (Long) value;
		}
		if(name.equalsIgnoreCase("groupId")){
			this.groupId = (Long) value;
		}
		if(name.equalsIgnoreCase("moduleType")){
			this.moduleType = (String) value;
		}
		if(name.equalsIgnoreCase("price")){
			// The Double cast means a whole price must still be passed as a Double, for example
			// 20.0 and not 20.
			this.price = (Double) value;
		}
		if(name.equalsIgnoreCase("fromType")){
			this.fromType = (String) value;
		}
		if(name.equalsIgnoreCase("fromId")){
			this.fromId = (Long) value;
		}
		if(name.equalsIgnoreCase("giftId")){
			this.giftId = (Long) value;
		}
		if(name.equalsIgnoreCase("sendHisId")){
			// sendHisId holds the id column, so changing it points later updates or deletes at a
			// different row.
			this.sendHisId = (Long) value;
		}
	}


}
