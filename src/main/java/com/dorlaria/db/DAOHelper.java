/*
 * Opens the ORMLite SQLite database and builds or migrates its schema from the XML resources named
 * "install" and "upgrade". onUpgrade picks between them by whether a version has been stored in
 * preferences for USER_ID. It applies TABLE and FIELD elements as it parses them and queues SQL
 * element text, which initData then runs. Only after both steps finish does it store
 * DATABASE_VERSION. DAOs are cached by class name, and clearBizTableOnExit empties every table
 * listed in the install file unless that table is marked clearOnExit="N".
 */
package com.dorlaria.db;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 数据库帮助类, 按xml资源中的DDL配置(install/upgrade)建表、更新表并执行初始化SQL
 */
public class DAOHelper<T> extends OrmLiteSqliteOpenHelper {

    public static final String OPERATION_TYPE_CREATE_TABLE = "create";
    public static final String OPERATION_TYPE_ADD_FIELD = "add";
    public static final String OPERATION_TYPE_DROP_TABLE = "drop";
    public static final String OPERATION_TYPE_TRUNCATE_TABLE = "truncate";

    public static final String NODE_TYPE_SQL = "SQL";
    public static final String NODE_TYPE_TABLE = "TABLE";
    public static final String NODE_TYPE_FILED = "FIELD";

    /**
     * 用户ID
     */
    public static long USER_ID;

    /**
     * 数据库名称
     */
    public static String DATABASE_NAME = "xb.db";
    /**
     * 数据库版本号
     */
    public static int DATABASE_VERSION = 1 ;

    public static String DDL_CONFIG_FILE_NEW_INSTALL = "install"; //新建库时加载
    public static String DDL_CONFIG_FILE_UPGRADE = "upgrade"; //更新库时加载

    /**
     * Both getDao overloads share this cache, keyed by the fully qualified class name, so a lookup
     * by Class and a lookup by name string return the same DAO instance.
     */
    private HashMap<String, Dao<T, Integer>> allDao = new HashMap<String, Dao<T, Integer>>();
    /**
     * A value of -1 means no version is stored for USER_ID; checkUpgradeVersion compares each
     * element's version against this value.
     */
    private int lastDBVersion = -1;					//记录本地数据库版本
    /**
     * Holds SQL text collected while parsing. It is created at the start of onUpgrade and
     * clearBizTableOnExit, and set back to null in their finally blocks.
     */
    private ArrayList<String> statements;

