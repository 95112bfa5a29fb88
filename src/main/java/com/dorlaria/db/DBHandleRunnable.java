/*
 * Executes one queued database job on a worker thread. The job is either a raw SQL string or a
 * DBHandleWrapper, whose operation code selects insert, update, delete, create-if-missing,
 * create-or-update or clear-then-insert. run decodes a table-clearing flag and the operation from
 * opType. It then passes the wrapper's data (a single entity, a raw SQL string or a list) to the
 * matching private method, which looks up the Dao for that data's class. Those methods print and
 * swallow their exceptions, and the wrapper's callback, if set, is called afterwards.
 */
package com.dorlaria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.dorlaria.app.BaseApp;

import java.sql.SQLException;
import java.util.List;

public class DBHandleRunnable implements Runnable {

    /**
     * DBHandleThread sets this before handing the runnable to the pool; every method here reads it
     * and none changes it.
     */
    Object wrapper;

    public void run() {

        // Lowers this pool thread's priority, so database work runs below normal-priority threads.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // Any other type, or null, is ignored, and no callback runs.
        if (wrapper instanceof String) {
            executeSQL((String) wrapper);
        } else if (wrapper instanceof DBHandleWrapper) {
            DBHandleWrapper obj = (DBHandleWrapper) wrapper;
            boolean truncate = false;
            // The flag is read from the unmasked opType, so it survives even though the masks
            // below may drop that bit.
            if((obj.opType & DBHandlerQueue.CLERA_TABLE_BEFORE) != 0)
            	truncate = true;
            
            // 获取操作类型
            int opType = obj.opType & 0x3f;
            // Bits above 0x3f are always dropped, and 0x20 is kept only when the six-bit value
            // equals OP_DELETE_BEFORE_INSERT exactly. Example: 0x61 becomes 0x21, and unless that
            // equals OP_DELETE_BEFORE_INSERT it becomes 0x01.
            if (opType != DBHandlerQueue.OP_DELETE_BEFORE_INSERT)
            	opType &= 0x1f;
            // The truncate bit is dropped here unless it stands alone. Only the single-bit codes
            // below do anything; other combined values match no case and do nothing, but they
            // still reach the callback.
            switch (opType) {
                // Only add and createIfNotExists act on truncate; update, delete and
                // createOrUpdate accept it but ignore it.
                case DBHandlerQueue.OP_ADD:
                    add(truncate);
                    break;

                case DBHandlerQueue.OP_UPDATE:
                    update(truncate);
                    break;

                case DBHandlerQueue.OP_DELETE:
                    delete(truncate);
                    break;

                case DBHandlerQueue.OP_CREATE_IF_NOT_EXISTS:
                    createIfNotExists(truncate);
                    break;

                case DBHandlerQueue.OP_CREATE_OR_UPDATE:
                    createOrUpdate(truncate);
                    break;
                    
                case DBHandlerQueue.OP_DELETE_BEFORE_INSERT:
                    clearTableBeforeInsert();
                    break;

                default:
                    break;
            }

            // 如有回调,则调用回调
            if (obj.callback != null) {
                // The callback gets the unmasked opType. It also runs when the operation failed or
                // was skipped as empty, since those paths only print or return, and it runs on
                // this pool thread.
                obj.callback.callback(obj.opType, obj.data);
            }
        }
    }

