/*
 * Maps one row of MP_SVR_BROADCAST_REPLY to public fields through ORMLite annotations, and also
 * exposes those columns by name through getValue and setValue from IWPTBean. Both methods compare
 * the requested name with each Java field name using equalsIgnoreCase, so callers pass the
 * camel-case field name in any letter case, not the column name. Long columns pass through both
 * methods as boxed Long values. The replies list is outside both the table mapping and the
 * name-based accessors.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;
import java.util.List;

/**
 * 广播的回复表
 */
@DatabaseTable(tableName = "MP_SVR_BROADCAST_REPLY")
public class MpSvrBroadcastReply implements IWPTBean {

	/**
	 * Primary key (id = true); ORMLite uses this value to find the row when updating or deleting.
	 */
	@DatabaseField(columnName = "REPLY_ID", canBeNull = false, id = true)
	public long replyId;
	/**
	 * 创建时间
	 */
	@DatabaseField(columnName = "CREATION_DATE")
	public Date creationDate;

	@DatabaseField(columnName = "REPLY_CONTENT")
	public String replyContent;

	@DatabaseField(columnName = "REPLY_STATUS")
	public String replyStatus;

	/**
	 * 回复类型
	 */
	@DatabaseField(columnName = "REPLY_TYPE")
	public String replyType;

	/**
	 * 回复时间
	 */
	@DatabaseField(columnName = "REPLY_DATE")
	public Date replyDate;

	/**
	 * 回复人id
	 */
	@DatabaseField(columnName = "REPLY_BY")
	public long replyBy;

	/**
	 * 回复人类型
	 */
	@DatabaseField(columnName = "REPLY_BY_TYPE")
	public String replyByType;

	/**
	 * 创建人
	 */
	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;

	/**
	 * 上次更新时间
	 */
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date lastUpdateDate;

	/**
	 * 上次更新人
	 */
	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;

	/**
	 * 信息ID
	 */
	@DatabaseField(columnName = "ITEM_ID")
	public String itemId;

	/**
	 * 素材ID
	 */
	@DatabaseField(columnName = "MATERIAL_ID")
	public long materialId;
	/**
	 * A primitive long cannot hold null, so on a newly built object this and the other long
	 * columns read as 0, both directly and through getValue.
	 */
	@DatabaseField(columnName = "PARENT_REPLY_ID")
	public long parentReplyId;
	@DatabaseField(columnName = "LINK_REPLY_ID")
	public long linkReplyId;

	@DatabaseField(columnName = "GAG_COUNT")
	public long gagCount;
	@DatabaseField(columnName = "PRAISE_COUNT")
	public long praiseCount;

	/**
	 * Has no DatabaseField annotation, so ORMLite neither reads nor writes it, and neither
	 * getValue nor setValue handles the name "replies"; it stays null until code assigns it.
	 */
	public List<MpSvrBroadcastReply> replies;

	/**
	 * Walks an else-if chain and returns the first field whose name equals fild ignoring case; for
	 * example "REPLYID" returns replyId as a boxed Long. A null fild throws NullPointerException
	 * at the first comparison.
	 */
	@Override
	public Object getValue(String fild) {
		if (fild.equalsIgnoreCase("parentReplyId")) {
			return parentReplyId;
		} else if (fild.equalsIgnoreCase("linkReplyId")) {
			return linkReplyId;
		} else if (fild.equalsIgnoreCase("lastUpdatedBy")) {
			return lastUpdatedBy;
		} else if (fild.equalsIgnoreCase("createdBy")) {
			return createdBy;
		} else if (fild.equalsIgnoreCase("lastUpdateDate")) {
			return lastUpdateDate;
		} else if (fild.equalsIgnoreCase("creationDate")) {
			return creationDate;
		} else if (fild.equalsIgnoreCase("replyContent")) {
			return replyContent;
		} else if (fild.equalsIgnoreCase("replyStatus")) {
			return replyStatus;
		} else if (fild.equalsIgnoreCase("replyType")) {
			return replyType;
		} else if (fild.equalsIgnoreCase("replyDate")) {
			return replyDate;
		} else if (fild.equalsIgnoreCase("replyBy")) {
			return replyBy;
		} else if (fild.equalsIgnoreCase("replyByType")) {
			return replyByType;
		} else if (fild.equalsIgnoreCase("replyId")) {
			return replyId;
		} else if (fild.equalsIgnoreCase("itemId")) {
			return itemId;
		} else if (fild.equalsIgnoreCase("materialId")) {
			return materialId;

		} else if (fild.equalsIgnoreCase("gagCount")) {
			return gagCount;
		} else if (fild.equalsIgnoreCase("praiseCount")) {
			return praiseCount;
		}
		// Any unlisted name, including "replies", yields null, which a caller cannot tell apart
		// from a matched Date or String field that is unset.
		return null;
	}

	/**
	 * Unlike getValue, this uses separate if blocks, so every comparison runs even after a match;
	 * because the names are distinct, at most one field is assigned, and an unknown name changes
	 * nothing.
	 */
	@Override
	public void setValue(String fild, Object value) {
		if (fild.equalsIgnoreCase("parentReplyId")) {
			// The cast needs a Long: null throws NullPointerException when unboxed into the
			// primitive field, and an Integer throws ClassCastException; the same holds for every
			// long field below.
			this.parentReplyId = (Long) value;
		}
		if (fild.equalsIgnoreCase("linkReplyId")) {
			this.linkReplyId = (Long) value;
		}
		if (fild.equalsIgnoreCase("lastUpdatedBy")) {
			this.lastUpdatedBy = (Long) value;
		}
		if (fild.equalsIgnoreCase("createdBy")) {
			this.createdBy = (Long) value;
		}
		if (fild.equalsIgnoreCase("lastUpdateDate")) {
			this.lastUpdateDate = (Date) value;
		}
		if (fild.equalsIgnoreCase("creationDate")) {
			this.creationDate = (Date) value;
		}
		if (fild.equalsIgnoreCase("replyContent")) {
			this.replyContent = (String) value;
		}

		if (fild.equalsIgnoreCase("replyStatus")) {
			this.replyStatus = (String) value;
		}
		if (fild.equalsIgnoreCase("replyType")) {
			this.replyType = (String) value;
		}

		if (fild.equalsIgnoreCase("replyDate")) {
			this.replyDate = (Date) value;
		}
		if (fild.equalsIgnoreCase("replyBy")) {
			this.replyBy = (Long) value;
		}
		if (fild.equalsIgnoreCase("replyByType")) {
			this.replyByType = (String) value;
		}
		if (fild.equalsIgnoreCase("replyId")) {
			this.replyId = (Long) value;
		}

		if (fild.equalsIgnoreCase("itemId")) {
			this.itemId = (String) value;
		}
		if (fild.equalsIgnoreCase("materialId")) {
			this.materialId = (Long) value;
		}
		if (fild.equalsIgnoreCase("gagCount")) {
			this.gagCount = (Long) value;
		}
		if (fild.equalsIgnoreCase("praiseCount")) {
			this.praiseCount = (Long) value;
		}
	}
}
