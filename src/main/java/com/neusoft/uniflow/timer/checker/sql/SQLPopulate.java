package com.neusoft.uniflow.timer.checker.sql;

/**
 * <p><strong>Title : </strong>SQL语句生成器</p>
 */
public class SQLPopulate {

    /**
     * One buffer is shared by the instance methods and cleared at the start of each call, so an
     * instance must not build two statements at once, and each returned string must be taken
     * before the next call.
     */
    StringBuffer sql = new StringBuffer(512);

    /**
     * <p>Title : SQLPopulate</p>
     * <p>Description : 构造方法</p>
     */
    public SQLPopulate() {
        super();
    }

    /**
     * <p>Methods Name: updateTimeOutCount </p>
     * <p>Description : 更新超时次数</p>
     * @param instID 超时实例ID
     * @param count 超时次数
     * @return SQL语句
     */
    public String updateTimeOutCount(String instID, int count) {
        sql.setLength(0);
        sql.append("UPDATE rt_overtime_deal SET overtime_count=");
        sql.append(count);
        sql.append(" WHERE instance_id='");
        sql.append(instID).append("'");
        return sql.toString();
    }


    /**
     * <p>Methods Name: isObjectHandle </p>
     * <p>Description : (从消息队列中)判断超时实例/超时工作项是否已经被处理</p>
     * @param strPara 事件源
     * @return SQL语句
     */
    public String isObjectHandle(String strPara) {
        sql.setLength(0);
        sql.append("SELECT parameter from rt_appmsgqueue where event_source='");
        sql.append(strPara).append("' AND (event_id=300 OR event_id=301)");
        return sql.toString();
    }

    /**
     * <p>Methods Name: unLockMessgeByServerID </p>
     * <p>Description : 根据服务器的ID释放告警消息的锁</p>
     * @param serverID 服务器ID
     * @return 更新锁SQL语句
     */
    public static String unLockMessgeByServerID(String serverID) {
        // This method builds into its own local buffer and leaves the shared buffer alone.
        StringBuffer sql = new StringBuffer();
        sql.append("UPDATE rt_overtime_deal SET ");
        sql.append("handlestate=0,version=0,lockowner=null,locktime=null ");
        sql.append("WHERE ");
        // The pattern matches any lock owner that ends with the server ID, so every lock held
        // under that server is released.
        sql.append("lockowner like'%");
        sql.append(serverID).append("'");
        return sql.toString();
    }
}
