/*
 * Maps one MP_TRANSACTIONS row to public fields through ORMLite. The row holds a type code,
 * status, date, amount, from and to account ids, source fields, audit fields, a description, a
 * withdraw flag and fifteen free-form String columns, attribute1 to attribute15. getValue and
 * setValue expose every column by Java field name, testing names with equalsIgnoreCase in an
 * else-if chain that runs from attribute15 down to transactionsId and stops at the first match.
 * Numeric columns pass through these methods as boxed Long, or as Double for transactionAmount. An
 * unknown name returns null or changes nothing.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * ORMLite reads and writes the table named here, and each DatabaseField below maps one column;
 * getValue and setValue accept the Java field names, not these column names.
 */
@DatabaseTable(tableName = "MP_TRANSACTIONS")
public class MpTransactions implements IWPTBean {

	/**
	 * Primary key (id = true); setValue needs a non-null Long for it.
	 */
	@DatabaseField(columnName = "TRANSACTIONS_ID", canBeNull = false, id = true)
	public long transactionsId;

	/**
	 * 交易
	 */
	@DatabaseField(columnName = "TRANSACTION_TYPE_CODE")
	public String transactionTypeCode;
	/**
	 * 交易状态
	 */
	@DatabaseField(columnName = "TRANSACTIONS_STATUS")
	public String transactionsStatus;
	/**
	 * 交易时间
	 */
	@DatabaseField(columnName = "TRANSACTION_DATE")
	public Date transactionDate;
	/**
	 * 交易额
	 */
	@DatabaseField(columnName = "TRANSACTION_AMOUNT")
	public double transactionAmount;
	/**
	 * 来自(支付源)
	 */
	@DatabaseField(columnName = "FROM_ACCOUNT")
	public long fromAccount;
	/**
	 * 到(入账账户)
	 */
	@DatabaseField(columnName = "TO_ACCOUNT")
	public long toAccount;
	/**
	 * 交易来源
	 */
	@DatabaseField(columnName = "SOURCE_TRANS")
	public String sourceTrans;
	/**
	 * 来源ID
	 */
	@DatabaseField(columnName = "SOURCE_ID")
	public String sourceId;
	/**
	 * 创建时间
	 */
	@DatabaseField(columnName = "CREATION_DATE")
	public Date creationDate;
	/**
	 * 上次更新时间
	 */
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date lastUpdateDate;
	/**
	 * 创建人
	 */
	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;
	/**
	 * 上次更新人
	 */
	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;
	/**
	 * 交易说明
	 */
	@DatabaseField(columnName = "TRANSACTION_DESC")
	public String transactionDesc;
	/**
	 * 允许撤回
	 */
	@DatabaseField(columnName = "ALLOW_WITHDRAW")
	public String allowWithdraw;

	/**
	 * attribute1 through attribute15 are untyped String columns, and each can be read and written
	 * through getValue and setValue by its exact field name.
	 */
	@DatabaseField(columnName = "ATTRIBUTE1")
	public String attribute1;

	@DatabaseField(columnName = "ATTRIBUTE2")
	public String attribute2;

	@DatabaseField(columnName = "ATTRIBUTE3")
	public String attribute3;

	@DatabaseField(columnName = "ATTRIBUTE4")
	public String attribute4;

	@DatabaseField(columnName = "ATTRIBUTE5")
	public String attribute5;

	@DatabaseField(columnName = "ATTRIBUTE6")
	public String attribute6;

	@DatabaseField(columnName = "ATTRIBUTE7")
	public String attribute7;

	@DatabaseField(columnName = "ATTRIBUTE8")
	public String attribute8;

	@DatabaseField(columnName = "ATTRIBUTE9")
	public String attribute9;

	@DatabaseField(columnName = "ATTRIBUTE10")
	public String attribute10;

	@DatabaseField(columnName = "ATTRIBUTE11")
	public String attribute11;

	@DatabaseField(columnName = "ATTRIBUTE12")
	public String attribute12;

	@DatabaseField(columnName = "ATTRIBUTE13")
	public String attribute13;

	@DatabaseField(columnName = "ATTRIBUTE14")
	public String attribute14;

	@DatabaseField(columnName = "ATTRIBUTE15")
	public String attribute15;

