/*
 * Maps one row of the MP_SERVICE_ALL table to a bean with public fields through ORMLite
 * annotations, and exposes each mapped field through the IWPTBean name-based accessors. getValue
 * and setValue match the same set of names. These are the Java field names, not the column names,
 * so "serviceid" reaches serviceId but "SERVICE_ID" matches nothing. Both methods and the ORM read
 * and write the same public fields. A new instance holds null in object fields and 0 or 0.0 in
 * primitive fields until ORMLite or setValue fills them.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_SERVICE_ALL")
public class MpServiceAll implements IWPTBean {

	//按字段名（忽略大小写）取值，未匹配时返回null
	@Override
	public Object getValue(String name) {
		// Each check is a separate string comparison, and no two names are equal ignoring case
		// (attribute1 and attribute10 differ in length). The order therefore changes only how many
		// comparisons run before a match. A null name throws NullPointerException at this first
		// comparison. Primitive fields come back boxed: seqNo as a Double, orgId as a Long.
		if (name.equalsIgnoreCase("attribute15")) {
			return this.attribute15;
		}
		if (name.equalsIgnoreCase("attribute14")) {
			return this.attribute14;
		}
		if (name.equalsIgnoreCase("attribute13")) {
			return this.attribute13;
		}
		if (name.equalsIgnoreCase("attribute12")) {
			return this.attribute12;
		}
		if (name.equalsIgnoreCase("attribute11")) {
			return this.attribute11;
		}
		if (name.equalsIgnoreCase("attribute10")) {
			return this.attribute10;
		}
		if (name.equalsIgnoreCase("attribute9")) {
			return this.attribute9;
		}
		if (name.equalsIgnoreCase("attribute8")) {
			return this.attribute8;
		}
		if (name.equalsIgnoreCase("attribute7")) {
			return this.attribute7;
		}
		if (name.equalsIgnoreCase("attribute6")) {
			return this.attribute6;
		}
		if (name.equalsIgnoreCase("attribute5")) {
			return this.attribute5;
		}
		if (name.equalsIgnoreCase("attribute4")) {
			return this.attribute4;
		}
		if (name.equalsIgnoreCase("attribute3")) {
			return this.attribute3;
		}
		if (name.equalsIgnoreCase("attribute2")) {
			return this.attribute2;
		}
		if (name.equalsIgnoreCase("attribute1")) {
			return this.attribute1;
		}
		if (name.equalsIgnoreCase("servicePyShortName")) {
			return this.servicePyShortName;
		}
		if (name.equalsIgnoreCase("servicePyName")) {
			return this.servicePyName;
		}
		if (name.equalsIgnoreCase("seqNo")) {
			return this.seqNo;
		}
		if (name.equalsIgnoreCase("allowDelete")) {
			return this.allowDelete;
		}
		if (name.equalsIgnoreCase("isDefault")) {
			return this.isDefault;
		}
		if (name.equalsIgnoreCase("isOuter")) {
			return this.isOuter;
		}
		if (name.equalsIgnoreCase("accessType")) {
			return this.accessType;
		}
		if (name.equalsIgnoreCase("isRecommend")) {
			return this.isRecommend;
		}
		if (name.equalsIgnoreCase("allowPrasie")) {
			return this.allowPrasie;
		}
		if (name.equalsIgnoreCase("allowComment")) {
			return this.allowComment;
		}
		if (name.equalsIgnoreCase("tags")) {
			return this.tags;
		}
		if (name.equalsIgnoreCase("sourceId")) {
			return this.sourceId;
		}
		if (name.equalsIgnoreCase("sourceCode")) {
			return this.sourceCode;
		}
		if (name.equalsIgnoreCase("orgId")) {
			return this.orgId;
		}
		if (name.equalsIgnoreCase("syscode")) {
			return this.syscode;
		}
		if (name.equalsIgnoreCase("invalidateDate")) {
			return this.invalidateDate;
		}
		if (name.equalsIgnoreCase("serviceStatus")) {
			return this.serviceStatus;
		}
		if (name.equalsIgnoreCase("serviceUrl")) {
			return this.serviceUrl;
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
		if (name.equalsIgnoreCase("distributeDate")) {
			return this.distributeDate;
		}
		if (name.equalsIgnoreCase("serviceIcon")) {
			return this.serviceIcon;
		}
		if (name.equalsIgnoreCase("serviceType")) {
			return this.serviceType;
		}
		if (name.equalsIgnoreCase("serviceDesc")) {
			return this.serviceDesc;
		}
		if (name.equalsIgnoreCase("serviceName")) {
			return this.serviceName;
		}
		if (name.equalsIgnoreCase("serviceId")) {
			return this.serviceId;
		}
		// Reached for any name that matches no field, including column-style names such as
		// "SERVICE_ID". A caller cannot tell this result from a matched String or Date field that
		// holds null.
		return null;
	}

	//按字段名（忽略大小写）匹配，将传入的值写入对应字段
	@Override
	public void setValue(String name, Object value) {
		// Every check runs, even after a match. Because the names are distinct ignoring case, at
		// most one assignment happens, and an unknown name is ignored without error. String and
		// Date fields take the value by cast, so null is stored as null and a value of another
		// type throws ClassCastException.
		if (name.equalsIgnoreCase("attribute15")) {
			this.attribute15 = (String) value;
		}
		if (name.equalsIgnoreCase("attribute14")) {
			this.attribute14 = (String) value;
		}
		if (name.equalsIgnoreCase("attribute13")) {
			this.attribute13 = (String) value;
		}
		if (name.equalsIgnoreCase("attribute12")) {
			this.attribute12 = (String) value;
		}
		if (name.equalsIgnoreCase("attribute11")) {
			this.attribute11 = (String) value;
		}
		if (name.equalsIgnoreCase("attribute10")) {
			this.attribute10 = (String) value;
		}
		if (name.equalsIgnoreCase("attribute9")) {
			this.attribute9 = (String) value;
		}
		if (name.equalsIgnoreCase("attribute8")) {
			this.attribute8 = (String) value;
		}
		if (name.equalsIgnoreCase("attribute7")) {
			this.attribute7 = (String) value;
		}
		if (name.equalsIgnoreCase("attribute6")) {
			this.attribute6 = (String) value;
		}
		if (name.equalsIgnoreCase("attribute5")) {
			this.attribute5 = (String) value;
		}
		if (name.equalsIgnoreCase("attribute4")) {
			this.attribute4 = (String) value;
		}
		if (name.equalsIgnoreCase("attribute3")) {
			this.attribute3 = (String) value;
		}
		if (name.equalsIgnoreCase("attribute2")) {
			this.attribute2 = (String) value;
		}
		if (name.equalsIgnoreCase("attribute1")) {
			this.attribute1 = (String) value;
		}
		if (name.equalsIgnoreCase("servicePyShortName")) {
			this.servicePyShortName = (String) value;
		}
		if (name.equalsIgnoreCase("servicePyName")) {
			this.servicePyName = (String) value;
		}
		if (name.equalsIgnoreCase("seqNo")) {
			// Any Number is accepted and converted with doubleValue, so an Integer 3 becomes 3.0
			// and a Long 10 becomes 10.0. Here seqNo is a double, while the other two tables in
			// this package hold it as a long. A null value throws NullPointerException because a
			// primitive cannot hold null, and the same holds for every long field below.
			this.seqNo = ((Number) value).doubleValue();
		}
		if (name.equalsIgnoreCase("allowDelete")) {
			this.allowDelete = (String) value;
		}
		if (name.equalsIgnoreCase("isDefault")) {
			this.isDefault = (String) value;
		}
		if (name.equalsIgnoreCase("isOuter")) {
			this.isOuter = (String) value;
		}
		if (name.equalsIgnoreCase("accessType")) {
			this.accessType = (String) value;
		}
		if (name.equalsIgnoreCase("isRecommend")) {
			this.isRecommend = (String) value;
		}
		if (name.equalsIgnoreCase("allowPrasie")) {
			this.allowPrasie = (String) value;
		}
		if (name.equalsIgnoreCase("allowComment")) {
			this.allowComment = (String) value;
		}
		if (name.equalsIgnoreCase("tags")) {
			this.tags = (String) value;
		}
		if (name.equalsIgnoreCase("sourceId")) {
			this.sourceId = (String) value;
		}
		if (name.equalsIgnoreCase("sourceCode")) {
			this.sourceCode = (String) value;
		}
		if (name.equalsIgnoreCase("orgId")) {
			// Converts through longValue, so a Long is stored unchanged while a fractional Number
			// is truncated toward zero: a Double 12.9 stores 12.
			this.orgId = ((Number) value).longValue();
		}
		if (name.equalsIgnoreCase("syscode")) {
			this.syscode = (String) value;
		}
		if (name.equalsIgnoreCase("invalidateDate")) {
			this.invalidateDate = (Date) value;
		}
		if (name.equalsIgnoreCase("serviceStatus")) {
			this.serviceStatus = (String) value;
		}
		if (name.equalsIgnoreCase("serviceUrl")) {
			this.serviceUrl = (String) value;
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
		if (name.equalsIgnoreCase("distributeDate")) {
			this.distributeDate = (Date) value;
		}
		if (name.equalsIgnoreCase("serviceIcon")) {
			this.serviceIcon = (String) value;
		}
		if (name.equalsIgnoreCase("serviceType")) {
			this.serviceType = (String) value;
		}
		if (name.equalsIgnoreCase("serviceDesc")) {
			this.serviceDesc = (String) value;
		}
		if (name.equalsIgnoreCase("serviceName")) {
			this.serviceName = (String) value;
		}
		if (name.equalsIgnoreCase("serviceId")) {
			// serviceId is the id field ORMLite uses to find a row for update or delete by id.
			// Changing it through this method changes which row such a call addresses.
			this.serviceId = ((Number) value).longValue();
		}
	}

	//服务ID
	@DatabaseField(canBeNull=false, columnName="SERVICE_ID",id=true)
	public long serviceId;
	//服务名称
	@DatabaseField(columnName="SERVICE_NAME")
	public String serviceName;
	//服务描述
	@DatabaseField(columnName="SERVICE_DESC")
	public String serviceDesc;
	//应用类别
	@DatabaseField(columnName="SERVICE_TYPE")
	public String serviceType;
	//应用图标
	@DatabaseField(columnName="SERVICE_ICON")
	public String serviceIcon;
	//分配日期
	@DatabaseField(columnName="DISTRIBUTE_DATE")
	public Date distributeDate;
	//创建时间
	@DatabaseField(columnName="CREATION_DATE")
	public Date creationDate;
	//最后一更新时间
	@DatabaseField(columnName="LAST_UPDATE_DATE")
	public Date lastUpdateDate;
	//创建人
	@DatabaseField(columnName="CREATED_BY")
	public long createdBy;
	//最后更新人
	@DatabaseField(columnName="LAST_UPDATED_BY")
	public long lastUpdatedBy;
	//服务URL
	@DatabaseField(columnName="SERVICE_URL")
	public String serviceUrl;
	//服务状态
	@DatabaseField(columnName="SERVICE_STATUS")
	public String serviceStatus;
	//失效时间
	@DatabaseField(columnName="INVALIDATE_DATE")
	public Date invalidateDate;
	//SYSCODE
	@DatabaseField(columnName="SYSCODE")
	public String syscode;
	//所属组织
	@DatabaseField(columnName="ORG_ID")
	public long orgId;
	//服务来源
	@DatabaseField(columnName="SOURCE_CODE")
	public String sourceCode;
	//来源ID
	@DatabaseField(columnName="SOURCE_ID")
	public String sourceId;
	//应用标签
	@DatabaseField(columnName="TAGS")
	public String tags;
	//是否允许评论
	@DatabaseField(columnName="ALLOW_COMMENT")
	public String allowComment;
	//是否允许点赞
	@DatabaseField(columnName="ALLOW_PRASIE")
	public String allowPrasie;
	//是否推荐
	@DatabaseField(columnName="IS_RECOMMEND")
	public String isRecommend;
	//访问类型
	@DatabaseField(columnName="ACCESS_TYPE")
	public String accessType;
	//是否默认分配
	@DatabaseField(columnName="IS_DEFAULT")
	public String isDefault;
	/**
	 * IS_OUTER is a plain String column. Nothing in this class converts or checks its value, so
	 * any string set here is written as given.
	 */
	@DatabaseField(columnName="IS_OUTER")
	public String isOuter;
	//允许删除
	@DatabaseField(columnName="ALLOW_DELETE")
	public String allowDelete;
	//顺序号
	@DatabaseField(columnName="SEQ_NO")
	public double seqNo;
	//服务名称全拼
	@DatabaseField(columnName="SERVICE_PY_NAME")
	public String servicePyName;
	//服务名称简拼
	@DatabaseField(columnName="SERVICE_PY_SHORT_NAME")
	public String servicePyShortName;
	//[备用字段]
	@DatabaseField(columnName="ATTRIBUTE1")
	public String attribute1;
	/**
	 * ATTRIBUTE2 through ATTRIBUTE15 repeat the attribute1 pattern: nullable String columns with
	 * no conversion, reached through getValue and setValue as attribute2 through attribute15.
	 */
	@DatabaseField(columnName="ATTRIBUTE2")
	public String attribute2;
	@DatabaseField(columnName="ATTRIBUTE3")
	public String attribute3;
	@DatabaseField(columnName="ATTRIBUTE4")
	public String attribute4;
	@DatabaseField(columnName="ATTRIBUTE5")
	public String attribute5;
	@DatabaseField(columnName="ATTRIBUTE6")
	public String attribute6;
	@DatabaseField(columnName="ATTRIBUTE7")
	public String attribute7;
	@DatabaseField(columnName="ATTRIBUTE8")
	public String attribute8;
	@DatabaseField(columnName="ATTRIBUTE9")
	public String attribute9;
	@DatabaseField(columnName="ATTRIBUTE10")
	public String attribute10;
	@DatabaseField(columnName="ATTRIBUTE11")
	public String attribute11;
	@DatabaseField(columnName="ATTRIBUTE12")
	public String attribute12;
	@DatabaseField(columnName="ATTRIBUTE13")
	public String attribute13;
	@DatabaseField(columnName="ATTRIBUTE14")
	public String attribute14;
	@DatabaseField(columnName="ATTRIBUTE15")
	public String attribute15;

	/**
	 * ORMLite creates instances through a no-argument constructor when it reads query results, so
	 * this constructor must stay even if others are added. It sets nothing, leaving each field at
	 * its Java default.
	 */
	public MpServiceAll(){

	}
}
