/*
 * Maps one row of MP_WITHDRAW_HIS through ORMLite, keyed by WITHDRAW_ID. getValue and setValue let
 * other code read or write each mapped field by its Java field name, matched without regard to
 * case. ORMLite and the name-based methods work on the same public fields, so a value set by name
 * is what ORMLite persists. Unlike the numeric branches in MpUsers, setValue here casts to one
 * exact wrapper type, so numbers must arrive as Long or Double.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName="MP_WITHDRAW_HIS")
public class MpWithdrawHis implements IWPTBean {

    /**
     * Primary key: ORMLite uses WITHDRAW_ID to locate the row for id-based lookup, update and
     * delete, and canBeNull=false forbids null. A new object holds 0 until it is set.
     */
    @DatabaseField(id=true, canBeNull=false, columnName="WITHDRAW_ID")
    public long withdrawId;
    @DatabaseField(columnName="USER_ID")
    public long userId;
    /**
     * Primitive double: getValue returns a Double, and setValue only accepts a Double for it.
     * confirmAmount below follows the same rule.
     */
    @DatabaseField(columnName="WITHDRAW_AMOUNT")
    public double withdrawAmount;
    @DatabaseField(columnName="WITHDRAW_DATE")
    public Date withdrawDate;
    @DatabaseField(columnName="WITHDRAW_TYPE")
    public String withdrawType;
    @DatabaseField(columnName="CONFIRM_DATE")
    public Date confirmDate;
    @DatabaseField(columnName="CONFIRM_AMOUNT")
    public double confirmAmount;
    @DatabaseField(columnName="WITHDRAW_STATUS")
    public String withdrawStatus;
    @DatabaseField(columnName="ERROR_DESC")
    public String errorDesc;
    @DatabaseField(columnName="CREATION_DATE")
    public Date creationDate;
    /**
     * A long here, unlike the double createdBy in MpUsers, so getValue returns a Long and setValue
     * needs a Long. lastUpdatedBy below is the same.
     */
    @DatabaseField(columnName="CREATED_BY")
    public long createdBy;
    @DatabaseField(columnName="LAST_UPDATE_DATE")
    public Date lastUpdateDate;
    @DatabaseField(columnName="LAST_UPDATED_BY")
    public long lastUpdatedBy;
    @DatabaseField(columnName="ATTRIBUTE1")
    public String attribute1;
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
     * Same lookup scheme as MpUsers.getValue: a case-insensitive match on Java field names where
     * the first match returns. Primitives are boxed, so withdrawId, userId, createdBy and
     * lastUpdatedBy come back as Long, and the two amounts as Double. A null field throws
     * NullPointerException, and column names such as "WITHDRAW_ID" do not match.
     */
    public Object getValue(String field) {
        if (field.equalsIgnoreCase("attribute15")) {
            return this.attribute15;
        }
        if (field.equalsIgnoreCase("attribute14")) {
            return this.attribute14;
        }
        if (field.equalsIgnoreCase("attribute13")) {
            return this.attribute13;
        }
        if (field.equalsIgnoreCase("attribute12")) {
            return this.attribute12;
        }
        if (field.equalsIgnoreCase("attribute11")) {
            return this.attribute11;
        }
        if (field.equalsIgnoreCase("attribute10")) {
            return this.attribute10;
        }
        if (field.equalsIgnoreCase("attribute9")) {
            return this.attribute9;
        }
        if (field.equalsIgnoreCase("attribute8")) {
            return this.attribute8;
        }
        if (field.equalsIgnoreCase("attribute7")) {
            return this.attribute7;
        }
        if (field.equalsIgnoreCase("attribute6")) {
            return this.attribute6;
        }
        if (field.equalsIgnoreCase("attribute5")) {
            return this.attribute5;
        }
        if (field.equalsIgnoreCase("attribute4")) {
            return this.attribute4;
        }
        if (field.equalsIgnoreCase("attribute3")) {
            return this.attribute3;
        }
        if (field.equalsIgnoreCase("attribute2")) {
            return this.attribute2;
        }
        if (field.equalsIgnoreCase("attribute1")) {
            return this.attribute1;
        }
        if (field.equalsIgnoreCase("lastUpdatedBy")) {
            return this.lastUpdatedBy;
        }
        if (field.equalsIgnoreCase("createdBy")) {
            return this.createdBy;
        }
        if (field.equalsIgnoreCase("lastUpdateDate")) {
            return this.lastUpdateDate;
        }
        if (field.equalsIgnoreCase("creationDate")) {
            return this.creationDate;
        }
        if (field.equalsIgnoreCase("errorDesc")) {
            return this.errorDesc;
        }
        if (field.equalsIgnoreCase("withdrawStatus")) {
            return this.withdrawStatus;
        }
        if (field.equalsIgnoreCase("confirmAmount")) {
            return this.confirmAmount;
        }
        if (field.equalsIgnoreCase("confirmDate")) {
            return this.confirmDate;
        }
        if (field.equalsIgnoreCase("withdrawType")) {
            return this.withdrawType;
        }
        if (field.equalsIgnoreCase("withdrawDate")) {
            return this.withdrawDate;
        }
        if (field.equalsIgnoreCase("withdrawAmount")) {
            return this.withdrawAmount;
        }
        if (field.equalsIgnoreCase("userId")) {
            return this.userId;
        }
        if (field.equalsIgnoreCase("withdrawId")) {
            return this.withdrawId;
        }

        // Returned for unknown names, and also for a known String or Date field that holds null,
        // so callers cannot tell the two apart from the result.
        return null;
    }

    /**
     * Every check runs, and at most one matches; unknown names are ignored. Each numeric branch
     * unboxes through a cast to a single wrapper type, so the runtime class must match exactly.
     * setValue("userId", 5L) works, while setValue("userId", 5) throws ClassCastException because
     * an Integer is not a Long, and null throws NullPointerException on unboxing. Values taken
     * from getValue for the same name already have the right wrapper, so copying fields between
     * two instances by name succeeds.
     */
    public void setValue(String field, Object value) {
        if (field.equalsIgnoreCase("attribute15")) {
            this.attribute15 = (String) value;
        }
        if (field.equalsIgnoreCase("attribute14")) {
            this.attribute14 = (String) value;
        }
        if (field.equalsIgnoreCase("attribute13")) {
            this.attribute13 = (String) value;
        }
        if (field.equalsIgnoreCase("attribute12")) {
            this.attribute12 = (String) value;
        }
        if (field.equalsIgnoreCase("attribute11")) {
            this.attribute11 = (String) value;
        }
        if (field.equalsIgnoreCase("attribute10")) {
            this.attribute10 = (String) value;
        }
        if (field.equalsIgnoreCase("attribute9")) {
            this.attribute9 = (String) value;
        }
        if (field.equalsIgnoreCase("attribute8")) {
            this.attribute8 = (String) value;
        }
        if (field.equalsIgnoreCase("attribute7")) {
            this.attribute7 = (String) value;
        }
        if (field.equalsIgnoreCase("attribute6")) {
            this.attribute6 = (String) value;
        }
        if (field.equalsIgnoreCase("attribute5")) {
            this.attribute5 = (String) value;
        }
        if (field.equalsIgnoreCase("attribute4")) {
            this.attribute4 = (String) value;
        }
        if (field.equalsIgnoreCase("attribute3")) {
            this.attribute3 = (String) value;
        }
        if (field.equalsIgnoreCase("attribute2")) {
            this.attribute2 = (String) value;
        }
        if (field.equalsIgnoreCase("attribute1")) {
            this.attribute1 = (String) value;
        }
        if (field.equalsIgnoreCase("lastUpdatedBy")) {
            // Needs a Long: an Integer from an int literal fails the cast, so pass 7L rather than
            // 7.
            this.lastUpdatedBy = (Long) value;
        }
        if (field.equalsIgnoreCase("createdBy")) {
            this.createdBy = (Long) value;
        }
        if (field.equalsIgnoreCase("lastUpdateDate")) {
            this.lastUpdateDate = (Date) value;
        }
        if (field.equalsIgnoreCase("creationDate")) {
            this.creationDate = (Date) value;
        }
        if (field.equalsIgnoreCase("errorDesc")) {
            this.errorDesc = (String) value;
        }
        if (field.equalsIgnoreCase("withdrawStatus")) {
            this.withdrawStatus = (String) value;
        }
        if (field.equalsIgnoreCase("confirmAmount")) {
            // Needs a Double: 12.5 works, but a Float such as 12.5f or a BigDecimal throws
            // ClassCastException.
            this.confirmAmount = (Double) value;
        }
        if (field.equalsIgnoreCase("confirmDate")) {
            this.confirmDate = (Date) value;
        }
        if (field.equalsIgnoreCase("withdrawType")) {
            this.withdrawType = (String) value;
        }
        if (field.equalsIgnoreCase("withdrawDate")) {
            this.withdrawDate = (Date) value;
        }
        if (field.equalsIgnoreCase("withdrawAmount")) {
            // Same exact-Double rule as confirmAmount. An Integer 100 fails, so pass 100.0.
            this.withdrawAmount = (Double) value;
        }
        if (field.equalsIgnoreCase("userId")) {
            // Needs a Long. The field is a primitive, so a null value fails on unboxing rather
            // than clearing it.
            this.userId = (Long) value;
        }
        if (field.equalsIgnoreCase("withdrawId")) {
            // Changing the primary key by name changes which row ORMLite's id-based update or
            // delete will act on for this object.
            this.withdrawId = (Long) value;
        }
    }
}
