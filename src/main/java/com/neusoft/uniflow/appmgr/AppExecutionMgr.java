/*
 * Counts, lists, resets and deletes application records that are in error or running, for process
 * applications (type 1), activity applications (type 2) or any other type, which falls to work
 * items. Each method picks a SQL text from SqlPopulate by type and binds fixed values to it. Error
 * queries bind 2, while running queries bind 0, 1 and a cutoff time: the database clock minus the
 * configured maximum duration. A single instance, created on the first call to instance(), holds
 * the persistence layer, the logger and that duration. Group ids from the *GroupIDInProc methods
 * can be passed as the Vector that the reset and delete methods take, and each update logs its row
 * count.
 */
package com.neusoft.uniflow.appmgr;

import com.neusoft.uniflow.appmgr.sql.SqlPopulate;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

/**
 * 应用程序管理类,实现对Application的:getProcInstContainRunningApp/getProcInstContainErrorApp,
 * getProcInstNumContainErrorApp/getProcInstNumContainRunningApp,getRunningAppNum/getErrorAppNum
 * resetErrorApp/ deleteErrorApp/ resetRunningApp/ deleteRunningApp方法 
 */
public class AppExecutionMgr
{
    /**
     * AppExecutionMgr类实现单例模式
     */
    private static AppExecutionMgr instance = null;

    /**
     * 用来进行数据存贮
     */
    private IPersistence persistence = null;

    /**
     * Written to only by the reset and delete methods, which record each affected row count
     * together with the group ids joined by commas.
     */
    private AppLogger logger = null;

    /**
     * Seconds subtracted from the database time to form the running-query cutoff; it is read once
     * in the constructor, so configuration changes after the first instance() call are not seen.
     */
    private int maxDuration = 0;

    private AppExecutionMgr()
    {
        // All three values come from WorkFlowContext, so its persistence and configuration must be
        // ready before the first call to instance().
        persistence = WorkFlowContext.getInstance().getPersistence();
        logger = AppLogger.getInstance();
        maxDuration = (WorkFlowContext.getInstance()).getConfiguration()
                .getCommonExcHandlerInfo().getMonitorInfo().getMaxDuration();
    }

    /**
     * 返回单一的实例
     * @return 单一的AppExecutionMgr实例
     */
    public static synchronized AppExecutionMgr instance()
    {
        // The method is synchronized, so two threads making the first call at the same time still
        // share one instance.
        if (instance == null)
        {
            instance = new AppExecutionMgr();
        }
        return instance;
    }

    /**
     * 得到包含运行错误的应用程序的流程实例个数
     * @param type 1－流程应用程序
     * 2－环节应用程序
     * 其他－自动任务
     * @return 返回值的类型为int
     * @throws StorageException 保存数据错误
     */
    public int getProcInstNumContainErrorApp(int type)
            throws StorageException
    {
        int num = 0;
        String sql = null;
        // Type 1 selects the process-level query, 2 the activity-level one, and any other value
        // falls through to the work-item query; the same dispatch recurs in every typed method
        // below.
        if (type == 1)
        {
            sql = SqlPopulate.getProcInstNumContainProcErrorApp();
        }
        else if (type == 2)
        {
            sql = SqlPopulate.getProcInstNumContainActErrorApp();
        }
        else
        {
            sql = SqlPopulate.getProcInstNumContainWorkitemErrorApp();
        }
        // The chosen SQL must hold exactly one placeholder, which receives the value 2 used by
        // every error query here.
        Object[] params =
        { new Integer(2) };
        NWResultSet rs = persistence.executeQuery(sql, params);
        // Only the first row's first column is read, and a query with no rows leaves the count at
        // 0.
        if (rs.next())
        	num = rs.getInt(1);
        return num;
    }

    /**
     * 得到运行错误的应用程序个数
     * @param type 该参数为应用程序类型
     * 1－流程应用程序
     * 2－环节应用程序
     * 其他－自动任务
     * @return 返回值的类型为int
     * @throws StorageException 保存数据错误
     */
    public int getErrorAppNum(int type) throws StorageException
    {
        int num = 0;
        String sql = null;
        if (type == 1)
        {
            sql = SqlPopulate.getProcErrorAppNum();
        }
        else if (type == 2)
        {
            sql = SqlPopulate.getActErrorAppNum();
        }
        else
        {
            sql = SqlPopulate.getWorkitemErrorAppNum();
        }
        // This binds the same single value 2 as getProcInstNumContainErrorApp; the count is taken
        // from the first row, or is 0 when there are no rows.
        Object[] params =
        { new Integer(2) };
        NWResultSet rs = persistence.executeQuery(sql, params);
        if (rs.next())
        {
            num = rs.getInt(1);
        }
        return num;
    }

