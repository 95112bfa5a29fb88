/*
 * Reads an XML resource from the application package and turns the app-type entries of one named
 * itb-moudule block into ITBAppBean objects. getMsgTypeDataFromXml runs a pull-parser loop over
 * the resource that loadDDLXML opens. Module start tags decide which entries count. For each
 * matching app-type, the title and icon are resolved by name through getStringByFileName and
 * getDrawablerByFileName. Config items nested in an accepted entry are attached to it before its
 * end tag adds it to the list.
 */
package com.dorlaria.chat.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.keyboard.bean.ITBAppBean;
import com.dorlaria.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 消息类型工具类
 */
public class ITBAppTypePullUtil {
    /**
     * 通过合格的con和消息类型解析对应的消息内容
     */
    public List<ITBAppBean> getMsgTypeDataFromXml(Context con, String fileName,String type) {
        // Returns null for a missing context or name, but an unknown resource name yields an empty
        // list, so callers must tell the two apart.
        if (con == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        List<ITBAppBean> list = new ArrayList<>();
        // -1 matches neither START_TAG nor END_TAG, so the first pass only advances the parser to
        // its first event.
        int eventType = -1;
        XmlResourceParser parser = null;
        ITBAppBean appBean = null;
        String atypes="";
        try {
            parser = loadDDLXML( con ,  fileName);
            if(parser==null){
                return  list;
            }
            appBean = new ITBAppBean();
            // Until a module tag is seen, atypes equals type, so app-type entries before any
            // itb-moudule are accepted.
            atypes=type;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if(name.equals("itb-moudule")){
                        atypes = parser.getAttributeValue(null, "name");
                        appBean = new ITBAppBean();
                        // 跳过不属于目标模块的节点
                        if (!atypes.equals(type)) {
                            // Must advance here because continue skips the next() at the loop end;
                            // without it the loop would spin on this tag.
                            eventType = parser.next();
                            continue;
                        }
                    }
                    if (name.equals("app-type")) {
                        // 一行
                        if (atypes.equals(type)){
                            String typeStr = parser.getAttributeValue(null, "type");
                            String clsNameStr = parser.getAttributeValue(null, "class");
                            String titleStr = parser.getAttributeValue(null, "title");
                            String iconStr = parser.getAttributeValue(null, "drawable");
                            appBean.setType(typeStr );
                            appBean.setClassName(clsNameStr);
                            appBean.setIcon(getDrawablerByFileName(con,iconStr));
                            appBean.setTitle(getStringByFileName(con,titleStr));
                        }
                    }else if(name.equals("config_item")){
                        // In a non-matching module the bean is fresh and has no type, so its
                        // config items are dropped rather than leaking into a later entry.
                        if(!TextUtils.isEmpty(appBean.getType())) {
                            String key = parser.getAttributeValue(null, "name");
                            // nextText() leaves the parser on the config_item end tag, so the
                            // following next() moves past it.
                            String value = parser.nextText();
                            ChatConfigParams configParam = new ChatConfigParams(key, value);
                            appBean.getConfigParams().add(configParam);
                        }
                    }


                } else if (eventType == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    if (name.equals("app-type")) {
                        if (atypes.equals(type)) {
                            // 结束一行 放入链表
                            list.add(appBean);
                            appBean = new ITBAppBean();
                        }
                    }

                }
                eventType = parser.next();

            }
        } catch (XmlPullParserException e) {
            // Errors are only printed; entries gathered before the failure are still returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(parser!=null){
                parser.close();
            }
        }
        return list;
    }

    /**
     * Looks up fileName as an xml resource in the application's own package through BaseApp, not
     * con; getIdentifier gives 0 for an unknown name, which yields null.
     */
    private XmlResourceParser loadDDLXML(Context con, String fileName ){
        XmlResourceParser parser = null;
        Resources res = BaseApp.getInstance().getApplicationInstance().getResources();
        int id = BaseApp.getInstance().getApplicationInstance().getResources().getIdentifier(fileName, "xml", BaseApp.getInstance().getApplicationInstance().getPackageName());
        if (id > 0) {
            parser = res.getXml(id);
        }
        return parser;
    }

    /**
     * Gives an empty string, and logs, when the name is empty or no string resource has it.
     */
    private String getStringByFileName(Context con, String fileName){
        if(con==null ||fileName==null || fileName.equals("")){
            LogUtils.e("ITBAppTypePullUtil.getStringByFileName"+".params fileName("+fileName+") is erroe or con is null");
            return  "";
        }
        String value  = "";
        int id = BaseApp.getInstance().getApplicationContext().getResources().getIdentifier(fileName, "string", BaseApp.getInstance().getApplicationInstance().getPackageName());
        if (id > 0) {
            value =  BaseApp.getInstance().getApplicationInstance().getResources().getString(id);
        } else {
            LogUtils.e("ITBAppTypePullUtil.getStringByFileName"+".params fileName("+fileName+") is notfound");
        }
        return  value;
    }

    /**
     * Gives null, and logs, for an empty name or an unknown drawable, so such an entry's icon is
     * null.
     */
    private Drawable getDrawablerByFileName(Context con, String fileName){
        if(con==null ||fileName==null || fileName.equals("")){
            LogUtils.e("ITBAppTypePullUtil.getDrawablerByFileName"+".params fileName("+fileName+") is error or con is null");
            return  null;
        }
        Drawable value  = null;
        int id = BaseApp.getInstance().getApplicationInstance().getResources().getIdentifier(fileName, "drawable", BaseApp.getInstance().getApplicationInstance().getPackageName());
        if (id > 0) {
            // 根据上下文与资源id获得对应的Drawable对象
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                value =   con.getResources().getDrawable(id, null);
            } else {
                value =   con.getResources().getDrawable(id);
            }
        } else {
            LogUtils.e("ITBAppTypePullUtil.getDrawablerByFileName"+".params fileName("+fileName+") is notfound");
        }
        return  value;
    }
}
