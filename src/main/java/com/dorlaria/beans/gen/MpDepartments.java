/*
 * Maps one row of MP_DEPARTMENTS onto public fields through ORMLite annotations, covering names
 * and codes, status and type flags, parent and organization ids, creation and update columns, and
 * fifteen free attribute columns. getValue and setValue, required by IWPTBean, reach each
 * annotated field by its Java field name, compared case-insensitively. The two methods test names
 * in the same order, from the update and creation columns through the attributes down to deptId,
 * and touch no state beyond the fields. An unknown name gives null from getValue and no change
 * from setValue.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * 数据库表实体，使用ormlite
 */
@DatabaseTable(tableName = "MP_DEPARTMENTS")
public class MpDepartments implements IWPTBean {

    /**
     * This is the only column here declared not nullable. As a primitive long it is never null, so
     * an object whose deptId was never set stores 0.
     */
    @DatabaseField(canBeNull = false, columnName = "DEPT_ID")
    public long deptId;
    /**
     * The column is DPET_CODE, and getValue and setValue match the name "dpetCode" as spelled. A
     * request for "deptCode" therefore matches no branch.
     */
    @DatabaseField(columnName = "DPET_CODE")
    public String dpetCode;
    @DatabaseField(columnName = "DEPT_NAME")
    public String deptName;
    @DatabaseField(columnName = "DEPT_STATUS")
    public String deptStatus;
    @DatabaseField(columnName = "DEPT_FULL_NAME")
    public String deptFullName;

    @DatabaseField(columnName = "MAIN_POSITION_ID")
    public long mainPositionId;

    @DatabaseField(columnName = "CREATION_DATE")
    public Date creationDate;
    /**
     * Held as double, so setValue converts any Number with doubleValue: Long 42 is stored as 42.0
     * and getValue returns Double 42.0. The same holds for lastUpdatedBy.
     */
    @DatabaseField(columnName = "CREATED_BY")
    public double createdBy;
    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate;
    @DatabaseField(columnName = "LAST_UPDATED_BY")
    public double lastUpdatedBy;

    /**
     * Each attributeN is reached by its exact name, "attribute1" to "attribute15".
     * equalsIgnoreCase compares whole strings, so "attribute1" never matches attribute10 through
     * attribute15.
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


    @DatabaseField(columnName = "DEPT_PY_NAME")
    public String deptPyName;
    @DatabaseField(columnName = "DEPT_PY_SHORT_NAME")
    public String deptPyShortName;
    @DatabaseField(columnName = "IS_LEAF")
    public String isLeaf;

    @DatabaseField(columnName = "DEPT_TYPE")
    public String deptType;
    @DatabaseField(columnName = "DETAIL_TYPE")
    public String detailType;
    /**
     * Primitive like orgId and mainPositionId, so an unset value reads back from getValue as Long
     * 0 rather than null.
     */
    @DatabaseField(columnName = "PARENT_DEPT_ID")
    public long parentDeptId;

    @DatabaseField(columnName = "ORG_ID")
    public long orgId;
    @DatabaseField(columnName = "SOURCE_CODE")
    public String sourceCode;
    @DatabaseField(columnName = "SOURCE_ID")
    public String sourceId;
    @DatabaseField(columnName = "IS_PUBLIC")
    public String isPublic;


    @Override
    public Object getValue(String propName) {
        if (propName.equalsIgnoreCase("lastUpdatedBy")) {
            return lastUpdatedBy;
        }
        if (propName.equalsIgnoreCase("createdBy")) {
            return createdBy;
        }
        if (propName.equalsIgnoreCase("lastUpdateDate")) {
            return lastUpdateDate;
        }
        if (propName.equalsIgnoreCase("creationDate")) {
            return creationDate;
        }
        if (propName.equalsIgnoreCase("attribute15")) {
            return attribute15;
        }
        if (propName.equalsIgnoreCase("attribute14")) {
            return attribute14;
        }
        if (propName.equalsIgnoreCase("attribute13")) {
            return attribute13;
        }
        if (propName.equalsIgnoreCase("attribute12")) {
            return attribute12;
        }
        if (propName.equalsIgnoreCase("attribute11")) {
            return attribute11;
        }
        if (propName.equalsIgnoreCase("attribute10")) {
            return attribute10;
        }
        if (propName.equalsIgnoreCase("attribute9")) {
            return attribute9;
        }
        if (propName.equalsIgnoreCase("attribute8")) {
            return attribute8;
        }
        if (propName.equalsIgnoreCase("attribute7")) {
            return attribute7;
        }
        if (propName.equalsIgnoreCase("attribute6")) {
            return attribute6;
        }
        if (propName.equalsIgnoreCase("attribute5")) {
            return attribute5;
        }
        if (propName.equalsIgnoreCase("attribute4")) {
            return attribute4;
        }
        if (propName.equalsIgnoreCase("attribute3")) {
            return attribute3;
        }
        if (propName.equalsIgnoreCase("attribute2")) {
            return attribute2;
        }
        if (propName.equalsIgnoreCase("attribute1")) {
            return attribute1;
        }
        if (propName.equalsIgnoreCase("isPublic")) {
            return isPublic;
        }

        if (propName.equalsIgnoreCase("mainPositionId")) {
            return mainPositionId;
        }
        if (propName.equalsIgnoreCase("deptStatus")) {
            return deptStatus;
        }
        if (propName.equalsIgnoreCase("deptPyShortName")) {
            return deptPyShortName;
        }
        if (propName.equalsIgnoreCase("deptPyName")) {
            return deptPyName;
        }
        if (propName.equalsIgnoreCase("isLeaf")) {
            return isLeaf;
        }
        if (propName.equalsIgnoreCase("sourceId")) {
            return sourceId;
        }
        if (propName.equalsIgnoreCase("sourceCode")) {
            return sourceCode;
        }
        if (propName.equalsIgnoreCase("detailType")) {
            return detailType;
        }
        if (propName.equalsIgnoreCase("deptType")) {
            return deptType;
        }
        if (propName.equalsIgnoreCase("parentDeptId")) {
            return parentDeptId;
        }
        if (propName.equalsIgnoreCase("deptFullName")) {
            return deptFullName;
        }
        if (propName.equalsIgnoreCase("dpetCode")) {
            return dpetCode;
        }
        if (propName.equalsIgnoreCase("deptName")) {
            return deptName;
        }
        if (propName.equalsIgnoreCase("orgId")) {
            return orgId;
        }
        if (propName.equalsIgnoreCase("deptId")) {
            return deptId;
        }

        // Any name outside the annotated fields ends here. A null result can also come from a
        // matched String or Date field that holds null.
        return null;
    }

