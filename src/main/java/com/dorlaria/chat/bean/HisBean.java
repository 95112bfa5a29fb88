package com.dorlaria.chat.bean;

import com.j256.ormlite.field.DataType;

/**
 * 描述：消息历史表的一列（列名、数据类型、对应的 bean 字段）;
 */
public class HisBean {
    private String fieldName;
    private DataType fieldType;
    private String beanField;

    public HisBean(String fieldName, DataType fieldType, String beanField) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.beanField = beanField;
    }

    public String getFieldName() {
        return fieldName;
    }

    public DataType getFieldType() {
        return fieldType;
    }

    public String getBeanField() {
        return beanField;
    }
}
