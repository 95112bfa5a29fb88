/*
 * Maps one row of the MP_APP_COMMENTS_V view. It carries the same columns as the MP_APP_COMMENTS
 * table plus AVATAR and USER_NAME, so a comment can be shown together with its author's name and
 * picture. getValue and setValue give case-insensitive access to all thirteen fields by their Java
 * names. Unknown names read as null and are ignored on write.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * 应用评论视图(MP_APP_COMMENTS_V)
 *
 */

@DatabaseTable(tableName = "MP_APP_COMMENTS_V")
public class MpAppCommentsV implements IWPTBean {


    /**
     * Like the other primitive columns marked canBeNull=false, this field holds 0 rather than null
     * when it is unset.
     */
    @DatabaseField(columnName="APP_HIS_ID", canBeNull=false)
    public long appHisId;

    @DatabaseField(columnName="APP_ID", canBeNull=false)
    public long appId;

    /**
     * Comes from the view along with userName; neither column exists in MpAppComments.
     */
    @DatabaseField(columnName="AVATAR")
    public String avatar;

    @DatabaseField(columnName="COMMENT_CONTENT")
    public String commentContent;

    @DatabaseField(columnName="COMMENT_DATE")
    public Date commentDate;

    @DatabaseField(columnName="COMMENT_ID", canBeNull=false)
    public long commentId;

    @DatabaseField(columnName="COMMENT_SCORE")
    public double commentScore;

    @DatabaseField(columnName="CREATED_BY")
    public double createdBy;

    @DatabaseField(columnName="CREATION_DATE")
    public Date creationDate;

    @DatabaseField(columnName="LAST_UPDATE_DATE")
    public Date lastUpdateDate;

    @DatabaseField(columnName="LAST_UPDATED_BY")
    public double lastUpdatedBy;

    @DatabaseField(columnName="USER_ID")
    public long userId;

    @DatabaseField(columnName="USER_NAME")
    public String userName;

    /**
     * The checks can run in any order because no two field names are equal ignoring case. Longs
     * and doubles are returned boxed, so a caller that compares results must unbox or use equals
     * rather than ==.
     */
    @Override
    public Object getValue(String value) {
        // avatar and userName are tested first; they are the two names this view adds to the
        // comment fields.
        if(value.equalsIgnoreCase("avatar")){
            return avatar;
        }
        if(value.equalsIgnoreCase("userName")){
            return userName;
        }
        if(value.equalsIgnoreCase("lastUpdatedBy")){
            return lastUpdatedBy;
        }
        if(value.equalsIgnoreCase("createdBy")){
            return createdBy;
        }
        if(value.equalsIgnoreCase("lastUpdateDate")){
            return lastUpdateDate;
        }
        if(value.equalsIgnoreCase("creationDate")){
            return creationDate;
        }
        if(value.equalsIgnoreCase("commentDate")){
            return commentDate;
        }
        if(value.equalsIgnoreCase("userId")){
            return userId;
        }
        if(value.equalsIgnoreCase("commentContent")){
            return commentContent;
        }
        if(value.equalsIgnoreCase("commentScore")){
            return commentScore;
        }
        if(value.equalsIgnoreCase("commentId")){
            return commentId;
        }
        if(value.equalsIgnoreCase("appId")){
            return appId;
        }
        if(value.equalsIgnoreCase("appHisId")){
            return appHisId;
        }
        // Unknown names, and column spellings such as "USER_NAME", fall through to null.
        return null;
    }

    /**
     * At most one branch matches, because the names are distinct. Numeric targets go through
     * Number.longValue or doubleValue, so a Double 2.8 for appId is stored as 2. A null value for
     * a numeric field throws NullPointerException; a mismatched type throws ClassCastException.
     */
    @Override
    public void setValue(String field,Object value){
        // A String field accepts null without error.
        if(field.equalsIgnoreCase("avatar")){
            avatar=(String)value;
        }
        if(field.equalsIgnoreCase("userName")){
            userName=(String)value;
        }
        if(field.equalsIgnoreCase("lastUpdatedBy")){
            lastUpdatedBy=((Number)value).doubleValue();
        }
        if(field.equalsIgnoreCase("createdBy")){
            createdBy=((Number)value).doubleValue();
        }
        if(field.equalsIgnoreCase("lastUpdateDate")){
            lastUpdateDate=(Date)value;
        }
        if(field.equalsIgnoreCase("creationDate")){
            creationDate=(Date)value;
        }
        if(field.equalsIgnoreCase("commentDate")){
            commentDate=(Date)value;
        }
        if(field.equalsIgnoreCase("userId")){
            userId=((Number)value).longValue();
        }
        if(field.equalsIgnoreCase("commentContent")){
            commentContent=(String)value;
        }
        if(field.equalsIgnoreCase("commentScore")){
            commentScore=((Number)value).doubleValue();
        }
        if(field.equalsIgnoreCase("commentId")){
            commentId=((Number)value).longValue();
        }
        if(field.equalsIgnoreCase("appId")){
            appId=((Number)value).longValue();
        }
        if(field.equalsIgnoreCase("appHisId")){
            appHisId=((Number)value).longValue();
        }

    }

}
