/*
 * Maps one row of the MP_LIVE_ROOM table to public fields through ORMLite annotations, and also
 * reaches every field by name through getValue and setValue. Both accessors compare the key
 * against each Java field name with equalsIgnoreCase, so callers may use any letter case but must
 * use the field name, not the column name. Reads box long fields into Long; writes cast the
 * supplied Object to the field's type.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * None of the fields sets id = true, so this class declares no primary key column for ORMLite.
 */
@DatabaseTable(tableName = "MP_LIVE_ROOM")
public class MpLiveRoom implements IWPTBean
{

  @DatabaseField(columnName = "CREATE_BY")
  public long createBy;

  @DatabaseField(columnName = "CREATE_DATE")
  public Date createDate;

  @DatabaseField(columnName = "HJ_ID")
  public String hjId;

  @DatabaseField(columnName = "LAST_UPDATE_BY")
  public long lastUpdateBy;

  @DatabaseField(columnName = "LAST_UPDATE_DATE")
  public Date lastUpdateDate;

  /**
   * This is the only column here declared canBeNull = false; as a primitive long it holds 0 when
   * never set.
   */
  @DatabaseField(columnName = "LIVE_ID", canBeNull = false)
  public long liveId;

  @DatabaseField(columnName = "ROOM_DESCRIBE")
  public String roomDescribe;

  @DatabaseField(columnName = "ROOM_ID")
  public String roomId;

  @DatabaseField(columnName = "ROOM_IMAGE")
  public String roomImage;

  @DatabaseField(columnName = "ROOM_NAME")
  public String roomName;

  @DatabaseField(columnName = "ROOM_USER_ID")
  public long roomUserId;

  @DatabaseField(columnName = "STATUS")
  public String status;

  /**
   * Returns the field whose Java name matches key ignoring case, e.g. "ROOMNAME" returns roomName;
   * any other key returns null, and a null key throws NullPointerException.
   */
  @Override
  public Object getValue(String key)
  {
    if (key.equalsIgnoreCase("lastUpdateBy"))
    {
      return this.lastUpdateBy;
    }
    if (key.equalsIgnoreCase("createDate"))
    {
      return this.createDate;
    }
    if (key.equalsIgnoreCase("lastUpdateDate"))
    {
      return this.lastUpdateDate;
    }
    if (key.equalsIgnoreCase("createBy"))
    {
      return this.createBy;
    }
    if (key.equalsIgnoreCase("status"))
    {
      return this.status;
    }
    if (key.equalsIgnoreCase("roomImage"))
    {
      return this.roomImage;
    }
    if (key.equalsIgnoreCase("roomDescribe"))
    {
      return this.roomDescribe;
    }
    if (key.equalsIgnoreCase("roomName"))
    {
      return this.roomName;
    }
    if (key.equalsIgnoreCase("hjId"))
    {
      return this.hjId;
    }
    if (key.equalsIgnoreCase("roomId"))
    {
      return this.roomId;
    }
    if (key.equalsIgnoreCase("roomUserId"))
    {
      return this.roomUserId;
    }
    if (key.equalsIgnoreCase("liveId"))
    {
      return this.liveId;
    }
    return null;
  }

  /**
   * Assigns value to the field whose name matches key ignoring case; unknown keys change nothing.
   * Long fields need a Long and unbox it, so a null value throws NullPointerException and an
   * Integer throws ClassCastException; String and Date fields accept null.
   */
  @Override
  public void setValue(String key, Object value)
  {
    if (key.equalsIgnoreCase("lastUpdateBy"))
    {
      this.lastUpdateBy = ((Long) value).longValue();
    }
    if (key.equalsIgnoreCase("createDate"))
    {
      this.createDate = ((Date) value);
    }
    if (key.equalsIgnoreCase("lastUpdateDate"))
    {
      this.lastUpdateDate = ((Date) value);
    }
    if (key.equalsIgnoreCase("createBy"))
    {
      this.createBy = ((Long) value).longValue();
    }
    if (key.equalsIgnoreCase("status"))
    {
      this.status = ((String) value);
    }
    if (key.equalsIgnoreCase("roomImage"))
    {
      this.roomImage = ((String) value);
    }
    if (key.equalsIgnoreCase("roomDescribe"))
    {
      this.roomDescribe = ((String) value);
    }
    if (key.equalsIgnoreCase("roomName"))
    {
      this.roomName = ((String) value);
    }
    if (key.equalsIgnoreCase("hjId"))
    {
      this.hjId = ((String) value);
    }
    if (key.equalsIgnoreCase("roomId"))
    {
      this.roomId = ((String) value);
    }
    if (key.equalsIgnoreCase("roomUserId"))
    {
      this.roomUserId = ((Long) value).longValue();
    }
    if (key.equalsIgnoreCase("liveId"))
      this.liveId = ((Long) value).longValue();
  }
}
