/*
 * Static helpers wrap ORMLite Dao calls for entity classes. Each one looks up the Dao through
 * BaseApp.getDao and catches every exception: it prints the exception and returns null, 0 or -1
 * instead of throwing. The query, count and delete helpers build a WHERE clause from a flat
 * varargs array. The simple forms read column, value pairs joined by AND with equality, while the
 * operator forms read column, value, operator triples using the DAO_OPERATOR codes. saveEntity
 * maps the DBHandlerQueue operation codes to the matching Dao call, and all work runs
 * synchronously on the caller's thread.
 */
package com.dorlaria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.app.BaseApp;

import java.util.List;

public class DAOUtils {
    /**
     * Operator codes are read from the third slot of each triple in the *WithOperator methods. Any
     * code not listed here falls back to equality, and a code may be passed as an Integer or a
     * Long.
     */
    public static final int DAO_OPERATOR_EQ = 0;              // equal
    public static final int DAO_OPERATOR_NE = 1;              // not equal
    public static final int DAO_OPERATOR_GT = 2;              // greater than
    public static final int DAO_OPERATOR_GE = 3;              // greater or equal
    public static final int DAO_OPERATOR_LT = 4;              // lower than
    public static final int DAO_OPERATOR_LE = 5;              // lower or equal
    public static final int DAO_OPERATOR_LIKE = 6;        // like
    public static final int DAO_OPERATOR_IN = 7;              // in
    /**
     * NULL and NOT_NULL ignore the value slot, but a placeholder must still fill it so that later
     * triples stay aligned at multiples of three.
     */
    public static final int DAO_OPERATOR_NULL = 8;
    public static final int DAO_OPERATOR_NOT_NULL = 9;

    /**
     * 删除多条
     *
     * @param clazz
     * @param args  条件 列名, 值, 列名, 值 ...
     */
    public static void deleteDataSimple(Class clazz, Object... args) {

        try {

            // The Dao is chosen by the class argument, so the column names in args must belong to
            // that entity's table.
            Dao dao = BaseApp.getDao(clazz);
            // With null or empty args nothing is deleted. The query helpers differ here: with no
            // args they return every row.
            if (args != null && args.length > 0) {
                DeleteBuilder qb = dao.deleteBuilder();
                Where where = qb.where();
                String whereCondition = null;
                for (int i = 0; i < args.length; i++) {
                    // Even indexes hold column names and odd indexes hold their values, and a
                    // trailing name with no value adds no condition. Example: ("type", 2, "uid",
                    // 7) gives WHERE type = 2 AND uid = 7.
                    if (i % 2 == 0) {
                        whereCondition = args[i].toString();
                    } else {
                        // Only the first pair, at i == 1, is added without and(), because
                        // ORMLite's no-argument and() joins the clause already built with the next
                        // one.
                        if (i < 2) {
                            where.eq(whereCondition, args[i]);
                        } else {
                            where.and().eq(whereCondition, args[i]);
                        }
                    }
                }
                // The prepared delete runs at once, and its row count is not passed back to the
                // caller.
                dao.delete(qb.prepare());

            }
        } catch (Exception e) {
            // A failure, such as a null column name, is only printed, so the caller cannot tell
            // whether any rows were deleted.
            e.printStackTrace();
        }

    }

