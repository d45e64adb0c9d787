/*
 * Holds as constants the SQL text for service and cluster-node records, per-database system-time
 * queries, and per-database activity-overtime conditions. The static initializer builds each
 * string in one reused StringBuffer when the class loads. The overtime strings are bare boolean
 * conditions, not full statements. Each one checks whether the time elapsed since CREATE_TIME
 * exceeds PROLONG_TIME minutes.
 */
package com.neusoft.uniflow.service.data;

/**
 * 主控类sql语句配置
 */
public class SQLStatements {
    /**
     * Binds one parameter, service_type; the next constant binds service_type and then
     * service_name.
     */
    public static final String SQL_SELECT_SERVICE_OBJECT_BY_SIID_AND_TYPE;
    public static final String SQL_SELECT_SERVICE_OBJECT_BY_SIID_AND_TYPE_AND_NAME;
    /**
     * Uses positional VALUES with four parameters, so the bind order must follow the column order
     * of sys_service_info. SQL_INSERT_SERVICE_OBJECT_TO_SERVICE_INFO holds identical text.
     */
    public static final String SQL_INSERT_SERVICE_OBJECT;
    public static final String SQL_INSERT_SERVICE_OBJECT_TO_SERVICE_INFO;
    /**
     * Binds name, host and port, then service_type. The next constant binds host, port,
     * service_type and then service_name.
     */
    public static final String SQL_UPDATE_SERVCIE_BY_SID_AND_SERVICE_TYPE;
    public static final String SQL_UPDATE_SERVICE_BY_SID_AND_SERVICE_TYPE_AND_SERVICE_NAME;
    
    /**
     * Takes seven positional parameters, bound in sys_server column order.
     */
    public static final String SQL_INSERT_CLUSTERNODE_OBJECT;
    public static final String SQL_UPDATE_CLUSTERNODEURL_BY_SIID_AND_NODENAME;
    public static final String SQL_SELECT_CLUSTERNODE_BY_SIID_AND_TYPE;
    /**
     * Binds only server_name, so it deletes the matching rows for every local_server_id.
     */
    public static final String SQL_DELETE_CLUSTERNODE_BY_SIID_AND_NODENAME;
    public static final String SQL_DELETE_CLUSTERNODE_BY_SIID_AND_TYPE;
    
