/*
 * Deletes cached app folders under the hybrid root folder on a dedicated background thread.
 * Callers take the lazily created singleton from getInstance and call run, which starts a
 * HandlerThread on first use and posts a message; the handler then calls clearAppCache for what 0
 * or clearAppCacheByAppHisId for what 1. A file or folder is removed only when no MpAppHisV row
 * has an APP_HIS_ID equal to its name, so caches of records still in the database survive.
 * deleteFile and deleteDirectory do the removal, recursing through subfolders.
 */
package com.dorlaria.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.file.FilePathConstants;

import java.io.File;

/**
 * 处理APP的缓存清除
 */

public class AppCacheUtil {
    private static AppCacheUtil instance;
    private static String appRootFolder = FilePathConstants.HYBRIDROOTPATH;
    /**
     * Static while the thread field is per instance; stopQuit clears both so the next run builds a
     * new thread and handler together.
     */
    public static Handler handler;
    /**
     * These values match the what codes in startThread's handler: 0 clears everything, 1 clears
     * one record's folder.
     */
    public static int CLEAR_ALL = 0;
    public static int CLRAR_BY_APPHIS_ID = 1;

    private HandlerThread myHandlerThread = null;

    public void clearAppCache() {
        File rootFile = new File(appRootFolder);
        if (rootFile.exists()) {
            File[] childs = rootFile.listFiles();
            if (childs != null && childs.length > 0) {
                for (File child : childs) {
                    //根据APP的父文件夹名称是否是现在存在的appHisId去删除缓存
                    MpAppHisV mpAppHisV = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "APP_HIS_ID", child.getName());
                    // A child named, say, 42 is kept while a record with APP_HIS_ID 42 exists;
                    // otherwise it is deleted whether it is a file or a folder.
                    if(mpAppHisV == null) {
                        if (child.exists()) {
                            if (child.isFile()) {
                                deleteFile(child.getAbsolutePath());
                            } else {
                                deleteDirectory(child.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
    }

    public void clearAppCacheByAppHisId(long appHisId) {
        if(appHisId == 0) return;
        MpAppHisV mpAppHisV = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "APP_HIS_ID", appHisId);
        // Deletion happens only when no row with this ID exists; if the row is still in the
        // database nothing is removed.
        if(mpAppHisV == null) {
            // No separator is added, so for ID 42 the path is the root constant followed directly
            // by 42.
            String checkFileDirPath = appRootFolder + appHisId;
            File file = new File(checkFileDirPath);
            if (file.exists()) {
                if (file.isFile()) {
                    deleteFile(checkFileDirPath);
                } else {
                    deleteDirectory(checkFileDirPath);
                }
            }
        }
    }

    /**
     * 删除单个文件
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true，否则返回false
     */
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                System.out.println("delete"+filePath+"success！");
                return true;
            } else {
                System.out.println("delete"+filePath+"fail！");
                return false;
            }
        } else {
            System.out.println("fail："+filePath+"not exitst！");
            return false;
        }
    }

    /**
     * 删除目录及目录下的文件
     * @param dirPath 要删除的目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public boolean deleteDirectory(String dirPath) {
        //如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        File dirFile = new File(dirPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            System.out.println("delete fail："+dirPath+"not exists！");
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Children go depth first; the loop stops at the first failed deletion and the method
        // returns false, leaving this folder and any unvisited children in place.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } //删除子目录
            else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag) {
            System.out.println("delete fail！");
            return false;
        }
        //删除当前目录
        if (dirFile.delete()) {
            System.out.println("delete" + dirPath + "success！");
            return true;
        } else {
            return false;
        }
    }

    public void run(final int type, final MpAppHisV mpAppHisV) {
        // Starts the worker lazily; startThread also creates the shared handler, which the sends
        // below need.
        if(myHandlerThread == null) {
            startThread();
        }
        if(type == 0) { //清除所有的缓存
            handler.sendEmptyMessage(type);
        } else { //只清除指定的缓存
            // For type 1 a null record is dropped; any nonzero type is sent with its own what
            // code, and the handler ignores codes other than 0 and 1.
            if(mpAppHisV == null) return;
            Message msg = handler.obtainMessage();
            msg.obj = mpAppHisV;
            msg.what = type;
            handler.sendMessage(msg);
        }
    }

    public static AppCacheUtil getInstance() {
        if(instance == null) instance = new AppCacheUtil();
        return instance;
    }

    public HandlerThread startThread() {
        if(myHandlerThread == null) {
            myHandlerThread = new HandlerThread("clear-thread");
            myHandlerThread.start();
        }
        if(handler == null){
            // Bound to the worker thread's looper, so handleMessage, and thus all file deletion,
            // runs off the calling thread.
            handler = new Handler(myHandlerThread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {

                    switch (msg.what) {
                        case 0:
                            clearAppCache();
                            break;
                        case 1:
                            MpAppHisV mpAppHisV = (MpAppHisV)msg.obj;
                            if(mpAppHisV != null) clearAppCacheByAppHisId(mpAppHisV.appHisId);
                            break;
                        default: break;
                    }

                    super.handleMessage(msg);
                }

            };
        }
        return myHandlerThread;
    }

    public void stopQuit() {
        // quit drops pending messages; nulling both fields lets a later run start fresh.
        if(myHandlerThread != null) myHandlerThread.quit();
        myHandlerThread = null;
        handler = null;
    }
}
