/*
 * Maps a row of MP_SHOP_COVER to a bean with public fields and exposes all thirteen mapped fields
 * through IWPTBean. Fields are matched by Java field name, ignoring case, in the same way as
 * MpServiceAll. Both accessors and ORMLite share the same public fields, and no call order is
 * needed.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_SHOP_COVER")
public class MpShopCover implements IWPTBean {

	//按字段名（忽略大小写）取值，未匹配时返回null
	@Override
	public Object getValue(String name) {
		// A null name throws NullPointerException and an unmatched name returns null. coverId,
		// seqNo, orgId, linkAppId and the two user-id fields come back boxed as Long.
		if (name.equalsIgnoreCase("coverType")) {
			return this.coverType;
		}
		if (name.equalsIgnoreCase("seqNo")) {
			return this.seqNo;
		}
		if (name.equalsIgnoreCase("coverTitle")) {
			return this.coverTitle;
		}
		if (name.equalsIgnoreCase("lastUpdatedBy")) {
			return this.lastUpdatedBy;
		}
		if (name.equalsIgnoreCase("createdBy")) {
			return this.createdBy;
		}
		if (name.equalsIgnoreCase("lastUpdateDate")) {
			return this.lastUpdateDate;
		}
		if (name.equalsIgnoreCase("creationDate")) {
			return this.creationDate;
		}
		if (name.equalsIgnoreCase("linkAddress")) {
			return this.linkAddress;
		}
		if (name.equalsIgnoreCase("linkAppId")) {
			return this.linkAppId;
		}
		if (name.equalsIgnoreCase("linkType")) {
			return this.linkType;
		}
		if (name.equalsIgnoreCase("coverImage")) {
			return this.coverImage;
		}
		if (name.equalsIgnoreCase("orgId")) {
			return this.orgId;
		}
		if (name.equalsIgnoreCase("coverId")) {
			return this.coverId;
		}
		return null;
	}

	//按字段名（忽略大小写）匹配，将传入的值写入对应字段
	@Override
	public void setValue(String name, Object value) {
		// Every check runs, but at most one name matches, and an unknown name is ignored without
		// error. A String or Date field given a value of another type throws ClassCastException.
		if (name.equalsIgnoreCase("coverType")) {
			this.coverType = (String) value;
		}
		if (name.equalsIgnoreCase("seqNo")) {
			this.seqNo = ((Number) value).longValue();
		}
		if (name.equalsIgnoreCase("coverTitle")) {
			this.coverTitle = (String) value;
		}
		if (name.equalsIgnoreCase("lastUpdatedBy")) {
			this.lastUpdatedBy = ((Number) value).longValue();
		}
		if (name.equalsIgnoreCase("createdBy")) {
			this.createdBy = ((Number) value).longValue();
		}
		if (name.equalsIgnoreCase("lastUpdateDate")) {
			this.lastUpdateDate = (Date) value;
		}
		if (name.equalsIgnoreCase("creationDate")) {
			this.creationDate = (Date) value;
		}
		if (name.equalsIgnoreCase("linkAddress")) {
			this.linkAddress = (String) value;
		}
		if (name.equalsIgnoreCase("linkAppId")) {
			// linkAppId is a primitive long, so it cannot hold null. Passing null throws
			// NullPointerException, and a field never set reads 0.
			this.linkAppId = ((Number) value).longValue();
		}
		if (name.equalsIgnoreCase("linkType")) {
			this.linkType = (String) value;
		}
		if (name.equalsIgnoreCase("coverImage")) {
			this.coverImage = (String) value;
		}
		if (name.equalsIgnoreCase("orgId")) {
			this.orgId = ((Number) value).longValue();
		}
		if (name.equalsIgnoreCase("coverId")) {
			// coverId is the id field ORMLite uses for lookups, updates and deletes by id.
			// Changing it changes which row those calls address.
			this.coverId = ((Number) value).longValue();
		}
	}

	//COVER_ID
	@DatabaseField(canBeNull=false, columnName="COVER_ID",id=true)
	public long coverId;
	//标题
	@DatabaseField(columnName="COVER_TITLE")
	public String coverTitle;
	//封面类型
	@DatabaseField(columnName="COVER_TYPE")
	public String coverType;
	//封面图Url
	@DatabaseField(columnName="COVER_IMAGE")
	public String coverImage;
	//顺序号
	@DatabaseField(columnName="SEQ_NO")
	public long seqNo;
	//组织ID
	@DatabaseField(columnName="ORG_ID")
	public long orgId;
	//链接地址
	@DatabaseField(columnName="LINK_ADDRESS")
	public String linkAddress;
	//链接应用ID
	@DatabaseField(columnName="LINK_APP_ID")
	public long linkAppId;
	//链接类型
	@DatabaseField(columnName="LINK_TYPE")
	public String linkType;
	//创建人
	@DatabaseField(columnName="CREATED_BY")
	public long createdBy;
	//创建时间
	@DatabaseField(columnName="CREATION_DATE")
	public Date creationDate;
	//最后修改人
	@DatabaseField(columnName="LAST_UPDATED_BY")
	public long lastUpdatedBy;
	//最后更新时间
	@DatabaseField(columnName="LAST_UPDATE_DATE")
	public Date lastUpdateDate;

	/**
	 * ORMLite needs this no-argument constructor to create instances from query rows. It leaves
	 * each field at its default.
	 */
	public MpShopCover(){

	}
}
