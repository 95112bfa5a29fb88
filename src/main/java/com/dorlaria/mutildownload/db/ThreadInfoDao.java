/*
 * Stores per-thread download records (ThreadInfo) through an ORMLite Dao that it gets from
 * DBOpenHelper, grouping rows by the file's tag column. Every SQLException is printed and
 * swallowed, so a failed write does nothing, getThreadInfos returns null and exists returns false.
 * The three write methods are synchronized on the instance; the two queries are not.
 */
package com.dorlaria.mutildownload.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 操作线程信息库的类.
 */
public class ThreadInfoDao {
    private Context context;
    private DBOpenHelper dbOpenHelper;
    private Dao dao;

    public ThreadInfoDao(Context context) {
        //获取数据库
        dbOpenHelper = DBOpenHelper.getHelper(context);
        try {
            //根据类实例获得Dao对象
            dao = dbOpenHelper.getDao(ThreadInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存线程信息.
     *
     * @param info 线程信息实例.
     */
    public synchronized void insert(ThreadInfo info) {
        try {
            dao.create(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除线程信息.
     *
     * @param tag 文件标识符.
     */
    public synchronized void delete(String tag) {
        // Removes every row with this tag, which is all thread records of one file; a tag with no
        // rows deletes nothing.
        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            //根据条件删除
            deleteBuilder.where()
                    .eq("tag", tag);
            //执行
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新线程信息.
     *
     * @param info 线程信息实例.
     */
    public synchronized void update(ThreadInfo info) {
        try {
            // ORMLite finds the row to update by the object's id field.
            dao.update(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询文件的线程信息.
     *
     * @param tag 文件标识符.
     */
    public List<ThreadInfo> getThreadInfos(String tag) {
        // Null is returned only when the query throws; a tag with no rows gives an empty list.
        List<ThreadInfo> list = null;
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            queryBuilder.where()
                    .eq("tag", tag);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 判断线程信息是否存在.
     *
     * @param tag      文件标识符.
     * @param threadId 下载文件线程的id.
     */
    public boolean exists(String tag, int threadId) {
        try {
            QueryBuilder queryBuilder = dao.queryBuilder();
            // A row counts only when both the tag and the id column (compared with threadId)
            // match.
            queryBuilder.where()
                    .eq("tag", tag)
                    .and()
                    .eq("id", threadId);
            List list = queryBuilder.query();
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
