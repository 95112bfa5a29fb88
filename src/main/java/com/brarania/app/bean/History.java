package com.brarania.app.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 一次试压结果的历史记录（OrmLite 表 BLE_HISTORY）。text 为上传的结果内容，
 * succeed 为上传是否成功；checked 只用于列表中的勾选，不保存。
 */
@DatabaseTable(tableName = "BLE_HISTORY")
public class History {

    @DatabaseField(generatedId = true, columnName = "ID")
    private long id;

    @DatabaseField(columnName = "CARD")
    private String card;

    @DatabaseField(columnName = "PHONE")
    private String phone;

    @DatabaseField(columnName = "STANDARD")
    private String standard;

    @DatabaseField(columnName = "JUDGE")
    private String judge;

    @DatabaseField(columnName = "RESULT")
    private String result;

    @DatabaseField(columnName = "TEXT")
    private String text;

    @DatabaseField(columnName = "TIME")
    private long time;

    @DatabaseField(columnName = "SUCCEED")
    private boolean succeed;

    private boolean checked;

    public long getId() {
        return id;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getJudge() {
        return judge;
    }

    public void setJudge(String judge) {
        this.judge = judge;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