    /**
     * 根据对象来删除
     */
    public static void deleteEntity(Object obj) {

        try {

            // obj must not be null, since its runtime class picks the Dao; Dao.delete then removes
            // the row whose id matches obj's id.
            Dao dao = BaseApp.getDao(obj.getClass());
            dao.delete(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询多条
     */
    public static List queryDataSimple(Class clazz, Object... args) {

        try {

            Dao dao = BaseApp.getDao(clazz);
            // Null or empty args return every row through queryForAll.
            if (args != null && args.length > 0) {
                QueryBuilder qb = dao.queryBuilder();
                Where where = qb.where();
                String whereCondition = null;
                // Pairs are parsed exactly as in deleteDataSimple: even indexes are column names,
                // odd indexes are equality values, and the conditions are joined with AND.
                for (int i = 0; i < args.length; i++) {
                    if (i % 2 == 0) {
                        whereCondition = args[i].toString();
                    } else {
                        if (i < 2) {
                            where.eq(whereCondition, args[i]);
                        } else {
                            where.and().eq(whereCondition, args[i]);
                        }
                    }
                }
                List<?> result = dao.query(qb.prepare());
                return result;
            } else {
                List<?> result = dao.queryForAll();
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so null means failure while an empty list means no row
        // matched.
        return null;
    }

    /**
     * 查询多条 top1
     */
    public static Object queryDataSimple4First(Class clazz, Object... args) {

        Object result = null;
        // The full query runs and only element 0 is kept, so every matching row is still loaded. A
        // null result covers both no match and a failed query.
        List list = queryDataSimple(clazz, args);
        if (list != null && list.size() != 0) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * 查询多条
     */
    public static List queryDataWithOperator(Class clazz, Object... args) {

        try {
            Dao dao = BaseApp.getDao(clazz);
            // Null or empty args return every row, the same as in queryDataSimple.
            if (args != null && args.length > 0) {
                QueryBuilder qb = dao.queryBuilder();
                Where where = qb.where();

                String whereCondition = null;
                int operator = -1;
                for (int i = 0; i < args.length; i++) {
                    // Only indexes divisible by three do work; each reads its value at i + 1 and
                    // its operator at i + 2. args.length must therefore be a multiple of three, or
                    // the read past the end throws and the method returns null.
                    if (i % 3 == 0) {
                        whereCondition = args[i].toString();
                        // The operator slot must hold an Integer or a Long. Any other type fails
                        // the cast, and the whole query returns null.
                        if (args[i + 2] instanceof Integer)
                            operator = (int) args[i + 2];
                        else operator = ((Long) args[i + 2]).intValue();
                        // Only the first triple (i == 0) is added without and(); each later triple
                        // is joined by AND to the clauses before it.
                        if (i < 3) {
                            // Example: ("age", 18, DAO_OPERATOR_GE, "name", "a%",
                            // DAO_OPERATOR_LIKE) gives WHERE age >= 18 AND name LIKE 'a%'.
                            switch (operator) {
                                case DAO_OPERATOR_EQ:
                                    where.eq(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_NE:
                                    where.ne(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_GT:
                                    where.gt(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_GE:
                                    where.ge(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LT:
                                    where.lt(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LE:
                                    where.le(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LIKE:
                                    where.like(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_IN:
                                    where.in(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_NULL:
                                    where.isNull(whereCondition);
                                    break;
                                case DAO_OPERATOR_NOT_NULL:
                                    where.isNotNull(whereCondition);
                                    break;
                                // An unknown operator code is treated as equality, not rejected.
                                default:
                                    where.eq(whereCondition, args[i + 1]);
                                    break;
                            }
                        } else {
                            switch (operator) {
                                case DAO_OPERATOR_EQ:
                                    where.and().eq(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_NE:
                                    where.and().ne(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_GT:
                                    where.and().gt(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_GE:
                                    where.and().ge(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LT:
                                    where.and().lt(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LE:
                                    where.and().le(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LIKE:
                                    where.and().like(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_IN:
                                    where.and().in(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_NULL:
                                    where.and().isNull(whereCondition);
                                    break;
                                case DAO_OPERATOR_NOT_NULL:
                                    where.and().isNotNull(whereCondition);
                                    break;
                                default:
                                    where.and().eq(whereCondition, args[i + 1]);
                                    break;
                            }
                        }
                    }
                }

                List<?> result = dao.query(qb.prepare());
                return result;
            } else {
                List<?> result = dao.queryForAll();
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, for example a malformed args array, so null signals
        // failure rather than no match.
        return null;
    }

    /**
     * 查询多条 top1
     */
    public static Object queryDataWithOperator4First(Class clazz, Object... args) {

        Object result = null;
        // This works the same as queryDataSimple4First, but with operator triples; null means no
        // match or failure.
        List list = queryDataWithOperator(clazz, args);
        if (list != null && list.size() != 0) {
            result = list.get(0);
        }
        return result;
    }

    /**
     * 查询多条数量
     */
    public static long countDataSimple(Class clazz, Object... args) {

        try {

            Dao dao = BaseApp.getDao(clazz);
            // With no args, countOf() counts the whole table.
            if (args != null && args.length > 0) {
                QueryBuilder qb = dao.queryBuilder();
                Where where = qb.where();
                String whereCondition = null;
                // Pairs are read as in queryDataSimple, so the count matches the size of the list
                // that method would return for the same args.
                for (int i = 0; i < args.length; i++) {
                    if (i % 2 == 0) {
                        whereCondition = args[i].toString();
                    } else {
                        if (i < 2) {
                            where.eq(whereCondition, args[i]);
                        } else {
                            where.and().eq(whereCondition, args[i]);
                        }
                    }
                }
                // ORMLite's countOf(PreparedQuery) needs a query built with setCountOf(true),
                // which makes it a SELECT COUNT(*) with the same WHERE clause.
                qb.setCountOf(true);
                long result = dao.countOf(qb.prepare());
                return result;
            } else {
                long result = dao.countOf();
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 is also returned after a failure, so a failure cannot be told apart from no matching
        // rows.
        return 0;
    }

    /**
     * 查询多条数量
     */
    public static long countDataWithOperator(Class clazz, Object... args) {

        try {

            Dao dao = BaseApp.getDao(clazz);
            if (args != null && args.length > 0) {
                QueryBuilder qb = dao.queryBuilder();
                Where where = qb.where();
                String whereCondition = null;
                int operator = -1;
                // Triples are read as in queryDataWithOperator, and a length not divisible by
                // three makes the method return 0.
                for (int i = 0; i < args.length; i++) {
                    if (i % 3 == 0) {
                        whereCondition = args[i].toString();
                        if (args[i + 2] instanceof Integer)
                            operator = (int) args[i + 2];
                        else operator = ((Long) args[i + 2]).intValue();
                        if (i < 3) {
                            switch (operator) {
                                case DAO_OPERATOR_EQ:
                                    where.eq(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_NE:
                                    where.ne(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_GT:
                                    where.gt(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_GE:
                                    where.ge(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LT:
                                    where.lt(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LE:
                                    where.le(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LIKE:
                                    where.like(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_IN:
                                    where.in(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_NULL:
                                    where.isNull(whereCondition);
                                    break;
                                case DAO_OPERATOR_NOT_NULL:
                                    where.isNotNull(whereCondition);
                                    break;
                                default:
                                    where.eq(whereCondition, args[i + 1]);
                                    break;
                            }
                        } else {
                            switch (operator) {
                                case DAO_OPERATOR_EQ:
                                    where.and().eq(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_NE:
                                    where.and().ne(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_GT:
                                    where.and().gt(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_GE:
                                    where.and().ge(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LT:
                                    where.and().lt(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LE:
                                    where.and().le(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LIKE:
                                    where.and().like(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_IN:
                                    where.and().in(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_NULL:
                                    where.and().isNull(whereCondition);
                                    break;
                                case DAO_OPERATOR_NOT_NULL:
                                    where.and().isNotNull(whereCondition);
                                    break;
                                default:
                                    where.and().eq(whereCondition, args[i + 1]);
                                    break;
                            }
                        }
                    }
                }
                qb.setCountOf(true);
                long result = dao.countOf(qb.prepare());
                return result;
            } else {
                // The table is counted without conditions when args is null or empty.
                long result = dao.countOf();
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 查询多条带分页
     */
    public static List queryDataWithOperatorAndPager(Class clazz, int startIndex, int pageIndex, String orderByField, boolean ascending, Object... args) {

        try {

            // startIndex becomes the OFFSET and pageIndex becomes the LIMIT, so pageIndex is a row
            // count, not a page number. Example: startIndex 20 with pageIndex 10 returns rows 21
            // to 30 of the ordered result.
            Dao dao = BaseApp.getDao(clazz);
            if (args != null && args.length > 0) {
                QueryBuilder qb = dao.queryBuilder();
                Where where = qb.where();
                String whereCondition = null;
                int operator = -1;
                // Triples follow the same layout and failure rules as in queryDataWithOperator.
                for (int i = 0; i < args.length; i++) {
                    if (i % 3 == 0) {
                        whereCondition = args[i].toString();
                        if (args[i + 2] instanceof Integer)
                            operator = (int) args[i + 2];
                        else operator = ((Long) args[i + 2]).intValue();

                        if (i < 3) {
                            switch (operator) {
                                case DAO_OPERATOR_EQ:
                                    where.eq(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_NE:
                                    where.ne(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_GT:
                                    where.gt(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_GE:
                                    where.ge(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LT:
                                    where.lt(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LE:
                                    where.le(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LIKE:
                                    where.like(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_IN:
                                    where.in(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_NULL:
                                    where.isNull(whereCondition);
                                    break;
                                case DAO_OPERATOR_NOT_NULL:
                                    where.isNotNull(whereCondition);
                                    break;
                                default:
                                    where.eq(whereCondition, args[i + 1]);
                                    break;
                            }
                        } else {
                            switch (operator) {
                                case DAO_OPERATOR_EQ:
                                    where.and().eq(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_NE:
                                    where.and().ne(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_GT:
                                    where.and().gt(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_GE:
                                    where.and().ge(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LT:
                                    where.and().lt(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LE:
                                    where.and().le(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_LIKE:
                                    where.and().like(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_IN:
                                    where.and().in(whereCondition, args[i + 1]);
                                    break;
                                case DAO_OPERATOR_NULL:
                                    where.and().isNull(whereCondition);
                                    break;
                                case DAO_OPERATOR_NOT_NULL:
                                    where.and().isNotNull(whereCondition);
                                    break;
                                default:
                                    where.and().eq(whereCondition, args[i + 1]);
                                    break;
                            }
                        }
                    }
                }
                // Offset, limit and ordering are set on both branches.
                qb.offset((long) startIndex).limit((long) pageIndex).orderBy(orderByField, ascending);
                List<?> result = dao.query(qb.prepare());
                return result;
            } else {
                // With no conditions, all rows are paged and ordered the same way.
                QueryBuilder qb = dao.queryBuilder();
                qb.offset((long) startIndex).limit((long) pageIndex).orderBy(orderByField, ascending);
                List<?> result = dao.query(qb.prepare());
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null signals a failed query; an empty page comes back as an empty list.
        return null;
    }

    // opType: 1 增加, 2 更新, 4 删除, 8 创建或者更新, 16 如果没有就创建, 32 先清表再增加
    public static void saveEntity(Object obj, int opType) {

        try {

            // obj must not be null, since its runtime class picks the Dao; a null obj throws here
            // and nothing is saved.
            Dao dao = BaseApp.getDao(obj.getClass());
            // opType must equal one code exactly. A value that also carries a flag bit, such as
            // the CLERA_TABLE_BEFORE bit that DBHandleRunnable tests, matches no branch and does
            // nothing.
            if (opType == DBHandlerQueue.OP_ADD) dao.create(obj);
            else if (opType == DBHandlerQueue.OP_CREATE_IF_NOT_EXISTS) dao.createIfNotExists(obj);
            else if (opType == DBHandlerQueue.OP_CREATE_OR_UPDATE) dao.createOrUpdate(obj);
            else if (opType == DBHandlerQueue.OP_DELETE) dao.delete(obj);
            else if (opType == DBHandlerQueue.OP_UPDATE) dao.update(obj);
            else if (opType == DBHandlerQueue.OP_DELETE_BEFORE_INSERT) {
                // Unlike the other branches, this one makes two calls; if clearing the table
                // throws, the create is skipped.
                if (obj != null) BaseApp.getInstance().clearBizTable(obj.getClass());
                dao.create(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据ID从数据库中查找数据
     */
    public static <T> T getEntity(Class<T> clazz, long id) {

        try {
            // The id is boxed as a Long, so this overload suits entities whose id field is
            // numeric. queryForId returns null when no row has that id.
            Dao dao = BaseApp.getDao(clazz);
            return (T) dao.queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据ID从数据库中查找数据
     */
    public static <T> T getEntity(Class<T> clazz, String id) {

        try {
            // This overload is for entities with a textual id. A null result means either that no
            // row has that id or that the lookup failed.
            Dao dao = BaseApp.getDao(clazz);
            return (T) dao.queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List queryForEQ(Class clazz, String colomnName, Object value) {

        try {
            Dao dao = BaseApp.getDao(clazz);
            // Dao.queryForEq returns the rows whose column equals value; null is returned only
            // after an exception.
            return dao.queryForEq(colomnName, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List queryForAll(Class clazz) {

        try {
            Dao dao = BaseApp.getDao(clazz);
            // Every row of the table is loaded into memory at once; null means the query failed.
            return dao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List queryColumnIn(Class clazz, String colomnName, Object[] values) {

        try {
            Dao dao = BaseApp.getDao(clazz);
            // values is passed as the varargs array of Where.in, so each element becomes one entry
            // of the IN list. Example: {1, 2, 3} gives WHERE column IN (1, 2, 3).
            return dao.query(dao.queryBuilder().where().in(colomnName, values).prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int deleteAllData(Class clazz) {

        try {
            Dao dao = BaseApp.getDao(clazz);
            DeleteBuilder qb = dao.deleteBuilder();
            // Only rows whose CONTENT column is not null are deleted, so the entity's table must
            // have a column by that name; rows with a null CONTENT remain.
            qb.where().isNotNull("CONTENT");
            // The number of deleted rows is returned, or -1 after a failure.
            return qb.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 更新数据库数据
     *
     * @param clazz       class
     * @param whereColumn 条件列名
     * @param whereValue  条件值
     * @param args        要更新的列名和值, 成对传入: status, 1
     */
    public static void uploadColoumns(Class clazz, String whereColumn, Object whereValue, Object... args) {

        try {

            Dao dao = BaseApp.getDao(clazz);
            // Every listed column is set on all rows where whereColumn equals whereValue.
            UpdateBuilder qb = dao.updateBuilder();
            qb.where().eq(whereColumn, whereValue);
            String whereCondition = null;
            for (int i = 0; i < args.length; i++) {
                // args alternates column names and new values. Example: ("status", 1, "flag", 0)
                // sets status = 1 and flag = 0 on the matching rows, and a trailing name with no
                // value is ignored.
                if (i % 2 == 0) {
                    whereCondition = args[i].toString();
                } else {
                    qb.updateColumnValue(whereCondition, args[i]);
                }
            }
            qb.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void executeRawSQL(String sql){
    	
    	try {
    		// DummyTable's Dao only provides the connection, so executeRaw runs sql as given and
    		// is not limited to that table. The call blocks the caller until it finishes.
    		Dao dao = BaseApp.getDao(DummyTable.class);
			dao.executeRaw(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
