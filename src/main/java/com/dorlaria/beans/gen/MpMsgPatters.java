/*
 * Records one row of the MP_MSG_PATTERS table through ORMLite, keyed by patterId, with source,
 * sequence and token columns plus creator, updater and their dates. getValue and setValue give
 * case-insensitive access to every column by its Java field name.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName="MP_MSG_PATTERS")
public class MpMsgPatters implements IWPTBean {
    /**
     * Primary key; a new instance starts at 0 until set, and ORMLite stores whatever value it
     * holds on create.
     */
    @DatabaseField(canBeNull=false,id=true,columnName="PATTER_ID")
	public long patterId        ;// 模板id
    @DatabaseField(columnName="SOURCE_ID")
    public long sourceId        ;// 源id
    @DatabaseField(columnName="SEQ_NO")
    public long seqNo        ;// 序号
    @DatabaseField(columnName="SOURCE_CODE")
    public String sourceCode      ;// 源编码
    @DatabaseField(columnName="PATTER_TOKEN")
    public String patterToken     ;// 模板token
    /**
     * createdBy and lastUpdatedBy are long, so an unset user reads 0 rather than null, while the
     * dates stay null until assigned; nothing in this class fills them in.
     */
    @DatabaseField(columnName="CREATED_BY")
	public long createdBy       ;// 创建人 USERID
    @DatabaseField(columnName="CREATION_DATE")
    public Date creationDate      ;// 创建时间
    @DatabaseField(columnName="LAST_UPDATED_BY")
    public long lastUpdatedBy  ;// 最后更新人 USERID
    @DatabaseField(columnName="LAST_UPDATED_DATE")
    public Date lastUpdatedDate ;// 最后更新时间
	
	/**
	 * The creator and updater fields are checked first and the key last, which does not change the
	 * result because every name is distinct even ignoring case. The five long fields come back
	 * boxed as Long, and unknown names return null.
	 */
	@Override
	public Object getValue(String aPropertyName) {
		if (aPropertyName.equalsIgnoreCase("lastUpdatedBy")) {
			return this.lastUpdatedBy;
		}
		if (aPropertyName.equalsIgnoreCase("lastUpdatedDate")) {
			return this.lastUpdatedDate;
		}
		if (aPropertyName.equalsIgnoreCase("createdBy")) {
			return this.createdBy;
		}
		if (aPropertyName.equalsIgnoreCase("creationDate")) {
			return this.creationDate;
		}
		if (aPropertyName.equalsIgnoreCase("seqNo")) {
			return this.seqNo;
		}
		if (aPropertyName.equalsIgnoreCase("patterToken")) {
			return this.patterToken;
		}
		if (aPropertyName.equalsIgnoreCase("sourceId")) {
			return this.sourceId;
		}
		if (aPropertyName.equalsIgnoreCase("sourceCode")) {
			return this.sourceCode;
		}
		if (aPropertyName.equalsIgnoreCase("patterId")) {
			return this.patterId;
		}
		return null;
	}
	
	/**
	 * Five names take any Number and narrow it with longValue, e.g. a BigDecimal 4.0 gives 4; the
	 * rest cast straight to String or Date. An unmatched name leaves the bean unchanged.
	 */
	@SuppressWarnings("unused")
	@Override
	public void setValue(String aPropertyName,Object aValue) {
		if (aPropertyName.equalsIgnoreCase("lastUpdatedBy")) {
			this.lastUpdatedBy = ((Number) aValue).longValue();
		}
		if (aPropertyName.equalsIgnoreCase("lastUpdatedDate")) {
			this.lastUpdatedDate = (Date) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("createdBy")) {
			this.createdBy = ((Number) aValue).longValue();
		}
		if (aPropertyName.equalsIgnoreCase("creationDate")) {
			this.creationDate = (Date) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("seqNo")) {
			this.seqNo = ((Number) aValue).longValue();
		}
		if (aPropertyName.equalsIgnoreCase("patterToken")) {
			this.patterToken = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("sourceId")) {
			this.sourceId = ((Number) aValue).longValue();
		}
		if (aPropertyName.equalsIgnoreCase("sourceCode")) {
			this.sourceCode = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("patterId")) {
			this.patterId = ((Number) aValue).longValue();
		}
	}

}