    private void executeSQL(String sql) {
    	Dao dao;
		try {
			dao = BaseApp.getDao(DummyTable.class);
			// Bare String jobs run through updateRaw. Only SQLException is caught here, so any
			// other exception propagates out of run on the pool thread.
			dao.updateRaw(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    }

    /**
     * 判断传来对象是否为空
     */
    private boolean isNull() {
        // Returns true for a null wrapper, an empty SQL string, or a DBHandleWrapper whose data is
        // null or an empty list. Each operation method checks this first, which also guarantees a
        // non-empty list for getListElementClass.
        if (wrapper == null) {
            return true;
        }
        if (wrapper instanceof String) {
            if (((String) wrapper).length() == 0) {
                return true;
            } else {
                return false;
            }
        } else if (wrapper instanceof DBHandleWrapper) {
            DBHandleWrapper obj = (DBHandleWrapper) wrapper;
            if (obj.data == null) {
                return true;
            }
            if (obj.data instanceof List) {
                List list = (List) obj.data;
                if (list.size() == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks the entity class whose Dao runs the whole list, because a list may start with one raw
     * SQL string followed by entities. Example: ["DELETE FROM t", user1, user2] yields user1's
     * class. A list holding only a String makes get(1) throw, and the calling method catches that.
     */
    @SuppressWarnings({"rawtypes"})
    private Class getListElementClass(List list) {
        // 首项为原生SQL时,取第二项的类
        if (list.get(0) instanceof String) {
            return list.get(1).getClass();
        } else {
            return list.get(0).getClass();
        }
    }

    /**
     * 向数据库插入对象
     */
    private void add(boolean truncate) {
    	Dao dao;
        if (isNull()) {
            return;
        }
        DBHandleWrapper obj = (DBHandleWrapper) wrapper;
        try {
            // The whole list shares one Dao, so its entities are expected to share that class, and
            // String elements run as raw SQL through that Dao in list order.
            if (obj.data instanceof List) {
                @SuppressWarnings("rawtypes")
                List list = (List) obj.data;
                dao = BaseApp.getInstance().getDaoManager().getDao(getListElementClass(list));
                // Truncating deletes every row with an unconditioned DeleteBuilder before the
                // loop, so it never removes the rows this list inserts.
                if(dao != null && truncate){
                	DeleteBuilder deleteBuilder = dao.deleteBuilder();
                	PreparedDelete<?> delete = deleteBuilder.prepare();
                	dao.delete(delete);
                }
                // A failure part-way through stops the loop, and rows already created stay, since
                // nothing here wraps the list in a transaction.
                for (Object o : list) {
                    if (o instanceof String) {
                        dao.updateRaw((String) o);
                    } else {
                        dao.create(o);
                    }
                }
            } else {
                // A lone String is raw SQL run through DummyTable's Dao; any other object is
                // created through the Dao of its own class.
                if (obj.data instanceof String) {
                    dao = BaseApp.getDao(DummyTable.class);
                    dao.updateRaw((String) obj.data);
                } else {
                    dao = BaseApp.getInstance().getDaoManager().getDao(obj.data.getClass());
                    dao.create(obj.data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 向数据库插入对象,已存在则跳过
     */
    private void createIfNotExists(boolean truncate) {
        if (isNull()) {
            return;
        }
        Dao dao;
        DBHandleWrapper obj = (DBHandleWrapper) wrapper;
        try {
            if (obj.data instanceof List) {
                @SuppressWarnings("rawtypes")
                List list = (List) obj.data;
                dao = BaseApp.getInstance().getDaoManager().getDao(getListElementClass(list));
                if(dao != null && truncate){
                	DeleteBuilder deleteBuilder = dao.deleteBuilder();
                	PreparedDelete<?> delete = deleteBuilder.prepare();
                	dao.delete(delete);
                }
                for (Object o : list) {
                    if (o instanceof String) {
                        dao.updateRaw((String) o);
                    } else {
                        // createIfNotExists inserts only when no row has the entity's id, so
                        // existing rows are left unchanged.
                        dao.createIfNotExists(o);
                    }
                }
            } else {
                if (obj.data instanceof String) {
                    dao = BaseApp.getDao(DummyTable.class);
                    dao.updateRaw((String) obj.data);
                } else {
                    dao = BaseApp.getInstance().getDaoManager().getDao(obj.data.getClass());
                    dao.createIfNotExists(obj.data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向数据库插入或更新对象
     */
    private void createOrUpdate(boolean truncate) {
        if (isNull()) {
            return;
        }
        Dao dao;
        DBHandleWrapper obj = (DBHandleWrapper) wrapper;
        try {
            if (obj.data instanceof List) {
                @SuppressWarnings("rawtypes")
                List list = (List) obj.data;
                dao = BaseApp.getInstance().getDaoManager().getDao(getListElementClass(list));
                // createOrUpdate updates the row with the entity's id, or inserts the entity when
                // no such row exists.
                for (Object o : list) {
                    if (o instanceof String) {
                        dao.updateRaw((String) o);
                    } else {
                        dao.createOrUpdate(o);
                    }
                }
            } else {
                if (obj.data instanceof String) {
                    dao = BaseApp.getDao(DummyTable.class);
                    dao.updateRaw((String) obj.data);
                } else {
                    dao = BaseApp.getInstance().getDaoManager().getDao(obj.data.getClass());
                    dao.createOrUpdate(obj.data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库删除对象
     */
    private void delete(boolean truncate) {
    	Dao dao;
        if (isNull()) {
            return;
        }
        DBHandleWrapper obj = (DBHandleWrapper) wrapper;
        try {
            if (obj.data instanceof String) {
            	dao = BaseApp.getDao(DummyTable.class);
                dao.updateRaw((String) obj.data);
            } else if (obj.data instanceof List) {
                @SuppressWarnings("rawtypes")
                List list = (List) obj.data;
                // The Dao comes from the first element's class, and Dao.delete(Collection) removes
                // all listed entities in one call.
                dao = BaseApp.getInstance().getDaoManager().getDao(list.get(0).getClass());
                dao.delete(list);
            } else {
            	dao = BaseApp.getInstance().getDaoManager().getDao(obj.data.getClass());
            	dao.delete(obj.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除某类下所有表,并添加所需的记录
     */
    private void clearTableBeforeInsert() {
        if (isNull()) {
            return;
        }
        DBHandleWrapper obj = (DBHandleWrapper) wrapper;
        try {

            if (obj.data instanceof List) {
                @SuppressWarnings("rawtypes")
                List list = (List) obj.data;
                BaseApp.getInstance().clearBizTable(getListElementClass(list));
            } else {
                BaseApp.getInstance().clearBizTable(obj.data.getClass());
            }
            // add is called with false because the table was just cleared. add reads the same
            // wrapper again, and it is skipped if clearBizTable throws.
            add(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据库
     */
    private void update(boolean truncate) {
    	Dao dao;
        if (isNull()) {
            return;
        }
        DBHandleWrapper obj = (DBHandleWrapper) wrapper;
        try {
            if (obj.data instanceof String) {
            	dao = BaseApp.getDao(DummyTable.class);
                dao.updateRaw((String) obj.data);
            } else if (obj.data instanceof List) {
                @SuppressWarnings("rawtypes")
                List list = (List) obj.data;
                // update matches rows by each entity's id, and String elements run as raw SQL in
                // their place in the list order.
                dao = BaseApp.getInstance().getDaoManager().getDao(getListElementClass(list));
                for (Object o : list) {
                    if (o instanceof String) {
                        dao.updateRaw((String) o);
                    } else {
                        dao.update(o);
                    }
                }
            } else {
            	dao = BaseApp.getInstance().getDaoManager().getDao(obj.data.getClass());
            	dao.update(obj.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