    /**
     * 得到包含运行错误的应用程序及流程实例
     * @param offset 偏移量
     * @param count 记录条数
     * @param type 该参数为应用程序类型
     * 1－流程应用程序 
     * 2－环节应用程序 
     * 其他－自动任务 
     * @return 返回值 NWResultSet类型 
     * @throws StorageException 保存数据错误
     */
    public NWResultSet getProcInstContainErrorApp(int offset, int count,
            int type) throws StorageException
    {
        String sql = null;
        if (type == 1)
        {
            sql = SqlPopulate.getProcInstContainProcErrorApp();
        }
        else if (type == 2)
        {
            sql = SqlPopulate.getProcInstContainActErrorApp();
        }
        else
        {
            sql = SqlPopulate.getProcInstContainWorkitemErrorApp();
        }
        Object[] params =
        { new Integer(2) };
        // Paged form: rows start at offset and at most count are returned; the null and true are
        // the order-by and ascending arguments, matching the call in DefaultMessageService.
        NWResultSet rs = persistence.executeQuery(sql, params, offset, count,
                null, true);
        return rs;
    }

    /**
     * 得到包含运行应用程序的流程实例个数
     * @param type 该参数为应用程序类型
     * 1－流程应用程序 
     * 2－环节应用程序 
     * 其他－自动任务 
     * @return 返回值的类型为int 
     * @throws StorageException 保存数据错误
     */
    public int getProcInstNumContainRunningApp(int type)
            throws StorageException
    {
        String sql = null;
        if (type == 1)
        {
            sql = SqlPopulate.getProcInstNumContainProcRunningApp();
        }
        else if (type == 2)
        {
            sql = SqlPopulate.getProcInstNumContainActRunningApp();
        }
        else
        {
            sql = SqlPopulate.getProcInstNumContainWorkitemRunningApp();
        }
        // The cutoff is database time minus maxDuration seconds; for example, 10:00:00 with
        // maxDuration 300 gives 09:55:00.
        Date interpolDbTime = getInterpolationDbTime();
        // The order 0, 1, cutoff must match the placeholder order in the running SQL texts; the
        // same triple is used by getRunningAppNum and getProcInstContainRunningApp.
        Object[] params =
        { new Integer(0), new Integer(1), new Timestamp(interpolDbTime.getTime()) };
        NWResultSet rs = persistence.executeQuery(sql, params);
        if (rs.next())
        {
            return rs.getInt(1);
        }
        else
        {
            return 0;
        }
    }

    /**
     * 得到运行状态的应用程序个数
     * @param type 该参数为应用程序类型
     * 1－流程应用程序 
     * 2－环节应用程序
     * 其他－自动任务 
     * @return 返回值的类型为int
     * @throws StorageException 保存数据错误
     */
    public int getRunningAppNum(int type) throws StorageException
    {
        String sql = null;
        if (type == 1)
        {
            sql = SqlPopulate.getProcRunningAppNum();
        }
        else if (type == 2)
        {
            sql = SqlPopulate.getActRunningAppNum();
        }
        else
        {
            sql = SqlPopulate.getWorkitemRunningAppNum();
        }
        // This uses the same cutoff and parameter triple as getProcInstNumContainRunningApp, so
        // both counts use one definition of running.
        Date interpolDbTime = getInterpolationDbTime();
        Object[] params =
        { new Integer(0), new Integer(1), new Timestamp(interpolDbTime.getTime()) };
        NWResultSet rs = persistence.executeQuery(sql, params);
        if (rs.next())
            return rs.getInt(1);
        else
            return 0;
    }

    /**
     * 得到包含运行时状态的应用程序及流程实例
     * @param offset 偏移量
     * @param count 记录条数
     * @param type 该参数为应用程序类型
     * 1－流程应用程序 
     * 2－环节应用程序 
     * 其他－自动任务 
     * @return 返回值 NWResultSet类型 
     * @throws StorageException 保存数据错误
     */
    public NWResultSet getProcInstContainRunningApp(int offset, int count,
            int type) throws StorageException
    {
        String sql = null;
        if (type == 1)
        {
            sql = SqlPopulate.getProcInstContainProcRunningApp();
        }
        else if (type == 2)
        {
            sql = SqlPopulate.getProcInstContainActRunningApp();
        }
        else
        {
            sql = SqlPopulate.getProcInstContainWorkitemRunningApp();
        }
        // Paged form of the running lookup, with the same cutoff and parameters as the running
        // counts.
        Date interpolDbTime = getInterpolationDbTime();
        Object[] params =
        { new Integer(0), new Integer(1), new Timestamp(interpolDbTime.getTime()) };
        NWResultSet rs = persistence.executeQuery(sql, params, offset, count,
                null, true);
        return rs;
    }

