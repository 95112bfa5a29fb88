/*
 * Maps one row of MP_RECHARGE_HIS through ORMLite, with rechargeId as the non-null primary key,
 * the amounts held as double and the two dates as java.util.Date. getValue and setValue expose the
 * same fields by Java name, compared without regard to case, for code that works through the
 * IWPTBean interface rather than this type. Both methods name the same 23 fields, so a new field
 * needs an entry in each.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * 充值历史表
 */
@DatabaseTable(tableName = "MP_RECHARGE_HIS")
public class MpRechargeHis implements IWPTBean
{

    /**
     * Kept for ORMLite, which instantiates the class before filling its fields from a row.
     */
    public MpRechargeHis() {
    }

	/**
	 * 确认金额
	 */
	@DatabaseField(columnName = "CONFIRM_AMOUNT")
		public double confirmAmount;

	/**
	 * 充值ID
	 */
	@DatabaseField(columnName = "RECHARGE_ID",canBeNull = false, id = true)
		public long rechargeId;

	/**
	 * 用户ID
	 */
	@DatabaseField(columnName = "USER_ID")
		public long userId;

	/**
	 * 充值金额
	 */
	@DatabaseField(columnName = "RECHARGE_AMOUNT")
		public double rechargeAmount;

	/**
	 * 充值类型
	 */
	@DatabaseField(columnName = "RECHARGE_TYPE")
		public String rechargeType;

	/**
	 * 充值日期
	 */
	@DatabaseField(columnName = "RECHARGE_DATE")
		public Date rechargeDate;

	/**
	 * 充值状态
	 */
	@DatabaseField(columnName = "RECHARGE_STATUS")
		public String rechargeStatus;

	/**
	 * 预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE15")
		public String attribute15;

	/**
	 * 预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE14")
		public String attribute14;

	/**
	 * 预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE13")
		public String attribute13;

	/**
	 * 预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE12")
		public String attribute12;

	/**
	 * 预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE11")
		public String attribute11;

	/**
	 * 预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE10")
		public String attribute10;

	/**
	 * 预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE9")
		public String attribute9;

	/**
	 * 预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE8")
		public String attribute8;

	/**
	 * 预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE7")
		public String attribute7;

	/**
	 * 预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE6")
		public String attribute6;

	/**
	 * 预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE5")
		public String attribute5;

	/**
	 * 预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE4")
		public String attribute4;

	/**
	 * 预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE3")
		public String attribute3;

	/**
	 * 预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE2")
		public String attribute2;

	/**
	 * 预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE1")
		public String attribute1;

	/**
	 * 确认日期
	 */
	@DatabaseField(columnName = "CONFIRM_DATE")
		public Date confirmDate;

    /**
     * Returns the field whose Java name equals field_name, ignoring case, or null if none matches.
     * The primitive fields come back boxed: rechargeAmount and confirmAmount as Double, userId and
     * rechargeId as Long. They are therefore never null, and an unset one reads as 0.0 or 0.
     */
    @Override public Object getValue(String field_name)
    {
    if (field_name.equalsIgnoreCase("attribute15"))
				return attribute15;
    if (field_name.equalsIgnoreCase("attribute14"))
				return attribute14;
    if (field_name.equalsIgnoreCase("attribute13"))
				return attribute13;
    if (field_name.equalsIgnoreCase("attribute12"))
				return attribute12;
    if (field_name.equalsIgnoreCase("attribute11"))
				return attribute11;
    if (field_name.equalsIgnoreCase("attribute10"))
				return attribute10;
    if (field_name.equalsIgnoreCase("attribute9"))
				return attribute9;
    if (field_name.equalsIgnoreCase("attribute8"))
				return attribute8;
    if (field_name.equalsIgnoreCase("attribute7"))
				return attribute7;
    if (field_name.equalsIgnoreCase("attribute6"))
				return attribute6;
    if (field_name.equalsIgnoreCase("attribute5"))
				return attribute5;
    if (field_name.equalsIgnoreCase("attribute4"))
				return attribute4;
    if (field_name.equalsIgnoreCase("attribute3"))
				return attribute3;
    if (field_name.equalsIgnoreCase("attribute2"))
				return attribute2;
    if (field_name.equalsIgnoreCase("attribute1"))
				return attribute1;
    if (field_name.equalsIgnoreCase("rechargeStatus"))
				return rechargeStatus;
    if (field_name.equalsIgnoreCase("rechargeDate"))
				return rechargeDate;
    if (field_name.equalsIgnoreCase("rechargeType"))
				return rechargeType;
    // Boxed to Double: a stored 100.5 comes back as Double 100.5, and an unset amount as 0.0.
    if (field_name.equalsIgnoreCase("rechargeAmount"))
				return rechargeAmount;
    if (field_name.equalsIgnoreCase("userId"))
				return userId;
    if (field_name.equalsIgnoreCase("rechargeId"))
				return rechargeId;
    if (field_name.equalsIgnoreCase("confirmAmount"))
				return confirmAmount;
    if (field_name.equalsIgnoreCase("confirmDate"))
				return confirmDate;
    	    // Unknown names end here. For example, the column name "RECHARGE_ID" differs from
    	    // "rechargeId" by the underscore, so it returns null.
    	    return null;
    }

