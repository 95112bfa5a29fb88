/*
 * Adds signing headers to outgoing HTTP requests according to a JSON rule list bundled as an
 * asset. The singleton reads the rules once, when it is built. For each request, interceptRequest
 * finds the first rule whose url is a suffix of the request URL. It writes that rule's field paths
 * into a VALIDATE header, and an uppercase MD5 of the listed body values plus a fixed key into a
 * SIGNSTR header. When the resource switch is off nothing is added, and otherwise each header is
 * added only when its value is non-empty.
 */
package com.dorlaria.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.HttpRequestBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpInterceptRequestManager {
    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance.
     */
    private static volatile HttpInterceptRequestManager manager;

    private final String HTTP_FILTER_REQUEST = "HttpInterceptRequest.json";
    private final String KEY = "YOUR_SIGN_KEY";
    /**
     * 拦截配置：每项包含 url 及其需要签名的 fields
     */
    private List<HttpRequestBean> requestBeans = null;

    private HttpInterceptRequestManager() {
        // Rules are loaded only here. A failed load leaves null, and then no request gets either
        // header.
        requestBeans = getHttpInterceptRequestConfig();
    }

    public static HttpInterceptRequestManager getInstance() {
        if (manager == null) {
            synchronized(HttpInterceptRequestManager.class){
                if (manager == null) {
                    manager = new HttpInterceptRequestManager();
                }
            }
        }
        return manager;
    }

    protected List<HttpRequestBean> getHttpInterceptRequestConfig() {
        // 配置格式示例：
        // [
        //   {
        //     "url": "user/loginByAccount",
        //     "fields": ["data/account", "data/password"]
        //   }
        // ]
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            Context context = BaseApp.getInstance().getApplicationInstance();
            // The asset is read as UTF-8, and its lines are joined without separators before JSON
            // parsing.
            isr = new InputStreamReader(context.getAssets().open(HTTP_FILTER_REQUEST), "UTF-8");
            reader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String tempStr;
            while ((tempStr = reader.readLine()) != null) {
                sb.append(tempStr);
            }
            String str = sb.toString();
            // 转换成对象
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            List<HttpRequestBean> requestBeans = gson.fromJson(str, new TypeToken<List<HttpRequestBean>>() {
            }.getType());
            return requestBeans;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing asset or malformed JSON, returns null.
            return null;
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private List<String> getFileds(String url) {
        if (!StringUtils.isNullOrEmpty(url)) {
            if (requestBeans == null || requestBeans.isEmpty()) {
                return null;
            }

            for (HttpRequestBean httpRequestBean : requestBeans) {
                if (httpRequestBean == null) {
                    continue;
                }
                String tUrl = httpRequestBean.getUrl();
                if (StringUtils.isNullOrEmpty(tUrl)) {
                    continue;
                }

                // Suffix match where the first rule wins: ".../api/user/loginByAccount" matches
                // the url "user/loginByAccount". Rule order therefore matters when one configured
                // url ends another.
                if (url.endsWith(tUrl)) {
                    return httpRequestBean.getFields();
                }
            }
        }
        return null;
    }

    /**
     * 返回以逗号分隔的签名字段列表
     */
    protected String getValidate(String requestRul) {
        List<String> fieldList = getFileds(requestRul);
        StringBuffer valibuffer = new StringBuffer();
        if (fieldList != null && !fieldList.isEmpty()) {
            for (String filed : fieldList) {
                valibuffer.append(filed);
                valibuffer.append(",");
            }
            // Fields ["data/account","data/password"] give "data/account,data/password", because
            // the trailing comma is cut at its last index.
            String validateStr = valibuffer.toString();
            int lastDot = validateStr.lastIndexOf(",");
            return validateStr.substring(0, lastDot);
        }
        return "";
    }

    protected String getSignstr(String requestRul, byte[] bytes) {
        try {
            // An empty body yields no signature even when a rule matches.
            if (bytes == null || bytes.length == 0) {
                return "";
            }
            List<String> fieldList = getFileds(requestRul);
            String s = new String(bytes, "utf-8");
            // The body must be a JSON object. An array or plain text throws, and the method
            // returns an empty string.
            JSONObject jsonObject = new JSONObject(s);

            StringBuffer valueBuffer = new StringBuffer();
            if (fieldList != null && !fieldList.isEmpty()) {
                for (String filed : fieldList) {
                    // Values are concatenated in rule order with no separator. A missing path adds
                    // an empty string rather than failing the whole signature.
                    String value = getValue(filed, jsonObject);
                    valueBuffer.append(value);
                }
                // KEY is appended after all values, and the result is hashed by Md5Utils.getMD5
                // and then uppercased.
                valueBuffer.append(KEY);
                String sign = Md5Utils.getMD5(valueBuffer.toString());
                return sign.toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    protected String getValue(String field, JSONObject object) {
        try {
            if (!StringUtils.isNullOrEmpty(field)) {
                // Walks a slash path one level per call: "data/account" splits into key "data" and
                // the rest "account", and recursion into the child object continues until one
                // segment remains.
                String[] strArr = field.split("/");
                if (strArr == null || strArr.length <= 0) {
                    return "";
                }

                int len = strArr.length;
                if (len == 1) {
                    // getString reads the leaf value. A missing key throws, and the catch below
                    // turns that into "".
                    return object.getString(strArr[0]);
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 1; i < len; i++) {
                        sb.append(strArr[i]);
                        if (i != len - 1) {
                            sb.append("/");
                        }
                    }
                    JSONObject childObject = object.getJSONObject(strArr[0]);
                    return getValue(sb.toString(), childObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 按配置规则为被拦截的请求添加校验字段和签名请求头
     */
    public void interceptRequest(Map<String, String> headers, String requestRul, byte[] bytes) {
        // The R.bool.switch_http_request resource is read on every call and turns signing on or
        // off.
        boolean isHttpRequest = BaseApp.getInstance().getResources().getBoolean(R.bool.switch_http_request);
        if (isHttpRequest) {
            String validate = getValidate(requestRul);
            String signstr = getSignstr(requestRul, bytes);
            // Each header is written only when its value is non-empty. headers must be a non-null,
            // mutable map.
            if (!StringUtils.isNullOrEmpty(validate)) {
                headers.put("VALIDATE", validate);
            }
            if (!StringUtils.isNullOrEmpty(signstr)) {
                headers.put("SIGNSTR", signstr);
            }
        }
    }
}
