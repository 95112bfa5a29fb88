/*
 * Maps one row of the MP_APP_COMMENTS table to public fields through ORMLite's @DatabaseTable and
 * @DatabaseField annotations, and also exposes the same eleven fields by name through getValue and
 * setValue. Name lookup ignores case and uses the Java field names, not the column names, so
 * "commentScore" works but "COMMENT_SCORE" does not. An unknown name reads as null and writes
 * nothing. The two methods touch only the public fields, so they need no call order.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * 应用评论(MP_APP_COMMENTS)
 *
 */

@DatabaseTable(tableName = "MP_APP_COMMENTS")
public class MpAppComments implements IWPTBean {


    /**
     * A primitive long cannot hold null, so a row or object without this value shows 0 here.
     */
    @DatabaseField(columnName="APP_HIS_ID", canBeNull=false)
    public long appHisId;

    @DatabaseField(columnName="APP_ID", canBeNull=false)
    public long appId;

    @DatabaseField(columnName="COMMENT_CONTENT")
    public String commentContent;

    @DatabaseField(columnName="COMMENT_DATE")
    public Date commentDate;

    @DatabaseField(columnName="COMMENT_ID", canBeNull=false)
    public long commentId;

    @DatabaseField(columnName="COMMENT_SCORE")
    public double commentScore;

    /**
     * Stored as a double, so setValue converts whatever Number it gets through doubleValue: a Long
     * 42 becomes 42.0, and getValue then returns a Double.
     */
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

    /**
     * Primitive fields come back autoboxed, for example userId as a Long and commentScore as a
     * Double. A null name throws NullPointerException at the first equalsIgnoreCase call.
     */
    @Override
    public Object getValue(String value) {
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
        // Reached for any name that matches none of the eleven fields.
        return null;
    }

    /**
     * The branches are not chained with else, but the names are distinct, so at most one
     * assignment happens. Numeric fields take any Number: an Integer 7 for commentId becomes 7L,
     * and a Double 3.9 for userId is truncated to 3. A null value for a numeric field throws
     * NullPointerException and a value of the wrong type throws ClassCastException, while String
     * and Date fields simply store null.
     */
    @Override
    public void setValue(String field,Object value){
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