    public DAOHelper(Context context) {
        // DATABASE_NAME and DATABASE_VERSION are read here, so any change to those statics must
        // happen before the helper is constructed.
        super(context, DATABASE_NAME, null, DATABASE_VERSION,
                R.raw.ormlite_config);
    }

    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz)
            throws SQLException {
        Dao retDao = (Dao) allDao.get(clazz.getName());
        if (retDao == null) {
            retDao = super.getDao(clazz);
            allDao.put(clazz.getName(), retDao);
        }
        return (D) retDao;
    }

    public <D extends Dao<T, ?>, T> D getDao(String clazzName) throws SQLException,
            ClassNotFoundException {
        Dao retDao = (Dao) allDao.get(clazzName);
        if (retDao == null) {
            Class<T> clazz = (Class<T>) Class.forName(clazzName);
            retDao = super.getDao(clazz);
            allDao.put(clazzName, retDao);
        }
        return (D) retDao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase,ConnectionSource connectionSource) {
        // The version arguments are placeholders; onUpgrade ignores them and works from the
        // version stored in preferences.
        onUpgrade(sqliteDatabase, connectionSource, 0, 0);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        if (statements == null) {
            statements = new ArrayList<String>();
        }
        this.statements.clear();

        //获取当前存储的最后一次数据库版本号
        lastDBVersion = SharedPreferencesUtils.getInt("last_db_version_"+USER_ID, -1);

        XmlResourceParser xmlLoader = loadDDLXML(lastDBVersion == -1 ? DDL_CONFIG_FILE_NEW_INSTALL : DDL_CONFIG_FILE_UPGRADE);
        // When the resource is missing, nothing is applied and no version is recorded.
        if(xmlLoader != null){

            try {
                // 新安装数据库,加载所有的SQL和TABLE
                if(lastDBVersion == -1) {
                    parseNewInstallConfig(xmlLoader);
                }else{
                    //更新数据库,加载高版本的sql和TABLE
                    parseUpgradeConfig(sqliteDatabase, connectionSource, xmlLoader);
                }

                //初始化其他动作
                initData(connectionSource);

                //记录当前数据库的版本
                SharedPreferencesUtils.setInt("last_db_version_"+USER_ID, DATABASE_VERSION);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                if (statements != null) {
                    statements.clear();
                    statements = null;
                }
            }
        }
    }

    /**
     * 数据初始化
     */
    private void initData(ConnectionSource connectionSource){
        // Statements run in the order they appeared in the XML over a single read-write
        // connection, which is released even when a statement fails. A SQLException is rethrown
        // unchecked and aborts the open.
        if(statements != null && statements.size() >=0){
            try {
                DatabaseConnection conn = connectionSource.getReadWriteConnection(null);
                try {
                    for (String sql : statements) {
                        conn.executeStatement(sql, DatabaseConnection.DEFAULT_RESULT_FLAGS);
                    }
                } finally {
                    connectionSource.releaseConnection(conn);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 加载DDL配置XML资源文件
     */
    private XmlResourceParser loadDDLXML(String resourceFileName){
        XmlResourceParser xmlLoader = null;
        // 资源配置文件
        int ddlConfigFileID = BaseApp.getInstance().getApplicationInstance().getResources().
                getIdentifier(resourceFileName, "xml", BaseApp.getInstance().getApplicationInstance().getPackageName());
        // getIdentifier returns 0 when no xml resource has that name, and the method then returns
        // null.
        if (ddlConfigFileID > 0) {
            // 配置文件资源
            xmlLoader = BaseApp.getInstance().getApplicationInstance().getResources().getXml(ddlConfigFileID);
        }
        return xmlLoader;
    }

    /**
     * 建表动作
     */
    private void createTable(String entityClass){
        try {
            // The class name is trimmed, so whitespace around the attribute value is tolerated.
            // Unlike dropTable and truncateTable, a failure here is rethrown and stops the whole
            // pass.
            TableUtils.createTable(connectionSource, Class.forName(entityClass.trim()));
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     *
     * 新安装配置文件解析
     * @throws XmlPullParserException
     * @throws IOException
     */
    private void parseNewInstallConfig(XmlResourceParser xmlLoader) throws XmlPullParserException, IOException{
        // Starting at -1 skips the tag check on the first pass, and next() then advances the
        // parser to its first event.
        int eventType = -1;

        while (eventType != XmlResourceParser.END_DOCUMENT) {
            if(eventType == XmlResourceParser.START_TAG) {
                String tagName = xmlLoader.getName();
                if(NODE_TYPE_TABLE.equalsIgnoreCase(tagName)) {
                    String entityClass = xmlLoader.getAttributeValue(null, "entityClass");
                    createTable(entityClass);
                } else if (NODE_TYPE_SQL.equalsIgnoreCase(tagName)) { //添加SQL
                    // During a fresh install, every TABLE and SQL element applies regardless of
                    // any version attribute; nextText() reads the element's text body.
                    statements.add(xmlLoader.nextText());
                }
            }
            eventType = xmlLoader.next();
        }

        xmlLoader.close();
    }

    private void dropTable(String entityClass){
        try {
            // Passing true makes ORMLite ignore drop errors; any remaining failure is only logged,
            // and parsing continues.
            TableUtils.dropTable(connectionSource, Class.forName(entityClass.trim()),true);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all rows but keeps the table; a failure is logged and not propagated.
     */
    public void truncateTable(String entityClass){
        try {
            TableUtils.clearTable(connectionSource, Class.forName(entityClass.trim()));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void truncateTable(Class entityClass){
        try {
            TableUtils.clearTable(connectionSource, entityClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加字段
     * @param db
     * @param connectionSource
     * @param table
     * @param column
     * @param dataType
     */
    private void addFiled(SQLiteDatabase db, ConnectionSource connectionSource, String table, String column, String dataType ){
        // The statement is built directly from the element's attributes and runs at once. For
        // example, table="msg", column="flag" and dataType="INTEGER" give "ALTER TABLE msg ADD
        // COLUMN flag INTEGER".
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + dataType );
    }

    /**
     * 更新配置文件解析
     * @throws IOException
     * @throws XmlPullParserException
     */
    private void parseUpgradeConfig(SQLiteDatabase db, ConnectionSource connectionSource, XmlResourceParser xmlLoader) throws XmlPullParserException, IOException{
        // Each SQL, TABLE or FIELD element is first filtered by checkUpgradeVersion. Table and
        // field changes run in document order as they are met, while SQL text is queued for
        // initData.
        int eventType = -1;
        while (eventType != XmlResourceParser.END_DOCUMENT) {
            if(eventType == XmlResourceParser.START_TAG) {
                String tagName = xmlLoader.getName();
                if (NODE_TYPE_SQL.equalsIgnoreCase(tagName)) { //添加SQL
                    if( checkUpgradeVersion(xmlLoader)){
                        statements.add(xmlLoader.nextText());
                    }
                } else if ( NODE_TYPE_TABLE.equalsIgnoreCase(tagName)) { //表操作
                    if( checkUpgradeVersion(xmlLoader)){
                        String operation = xmlLoader.getAttributeValue(null, "operation");
                        // A TABLE element whose operation is not create, drop or truncate is
                        // ignored.
                        if ( OPERATION_TYPE_CREATE_TABLE.equalsIgnoreCase(operation)) {
                            String entityClass = xmlLoader.getAttributeValue(null, "entityClass");
                            createTable(entityClass);
                        } else if ( OPERATION_TYPE_DROP_TABLE.equalsIgnoreCase(operation)) {
                            String entityClass = xmlLoader.getAttributeValue(null, "entityClass");
                            dropTable(entityClass);
                        }else if ( OPERATION_TYPE_TRUNCATE_TABLE.equalsIgnoreCase(operation)) {
                            String entityClass = xmlLoader.getAttributeValue(null, "entityClass");
                            truncateTable(entityClass);
                        }
                    }
                }else if( NODE_TYPE_FILED.equalsIgnoreCase(tagName)){//添加字段
                    if( checkUpgradeVersion(xmlLoader)){
                        String operation = xmlLoader.getAttributeValue(null, "operation");
                        // Only the "add" operation is supported for FIELD; other values are
                        // ignored.
                        if( OPERATION_TYPE_ADD_FIELD.equalsIgnoreCase(operation)){
                            String table = xmlLoader.getAttributeValue(null, "table");
                            String column = xmlLoader.getAttributeValue(null, "column");
                            String dataType = xmlLoader.getAttributeValue(null, "dataType");
                            addFiled(db,connectionSource, table, column, dataType);
                        }
                    }
                }
            }
            eventType = xmlLoader.next();
        }

        xmlLoader.close();
    }

    public void clearBizTableOnExit(){
        if (statements == null) {
            statements = new ArrayList<String>();
        }
        this.statements.clear();

        //获取当前存储的最后一次数据库版本号
        lastDBVersion = SharedPreferencesUtils.getInt("last_db_version_"+USER_ID, -1);

        // Reads the install file, not the upgrade one, so only tables declared there are
        // candidates for clearing.
        XmlResourceParser xmlLoader = loadDDLXML(DDL_CONFIG_FILE_NEW_INSTALL);
        if(xmlLoader != null){

            try {
                int eventType = -1;
                while (eventType != XmlResourceParser.END_DOCUMENT) {
                    if(eventType == XmlResourceParser.START_TAG) {
                        String tagName = xmlLoader.getName();
                        if (NODE_TYPE_TABLE.equalsIgnoreCase(tagName)) { //表节点
                            String entityClass = xmlLoader.getAttributeValue(null, "entityClass");
                            String clearFlag = xmlLoader.getAttributeValue(null, "clearOnExit");
                            //清除
                            if(!"N".equalsIgnoreCase(clearFlag)) {
                                truncateTable(entityClass);
                            }
                        }
                    }
                    eventType = xmlLoader.next();
                }

                xmlLoader.close();

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                if (statements != null) {
                    statements.clear();
                    statements = null;
                }
            }
        }
    }

    /**
     * 校验更新版本号
     * @param xmlLoader
     * @return 配置版本号是否高于本地数据库版本
     */
    protected boolean checkUpgradeVersion(XmlResourceParser xmlLoader) {
        String versionStr = xmlLoader.getAttributeValue(null, "version");
        // A missing or empty version counts as 0, and a non-numeric value throws
        // NumberFormatException. For example, with a stored version of 2, version="3" is applied,
        // while version="2" or no version is skipped.
        int ver = StringUtils.isNullOrEmpty(versionStr) ? 0 : Integer.parseInt(versionStr);
        return ver > lastDBVersion;
    }

    /**
     * Leaves the DAO cache as it is and resets statements to an empty, non-null list.
     */
    public void clear(){
        for (String key : allDao.keySet()) {
            Dao<T, Integer> dao = allDao.get(key);
        }
        if (statements == null) {
            statements = new ArrayList<String>();
        }
        statements.clear();
    }
}
