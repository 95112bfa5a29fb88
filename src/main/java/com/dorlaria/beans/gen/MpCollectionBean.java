/*
 * Represents one saved item in MP_COLLECTION_BEAN, storing copied details of its source in the
 * from-prefixed fields next to its own creator, type and content. The database assigns
 * collectionId, and creationDate is filled when the object is built. Fields can be set directly,
 * through the typed setters or by name through setValue, and all three routes write the same
 * public fields.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.utils.TimeUtils;

import java.util.Date;

/**
 * 收藏
 */
@DatabaseTable(tableName = "MP_COLLECTION_BEAN")
public class MpCollectionBean implements IWPTBean {
	/**
	 * Set at construction from TimeUtils.newDate(), so a bean built in code has a creation date
	 * without a setter call. A row loaded by ORMLite replaces it with the stored column value.
	 */
	@DatabaseField(columnName = "CREATION_DATE")
	public Date creationDate = TimeUtils.newDate();
	@DatabaseField(columnName = "FROM_CREATION_DATE")
	public Date fromCreationDate;
	@DatabaseField(columnName = "LOCAL_PATH")
	public String localPath;
	@DatabaseField(columnName = "FROM_AVATAR")
	public String fromAvatar;
	@DatabaseField(columnName = "FROM_NAME")
	public String fromName;
	@DatabaseField(columnName = "FROM_ID")
	public long fromId;
	@DatabaseField(columnName = "MESSAGE_CONTENT")
	public String messageContent;
	@DatabaseField(columnName = "FROM_STATUS")
	public String fromStatus;
	@DatabaseField(columnName = "ITEM_TYPE")
	public String itemType;
	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;

	@DatabaseField(columnName = "SOURCE_ID")
	public long sourceId;

	/**
	 * With generatedId, ORMLite lets the database assign this key on create and writes the new
	 * value back into the field. Unless allowGeneratedIdInsert is enabled, a value set beforehand
	 * is not inserted.
	 */
	@DatabaseField(columnName = "COLLECTION_ID", generatedId = true, canBeNull = false)
	public long collectionId;

	/**
	 * Lookup uses the Java field name, ignoring case, so "collectionid" finds collectionId. An
	 * unknown name and an unset String field both give null, so null alone does not tell them
	 * apart.
	 */
	@Override
	public Object getValue(String colName) {
		Object objValue = null;
		if (colName.equalsIgnoreCase("collectionId")) {
			objValue = this.collectionId;
		}
		if (colName.equalsIgnoreCase("sourceId")) {
			objValue = this.sourceId;
		}
		if (colName.equalsIgnoreCase("fromAvatar")) {
			objValue = this.fromAvatar;
		}
		if (colName.equalsIgnoreCase("fromName")) {
			objValue = this.fromName;
		}
		if (colName.equalsIgnoreCase("fromId")) {
			objValue = this.fromId;
		}
		if (colName.equalsIgnoreCase("fromCreationDate")) {
			objValue = this.fromCreationDate;
		}
		if (colName.equalsIgnoreCase("creationDate")) {
			objValue = this.creationDate;
		}
		if (colName.equalsIgnoreCase("messageContent")) {
			objValue = this.messageContent;
		}
		if (colName.equalsIgnoreCase("fromStatus")) {
			objValue = this.fromStatus;
		}
		if (colName.equalsIgnoreCase("itemType")) {
			objValue = this.itemType;
		}
		if (colName.equalsIgnoreCase("createdBy")) {
			objValue = this.createdBy;
		}
		if (colName.equalsIgnoreCase("localPath")) {
			objValue = this.localPath;
		}
		return objValue;
	}

	/**
	 * Long fields convert through Number.longValue(), so Integer 42 stores 42 and Double 3.9
	 * stores 3. Dates and Strings use plain casts and throw ClassCastException on a wrong type.
	 * Passing null for creationDate clears the value set at construction.
	 */
	@Override
	public void setValue(String colName, Object value) {
		if (colName.equalsIgnoreCase("collectionId")) {
			this.collectionId = ((Number) value).longValue();
		}
		if (colName.equalsIgnoreCase("sourceId")) {
			this.sourceId = ((Number) value).longValue();
		}
		if (colName.equalsIgnoreCase("fromAvatar")) {
			this.fromAvatar = (String) value;
		}
		if (colName.equalsIgnoreCase("fromName")) {
			this.fromName = (String) value;
		}
		if (colName.equalsIgnoreCase("fromId")) {
			this.fromId = ((Number) value).longValue();
		}
		if (colName.equalsIgnoreCase("fromCreationDate")) {
			this.fromCreationDate = (Date) value;
		}
		if (colName.equalsIgnoreCase("creationDate")) {
			this.creationDate = (Date) value;
		}
		if (colName.equalsIgnoreCase("messageContent")) {
			this.messageContent = (String) value;
		}
		if (colName.equalsIgnoreCase("fromStatus")) {
			this.fromStatus = (String) value;
		}
		if (colName.equalsIgnoreCase("itemType")) {
			this.itemType = (String) value;
		}
		if (colName.equalsIgnoreCase("createdBy")) {
			this.createdBy = ((Number) value).longValue();
		}
		if (colName.equalsIgnoreCase("localPath")) {
			this.localPath = (String) value;
		}
	}

	/**
	 * These accessors touch the same public fields as getValue and setValue, so a change made one
	 * way is seen the other way. Only some fields have getters; the rest are read directly or by
	 * name.
	 */
	public long getSourceId() {
		return sourceId;
	}

	public void setSourceId(long sourceId) {
		this.sourceId = sourceId;
	}

	public void setFromStatus(String fromStatus) {
		this.fromStatus = fromStatus;
	}

	public long getFromId() {
		return fromId;
	}

	public void setFromId(long fromId) {
		this.fromId = fromId;
	}

	public void setFromCreationDate(Date fromCreationDate) {
		this.fromCreationDate = fromCreationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public void setFromAvatar(String fromAvatar) {
		this.fromAvatar = fromAvatar;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	/**
	 * Holds 0 on a freshly built bean until ORMLite has created or loaded its row.
	 */
	public long getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(long collectionId) {
		this.collectionId = collectionId;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
