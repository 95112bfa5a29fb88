package com.dorlaria.beans;

import java.util.List;

/**
 * 一条请求签名规则 (assets/HttpInterceptRequest.json): 以 url 结尾的请求, 按 fields 中的字段路径签名.
 */
public class HttpRequestBean {

    private String url;
    private List<String> fields;

    public String getUrl() {
        return url;
    }

    public List<String> getFields() {
        return fields;
    }
}
