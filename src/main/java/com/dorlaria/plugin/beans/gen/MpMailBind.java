/*
 * Maps one MP_MAIL_BIND row through ORMLite, with MAIL_ID as primary key, holding a user's mail
 * address, its stored password string, bind and unbind dates, bind status, and the last sync time
 * and mail. getValue and setValue give case-insensitive access by Java field name.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_MAIL_BIND")
public class MpMailBind implements IWPTBean
{

  @DatabaseField(columnName = "BIND_DATE")
  public Date bindDate;

  @DatabaseField(columnName = "BIND_STATUS")
  public String bindStatus;

  @DatabaseField(columnName = "LAST_SYNC_MAIL")
  public String lastSyncMail;

  @DatabaseField(columnName = "LAST_SYNC_TIME")
  public Date lastSyncTime;

  @DatabaseField(columnName = "MAIL_ADDRESS")
  public String mailAddress;

  /**
   * ORMLite uses this key for id-based queries, updates and deletes.
   */
  @DatabaseField(columnName = "MAIL_ID", canBeNull = false, id = true)
  public long mailId;

  @DatabaseField(columnName = "PASSWORD")
  public String password;

  @DatabaseField(columnName = "UNBIND_DATE")
  public Date unbindDate;

  @DatabaseField(columnName = "USER_ID")
  public long userId;

  /**
   * Returns the matching field, with userId and mailId boxed as Long; an unknown key returns null.
   */
  @Override
  public Object getValue(String key)
  {
    if (key.equalsIgnoreCase("lastSyncMail"))
    {
      return this.lastSyncMail;
    }
    if (key.equalsIgnoreCase("lastSyncTime"))
    {
      return this.lastSyncTime;
    }
    if (key.equalsIgnoreCase("password"))
    {
      return this.password;
    }
    if (key.equalsIgnoreCase("mailAddress"))
    {
      return this.mailAddress;
    }
    if (key.equalsIgnoreCase("userId"))
    {
      return this.userId;
    }
    if (key.equalsIgnoreCase("unbindDate"))
    {
      return this.unbindDate;
    }
    if (key.equalsIgnoreCase("bindStatus"))
    {
      return this.bindStatus;
    }
    if (key.equalsIgnoreCase("bindDate"))
    {
      return this.bindDate;
    }
    if (key.equalsIgnoreCase("mailId"))
    {
      return this.mailId;
    }
    return null;
  }

  /**
   * The two long fields are guarded against null, so passing null for userId or mailId leaves the
   * field unchanged instead of throwing; a non-Long value there still throws ClassCastException.
   */
  @Override
  public void setValue(String key, Object value)
  {
    if (key.equalsIgnoreCase("lastSyncMail"))
    {
    	this.lastSyncMail = ((String) value);
    }
    if (key.equalsIgnoreCase("lastSyncTime"))
    {
    	this.lastSyncTime = ((Date) value);
    }
    if (key.equalsIgnoreCase("password"))
    {
    	this.password = ((String) value);
    }
    if (key.equalsIgnoreCase("mailAddress"))
    {
    	this.mailAddress = ((String) value);
    }
    // Example: setValue("USERID", null) skips this branch and userId keeps its prior value, such
    // as 0 on a new instance.
    if (key.equalsIgnoreCase("userId") && value != null)
    {
    	this.userId = ((Long) value).longValue();
    }
    if (key.equalsIgnoreCase("unbindDate"))
    {
    	this.unbindDate = ((Date) value);
    }
    if (key.equalsIgnoreCase("bindStatus"))
    {
    	this.bindStatus = ((String) value);
    }
    if (key.equalsIgnoreCase("bindDate"))
    {
    	this.bindDate = ((Date) value);
    }
    if (key.equalsIgnoreCase("mailId") && value != null)
    {
    	this.mailId = ((Long) value).longValue();
    }
  }
}
