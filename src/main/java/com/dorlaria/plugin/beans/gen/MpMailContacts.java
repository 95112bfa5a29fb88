/*
 * Maps one MP_MAIL_CONTACTS row through ORMLite and exposes its four fields by case-insensitive
 * Java name through getValue and setValue; unknown keys read as null and are ignored on write.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_MAIL_CONTACTS")
public class MpMailContacts implements IWPTBean
{

  @DatabaseField(columnName = "CONTACT_NAME")
  public String contactName;

  /**
   * The primary key is a String here, not a long, so setValue needs a String for entryId.
   */
  @DatabaseField(columnName = "ENTRY_ID", canBeNull = false, id = true)
  public String entryId;

  @DatabaseField(columnName = "MAIL_ADDRESS")
  public String mailAddress;

  @DatabaseField(columnName = "OWNER_ID")
  public long ownerId;

  @Override
  public Object getValue(String key)
  {
    if (key.equalsIgnoreCase("contactName"))
    {
      return this.contactName;
    }
    if (key.equalsIgnoreCase("mailAddress"))
    {
      return this.mailAddress;
    }
    if (key.equalsIgnoreCase("entryId"))
    {
      return this.entryId;
    }
    if (key.equalsIgnoreCase("ownerId"))
    {
      return this.ownerId;
    }
    return null;
  }

  @Override
  public void setValue(String key, Object value)
  {
    if (key.equalsIgnoreCase("contactName"))
    {
      this.contactName = ((String) value);
    }
    if (key.equalsIgnoreCase("mailAddress"))
    {
      this.mailAddress = ((String) value);
    }
    if (key.equalsIgnoreCase("entryId"))
    {
      this.entryId = ((String) value);
    }
    // A null ownerId is skipped so the field keeps its value; a non-Long still throws
    // ClassCastException.
    if (key.equalsIgnoreCase("ownerId") && value != null)
    {
      this.ownerId = ((Long) value).longValue();
    }
  }
}
