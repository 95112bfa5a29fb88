/*
 * Maps one MP_LUCKY_MONEY_RECEIVE row through ORMLite, keyed by HIS_ID and carrying the non-null
 * LUCKY_MONEY_ID column, and adds four unannotated fields that ORMLite does not persist. getValue
 * and setValue reach all thirteen fields by case-insensitive Java name, so the extra fields are
 * filled and read the same way as the column fields.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_LUCKY_MONEY_RECEIVE")
public class MpLuckyMoneyReceive implements IWPTBean
{

  @DatabaseField(columnName = "HIS_DESC")
  public String hisDesc;

  @DatabaseField(columnName = "HIS_ID", canBeNull = false, id = true)
  public long hisId;

  @DatabaseField(columnName = "IS_GOOD_LUCKY")
  public String isGoodLucky;

  @DatabaseField(columnName = "LUCKY_MONEY_ID", canBeNull = false)
  public long luckyMoneyId;

  @DatabaseField(columnName = "RECEIVE_AMOUNT")
  public double receiveAmount;

  /**
   * The Java name is receiverAvatar while the column is RECEIVE_AVATAR, so getValue and setValue
   * need the key receiverAvatar; the same holds for receiverName and RECEIVE_NAME.
   */
  @DatabaseField(columnName = "RECEIVE_AVATAR")
  public String receiverAvatar;

  @DatabaseField(columnName = "RECEIVE_DATE")
  public Date receiveDate;

  @DatabaseField(columnName = "RECEIVE_NAME")
  public String receiverName;

  @DatabaseField(columnName = "USER_ID")
  public long userId;

  public long fromUserId;
  public String fromUserName;
  public String moneyStatus;
  public String moneyType;

  /**
   * Tests the four extra fields first, then the column fields, returning on the first
   * case-insensitive match; receiveAmount comes back as Double, long fields as Long, and unknown
   * keys as null.
   */
  @Override
  public Object getValue(String key)
  {
    if (key.equalsIgnoreCase("fromUserId")){
      return this.fromUserId;
    }
    if (key.equalsIgnoreCase("fromUserName")){
      return this.fromUserName;
    }
    if (key.equalsIgnoreCase("moneyType")){
      return this.moneyType;
    }
    if (key.equalsIgnoreCase("moneyStatus")){
      return this.moneyStatus;
    }

      if (key.equalsIgnoreCase("receiverName"))
      {
          return this.receiverName;
      }
    if (key.equalsIgnoreCase("receiverAvatar"))
    {
      return this.receiverAvatar;
    }
    if (key.equalsIgnoreCase("isGoodLucky"))
    {
      return this.isGoodLucky;
    }
    if (key.equalsIgnoreCase("hisDesc"))
    {
      return this.hisDesc;
    }
    if (key.equalsIgnoreCase("receiveAmount"))
    {
      return Double.valueOf(this.receiveAmount);
    }
    if (key.equalsIgnoreCase("receiveDate"))
    {
      return this.receiveDate;
    }
    if (key.equalsIgnoreCase("userId"))
    {
      return this.userId;
    }
    if (key.equalsIgnoreCase("luckyMoneyId"))
    {
      return this.luckyMoneyId;
    }
      if (key.equalsIgnoreCase("hisId"))
      {
        return this.hisId;
      }
    return null;
  }

  /**
   * Casts value to the field's type: Long for fromUserId, userId, luckyMoneyId and hisId, Double
   * for receiveAmount, Date for receiveDate, String otherwise; a null for a long or double field
   * throws NullPointerException on unboxing.
   */
  @Override
  public void setValue(String key, Object value)
  {
    if (key.equalsIgnoreCase("fromUserId")){
      this.fromUserId = ((Long) value).longValue();
    }
      if (key.equalsIgnoreCase("fromUserName")){
          this.fromUserName = ((String) value);
      }
      if (key.equalsIgnoreCase("moneyType")){
          this.moneyType = ((String) value);
      }
      if (key.equalsIgnoreCase("moneyStatus")){
          this.moneyStatus = ((String) value);
      }
      if (key.equalsIgnoreCase("receiverName"))
      {
          this.receiverName = ((String) value);
      }
    if (key.equalsIgnoreCase("receiverAvatar"))
    {
      this.receiverAvatar = ((String) value);
    }
    if (key.equalsIgnoreCase("isGoodLucky"))
    {
      this.isGoodLucky = ((String) value);
    }
    if (key.equalsIgnoreCase("hisDesc"))
    {
      this.hisDesc = ((String) value);
    }
    if (key.equalsIgnoreCase("receiveAmount"))
    {
      this.receiveAmount = ((Double) value).doubleValue();
    }
    if (key.equalsIgnoreCase("receiveDate"))
    {
      this.receiveDate = ((Date) value);
    }
    if (key.equalsIgnoreCase("userId"))
    {
      this.userId = ((Long) value).longValue();
    }
    if (key.equalsIgnoreCase("luckyMoneyId"))
    {
      this.luckyMoneyId = ((Long) value).longValue();
    }
      if (key.equalsIgnoreCase("hisId")) {
        this.hisId = ((Long) value).longValue();
      }
  }
}