    /**
     * Sets the field named by field_name, ignoring case. Unknown names are silently ignored, and
     * all 23 tests run on each call. The cast must match the field exactly: amounts need a Double,
     * ids a Long and dates a java.util.Date. Passing Integer 100 for rechargeAmount throws
     * ClassCastException, and passing null for any numeric field throws NullPointerException on
     * unboxing. String and Date fields accept null.
     */
    @Override public void setValue(String field_name, Object val)
    {
    if (field_name.equalsIgnoreCase("attribute15"))
			attribute15 = (String)val;
    if (field_name.equalsIgnoreCase("attribute14"))
			attribute14 = (String)val;
    if (field_name.equalsIgnoreCase("attribute13"))
			attribute13 = (String)val;
    if (field_name.equalsIgnoreCase("attribute12"))
			attribute12 = (String)val;
    if (field_name.equalsIgnoreCase("attribute11"))
			attribute11 = (String)val;
    if (field_name.equalsIgnoreCase("attribute10"))
			attribute10 = (String)val;
    if (field_name.equalsIgnoreCase("attribute9"))
			attribute9 = (String)val;
    if (field_name.equalsIgnoreCase("attribute8"))
			attribute8 = (String)val;
    if (field_name.equalsIgnoreCase("attribute7"))
			attribute7 = (String)val;
    if (field_name.equalsIgnoreCase("attribute6"))
			attribute6 = (String)val;
    if (field_name.equalsIgnoreCase("attribute5"))
			attribute5 = (String)val;
    if (field_name.equalsIgnoreCase("attribute4"))
			attribute4 = (String)val;
    if (field_name.equalsIgnoreCase("attribute3"))
			attribute3 = (String)val;
    if (field_name.equalsIgnoreCase("attribute2"))
			attribute2 = (String)val;
    if (field_name.equalsIgnoreCase("attribute1"))
			attribute1 = (String)val;
    if (field_name.equalsIgnoreCase("rechargeStatus"))
			rechargeStatus = (String)val;
    // A java.sql.Timestamp also passes this cast, because it extends java.util.Date.
    if (field_name.equalsIgnoreCase("rechargeDate"))
			rechargeDate = (Date)val;
    if (field_name.equalsIgnoreCase("rechargeType"))
			rechargeType = (String)val;
    // The (Double) cast unboxes into the primitive double. A Float or BigDecimal val is not
    // converted and fails the cast.
    if (field_name.equalsIgnoreCase("rechargeAmount"))
			rechargeAmount = (Double)val;
    if (field_name.equalsIgnoreCase("userId"))
			userId = (Long)val;
    // rechargeId is the primary key, so setting it here changes which row a later ORMLite update
    // targets.
    if (field_name.equalsIgnoreCase("rechargeId"))
			rechargeId = (Long)val;
    if (field_name.equalsIgnoreCase("confirmAmount"))
			confirmAmount = (Double)val;
    if (field_name.equalsIgnoreCase("confirmDate"))
			confirmDate = (Date)val;
    }
}
