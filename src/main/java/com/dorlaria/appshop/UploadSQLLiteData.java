/*
 * Debug screen that lists the entity classes named in the install XML resource and uploads every
 * row of the chosen class's table to the server as JSON. onCreate parses the resource into tables
 * and fills the list. A tap stores the chosen class name, and the upload button reads that class's
 * table through the ORMLite DAO and sends the request. The reply goes to afterLoadData or
 * onUploadError through the method names registered in registerRequestHandler.
 */
package com.dorlaria.appshop;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 客户端显示哪些表,用于调试阶段
 */
public class UploadSQLLiteData extends BaseActivity  {
    /**
     * Fully qualified entity class names in the XML's order; list positions index into it.
     */
    private List<String> tables;
    private TextView txt_upload;
    private String currentTableName;

    @Override
    protected void registerRequestHandler() {
        // The strings are method names of this class, so renaming afterLoadData or onUploadError
        // must be mirrored here.
        requestCompleteListener.put(RequestEntryPoint.REQ_FILEREQUEST_UPLOADSQLLITEDATA, "afterLoadData");
        requestErrorListener.put(RequestEntryPoint.REQ_FILEREQUEST_UPLOADSQLLITEDATA, "onUploadError");
    }

    public void afterLoadData(HashMap<String, Object> resultMap) {
        // Success is judged only by the presence of errCode in the result, not by its value.
        if ( (resultMap!=null) && resultMap.containsKey("errCode")) {
            toast(getString(R.string.uploadsqlitelist_upload_success));
        } else {
            toast(getString(R.string.uploadsqlitelist_upload_fail));
        }
    }
    public void onUploadError(RequestErrorEvent event) {
        toast(getString(R.string.uploadsqlitelist_upload_fail));
    }
    //************************************************************
    // 解析 所有表的entity
    //************************************************************
    /**
     * 加载ddl.xml（数据定义文件）
     */
    private XmlResourceParser loadDDLXML( String name){
        Context context = BaseApp.getInstance().getApplicationInstance();
        // getIdentifier returns 0 for an unknown name, and the method then returns null.
        int raw_id = BaseApp.getInstance().getApplicationInstance().getResources().getIdentifier(name, "xml", context.getPackageName());
        XmlResourceParser xrp = null;
        if ( raw_id>0 ){
            xrp = BaseApp.getInstance().getApplicationInstance().getResources().getXml(raw_id);
        } // End if
        return xrp;
    }
    /**
     * 解析新建表结构配置
     */
    private List<String> parseNewInstallConfig(XmlResourceParser xrp) throws XmlPullParserException, IOException{
        List<String> list = new ArrayList<>();
        int et = -1;
        while ( (et = xrp.next())!= XmlPullParser.END_DOCUMENT ){
            switch (et){
                case XmlPullParser.START_TAG:
                    // Each TABLE start tag, matched ignoring case, adds its entityClass attribute;
                    // a tag without that attribute adds null, and other events are skipped.
                    if ("TABLE".equalsIgnoreCase(xrp.getName())){
                        String entity = xrp.getAttributeValue(null,"entityClass");
                        list.add(entity);
                    }
            } // End switch
        } // End While
        // The parser is closed here, so it cannot be read again after this call.
        xrp.close();
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqllite_upload);

        try {
            XmlResourceParser xrp = loadDDLXML("install");
            tables = parseNewInstallConfig(xrp);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        txt_upload = (TextView) findViewById(R.id.txt_upload);
        ListView listView = findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only remembers and shows the choice; the upload waits for the button.
                currentTableName = tables.get(position);

                txt_upload.setText(String.format(getString(R.string.uploadsqlitelist_upload_table),currentTableName));
            }
        });
        listView.setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,tables.toArray(new String[tables.size()])));
        findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadSQLData();
            }
        });
    }

    private void uploadSQLData() {
        if (currentTableName==null || currentTableName.length()==0){
            toast(getString(R.string.uploadsqlitelist_upload_error_null));
            return;
        }
        try {
            // 得到对象，并把整表的数据转换为json，并进行上传
            Dao dao = BaseApp.getDao(Class.forName(currentTableName));
            List list = dao.queryForAll();

            // Dates are written into the JSON as yyyy-MM-dd HH:mm:ss text.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            String json = gson.toJson(list);

            // Keeps the simple class name: a.b.MpFoo becomes MpFoo. A name with no dot stays
            // whole, since lastIndexOf gives -1 and the substring starts at 0.
            String tableName = currentTableName.substring(currentTableName.lastIndexOf(".")+1);
            // The table's JSON goes in the token parameter, next to the user id, OS name and table
            // name.
            BaseApp.sendRequest(RequestEntryPoint.REQ_FILEREQUEST_UPLOADSQLLITEDATA, "userId", BaseApp.getCurrentUserId(), "osName", "ANDROID", "table", tableName, "token", json);
        } catch (Exception e) {
            // Any failure, such as an unknown class or a query error, is printed and reported with
            // the fail toast.
            e.printStackTrace();
            toast(getString(R.string.uploadsqlitelist_upload_fail));
        }

    }
    @Override
    public boolean handlePushMsg(List<MpMsgHis> msgList) {
        return false;
    }
}