    /**
     * 根据流程实例标识得到包含错误的应用程序分组标识
     * @param procinstID 流程标识
     * @return 返回Vector类型，其中包括String类型的值
     * @throws StorageException 保存数据错误
     */
    public Vector getErrorAppGroupIDInProc(String procinstID)
            throws StorageException
    {
        Vector groupID = new Vector();
        String sql = SqlPopulate.getErrorAppGroupIDInProc();
        // The SQL takes three pairs of placeholders, so 2 and procinstID are repeated three times
        // in that order.
        Object[] params =
        { new Integer(2), procinstID, new Integer(2), procinstID,
                new Integer(2), procinstID };
        NWResultSet rs = persistence.executeQuery(sql, params);
        // The first column of every row is added as a String; if no rows match, an empty Vector is
        // returned.
        while (rs.next())
        {
            groupID.add(rs.getString(1));
        }
        return groupID;
    }

    /**
     * 根据流程实例标识得到包含运行的应用程序分组标识
     * @param procinstID 流程标识
     * @return 返回Vector类型，其中包括String类型的值
     */
    public Vector getRunningAppGroupIDInProc(String procinstID)
            throws StorageException
    {
        Vector groupID = new Vector();
        String sql = SqlPopulate.getRunningAppGroupIDInProc();
        Date interpolDbTime = getInterpolationDbTime();
        // There are three groups of 1, 0, cutoff and procinstID; note that 1 comes before 0 here,
        // unlike the other running queries, so the order must follow this SQL text.
        Object[] params =
        { new Integer(1), new Integer(0), new Timestamp(interpolDbTime.getTime()), procinstID,
                new Integer(1), new Integer(0), new Timestamp(interpolDbTime.getTime()),
                procinstID, new Integer(1), new Integer(0), new Timestamp(interpolDbTime.getTime()), procinstID };
        NWResultSet rs = persistence.executeQuery(sql, params);
        while (rs.next())
        {
            groupID.add(rs.getString(1));
        }
        return groupID;
    }

    /**
     * 重新运行运行错误应用程序
     * @param groupID 分组标识
     * @return 返回数量 类型为int
     * @throws StorageException 保存数据错误
     */
    public int resetErrorApp(Vector groupID) throws StorageException
    {
        // resetApp builds the SQL from the group ids; the bound value 2 here and 1 in
        // resetRunningApp is what separates the two resets.
        String sql = SqlPopulate.resetApp(groupID);
        Object[] params =
        { new Integer(2) };
        // The returned count is the number of rows the update changed; it is logged and then
        // returned unchanged.
        int num = persistence.executeUpdate(sql, params);
        logger.info(new StringBuffer("AppManager reset ").append(num).append(
                " error applications in group<")
                .append(vectorToString(groupID)).append(">").append(" successfully.")
                .toString());
        return num;
    }

    /**
     * 重新运行正在运行的应用程序
     * @param groupID 分组标识
     * @return 返回数量 类型为int
     * @throws StorageException 保存数据错误
     */
    public int resetRunningApp(Vector groupID) throws StorageException
    {
        // This uses the same SQL builder as resetErrorApp, bound with 1 instead of 2.
        String sql = SqlPopulate.resetApp(groupID);
        Object[] params =
        { new Integer(1) };
        int num = persistence.executeUpdate(sql, params);
        logger.info(new StringBuffer("AppManager reset ").append(num).append(
                " running applications in group<")
                .append(vectorToString(groupID)).append(">").append(" successfully.")
                .toString());
        return num;
    }

    /**
     * 删除错误应用程序
     * @param groupID 分组标识
     * @return 返回数量 类型为int
     * @throws StorageException 保存数据错误
     */
    public int deleteErrorApp(Vector groupID) throws StorageException
    {
        // deleteErrorApp builds its SQL from the group ids and takes the single value 2.
        String sql = SqlPopulate.deleteErrorApp(groupID);
        Object[] params =
        { new Integer(2) };
        int num = persistence.executeUpdate(sql, params);
        logger.info(new StringBuffer("AppManager delete ").append(num).append(
                " error applications in group<")
                .append(vectorToString(groupID)).append(">").append(" successfully.")
                .toString());
        return num;
    }

    /**
     * 删除运行状态的应用程序
     * @param groupID 分组标识
     * @return 返回数量 类型为int
     * @throws StorageException 保存数据错误
     */
    public int deleteRunningApp(Vector groupID) throws StorageException
    {
        String sql = SqlPopulate.deleteRunningApp(groupID);
        // The delete binds 1 and 0 but no cutoff time, unlike the running counts and lists above.
        Object[] params =
        { new Integer(1),new Integer(0)};
        int num = persistence.executeUpdate(sql, params);
        logger.info(new StringBuffer("AppManager delete ").append(num).append(
                " running applications in group<")
                .append(vectorToString(groupID)).append(">").append(" successfully.")
                .toString());
        return num;
    }

