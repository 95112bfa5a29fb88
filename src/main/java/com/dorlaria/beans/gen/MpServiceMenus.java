/*
 * Maps a row of MP_SERVICE_MENUS to a bean with public fields and gives read and write access to
 * all thirteen mapped fields through IWPTBean. Fields are matched by Java field name, ignoring
 * case, in the same way as MpServiceAll. A new instance holds 0 in each long field and null in the
 * others until ORMLite or setValue fills them.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_SERVICE_MENUS")
public class MpServiceMenus implements IWPTBean {

	//按字段名（忽略大小写）取值，未匹配时返回null
	@Override
	public Object getValue(String name) {
		// As in MpServiceAll, a null name throws NullPointerException, an unmatched name returns
		// null, and long fields come back boxed as Long.
		if (name.equalsIgnoreCase("creationDate")) {
			return this.creationDate;
		}
		if (name.equalsIgnoreCase("responseContent")) {
			return this.responseContent;
		}
		if (name.equalsIgnoreCase("responseType")) {
			return this.responseType;
		}
		if (name.equalsIgnoreCase("actionUrl")) {
			return this.actionUrl;
		}
		if (name.equalsIgnoreCase("actionType")) {
			return this.actionType;
		}
		if (name.equalsIgnoreCase("parentId")) {
			return this.parentId;
		}
		if (name.equalsIgnoreCase("menuName")) {
			return this.menuName;
		}
		if (name.equalsIgnoreCase("seqNo")) {
			return this.seqNo;
		}
		if (name.equalsIgnoreCase("menuId")) {
			return this.menuId;
		}
		if (name.equalsIgnoreCase("serviceId")) {
			return this.serviceId;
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
		return null;
	}

	//按字段名（忽略大小写）匹配，将传入的值写入对应字段
	@Override
	public void setValue(String name, Object value) {
		// Every check runs, but at most one name matches, and an unknown name is ignored. String
		// and Date fields accept null. The long fields call longValue, so a null value throws
		// NullPointerException and an Integer 4 is stored as 4L.
		if (name.equalsIgnoreCase("creationDate")) {
			this.creationDate = (Date) value;
		}
		if (name.equalsIgnoreCase("responseContent")) {
			this.responseContent = (String) value;
		}
		if (name.equalsIgnoreCase("responseType")) {
			this.responseType = (String) value;
		}
		if (name.equalsIgnoreCase("actionUrl")) {
			this.actionUrl = (String) value;
		}
		if (name.equalsIgnoreCase("actionType")) {
			this.actionType = (String) value;
		}
		if (name.equalsIgnoreCase("parentId")) {
			this.parentId = ((Number) value).longValue();
		}
		if (name.equalsIgnoreCase("menuName")) {
			this.menuName = (String) value;
		}
		if (name.equalsIgnoreCase("seqNo")) {
			// Unlike MpServiceAll, seqNo here is a long, so a Double 2.5 passed in is truncated to
			// 2.
			this.seqNo = ((Number) value).longValue();
		}
		if (name.equalsIgnoreCase("menuId")) {
			// menuId is the id field ORMLite uses for lookups, updates and deletes by id. Changing
			// it changes which row those calls address.
			this.menuId = ((Number) value).longValue();
		}
		if (name.equalsIgnoreCase("serviceId")) {
			this.serviceId = ((Number) value).longValue();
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
	}

	//菜单ID
	@DatabaseField(canBeNull=false, columnName="MENU_ID",id=true)
	public long menuId;
	//服务ID
	@DatabaseField(canBeNull=false, columnName="SERVICE_ID")
	public long serviceId;
	//父级菜单ID
	@DatabaseField(columnName="PARENT_ID")
	public long parentId;
	//菜单名称
	@DatabaseField(columnName="MENU_NAME")
	public String menuName;
	//顺序号
	@DatabaseField(columnName="SEQ_NO")
	public long seqNo;
	//操作类型
	@DatabaseField(columnName="ACTION_TYPE")
	public String actionType;
	//响应类型
	@DatabaseField(columnName="RESPONSE_TYPE")
	public String responseType;
	//操作URL
	@DatabaseField(columnName="ACTION_URL")
	public String actionUrl;
	//响应内容
	@DatabaseField(columnName="RESPONSE_CONTENT")
	public String responseContent;
	//创建时间
	@DatabaseField(columnName="CREATION_DATE")
	public Date creationDate;
	//创建人
	@DatabaseField(columnName="CREATED_BY")
	public long createdBy;
	//最后更新时间
	@DatabaseField(columnName="LAST_UPDATE_DATE")
	public Date lastUpdateDate;
	//最后更新人
	@DatabaseField(columnName="LAST_UPDATED_BY")
	public long lastUpdatedBy;

	/**
	 * ORMLite needs this no-argument constructor to create instances from query rows. It leaves
	 * each field at its default.
	 */
	public MpServiceMenus(){

	}
}
