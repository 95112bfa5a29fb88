/*
 * Stores text payloads keyed by dataId in the MpPluginV table and reads them back as lists of
 * strings.
 */
package com.dorlaria.sie.utils;

import android.text.TextUtils;

import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.sie.bean.MpPluginV;

import java.util.ArrayList;
import java.util.List;

public class DataSaveUtil {

  public final static String VALUE_SIGN = "SER_";

  /**
   * Saves with create-or-update, so saving an existing dataId overwrites its content.
   */
  public static void saveHtmlReturnData(String dataId, String content){
    MpPluginV obj = new MpPluginV();
    obj.dataId = dataId;
    obj.content = content;
    DAOUtils.saveEntity(obj, DBHandlerQueue.OP_CREATE_OR_UPDATE);
  }

  /**
   * Rows with empty content are skipped, so the list can be shorter than the table. The result is
   * never null; it is simply empty when nothing is stored.
   */
  public static List<String> getHtmlReturnData(){
    List<String> datas = new ArrayList<>();
    List<MpPluginV> objList = DAOUtils.queryForAll(MpPluginV.class);
    if(objList!=null && objList.size()>0) {
      for(MpPluginV obj: objList){
        if(!TextUtils.isEmpty(obj.content)) {
          datas.add(obj.content);
        }
      }
    }
    return datas;
  }

  /**
   * Holds at most one element. It is empty when no row matches or when the row's content is empty.
   */
  public static List<String> getHtmlReturnDataById(String dataId){
      List<String> datas = new ArrayList<>();
      Object entity = DAOUtils.getEntity(MpPluginV.class,dataId);
      if(entity!=null){
          MpPluginV obj = (MpPluginV)entity;
          if(obj!=null && !TextUtils.isEmpty(obj.content)){
              datas.add(obj.content);
          }
      }
      return datas;
  }

  public static int clearAllDatas(){
    // Returns the count reported by deleteAllData.
    return DAOUtils.deleteAllData(MpPluginV.class);
  }

  public static void deleteDataById(String dataId){
    DAOUtils.deleteDataSimple(MpPluginV.class,"ID",dataId);
  }

}
