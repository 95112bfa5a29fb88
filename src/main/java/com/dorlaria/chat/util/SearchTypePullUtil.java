/*
 * Builds a list of SearchTypeBean objects from an xml resource in the app package, found by
 * resource name. getSearchTypeDataFromXml walks the document with the pull parser. It fills one
 * bean per search-type element with its name and class attributes, and adds a ChatConfigParams
 * entry for each nested config_item. loadDDLXML turns the name into an xml resource id through the
 * application's resources.
 */
package com.dorlaria.chat.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.bean.SearchTypeBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchTypePullUtil {

    /**
     * An xml resource name without extension, the form getSearchTypeDataFromXml takes as fileName.
     */
    public static final String FILE_SEARCH_TYPE = "search_type";

    /**
     * 功能:从xml配置中读取搜索项类型列表
     */
    public List<SearchTypeBean> getSearchTypeDataFromXml(Context context, String fileName) {

        // Null only for a missing context or name; an absent resource or a parse failure still
        // returns the list created below, possibly empty.
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }

        List<SearchTypeBean> searchTypeList = new ArrayList<>();
        XmlResourceParser xmlParser = null;
        try {
            xmlParser = loadDDLXML(context, fileName);
            if (xmlParser != null) {
                // -1 matches neither branch, so the first pass only calls next() and moves the
                // parser off its starting event.
                int eventType = -1;
                // One bean collects attributes and config items until the search-type end tag adds
                // it and starts a fresh one; a bean still open when parsing stops is dropped.
                SearchTypeBean searchTypeBean = new SearchTypeBean();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String name = xmlParser.getName();
                        if (name.equals("search-type")) {
                            String value = xmlParser.getAttributeValue(null, "name");
                            String clazz = xmlParser.getAttributeValue(null, "class");
                            searchTypeBean.setType(value);
                            searchTypeBean.setClassName(clazz);

                        } else if (name.equals("config_item")) {
                            String configName = xmlParser.getAttributeValue(null, "name");
                            // nextText returns the element's text and leaves the parser on the
                            // config_item end tag, which the END_TAG branch ignores.
                            String configValue = xmlParser.nextText();
                            ChatConfigParams params = new ChatConfigParams(configName, configValue);
                            searchTypeBean.getConfigParams().add(params);
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xmlParser.getName().equals("search-type")) {
                            searchTypeList.add(searchTypeBean);
                            searchTypeBean = new SearchTypeBean();
                        }
                    }
                    eventType = xmlParser.next();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (xmlParser != null) {
                // Closed in finally so the parser is released whether parsing ends normally or on
                // an exception.
                xmlParser.close();
            }
        }

        return searchTypeList;
    }


    /**
     * 功能:读取配置xml文件
     */
    private XmlResourceParser loadDDLXML(Context context, String fileName) {

        // getIdentifier returns 0 when no xml resource of that name exists, so the check below
        // yields null.
        int resId = BaseApp.getInstance().getApplicationInstance().getResources().getIdentifier(fileName, "xml", BaseApp.getInstance().getApplicationInstance().getPackageName());
        if (resId > 0) {
            return BaseApp.getInstance().getApplicationInstance().getResources().getXml(resId);
        }
        return null;
    }
}
