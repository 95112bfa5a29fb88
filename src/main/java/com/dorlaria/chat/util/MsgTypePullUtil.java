/*
 * Reads an XML resource from the application package and turns each msg-type element into a
 * MsgTypeBean. Each bean holds the element's name and class attributes plus any config_item
 * children. getMsgTypeDataFromXml walks the pull-parser events and fills one pending bean, adding
 * it to the list at each msg-type end tag. loadDDLXML opens the resource.
 */
package com.dorlaria.chat.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.bean.MsgTypeBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 消息类型工具类
 */
public class MsgTypePullUtil {
    /**
     * Resource names for fileName, looked up under the xml resource type; both share the msg-type
     * layout.
     */
    public static final String FILE_MSG_TYPE = "msg_type";
    public static final String FILE_CIRCLE_TYPE = "circle_type";

    /**
     * 通过合格的con和消息类型解析对应的消息内容
     */
    public List<MsgTypeBean> getMsgTypeDataFromXml(Context con, String fileName) {
        // Null for missing input, but an empty list when no xml resource has that name.
        if (con == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        List<MsgTypeBean> list = new ArrayList<>();
        int eventType = -1;
        XmlResourceParser parser = null;
        MsgTypeBean moduleBean = null;
        try {
            parser = loadDDLXML(con, fileName);
            if (parser == null) {
                return list;
            }
            moduleBean = new MsgTypeBean();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals("msg-type")) {
                        String typeStr = parser.getAttributeValue(null, "name");
                        String clsNameStr = parser.getAttributeValue(null, "class");
                        moduleBean.setType(typeStr);
                        moduleBean.setClassName(clsNameStr);
                    }else if(name.equals("config_item")){
                        String key = parser.getAttributeValue(null, "name");
                        // nextText() consumes the item's end tag, so the loop's next() moves past
                        // it.
                        String value = parser.nextText();
                        ChatConfigParams configParam = new ChatConfigParams(key, value);
                        moduleBean.getConfigParams().add(configParam);
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    if (name.equals("msg-type")) {
                        // 结束一行 放入链表
                        list.add(moduleBean);
                        // A fresh bean per entry keeps the listed one from being changed by later
                        // tags.
                        moduleBean = new MsgTypeBean();
                    }
                }
                eventType = parser.next();

            }
        } catch (XmlPullParserException e) {
            // Errors are only printed; beans completed before the failure are still returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
        return list;
    }

    /**
     * Resolves through BaseApp's application resources, not con; an unknown name gives id 0 and a
     * null parser.
     */
    private XmlResourceParser loadDDLXML(Context con, String fileName) {
        XmlResourceParser parser = null;
        Resources res = BaseApp.getInstance().getApplicationInstance().getResources();
        int id = BaseApp.getInstance().getApplicationInstance().getResources().getIdentifier(fileName, "xml", BaseApp.getInstance().getApplicationInstance().getPackageName());
        if (id > 0) {
            parser = res.getXml(id);
        }
        return parser;
    }
}
