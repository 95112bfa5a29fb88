/*
 * Maps one row of the MP_USERS table to a plain object through ORMLite annotations, and also gives
 * access to each mapped field by name. ORMLite reads and writes the public fields directly. Each
 * field is tied to a column by its @DatabaseField columnName. getValue and setValue reach the same
 * fields through a runtime string instead of a compiled field reference. Both methods match that
 * string against the Java field name, not the column name, and ignore case. A value set by name is
 * therefore the value ORMLite later persists.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * Binds the class to MP_USERS. ORMLite creates instances reflectively, so a no-argument
 * constructor must stay available if any other constructor is ever added.
 */
@DatabaseTable(tableName="MP_USERS")
public class MpUsers implements IWPTBean {

    /**
     * Primary key: id=true makes ORMLite find this row by USER_ID when it updates, deletes or
     * looks up by id, and canBeNull=false forbids a null column. As a primitive long it holds 0 on
     * a new object until it is set.
     */
    @DatabaseField(id=true, canBeNull=false, columnName="USER_ID")
    public long userId;
    @DatabaseField(columnName="USER_CODE")
    public String userCode;
    @DatabaseField(columnName="USER_NAME")
    public String userName;
    @DatabaseField(columnName="PASSWORD")
    public String password;
    @DatabaseField(columnName="IS_LOCKED")
    public String isLocked;
    @DatabaseField(columnName="PASSWORD_EXPIRED_DATE")
    public Date passwordExpiredDate;
    @DatabaseField(columnName="AUTHOR_TYPE")
    public String authorType;
    /**
     * The field and its column share this spelling. getValue and setValue match the field name, so
     * callers must pass "ahthorMethod". A rename has to change the annotation, the field and both
     * string checks together.
     */
    @DatabaseField(columnName="AHTHOR_METHOD")
    public String ahthorMethod;
    @DatabaseField(columnName="TEL_NO")
    public String telNo;
    @DatabaseField(columnName="AVATAR")
    public String avatar;
    @DatabaseField(columnName="COVER")
    public String cover;
    @DatabaseField(columnName="NICK_NAME")
    public String nickName;
    @DatabaseField(columnName="GENDER")
    public String gender;
    @DatabaseField(columnName="SIGNATURE")
    public String signature;
    @DatabaseField(columnName="EMAIL")
    public String email;
    @DatabaseField(columnName="QQ")
    public String qq;
    @DatabaseField(columnName="USER_AREA")
    public String userArea;
    @DatabaseField(columnName="WECHAT_NO")
    public String wechatNo;
    @DatabaseField(columnName="USER_STATUS")
    public String userStatus;
    @DatabaseField(columnName="DISABLE_DATE")
    public Date disableDate;
    /**
     * Primitive long, so getValue hands it out as a Long. setValue accepts any Number for it and
     * converts with longValue.
     */
    @DatabaseField(columnName="DEVICE_ID")
    public long deviceId;
    @DatabaseField(columnName="PUSH_CHANNEL_ID")
    public String pushChannelId;
    @DatabaseField(columnName="OS_NAME")
    public String osName;
    @DatabaseField(columnName="SOURCE_CODE")
    public String sourceCode;
    @DatabaseField(columnName="SOURCE_ID")
    public String sourceId;
    @DatabaseField(columnName="OS_VERSION")
    public String osVersion;
    @DatabaseField(columnName="SYS_VERSION")
    public String sysVersion;
    @DatabaseField(columnName="PHONE_VENDOR")
    public String phoneVendor;
    @DatabaseField(columnName="PHONE_MODEL")
    public String phoneModel;
    @DatabaseField(columnName="USER_PY_NAME")
    public String userPyName;
    @DatabaseField(columnName="USER_PY_SHORT_NAME")
    public String userPyShortName;
    @DatabaseField(columnName="PC_FIRST_LOGIN")
    public Date pcFirstLogin;
    @DatabaseField(columnName="MOBILE_FIRST_LOGIN")
    public Date mobileFirstLogin;
    @DatabaseField(columnName="IS_PUBLIC")
    public String isPublic;
    @DatabaseField(columnName="UUID")
    public String uuid;
    /**
     * Held as a double, so getValue returns a Double here, for example 42.0 rather than 42.
     * setValue widens any Number, so passing the Long 42 stores 42.0. lastUpdatedBy below behaves
     * the same way.
     */
    @DatabaseField(columnName="CREATED_BY")
    public double createdBy;
    @DatabaseField(columnName="LAST_UPDATE_DATE")
    public Date lastUpdateDate;
    @DatabaseField(columnName="LAST_UPDATED_BY")
    public double lastUpdatedBy;
    @DatabaseField(columnName="CREATION_DATE")
    public Date creationDate;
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
     * Primitive long like userId and deviceId; setValue fills it from any Number.
     */
    @DatabaseField(columnName="ORG_ID")
    public long orgId;
    @DatabaseField(columnName="AUTH_STATUS")
    public String authStatus;

