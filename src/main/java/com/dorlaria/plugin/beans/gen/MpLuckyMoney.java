/*
 * Maps one MP_LUCKY_MONEY row to public fields via ORMLite, with LUCKY_MONEY_ID as the primary
 * key, and gives name-based access through getValue and setValue. Both accessors match the key
 * against the Java field names ignoring case, so a column such as CREATION_DATE is reached with
 * the key creationDate. Numeric fields are either long or double, and values passed to setValue
 * must use the matching wrapper type.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_LUCKY_MONEY")
public class MpLuckyMoney implements IWPTBean
{

  @DatabaseField(columnName = "COMPLETE_DATE")
  public Date completeDate;

  @DatabaseField(columnName = "CREATED_BY")
  public long createdBy;

  @DatabaseField(columnName = "CREATION_DATE")
  public Date creationDate;

  @DatabaseField(columnName = "DISTRIBUTE_DATE")
  public Date distributeDate;

  @DatabaseField(columnName = "LAST_UPDATE_DATE")
  public Date lastUpdateDate;

  @DatabaseField(columnName = "LAST_UPDATED_BY")
  public long lastUpdatedBy;

  /**
   * With id = true ORMLite uses this column for lookups by id, updates and deletes.
   */
  @DatabaseField(columnName = "LUCKY_MONEY_ID", canBeNull = false, id = true)
  public long luckyMoneyId;

  @DatabaseField(columnName = "MONEY_DESC")
  public String moneyDesc;

  @DatabaseField(columnName = "MONEY_STATUS")
  public String moneyStatus;

  @DatabaseField(columnName = "MONEY_TYPE")
  public String moneyType;

  @DatabaseField(columnName = "OWNER_ID")
  public long ownerId;

  @DatabaseField(columnName = "RECEIVE_TYPE")
  public String receiveType;

  @DatabaseField(columnName = "RECEIVE_USER_ID")
  public long receiveUserId;

  @DatabaseField(columnName = "SEND_TYPE")
  public String sendType;

  /**
   * singleAmount and totalAmount are the only double fields; getValue returns them as Double and
   * setValue requires a Double, so passing a Long or Integer throws ClassCastException.
   */
  @DatabaseField(columnName = "SINGLE_AMOUNT")
  public double singleAmount;

  @DatabaseField(columnName = "TIMEOUT_FLAG")
  public String timeoutFlag;

  @DatabaseField(columnName = "TOTAL_AMOUNT")
  public double totalAmount;

  @DatabaseField(columnName = "TOTAL_COUNT")
  public long totalCount;

  /**
   * Walks the keys in a fixed order and returns at the first case-insensitive match; for example
   * "TOTALCOUNT" returns Long.valueOf(totalCount). Unknown keys return null and a null key throws
   * NullPointerException.
   */
  @Override
  public Object getValue(String key)
  {
    if (key.equalsIgnoreCase("distributeDate"))
    {
      return this.distributeDate;
    }
    if (key.equalsIgnoreCase("ownerId"))
    {
      return this.ownerId;
    }
    if (key.equalsIgnoreCase("luckyMoneyId"))
    {
      return this.luckyMoneyId;
    }
    if (key.equalsIgnoreCase("moneyStatus"))
    {
      return this.moneyStatus;
    }
    if (key.equalsIgnoreCase("receiveUserId"))
    {
      return this.receiveUserId;
    }
    if (key.equalsIgnoreCase("receiveType"))
    {
      return this.receiveType;
    }
    if (key.equalsIgnoreCase("completeDate"))
    {
      return this.completeDate;
    }
    if (key.equalsIgnoreCase("timeoutFlag"))
    {
      return this.timeoutFlag;
    }
    if (key.equalsIgnoreCase("moneyDesc"))
    {
      return this.moneyDesc;
    }
    if (key.equalsIgnoreCase("lastUpdatedBy"))
    {
      return this.lastUpdatedBy;
    }
    if (key.equalsIgnoreCase("lastUpdateDate"))
    {
      return this.lastUpdateDate;
    }
    if (key.equalsIgnoreCase("createdBy"))
    {
      return this.createdBy;
    }
    if (key.equalsIgnoreCase("creationDate"))
    {
      return this.creationDate;
    }
    if (key.equalsIgnoreCase("sendType"))
    {
      return this.sendType;
    }
    if (key.equalsIgnoreCase("singleAmount"))
    {
      return Double.valueOf(this.singleAmount);
    }
    if (key.equalsIgnoreCase("totalAmount"))
    {
      return Double.valueOf(this.totalAmount);
    }
    if (key.equalsIgnoreCase("totalCount"))
    {
      return Long.valueOf(this.totalCount);
    }

    // moneyType is tested last, after the numeric keys; the order does not change results since
    // every name is distinct.
    if (key.equalsIgnoreCase("moneyType"))
    {
      return this.moneyType;
    }
    return null;
  }

  /**
   * Sets the field whose name matches key ignoring case and leaves all others unchanged; unknown
   * keys are ignored without error. Long fields unbox a Long and double fields unbox a Double, so
   * a null value for any of them throws NullPointerException, while String and Date fields accept
   * null.
   */
  @Override
  public void setValue(String key, Object value)
  {
    if (key.equalsIgnoreCase("distributeDate"))
    {
      this.distributeDate = ((Date) value);
    }
    if (key.equalsIgnoreCase("ownerId"))
    {
      this.ownerId = ((Long) value).longValue();
    }
    if (key.equalsIgnoreCase("luckyMoneyId"))
    {
      this.luckyMoneyId = ((Long) value).longValue();
    }
    if (key.equalsIgnoreCase("moneyStatus"))
    {
      this.moneyStatus = ((String) value);
    }
    if (key.equalsIgnoreCase("receiveUserId"))
    {
      this.receiveUserId = ((Long) value).longValue();
    }
    if (key.equalsIgnoreCase("receiveType"))
    {
      this.receiveType = ((String) value);
    }
    if (key.equalsIgnoreCase("completeDate"))
    {
      this.completeDate = ((Date) value);
    }
    if (key.equalsIgnoreCase("timeoutFlag"))
    {
      this.timeoutFlag = ((String) value);
    }
    if (key.equalsIgnoreCase("moneyDesc"))
    {
      this.moneyDesc = ((String) value);
    }
    if (key.equalsIgnoreCase("lastUpdatedBy"))
    {
      this.lastUpdatedBy = ((Long) value).longValue();
    }
    if (key.equalsIgnoreCase("lastUpdateDate"))
    {
      this.lastUpdateDate = ((Date) value);
    }
    if (key.equalsIgnoreCase("createdBy"))
    {
      this.createdBy = ((Long) value).longValue();
    }
    if (key.equalsIgnoreCase("creationDate"))
    {
      this.creationDate = ((Date) value);
    }
    if (key.equalsIgnoreCase("sendType"))
    {
      this.sendType = ((String) value);
    }
    if (key.equalsIgnoreCase("singleAmount"))
    {
      this.singleAmount = ((Double) value).doubleValue();
    }
    if (key.equalsIgnoreCase("totalAmount"))
    {
      this.totalAmount = ((Double) value).doubleValue();
    }
    // totalCount is a long, so it needs a Long even though it is a count; an Integer value throws
    // ClassCastException.
    if (key.equalsIgnoreCase("totalCount"))
    {
      this.totalCount = ((Long) value).longValue();
    }

    if (key.equalsIgnoreCase("moneyType"))
      this.moneyType = ((String) value);
  }
}
