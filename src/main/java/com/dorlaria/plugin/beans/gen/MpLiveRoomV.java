/*
 * Maps a row of MP_LIVE_ROOM_V through ORMLite: the same columns as MP_LIVE_ROOM plus
 * ROOM_USER_AVATAR and ROOM_USER_NAME. getValue and setValue give name-based access to every
 * field, matching the key against Java field names with equalsIgnoreCase, so code that only holds
 * key strings can read or fill an instance. Long fields come back boxed as Long and must be
 * supplied as Long.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * As in MpLiveRoom, no field carries id = true, so the class declares no primary key.
 */
@DatabaseTable(tableName = "MP_LIVE_ROOM_V")
public class MpLiveRoomV implements IWPTBean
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

  /**
   * This column and ROOM_USER_NAME are what this class adds over MpLiveRoom; their keys are
   * roomUserAvatar and roomUserName.
   */
  @DatabaseField(columnName = "ROOM_USER_AVATAR")
  public String roomUserAvatar;

  @DatabaseField(columnName = "ROOM_USER_ID")
  public long roomUserId;

  @DatabaseField(columnName = "ROOM_USER_NAME")
  public String roomUserName;

  @DatabaseField(columnName = "STATUS")
  public String status;

  /**
   * Checks keys one by one in a fixed order and returns on the first match, so at most one field
   * is read; for example "liveid" reaches the last test and returns liveId boxed as Long. A key
   * matching nothing returns null, which looks the same to a caller as a null String or Date
   * field.
   */
  @Override
  public Object getValue(String key)
  {
    if (key.equalsIgnoreCase("lastUpdateDate"))
    {
      return this.lastUpdateDate;
    }
    if (key.equalsIgnoreCase("lastUpdateBy"))
    {
      return this.lastUpdateBy;
    }
    if (key.equalsIgnoreCase("createDate"))
    {
      return this.createDate;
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
    if (key.equalsIgnoreCase("roomUserAvatar"))
    {
      return this.roomUserAvatar;
    }
    if (key.equalsIgnoreCase("roomUserName"))
    {
      return this.roomUserName;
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
   * Each test runs on its own without else, but since the names are distinct at most one field
   * changes. A Long is required for lastUpdateBy, createBy, roomUserId and liveId; passing null
   * there throws NullPointerException on unboxing.
   */
  @Override
  public void setValue(String key, Object value)
  {
    if (key.equalsIgnoreCase("lastUpdateDate"))
    {
      this.lastUpdateDate = ((Date) value);
    }
    if (key.equalsIgnoreCase("lastUpdateBy"))
    {
      this.lastUpdateBy = ((Long) value).longValue();
    }
    if (key.equalsIgnoreCase("createDate"))
    {
      this.createDate = ((Date) value);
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
    if (key.equalsIgnoreCase("roomUserAvatar"))
    {
      this.roomUserAvatar = ((String) value);
    }
    if (key.equalsIgnoreCase("roomUserName"))
    {
      this.roomUserName = ((String) value);
    }
    if (key.equalsIgnoreCase("roomUserId"))
    {
      this.roomUserId = ((Long) value).longValue();
    }
    if (key.equalsIgnoreCase("liveId"))
      this.liveId = ((Long) value).longValue();
  }
}
