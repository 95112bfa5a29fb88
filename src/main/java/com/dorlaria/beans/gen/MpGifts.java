/*
 * Maps one row of MP_GIFTS onto public fields through ORMLite annotations, with GIFT_ID as the
 * non-null id column. getValue and setValue give name-based access to every field. The name is
 * compared with equalsIgnoreCase against each known field in turn. Reads box primitive fields.
 * Writes cast the value to the field's exact wrapper type, so callers must pass values of that
 * exact type.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * The table name here must match the database table, because ORMLite builds its queries from it
 * and from each columnName below.
 */
@DatabaseTable(tableName = "MP_GIFTS")
public class MpGifts implements IWPTBean{


	/** 可用性*/
	@DatabaseField(columnName = "GIFT_STATUS")
	public java.lang.String giftStatus;
	/** 制定礼品的组织*/
	@DatabaseField(columnName = "ORG_ID")
	public long orgId;
	/** 最后更新人*/
	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;
	/** 最后更新时间*/
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public java.lang.String lastUpdateDate;
	/** 创建人*/
	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;
	/** 备份字段9*/
	@DatabaseField(columnName = "ATTRIBUTE9")
	public java.lang.String attribute9;
	/** 备份字段8*/
	@DatabaseField(columnName = "ATTRIBUTE8")
	public java.lang.String attribute8;
	/** 备份字段7*/
	@DatabaseField(columnName = "ATTRIBUTE7")
	public java.lang.String attribute7;
	/** 备份字段6*/
	@DatabaseField(columnName = "ATTRIBUTE6")
	public java.lang.String attribute6;
	/** 备份字段5*/
	@DatabaseField(columnName = "ATTRIBUTE5")
	public java.lang.String attribute5;
	/** 备份字段4*/
	@DatabaseField(columnName = "ATTRIBUTE4")
	public java.lang.String attribute4;
	/** 备份字段3*/
	@DatabaseField(columnName = "ATTRIBUTE3")
	public java.lang.String attribute3;
	/** 备份字段2*/
	@DatabaseField(columnName = "ATTRIBUTE2")
	public java.lang.String attribute2;
	/** 备份字段1*/
	@DatabaseField(columnName = "ATTRIBUTE1")
	public java.lang.String attribute1;
	/**
	 * Unlike most fields, START_DATE has no Chinese comment; getValue and setValue handle it as a
	 * java.util.Date under the name startDate.
	 */
	@DatabaseField(columnName = "START_DATE")
	public java.util.Date startDate;
	/**
	 * A long column that the bean exposes by the name seqNo in both directions.
	 */
	@DatabaseField(columnName = "SEQ_NO")
	public long seqNo;
	/** 礼品说明*/
	@DatabaseField(columnName = "GIFT_DESC")
	public java.lang.String giftDesc;
	/** 创建时间*/
	@DatabaseField(columnName = "CREATION_DATE")
	public java.util.Date creationDate;
	/** 礼品名称*/
	@DatabaseField(columnName = "GIFT_NAME")
	public java.lang.String giftName;
	/** 主键,FIRST*/
	@DatabaseField(id = true, canBeNull = false, columnName = "GIFT_ID")
	public long giftId;
	/**
	 * The column name GIF_URL and the field name gifUrl are spelled alike, so lookups must use
	 * gifUrl and not giftUrl.
	 */
	@DatabaseField(columnName = "GIF_URL")
	public java.lang.String gifUrl;
	/** 礼品缩略图*/
	@DatabaseField(columnName = "GIFT_THUMBNAIL")
	public java.lang.String giftThumbnail;
	/**
	 * A primitive double reads back from getValue as a boxed Double.
	 */
	@DatabaseField(columnName = "GIFT_PRICE")
	public double giftPrice;
	@DatabaseField(columnName = "HAS_ANIMATION")
	public java.lang.String hasAnimation;

	/**
	 * END_DATE is the second date column with no Chinese comment, and it is handled exactly like
	 * startDate.
	 */
	@DatabaseField(columnName = "END_DATE")
	public java.util.Date endDate;

