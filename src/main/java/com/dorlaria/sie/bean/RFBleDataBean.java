package com.dorlaria.sie.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * OrmLite entity for MP_RF_BLE_DATA: one row per pressure-test round, keyed by the client id that
 * DataManager generates for the round, so the live saves of a round update the same row.
 */
@DatabaseTable(tableName = "MP_RF_BLE_DATA")
public class RFBleDataBean {

    @DatabaseField(id = true, canBeNull = false, columnName = "CLIENT_ID")
    public String clientId;

    @DatabaseField(columnName = "CARD")
    public String card;

    @DatabaseField(columnName = "PHONE")
    public String phone;

    @DatabaseField(columnName = "TYPE")
    public int type;

    @DatabaseField(columnName = "PRESSURE_START")
    public float pressureStart;

    @DatabaseField(columnName = "PRESSURE_END")
    public float pressureEnd;

    @DatabaseField(columnName = "TOTAL_TIME")
    public int totalTime;

    @DatabaseField(columnName = "REMARK")
    public String remark;

    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate;

    @DatabaseField(columnName = "CREATE_DATE")
    public Date createDate;

    @DatabaseField(columnName = "TIMES")
    public int times;

    RFBleDataBean() {
        // for OrmLite
    }

    public RFBleDataBean(String clientId, String card, String phone, int type, float pressureStart,
                         float pressureEnd, int totalTime, String remark, Date lastUpdateDate,
                         Date createDate, int times) {
        this.clientId = clientId;
        this.card = card;
        this.phone = phone;
        this.type = type;
        this.pressureStart = pressureStart;
        this.pressureEnd = pressureEnd;
        this.totalTime = totalTime;
        this.remark = remark;
        this.lastUpdateDate = lastUpdateDate;
        this.createDate = createDate;
        this.times = times;
    }
}
