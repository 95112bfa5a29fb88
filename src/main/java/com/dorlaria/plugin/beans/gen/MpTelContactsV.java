/*
 * Holds one row of MP_TEL_CONTACTS_V, mapped through ORMLite: a phone contact with user, employee
 * and organisation ids, position, organisation and department names, phone numbers and avatar.
 * Besides its public fields, it answers the IWPTBean getValue/setValue pair, which looks up a
 * field by a case-insensitive name.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 * No field is marked as id, so ORMLite DAO calls that need one, such as queryForId, update and
 * delete by id, cannot be used with this type.
 */
@DatabaseTable(tableName ="MP_TEL_CONTACTS_V")
public class MpTelContactsV implements IWPTBean {
    @DatabaseField(columnName= "USER_ID",canBeNull = false)
    public long userId;
    @DatabaseField(columnName= "POSITION_NAME")
    public String positionName;
    @DatabaseField(columnName= "ORG_NAME")
    public String orgName;
    @DatabaseField(columnName = "DEPT_NAME")
    public String deptName;
    @DatabaseField(columnName= "OTEL")
    public String otel;
    /**
     * index = true makes ORMLite create an index on TEL_NO when it creates the table, which speeds
     * up lookups by phone number.
     */
    @DatabaseField(columnName= "TEL_NO",index = true)
    public String telNo;
    @DatabaseField(columnName= "USER_NAME")
    public String userName;
    @DatabaseField(columnName = "ORG_ID")
    public long orgId;
    @DatabaseField(columnName = "EMPLOYEE_ID")
    public long employeeId;

    @DatabaseField(columnName = "AVATAR")
    public String avatar;

    /**
     * ORMLite builds instances reflectively, so this no-argument constructor has to stay.
     */
    public MpTelContactsV(){

    }

    /**
     * Keys match field names ignoring case, so "TELNO" returns telNo. The long fields come back
     * autoboxed as Long, an unknown key returns null, and a null key throws NullPointerException.
     */
    @Override
    public Object getValue(String s) {
        Object value = null;
        if(s.equalsIgnoreCase("positionName"))
            return positionName;
        if(s.equalsIgnoreCase("orgName"))
            return orgName;
        if(s.equalsIgnoreCase("deptName"))
            return deptName;
        if(s.equalsIgnoreCase("otel"))
            return otel;
        if(s.equalsIgnoreCase("telNo"))
            return telNo;
        if(s.equalsIgnoreCase("userName"))
            return userName;
        if(s.equalsIgnoreCase("orgId"))
            return orgId;
        if(s.equalsIgnoreCase("employeeId"))
            return employeeId;
        if(s.equalsIgnoreCase("userId"))
            return userId;
        if(s.equalsIgnoreCase("avatar"))
            return avatar;
        return value;
    }

    /**
     * Every test runs, but at most one matches because the keys differ. The long fields unbox a
     * Long, so passing null or an Integer for orgId, employeeId or userId throws, and an unknown
     * key changes nothing.
     */
    @Override
    public void setValue(String s, Object o) {

        if(s.equalsIgnoreCase("positionName"))
            positionName = (String)o;
        if(s.equalsIgnoreCase("orgName"))
            orgName = (String)o;
        if(s.equalsIgnoreCase("deptName"))
            deptName = (String)o;
        if(s.equalsIgnoreCase("otel"))
            otel = (String)o;
        if(s.equalsIgnoreCase("telNo"))
            telNo = (String)o;
        if(s.equalsIgnoreCase("userName"))
            userName = (String)o;
        if(s.equalsIgnoreCase("orgId"))
            orgId = (Long)o;
        if(s.equalsIgnoreCase("employeeId"))
            employeeId = (Long) o;
        if(s.equalsIgnoreCase("userId"))
            userId = (Long) o;
        if(s.equalsIgnoreCase("avatar"))
            avatar = (String)o;

    }
}
