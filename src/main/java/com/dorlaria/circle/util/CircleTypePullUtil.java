/*
 * Loads a named XML resource from the app package and turns it into a list of MsgTypeBean records.
 * Each msg-type element supplies a type and a class name, and each config_item seen while that
 * record is open adds a name/text parameter pair to it. The public method resolves the resource,
 * then walks pull-parser events until the end of the document. A parse or I/O error is only
 * printed, so the caller gets back whatever records were completed before it.
 */
package com.dorlaria.circle.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.bean.MsgTypeBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CircleTypePullUtil {
    public static final String FILE_MSG_TYPE = "circle_type";

    public CircleTypePullUtil() {
    }

    /**
     * Returns null when context is null or fileName is empty, and an empty list when no such
     * resource exists. The context is only checked here; the lookup itself goes through the
     * application instance.
     */
    public List<MsgTypeBean> getMsgTypeDataFromXml(Context context, String fileName) {
        if (context != null && !TextUtils.isEmpty(fileName)) {
            XmlResourceParser parser = null;
            List<MsgTypeBean> list = new ArrayList<>();

            try {
                parser = this.loadDDLXML(context, fileName);
                if (parser != null) {
                    // Starting at -1 means the first pass matches no branch and simply advances
                    // with parser.next(), so the parser's initial state is never treated as a tag.
                    int eventType = -1;
                    // One bean is filled across many events. It joins the list only at the
                    // matching msg-type end tag and is then replaced. A config_item seen outside
                    // any msg-type attaches to whichever bean is filled next.
                    MsgTypeBean bean = new MsgTypeBean();

                    // 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG
                    while (eventType != 1) {
                        String tagName;
                        if (eventType == 2) {
                            tagName = parser.getName();
                            String attrName;
                            String attrValue;
                            if (tagName.equals("msg-type")) {
                                attrName = parser.getAttributeValue(null, "name");
                                attrValue = parser.getAttributeValue(null, "class");
                                bean.setType(attrName);
                                bean.setClassName(attrValue);
                            } else if (tagName.equals("config_item")) {
                                attrName = parser.getAttributeValue(null, "name");
                                // nextText() moves the parser onto the config_item end tag, so
                                // that END_TAG is consumed here and the next() below continues
                                // after it.
                                attrValue = parser.nextText();
                                ChatConfigParams params = new ChatConfigParams(attrName, attrValue);
                                bean.getConfigParams().add(params);
                            }
                        } else if (eventType == 3) {
                            tagName = parser.getName();
                            if (tagName.equals("msg-type")) {
                                list.add(bean);
                                bean = new MsgTypeBean();
                            }
                        }

                        eventType = parser.next();
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and after a caught error alike, so the resource parser is always
                // released.
                if (parser != null) {
                    parser.close();
                }

            }

            return list;
        } else {
            return null;
        }
    }

    private XmlResourceParser loadDDLXML(Context context, String fileName) {
        // getIdentifier returns 0 when no xml resource of that name exists, which makes this
        // method return null.
        int identifier = BaseApp.getInstance().getApplicationInstance().getResources().getIdentifier(fileName, "xml", BaseApp.getInstance().getApplicationInstance().getPackageName());
        return identifier > 0 ? BaseApp.getInstance().getApplicationInstance().getResources().getXml(identifier) : null;
    }
}