    /**
     * The MSDB, MySQL, Ingres and Sybase queries alias their result as SYSDATE, and Oracle's
     * column is SYSDATE itself. The DB2 and HSQLDB forms have no alias, and HSQLDB's CURDATE
     * returns a date without a time part.
     */
    public static final String SQL_SYSTEM_TIME_FOR_MSDB;
    public static final String SQL_SYSTEM_TIME_FOR_ORACLEDB;
    public static final String SQL_SYSTEM_TIME_FOR_DB2;
    public static final String SQL_SYSTEM_TIME_FOR_MYSQL;
    public static final String SQL_SYSTEM_TIME_FOR_INGRESII;
    public static final String SQL_SYSTEM_TIME_FOR_SYBASE;
    public static final String SQL_SYSTEM_TIME_FOR_HSQLDB;
    /**
     * 每个数据库判断是否业务超时所使用的SQL语句，
     * 注意，条件要求PROLONG_TIME单位为分钟
     */
    public static final String SQL_SELECT_ACTIVITYOVERTIME_FOR_MSDB;
    /**
     * Oracle date arithmetic counts in days, so PROLONG_TIME/1440 converts minutes to days. For
     * example, PROLONG_TIME 30 adds about 0.0208 days to CREATE_TIME.
     */
    public static final String SQL_SELECT_ACTIVITYOVERTIME_FOR_ORACLE;
    public static final String SQL_SELECT_ACTIVITYOVERTIME_FOR_SYBASE;
    public static final String SQL_SELECT_ACTIVITYOVERTIME_FOR_DB2;
    /**
     * Uses NOW() rather than SYSDATE, and 'n' makes DATEDIFF count minutes, so the result is
     * compared with PROLONG_TIME without scaling. The Access and Ingres conditions start with a
     * space; the others do not.
     */
    public static final String SQL_SELECT_ACTIVITYOVERTIME_FOR_ACCESS;
    /**
     * int4 casts the elapsed seconds to an integer, which is compared with PROLONG_TIME*60 on the
     * same seconds scale as the MSDB form.
     */
    public static final String SQL_SELECT_ACTIVITYOVERTIME_FOR_INGRESII;
    
    
    static{
        // One buffer serves every constant, and each block clears it with setLength(0) first;
        // without that, each string would carry the previous statement's text. Every blank final
        // declared above must be assigned exactly once in this block, or the class does not
        // compile.
        StringBuffer _buf = new StringBuffer(1024);
        
        _buf.append("SELECT service_name,service_host,service_port FROM sys_service_info WHERE service_type=?");
        SQL_SELECT_SERVICE_OBJECT_BY_SIID_AND_TYPE = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("SELECT service_name,service_host,service_port FROM sys_service_info WHERE service_type=? AND service_name=?");
        SQL_SELECT_SERVICE_OBJECT_BY_SIID_AND_TYPE_AND_NAME = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("INSERT INTO sys_server VALUES(?,?,?,?,?,?,?)");
        SQL_INSERT_CLUSTERNODE_OBJECT = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("INSERT INTO sys_service_info VALUES(?,?,?,?)");
        SQL_INSERT_SERVICE_OBJECT = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("UPDATE sys_server SET server_url=? WHERE local_server_id=? and server_name=?");
        SQL_UPDATE_CLUSTERNODEURL_BY_SIID_AND_NODENAME = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("SELECT local_server_id,server_type,server_name,server_url FROM sys_server");
        _buf.append(" WHERE local_server_id=? AND server_type=?");
        SQL_SELECT_CLUSTERNODE_BY_SIID_AND_TYPE = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("DELETE FROM sys_server WHERE server_name=?");
        SQL_DELETE_CLUSTERNODE_BY_SIID_AND_NODENAME = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("DELETE FROM sys_server WHERE local_server_id=? AND server_type=?");
        SQL_DELETE_CLUSTERNODE_BY_SIID_AND_TYPE = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("update sys_service_info set SERVICE_NAME =?,SERVICE_HOST=?,SERVICE_PORT=? where SERVICE_TYPE=?");
        SQL_UPDATE_SERVCIE_BY_SID_AND_SERVICE_TYPE = _buf.toString();
        
        
        _buf.setLength(0);
        _buf.append("update sys_service_info set SERVICE_HOST=?,SERVICE_PORT=?");
        _buf.append(" WHERE SERVICE_TYPE=? AND SERVICE_NAME=?");
        SQL_UPDATE_SERVICE_BY_SID_AND_SERVICE_TYPE_AND_SERVICE_NAME = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("INSERT INTO sys_service_info VALUES(?,?,?,?)");
        SQL_INSERT_SERVICE_OBJECT_TO_SERVICE_INFO = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("SELECT GETDATE() AS SYSDATE");
        SQL_SYSTEM_TIME_FOR_MSDB = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("SELECT SYSDATE FROM DUAL");
        SQL_SYSTEM_TIME_FOR_ORACLEDB = _buf.toString();
        
        _buf.setLength(0);
        // values(...) is DB2's form for a query that reads from no table.
        _buf.append("values(current timestamp)");
        SQL_SYSTEM_TIME_FOR_DB2 = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("SELECT NOW() AS SYSDATE");
        SQL_SYSTEM_TIME_FOR_MYSQL = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("select date('now') SYSDATE");
        SQL_SYSTEM_TIME_FOR_INGRESII = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("SELECT  GETDATE() AS SYSDATE");
        SQL_SYSTEM_TIME_FOR_SYBASE= _buf.toString();
        
        _buf.setLength(0);
        _buf.append("CALL CURDATE()");
        SQL_SYSTEM_TIME_FOR_HSQLDB= _buf.toString();
        
        /**
        * 业务超时查询的的字符串 */
        _buf.setLength(0);
        // Compares elapsed seconds with PROLONG_TIME*60. For example, with PROLONG_TIME 30 a row
        // is overdue once more than 1800 seconds have passed. The Sybase string uses the same
        // text.
        _buf.append("DATEDIFF(second, CREATE_TIME, SYSDATE) >PROLONG_TIME * 60");
        SQL_SELECT_ACTIVITYOVERTIME_FOR_MSDB = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("(SYSDATE>(CREATE_TIME+(PROLONG_TIME/1440)))");
        SQL_SELECT_ACTIVITYOVERTIME_FOR_ORACLE = _buf.toString();
        
        _buf.setLength(0);
        _buf.append("DATEDIFF(second, CREATE_TIME, SYSDATE) >PROLONG_TIME * 60");
        SQL_SELECT_ACTIVITYOVERTIME_FOR_SYBASE = _buf.toString();
        
        _buf.setLength(0);
        // timestampdiff 的参数 4 表示按分钟计算时间差
        _buf.append("timestampdiff(4,char( SYSDATE -CREATE_TIME))> PROLONG_TIME");
        SQL_SELECT_ACTIVITYOVERTIME_FOR_DB2 = _buf.toString();
        
        _buf.setLength(0);
        _buf.append(" DATEDIFF('n', CREATE_TIME, NOW()) > PROLONG_TIME");
        SQL_SELECT_ACTIVITYOVERTIME_FOR_ACCESS = _buf.toString();
        
        _buf.setLength(0);
        _buf.append(" int4(interval('second',SYSDATE-CREATE_TIME))> PROLONG_TIME*60");
        SQL_SELECT_ACTIVITYOVERTIME_FOR_INGRESII = _buf.toString();
        
        _buf = null;
    }
}