	/**
	 * 取得对象属性
	 */
	public Object getValue(String name) {
		// The name is checked against each field in turn, and the first match returns at once. A
		// null name throws NullPointerException on the first check. A name that matches nothing
		// falls through to null, which a caller cannot tell apart from a String or Date field that
		// holds null.
		if(name.equalsIgnoreCase("attribute9")){
			return this.attribute9;
		}
		if(name.equalsIgnoreCase("attribute8")){
			return this.attribute8;
		}
		if(name.equalsIgnoreCase("attribute7")){
			return this.attribute7;
		}
		if(name.equalsIgnoreCase("attribute6")){
			return this.attribute6;
		}
		if(name.equalsIgnoreCase("attribute5")){
			return this.attribute5;
		}
		if(name.equalsIgnoreCase("attribute4")){
			return this.attribute4;
		}
		if(name.equalsIgnoreCase("attribute3")){
			return this.attribute3;
		}
		if(name.equalsIgnoreCase("attribute2")){
			return this.attribute2;
		}
		if(name.equalsIgnoreCase("attribute1")){
			return this.attribute1;
		}
		if(name.equalsIgnoreCase("orgId")){
			return this.orgId;
		}
		if(name.equalsIgnoreCase("lastUpdatedBy")){
			return this.lastUpdatedBy;
		}
		if(name.equalsIgnoreCase("lastUpdateDate")){
			// lastUpdateDate is declared as a String, while creationDate is a Date, so the two
			// timestamps come back as different types.
			return this.lastUpdateDate;
		}
		if(name.equalsIgnoreCase("createdBy")){
			return this.createdBy;
		}
		if(name.equalsIgnoreCase("creationDate")){
			return this.creationDate;
		}
		if(name.equalsIgnoreCase("giftStatus")){
			return this.giftStatus;
		}
		if(name.equalsIgnoreCase("endDate")){
			return this.endDate;
		}
		if(name.equalsIgnoreCase("startDate")){
			return this.startDate;
		}
		if(name.equalsIgnoreCase("giftPrice")){
			return this.giftPrice;
		}
		if(name.equalsIgnoreCase("giftThumbnail")){
			return this.giftThumbnail;
		}
		if(name.equalsIgnoreCase("giftDesc")){
			return this.giftDesc;
		}
		if(name.equalsIgnoreCase("seqNo")){
			return this.seqNo;
		}
		if(name.equalsIgnoreCase("giftName")){
			return this.giftName;
		}
		if(name.equalsIgnoreCase("giftId")){
			return this.giftId;
		}
		if(name.equalsIgnoreCase("gifUrl")){
			return this.gifUrl;
		}
		if(name.equalsIgnoreCase("hasAnimation")){
			return this.hasAnimation;
		}
		return null;
	}
	/**
	 * Each if is tested even after a match. Since the names are all different, at most one field
	 * is written, and an unknown name changes nothing.
	 */
	public void setValue(String name, Object value) {
		if(name.equalsIgnoreCase("attribute9")){
			this.attribute9 = (String) value;
		}
		if(name.equalsIgnoreCase("attribute8")){
			this.attribute8 = (String) value;
		}
		if(name.equalsIgnoreCase("attribute7")){
			this.attribute7 = (String) value;
		}
		if(name.equalsIgnoreCase("attribute6")){
			this.attribute6 = (String) value;
		}
		if(name.equalsIgnoreCase("attribute5")){
			this.attribute5 = (String) value;
		}
		if(name.equalsIgnoreCase("attribute4")){
			this.attribute4 = (String) value;
		}
		if(name.equalsIgnoreCase("attribute3")){
			this.attribute3 = (String) value;
		}
		if(name.equalsIgnoreCase("attribute2")){
			this.attribute2 = (String) value;
		}
		if(name.equalsIgnoreCase("attribute1")){
			this.attribute1 = (String) value;
		}
		if(name.equalsIgnoreCase("orgId")){
			// The cast to Long needs a real Long. An Integer such as 5 throws ClassCastException,
			// and null throws NullPointerException when unboxed into the primitive.
			this.orgId = (Long) value;
		}
		if(name.equalsIgnoreCase("lastUpdatedBy")){
			this.lastUpdatedBy = (Long) value;
		}
		if(name.equalsIgnoreCase("lastUpdateDate")){
			// This needs a String, because the field is a String. Passing a Date here throws
			// ClassCastException even though creationDate takes a Date.
			this.lastUpdateDate = (String) value;
		}
		if(name.equalsIgnoreCase("createdBy")){
			this.createdBy = (Long) value;
		}
		if(name.equalsIgnoreCase("creationDate")){
			this.creationDate = (Date) value;
		}
		if(name.equalsIgnoreCase("giftStatus")){
			this.giftStatus = (String) value;
		}
		if(name.equalsIgnoreCase("endDate")){
			this.endDate = (Date) value;
		}
		if(name.equalsIgnoreCase("startDate")){
			this.startDate = (Date) value;
		}
		if(name.equalsIgnoreCase("giftPrice")){
			// The Double cast rejects Integer or Float values, so a price of 10 must be passed as
			// 10.0 or Double.valueOf(10).
			this.giftPrice = (Double) value;
		}
		if(name.equalsIgnoreCase("giftThumbnail")){
			this.giftThumbnail = (String) value;
		}
		if(name.equalsIgnoreCase("giftDesc")){
			this.giftDesc = (String) value;
		}
		if(name.equalsIgnoreCase("seqNo")){
			this.seqNo = (Long) value;
		}
		if(name.equalsIgnoreCase("giftName")){
			this.giftName = (String) value;
		}
		if(name.equalsIgnoreCase("giftId")){
			// Writing giftId changes the id that ORMLite uses to match this row on update or
			// delete.
			this.giftId = (Long) value;
		}
		if(name.equalsIgnoreCase("gifUrl")){
			this.gifUrl = (String) value;
		}
		if(name.equalsIgnoreCase("hasAnimation")){
			this.hasAnimation = (String) value;
		}
	}


}