    /**
     * Looks up a field by its Java name, ignoring case, and returns its current value, boxing
     * primitives: a long comes back as Long and a double as Double. Each check returns on its
     * first match. No two field names differ only in case, so at most one check can match and the
     * order only affects speed. Column names do not resolve: "USERID" finds userId but "USER_ID"
     * falls through. A null field throws NullPointerException from equalsIgnoreCase.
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
        if (field.equalsIgnoreCase("creationDate")) {
            return this.creationDate;
        }
        if (field.equalsIgnoreCase("lastUpdatedBy")) {
            return this.lastUpdatedBy;
        }
        if (field.equalsIgnoreCase("lastUpdateDate")) {
            return this.lastUpdateDate;
        }
        if (field.equalsIgnoreCase("createdBy")) {
            return this.createdBy;
        }
        if (field.equalsIgnoreCase("uuid")) {
            return this.uuid;
        }
        if (field.equalsIgnoreCase("isPublic")) {
            return this.isPublic;
        }
        if (field.equalsIgnoreCase("mobileFirstLogin")) {
            return this.mobileFirstLogin;
        }
        if (field.equalsIgnoreCase("pcFirstLogin")) {
            return this.pcFirstLogin;
        }
        if (field.equalsIgnoreCase("userPyShortName")) {
            return this.userPyShortName;
        }
        if (field.equalsIgnoreCase("userPyName")) {
            return this.userPyName;
        }
        if (field.equalsIgnoreCase("phoneModel")) {
            return this.phoneModel;
        }
        if (field.equalsIgnoreCase("phoneVendor")) {
            return this.phoneVendor;
        }
        if (field.equalsIgnoreCase("sysVersion")) {
            return this.sysVersion;
        }
        if (field.equalsIgnoreCase("osVersion")) {
            return this.osVersion;
        }
        if (field.equalsIgnoreCase("sourceId")) {
            return this.sourceId;
        }
        if (field.equalsIgnoreCase("sourceCode")) {
            return this.sourceCode;
        }
        if (field.equalsIgnoreCase("osName")) {
            return this.osName;
        }
        if (field.equalsIgnoreCase("pushChannelId")) {
            return this.pushChannelId;
        }
        // Comes back as a Long. setValue's Number branch accepts that type, so a value read here
        // can be passed straight back.
        if (field.equalsIgnoreCase("deviceId")) {
            return this.deviceId;
        }
        if (field.equalsIgnoreCase("disableDate")) {
            return this.disableDate;
        }
        if (field.equalsIgnoreCase("userStatus")) {
            return this.userStatus;
        }
        if (field.equalsIgnoreCase("wechatNo")) {
            return this.wechatNo;
        }
        if (field.equalsIgnoreCase("userArea")) {
            return this.userArea;
        }
        if (field.equalsIgnoreCase("qq")) {
            return this.qq;
        }
        if (field.equalsIgnoreCase("email")) {
            return this.email;
        }
        if (field.equalsIgnoreCase("signature")) {
            return this.signature;
        }
        if (field.equalsIgnoreCase("gender")) {
            return this.gender;
        }
        if (field.equalsIgnoreCase("nickName")) {
            return this.nickName;
        }
        if (field.equalsIgnoreCase("cover")) {
            return this.cover;
        }
        if (field.equalsIgnoreCase("avatar")) {
            return this.avatar;
        }
        if (field.equalsIgnoreCase("telNo")) {
            return this.telNo;
        }
        if (field.equalsIgnoreCase("ahthorMethod")) {
            return this.ahthorMethod;
        }
        if (field.equalsIgnoreCase("authorType")) {
            return this.authorType;
        }
        if (field.equalsIgnoreCase("passwordExpiredDate")) {
            return this.passwordExpiredDate;
        }
        if (field.equalsIgnoreCase("isLocked")) {
            return this.isLocked;
        }
        if (field.equalsIgnoreCase("password")) {
            return this.password;
        }
        if (field.equalsIgnoreCase("userName")) {
            return this.userName;
        }
        if (field.equalsIgnoreCase("userCode")) {
            return this.userCode;
        }
        if (field.equalsIgnoreCase("orgId")) {
            return this.orgId;
        }
        // Returned as a Long. Callers comparing it with an int literal must unbox or compare as
        // long, since Long.equals(Integer) is false.
        if (field.equalsIgnoreCase("userId")) {
            return this.userId;
        }
        if (field.equalsIgnoreCase("authStatus")) {
            return this.authStatus;
        }

        // Unknown names land here. A known String or Date field that holds null gives the same
        // result, so null alone does not tell whether the name was recognised.
        return null;
    }

    /**
     * Assigns value to the field named by field, using the same case-insensitive matching as
     * getValue. There is no early return, so every check runs, but at most one matches. An unknown
     * name changes nothing and reports nothing. String and Date fields take value by a plain cast:
     * a value of another type throws ClassCastException, and null is stored as null.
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
        if (field.equalsIgnoreCase("creationDate")) {
            this.creationDate = (Date) value;
        }
        if (field.equalsIgnoreCase("lastUpdatedBy")) {
            // Any Number is accepted and widened, so an Integer 3 and a Long 3 both store 3.0. A
            // null value throws NullPointerException here, as in every Number branch, because a
            // primitive field cannot hold null.
            this.lastUpdatedBy = ((Number) value).doubleValue();
        }
        if (field.equalsIgnoreCase("lastUpdateDate")) {
            this.lastUpdateDate = (Date) value;
        }
        if (field.equalsIgnoreCase("createdBy")) {
            this.createdBy = ((Number) value).doubleValue();
        }
        if (field.equalsIgnoreCase("uuid")) {
            this.uuid = (String) value;
        }
        if (field.equalsIgnoreCase("isPublic")) {
            this.isPublic = (String) value;
        }
        if (field.equalsIgnoreCase("mobileFirstLogin")) {
            this.mobileFirstLogin = (Date) value;
        }
        if (field.equalsIgnoreCase("pcFirstLogin")) {
            this.pcFirstLogin = (Date) value;
        }
        if (field.equalsIgnoreCase("userPyShortName")) {
            this.userPyShortName = (String) value;
        }
        if (field.equalsIgnoreCase("userPyName")) {
            this.userPyName = (String) value;
        }
        if (field.equalsIgnoreCase("phoneModel")) {
            this.phoneModel = (String) value;
        }
        if (field.equalsIgnoreCase("phoneVendor")) {
            this.phoneVendor = (String) value;
        }
        if (field.equalsIgnoreCase("sysVersion")) {
            this.sysVersion = (String) value;
        }
        if (field.equalsIgnoreCase("osVersion")) {
            this.osVersion = (String) value;
        }
        if (field.equalsIgnoreCase("sourceId")) {
            this.sourceId = (String) value;
        }
        if (field.equalsIgnoreCase("sourceCode")) {
            this.sourceCode = (String) value;
        }
        if (field.equalsIgnoreCase("osName")) {
            this.osName = (String) value;
        }
        if (field.equalsIgnoreCase("pushChannelId")) {
            this.pushChannelId = (String) value;
        }
        if (field.equalsIgnoreCase("deviceId")) {
            // longValue truncates toward zero, so a Double 7.9 stores 7. A Double beyond the long
            // range saturates to Long.MAX_VALUE instead of failing.
            this.deviceId = ((Number) value).longValue();
        }
        if (field.equalsIgnoreCase("disableDate")) {
            this.disableDate = (Date) value;
        }
        if (field.equalsIgnoreCase("userStatus")) {
            this.userStatus = (String) value;
        }
        if (field.equalsIgnoreCase("wechatNo")) {
            this.wechatNo = (String) value;
        }
        if (field.equalsIgnoreCase("userArea")) {
            this.userArea = (String) value;
        }
        if (field.equalsIgnoreCase("qq")) {
            this.qq = (String) value;
        }
        if (field.equalsIgnoreCase("email")) {
            this.email = (String) value;
        }
        if (field.equalsIgnoreCase("signature")) {
            this.signature = (String) value;
        }
        if (field.equalsIgnoreCase("gender")) {
            this.gender = (String) value;
        }
        if (field.equalsIgnoreCase("nickName")) {
            this.nickName = (String) value;
        }
        if (field.equalsIgnoreCase("cover")) {
            this.cover = (String) value;
        }
        if (field.equalsIgnoreCase("avatar")) {
            this.avatar = (String) value;
        }
        if (field.equalsIgnoreCase("telNo")) {
            this.telNo = (String) value;
        }
        if (field.equalsIgnoreCase("ahthorMethod")) {
            this.ahthorMethod = (String) value;
        }
        if (field.equalsIgnoreCase("authorType")) {
            this.authorType = (String) value;
        }
        if (field.equalsIgnoreCase("passwordExpiredDate")) {
            this.passwordExpiredDate = (Date) value;
        }
        if (field.equalsIgnoreCase("isLocked")) {
            this.isLocked = (String) value;
        }
        if (field.equalsIgnoreCase("password")) {
            this.password = (String) value;
        }
        if (field.equalsIgnoreCase("userName")) {
            this.userName = (String) value;
        }
        if (field.equalsIgnoreCase("userCode")) {
            this.userCode = (String) value;
        }
        if (field.equalsIgnoreCase("orgId")) {
            // Converted the same way as deviceId, so an Integer such as 12 stores 12L.
            this.orgId = ((Number) value).longValue();
        }
        if (field.equalsIgnoreCase("userId")) {
            // Setting the primary key by name changes which row ORMLite's id-based update or
            // delete will target for this object.
            this.userId = ((Number) value).longValue();
        }
        if (field.equalsIgnoreCase("authStatus")) {
            this.authStatus = (String) value;
        }
    }
}