	/**
	 * The comparison covers the whole name, which matters for the attribute columns: "ATTRIBUTE1"
	 * fails the fourteen attribute tests that come before it, from attribute15 down to attribute2,
	 * and then matches attribute1 on the fifteenth test. A null name throws NullPointerException
	 * at the first comparison.
	 */
	@Override
	public Object getValue(String fild) {
		if (fild.equalsIgnoreCase("attribute15")) {
			return attribute15;

		} else if (fild.equalsIgnoreCase("attribute14")) {
			return attribute14;

		} else if (fild.equalsIgnoreCase("attribute13")) {
			return attribute13;

		} else if (fild.equalsIgnoreCase("attribute12")) {
			return attribute12;

		} else if (fild.equalsIgnoreCase("attribute11")) {
			return attribute11;

		} else if (fild.equalsIgnoreCase("attribute10")) {
			return attribute10;

		} else if (fild.equalsIgnoreCase("attribute9")) {
			return attribute9;

		} else if (fild.equalsIgnoreCase("attribute8")) {
			return attribute8;

		} else if (fild.equalsIgnoreCase("attribute7")) {
			return attribute7;

		} else if (fild.equalsIgnoreCase("attribute6")) {
			return attribute6;

		} else if (fild.equalsIgnoreCase("attribute5")) {
			return attribute5;

		} else if (fild.equalsIgnoreCase("attribute4")) {
			return attribute4;

		} else if (fild.equalsIgnoreCase("attribute3")) {
			return attribute3;

		} else if (fild.equalsIgnoreCase("attribute2")) {
			return attribute2;

		} else if (fild.equalsIgnoreCase("attribute1")) {
			return attribute1;

		} else if (fild.equalsIgnoreCase("allowWithdraw")) {
			return allowWithdraw;

		} else if (fild.equalsIgnoreCase("transactionDesc")) {
			return transactionDesc;

		} else if (fild.equalsIgnoreCase("lastUpdatedBy")) {
			return lastUpdatedBy;

		} else if (fild.equalsIgnoreCase("createdBy")) {
			return createdBy;

		} else if (fild.equalsIgnoreCase("lastUpdateDate")) {
			return lastUpdateDate;

		} else if (fild.equalsIgnoreCase("creationDate")) {
			return creationDate;

		} else if (fild.equalsIgnoreCase("sourceId")) {
			return sourceId;

		} else if (fild.equalsIgnoreCase("sourceTrans")) {
			return sourceTrans;

		} else if (fild.equalsIgnoreCase("toAccount")) {
			return toAccount;

		} else if (fild.equalsIgnoreCase("fromAccount")) {
			return fromAccount;

		} else if (fild.equalsIgnoreCase("transactionAmount")) {
			// transactionAmount is a primitive double, so it comes back as a boxed Double and is
			// never null.
			return transactionAmount;

		} else if (fild.equalsIgnoreCase("transactionDate")) {
			return transactionDate;

		} else if (fild.equalsIgnoreCase("transactionsStatus")) {
			return transactionsStatus;

		} else if (fild.equalsIgnoreCase("transactionTypeCode")) {
			return transactionTypeCode;

		} else if (fild.equalsIgnoreCase("transactionsId")) {
			return transactionsId;
		}
		// Reached only when no name matched; the caller gets the same null as for an unset String
		// or Date column.
		return null;
	}

	/**
	 * Each branch casts to the field's wrapper type without a null check, so the type of value
	 * must match the field exactly.
	 */
	@Override
	public void setValue(String fild, Object value) {
		if (fild.equalsIgnoreCase("attribute15")) {
			this.attribute15 = (String) value;

		} else if (fild.equalsIgnoreCase("attribute14")) {
			this.attribute14 = (String) value;

		} else if (fild.equalsIgnoreCase("attribute13")) {
			this.attribute13 = (String) value;

		} else if (fild.equalsIgnoreCase("attribute12")) {
			this.attribute12 = (String) value;

		} else if (fild.equalsIgnoreCase("attribute11")) {
			this.attribute11 = (String) value;

		} else if (fild.equalsIgnoreCase("attribute10")) {
			this.attribute10 = (String) value;

		} else if (fild.equalsIgnoreCase("attribute9")) {
			this.attribute9 = (String) value;

		} else if (fild.equalsIgnoreCase("attribute8")) {
			this.attribute8 = (String) value;

		} else if (fild.equalsIgnoreCase("attribute7")) {
			this.attribute7 = (String) value;

		} else if (fild.equalsIgnoreCase("attribute6")) {
			this.attribute6 = (String) value;

		} else if (fild.equalsIgnoreCase("attribute5")) {
			this.attribute5 = (String) value;

		} else if (fild.equalsIgnoreCase("attribute4")) {
			this.attribute4 = (String) value;

		} else if (fild.equalsIgnoreCase("attribute3")) {
			this.attribute3 = (String) value;

		} else if (fild.equalsIgnoreCase("attribute2")) {
			this.attribute2 = (String) value;

		} else if (fild.equalsIgnoreCase("attribute1")) {
			this.attribute1 = (String) value;

		} else if (fild.equalsIgnoreCase("allowWithdraw")) {
			this.allowWithdraw = (String) value;

		} else if (fild.equalsIgnoreCase("transactionDesc")) {
			this.transactionDesc = (String) value;

		} else if (fild.equalsIgnoreCase("lastUpdatedBy")) {
			// lastUpdatedBy, createdBy, toAccount, fromAccount and transactionsId each need a
			// non-null Long: null throws NullPointerException when unboxed, and an Integer throws
			// ClassCastException.
			this.lastUpdatedBy = (Long) value;

		} else if (fild.equalsIgnoreCase("createdBy")) {
			this.createdBy = (Long) value;

		} else if (fild.equalsIgnoreCase("lastUpdateDate")) {
			this.lastUpdateDate = (Date) value;

		} else if (fild.equalsIgnoreCase("creationDate")) {
			this.creationDate = (Date) value;

		} else if (fild.equalsIgnoreCase("sourceId")) {
			this.sourceId = (String) value;

		} else if (fild.equalsIgnoreCase("sourceTrans")) {
			this.sourceTrans = (String) value;

		} else if (fild.equalsIgnoreCase("toAccount")) {
			this.toAccount = (Long) value;

		} else if (fild.equalsIgnoreCase("fromAccount")) {
			this.fromAccount = (Long) value;

		} else if (fild.equalsIgnoreCase("transactionAmount")) {
			// Needs a Double: a Long or Integer such as 100L throws ClassCastException instead of
			// being converted, and null throws NullPointerException.
			this.transactionAmount = (Double) value;

		} else if (fild.equalsIgnoreCase("transactionDate")) {
			this.transactionDate = (Date) value;

		} else if (fild.equalsIgnoreCase("transactionsStatus")) {
			this.transactionsStatus = (String) value;

		} else if (fild.equalsIgnoreCase("transactionTypeCode")) {
			this.transactionTypeCode = (String) value;

		} else if (fild.equalsIgnoreCase("transactionsId")) {
			// Changing the primary key here changes which row a later ORMLite update or delete of
			// this object targets.
			this.transactionsId = (Long) value;

		}
	}
}