    /**
     * 得到流程实例的出错或运行中的应用程序个数
     * @param type 为error(错误应用程序) 或running(运行中的应用程序)
     * @param procinstID 流程实例标识
     * @param instType 应用程序类型
     * 1－流程应用程序 
     * 2－环节应用程序 其他－自动任务
     * @return 流程实例的出错或运行中的应用程序个数
     * @throws StorageException 保存数据错误
     */
    public int getErrorAppsNumInProc(String type, String procinstID, int instType)
            throws StorageException
    {
        Object[] params = null;
        String sql = null;
        // type is compared with equals, so it must not be null. The error branch binds 2 and the
        // id; the running branch binds 0, 1, the cutoff and the id.
        if (type.equals("error"))
        {

            if (instType == 1)
            {
                sql = SqlPopulate.getErrorProcAppsNumInProc();
            }
            else if (instType == 2)
            {
                sql = SqlPopulate.getErrorActAppsNumInProc();
            }
            else
            {
                sql = SqlPopulate.getErrorWorkitemAppsNumInProc();
            }
            params = new Object[]
            { new Integer(2), procinstID };
        }
        else if (type.equals("running"))
        {
            if (instType == 1)
            {
                sql = SqlPopulate.getRunningProcAppsNumInProc();
            }
            else if (instType == 2)
            {
                sql = SqlPopulate.getRunningActAppsNumInProc();
            }
            else
            {
                sql = SqlPopulate.getRunningWorkitemAppsNumInProc();
            }
            Date interpolDbTime = getInterpolationDbTime();
            params = new Object[]
            { new Integer(0), new Integer(1),new Timestamp(interpolDbTime.getTime()),procinstID };
        }
        NWResultSet rs = persistence.executeQuery(sql, params);
        if (rs.next())
            return rs.getInt(1);
        else
            return 0;
    }

    /**
     * 获得流程实例的错误或运行中的应用程序
     * @param state 错误应用程序error 或运行中的应用程序running
     * @param procinstID 流程标识
     * @param offset 偏移量
     * @param count 个数
     * @param instType 应用程序类型
     * 1－流程应用程序 2－环节应用程序 
     * 其他－自动任务
     * @return NWResultSet类型
     * @throws NWException
     */
    public NWResultSet getErrorAppsInProc(String state, String procinstID,
            int offset, int count, int instType) throws NWException
    {
        // This has the same branching and parameters as getErrorAppsNumInProc, but returns a page
        // of rows instead of a count.
        Object[] params = null;
        String sql = null;
        if (state.equals("error"))
        {
            if (instType == 1)
            {
                sql = SqlPopulate.getErrorProcAppsInProc();
            }
            else if (instType == 2)
            {
                sql = SqlPopulate.getErrorActAppsInProc();
            }
            else
            {
                sql = SqlPopulate.getErrorWorkitemAppsInProc();
            }
            params = new Object[]
            { new Integer(2), procinstID };
        }
        else if (state.equals("running"))
        {
            if (instType == 1)
            {
                sql = SqlPopulate.getRunningProcAppsInProc();
            }
            else if (instType == 2)
            {
                sql = SqlPopulate.getRunningActAppsInProc();
            }
            else
            {
                sql = SqlPopulate.getRunningWorkitemAppsInProc();
            }
            Date interpolDbTime = getInterpolationDbTime();
            params = new Object[]{ new Integer(0), new Integer(1),new Timestamp(interpolDbTime.getTime()),procinstID };
        }
        NWResultSet rs = persistence.executeQuery(sql, params, offset, count,
                null, true);
        return rs;
    }

    /**
     * 数据库当前时间减去最大运行时长(秒)
     */
    private Date getInterpolationDbTime()
    {
        // The clone keeps setSeconds from changing the Date that persistence returned.
        Date dbDate = (Date) persistence.getDBTime().clone();
        // Date normalizes out-of-range seconds by carrying into minutes and hours; for example,
        // 10:00:30 minus 90 seconds gives a seconds value of -60, which becomes 09:59:00.
        dbDate.setSeconds(dbDate.getSeconds() - maxDuration);
        return dbDate;
    }

    /**
     * 将Vector转成逗号分隔的字符串
     */
    private String vectorToString(Vector vec)
    {
        // Each id is followed by a comma, and the last comma is cut off by the substring; for
        // example, ["a","b"] becomes "a,b," and then "a,b".
        StringBuffer str = new StringBuffer(256);
        for (int i = 0; i < vec.size(); i++)
        {
            String groupID = (String) vec.get(i);
            str.append(groupID);
            str.append(",");
        }
        return str.substring(0, str.length() - 1).toString();
    }

}