    @Override
    public void setValue(String propName, Object value) {
        if (propName.equalsIgnoreCase("lastUpdatedBy")) {
            // doubleValue keeps integers exact only up to 2^53. Beyond that a Long is rounded, so
            // 9007199254740993 becomes 9007199254740992.0.
            this.lastUpdatedBy = ((Number) value).doubleValue();
        }
        if (propName.equalsIgnoreCase("createdBy")) {
            this.createdBy = ((Number) value).doubleValue();
        }
        if (propName.equalsIgnoreCase("lastUpdateDate")) {
            // The cast accepts any Date subclass, such as java.sql.Timestamp, and stores the
            // reference as given. Null is accepted and clears the field.
            this.lastUpdateDate = (Date) value;
        }
        if (propName.equalsIgnoreCase("creationDate")) {
            this.creationDate = (Date) value;
        }
        if (propName.equalsIgnoreCase("attribute15")) {
            this.attribute15 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute14")) {
            this.attribute14 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute13")) {
            this.attribute13 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute12")) {
            this.attribute12 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute11")) {
            this.attribute11 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute10")) {
            this.attribute10 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute9")) {
            this.attribute9 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute8")) {
            this.attribute8 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute7")) {
            this.attribute7 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute6")) {
            this.attribute6 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute5")) {
            this.attribute5 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute4")) {
            this.attribute4 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute3")) {
            this.attribute3 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute2")) {
            this.attribute2 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute1")) {
            this.attribute1 = (String) value;
        }
        if (propName.equalsIgnoreCase("isPublic")) {
            this.isPublic = (String) value;
        }
        // longValue drops any fraction, so Double 12.9 stores 12.
        if (propName.equalsIgnoreCase("mainPositionId")) {
            this.mainPositionId = ((Number) value).longValue();
        }
        if (propName.equalsIgnoreCase("deptStatus")) {
            this.deptStatus = (String) value;
        }
        if (propName.equalsIgnoreCase("deptPyShortName")) {
            this.deptPyShortName = (String) value;
        }
        if (propName.equalsIgnoreCase("deptPyName")) {
            this.deptPyName = (String) value;
        }
        if (propName.equalsIgnoreCase("isLeaf")) {
            this.isLeaf = (String) value;
        }
        if (propName.equalsIgnoreCase("sourceId")) {
            this.sourceId = (String) value;
        }
        if (propName.equalsIgnoreCase("sourceCode")) {
            this.sourceCode = (String) value;
        }
        if (propName.equalsIgnoreCase("detailType")) {
            this.detailType = (String) value;
        }
        if (propName.equalsIgnoreCase("deptType")) {
            this.deptType = (String) value;
        }
        if (propName.equalsIgnoreCase("parentDeptId")) {
            this.parentDeptId = ((Number) value).longValue();
        }
        if (propName.equalsIgnoreCase("deptFullName")) {
            this.deptFullName = (String) value;
        }
        if (propName.equalsIgnoreCase("dpetCode")) {
            this.dpetCode = (String) value;
        }
        if (propName.equalsIgnoreCase("deptName")) {
            this.deptName = (String) value;
        }
        if (propName.equalsIgnoreCase("orgId")) {
            this.orgId = ((Number) value).longValue();
        }
        if (propName.equalsIgnoreCase("deptId")) {
            // Like every numeric branch, this one dereferences value, so null for deptId throws
            // NullPointerException, while null for a String or Date field just clears it.
            this.deptId = ((Number) value).longValue();
        }

    }
}
