package com.neusoft.uniflow.api.handler;

import com.neusoft.org.NWPerson;
import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.ProcInstPopulate;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.factory.WorkflowObjectFactory;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * <p>
 * Title: NWProcInstManagerImpl
 * </p>
 * <p>
 * Description: 流程实例管理实现类
 * </p>
 */
public class NWProcInstManagerImpl implements NWProcInstManager {

    private NWSessionImpl session;

    private IPersistence persistence;

    public NWProcInstManagerImpl() {
        this.session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();
        this.persistence = this.session.getPersistence();
    }

    /**
     * 检索流程实例集合
     * 
     * @param personID
     *            人员标识
     * @param state
     *            状态
     * @return 流程实例集合
     * @throws NWException
     *             检索流程实例时出错则抛出异常
     */
    public Vector openProcInstList(String personID, long state) throws NWException {
        // 排序及分页字段为空，不排序，不进行分页
        return openProcInstList(personID, state, null, -1, -1, false);
    }

    /**
     * 检索流程实例集合
     * 
     * @param personID
     *            人员标识
     * @param state
     *            状态
     * @param orderby
     *            排序字段
     * @param offset
     *            开始位置
     * @param count
     *            返回流程实例总个数
     * @param isAscending
     *            是否为正序或逆序
     * @throws NWException
     *             检索流程实例时出错则抛出异常
     * @return 返回流程实例集合
     */
    public Vector openProcInstList(String personID, long state, String orderby, int offset, int count,
            boolean isAscending)
            throws NWException {
        return openProcInsts(personID, state, orderby, offset, count, null, isAscending, false);
    }

    /**
     * 检索流程实例集合
     * 
     * @param personID
     *            人员标识
     * @param state
     *            状态
     * @param orderby
     *            排序字段
     * @param offset
     *            开始位置
     * @param count
     *            返回流程实例总个数
     * @param category1
     *            <code>String</code>
     * @param isAscending
     *            是否为正序或逆序
     * @throws NWException
     * @return Vector
     */
    public Vector openProcInstList(String personID, long state, String orderby, int offset, int count, String category1,
            boolean isAscending)
            throws NWException {
        // 转换成集合对象
        java.util.ArrayList al = new java.util.ArrayList();
        if (category1 != null && category1.trim().length() > 0)
            al.add(category1);
        return openProcInsts(personID, state, orderby, offset, count, al, isAscending, false);
    }

    /**
     * 检索流程实例集合
     * 
     * @param personID
     *            人员标识
     * @param state
     *            状态
     * @param orderby
     *            排序字段
     * @param offset
     *            开始位置
     * @param count
     *            返回流程实例总个数
     * @param categoryArray
     *            <code>ArrayList</code>
     * @param isAscending
     *            是否为正序或逆序
     * @throws NWException
     * @return Vector
     */
    public Vector openProcInstList(String personID, long state, String orderby, int offset, int count,
            ArrayList categoryArray, boolean isAscending) throws NWException {
        return openProcInsts(personID, state, orderby, offset, count, categoryArray, isAscending, true);

    }

    /**
     * 检索流程实例集合
     * 
     * @param personID
     *            人员标识
     * @param state
     *            状态
     * @param orderby
     *            排序字段
     * @param offset
     *            开始位置
     * @param count
     *            返回流程实例总个数
     * @param categoryArray
     *            <code>ArrayList</code>
     * @param isAscending
     *            是否为正序或逆序
     * @param isPublic
     *            <code>boolean</code>
     * @return Vector 流程实例集合
     * @throws NWException
     */
    private Vector openProcInsts(String personID, long state, String orderby, int offset, int count,
            ArrayList categoryArray, boolean isAscending, boolean isPublic) throws NWException {
        // 若数组为空,不返回任何记录
        if (isPublic && (categoryArray == null || categoryArray.size() == 0))
            return new Vector();
        // 检索ProcessInstance记录
        String sql = ProcInstPopulate.selectPIByCategorys(state, categoryArray);
        NWResultSet rs = persistence.executeQuery(sql, offset, count, orderby, isAscending);
        // 返回流程实例对象集
        return convertRStoPIList(personID, rs);

    }

    /**
     * 根据查询条件检索流程实例
     * 
     * @param personID
     *            人员标识
     * @param condition
     *            检索条件
     * @return 流程实例集合
     * @throws StorageException
     *             根据检索条件检索流程实例时出错则抛出异常
     */
    public Vector openProcInstListByCondition(String personID, int condition) throws StorageException {
        String sql = ProcInstPopulate.selectPIListByCond(condition);
        NWResultSet rs = persistence.executeQuery(sql);
        return convertRStoPIList(personID, rs);
    }

    /**
     * 按照流程定义ID及版本号检索实例集合
     * 
     * @param personID
     *            人员标识
     * @param state
     *            状态
     * @param procDefID
     *            流程定义ID
     * @param verName
     *            版本号
     * @return 流程实例集合
     * @throws NWException
     *             按照流程定义ID及版本号检索实例时出错则抛出异常
     */
    public Vector openProcInstListByProcDef(String personID, long state, String procDefID, String verName)
            throws NWException {
        try {
            String sql = ProcInstPopulate.selectPIListByPDIDandVerNameandState(state, procDefID, verName);
            NWResultSet rs = persistence.executeQuery(sql);
            return convertRStoPIList(personID, rs);
        } catch (StorageException se) {
            throw new NWException(se, 21001);
        }
    }
    
    /**
     * 按照流程定义ID及版本号检索实例集合
     * @param personID
     * @param state
     * @param procDefID
     * @param verName
     * @param offset 返回开始位置
     * @param count 返回流程实例总个数
     * @param orderby 排序字段
     * @param isAscending 是否为正序和逆序
     * @return
     */
    public Vector openProcInstListByProcDef(String personID, long state, String procDefID, String verName, int offset, int count, String orderby, boolean isAscending)
    throws NWException {
        try {
            String sql = ProcInstPopulate.selectPIListByPDIDandVerNameandState(state, procDefID, verName);
            NWResultSet rs = persistence.executeQuery(sql, offset, count, orderby, isAscending);
            return convertRStoPIList(personID, rs);
        } catch (StorageException se) {
            throw new NWException(se, 21001);
        }
    }

    /**
     * 按照流程定义ID及版本检索流程实例数目
     * 
     * @param personID
     *            人员标识
     * @param state
     *            状态
     * @param procDefID
     *            流程定义ID
     * @param verName
     *            版本号
     * @return 流程实例数目
     * @throws NWException
     *             按照流程定义ID及版本检索流程实例数目时出错则抛出异常
     */
    public int getProcInstNumByProcDef(String personID, long state, String procDefID, String verName)
            throws NWException {
        int procInstNum = 0;
        try {
            String sql = ProcInstPopulate.selectPICountByPDIDVerNameandState(state, procDefID, verName);
            NWResultSet rs = persistence.executeQuery(sql);

            if (rs.next()) {
                procInstNum = rs.getInt(1);
            } else {
                procInstNum = 0;
            }
            return procInstNum;
        } catch (StorageException see) {
            throw new NWException(see, 21004);
        }
    }

    /**
     * 查询流程实例集合
     * 
     * @param personID
     *            人员标识
     * @throws NWException
     *             检索流程实例时出错则抛出异常
     * @return 流程实例对象集合
     */
    public Vector openProcInstListOfActInstConditionNotMet(String personID) throws NWException {
        String sql = ProcInstPopulate.openProcInstListOfActInstConditionNotMet();
        NWResultSet rs = persistence.executeQuery(sql);
        return convertRStoPIList(personID, rs);
    }

    /**
     * 打开流程实例
     * 
     * @param personID
     *            人员ID
     * @param procInstID
     *            流程实例ID
     * @throws NWException
     *             检索流程实例时出错则抛出异常
     * @return 流程实例
     */
    public NWProcInst getProcInst(String personID, String procInstID) throws NWException {
        NWProcInst procInst = null;

        StringBuffer strSql = new StringBuffer();
        strSql.append(ProcInstPopulate.SELECT_PI);
        strSql.append("WHERE proc_instance_id=?");
        try {
            NWResultSet rs = persistence.executeQuery(strSql.toString(), new Object[] { procInstID });
            if (rs.next()) {
                procInst = convertRStoPI(personID, rs);
            }
        } catch (StorageException e) {
            throw new NWException(e, 21002, procInstID);
        }
        if (procInst != null) {
            return procInst;
        } else {
            throw new NWException(21003, procInstID);
        }
    }

    /**
     * 按照流程定义Id集合及状态检索流程实例集合
     * 
     * @param personID
     *            <code>String</code>
     * @param procDefIDs
     *            <code>Vector</code>
     * @param state
     *            <code>long</code>
     * @param orderby
     *            排序字段
     * @param offset
     *            开始位置
     * @param count
     *            返回流程实例总个数
     * @param isAscending
     *            是否为正序或逆序
     * 
     * @param isFenDuan
     *            是否分段
     * @throws Exception
     * @return Vector
     */
    public Vector openProcInstOfProcDefIDs(String personID, Vector procDefIDs, long state, String orderby, int offset,
            int count,
            boolean isAscending, boolean isFenDuan) throws Exception {
        if (procDefIDs == null || procDefIDs.size() == 0)
            return new Vector();
        String sql = ProcInstPopulate.selectPIByPDIDsAndState(procDefIDs, state);
        if (!isFenDuan)
            offset = -1;
        NWResultSet rs = persistence.executeQuery(sql, offset, count, orderby, isAscending);
        return convertRStoPIList(personID, rs);
    }

    /**
     * 检索流程实例ID集合
     * 
     * @param state
     *            状态
     * @throws NWException
     *             检索流程实例时出错则抛出异常
     * @return 流程实例ID集合
     */
    public Vector openProcInstIDList(long state) throws NWException {
        Vector procInstIDList = new Vector();
        try {
            String sql = ProcInstPopulate.openProcInstIDList(state);
            NWResultSet rs = persistence.executeQuery(sql);
            while (rs.next()) {
                procInstIDList.addElement(rs.getString(1));
            }
            return procInstIDList;
        } catch (StorageException se) {
            throw new NWException(se, 21001);
        }
    }

    /**
     * 检索状态为指定变量的流程实例数目
     * 
     * @param state
     *            状态
     * @return 流程实例数目
     * @throws NWException
     *             按照流程定流程实例数目时出错则抛出异常
     */
    public int getProcInstNum(long state) throws NWException {
        return getProcInstCount(state, null, false);
    }

    /**
     * 检索流程实例数目
     * 
     * @param state
     *            <code>long</code>
     * @param category1
     *            <code>String</code>
     * @return int 流程实例数目
     * @throws NWException
     *             按照流程定流程实例数目时出错则抛出异常
     */
    public int getProcInstNum(long state, String category1) throws NWException {
        // 转换为集合对象
        java.util.ArrayList al = new java.util.ArrayList();
        if (category1 != null && category1.trim().length() > 0)
            al.add(category1);
        return getProcInstCount(state, al, false);
    }

    /**
     * 检索流程实例数目
     * 
     * @param state
     *            <code>long</code>
     * @param categoryArray
     *            <code>ArrayList</code>
     * @return int 流程实例数目
     * @throws NWException
     *             按照流程定流程实例数目时出错则抛出异常
     */
    public int getProcInstNum(long state, ArrayList categoryArray) throws NWException {
        return getProcInstCount(state, categoryArray, true);
    }

    /**
     * 检索流程实例数目
     * 
     * @param state
     *            <code>long</code>
     * @param categoryArray
     *            <code>ArrayList</code>
     * @param isPublic <code>boolean</code>
     * @return int 流程实例数目
     * @throws NWException
     *             按照流程定流程实例数目时出错则抛出异常
     */
    private int getProcInstCount(long state, ArrayList categoryArray, boolean isPublic) throws NWException {

        if (isPublic && (categoryArray == null || categoryArray.size() == 0))
            return 0;
        try {
            String sql = "";
            sql = ProcInstPopulate.selectPICountByCategorys(state, categoryArray);

            NWResultSet rs = persistence.executeQuery(sql);

            if (rs.next()) {
                return rs.getInt(1);
            } else {
                return 0;
            }

        } catch (StorageException se) {
            throw new NWException(se, 21004);
        }
    }

    public Vector openCanMonitorProcInstIDList(String personID, long state) throws NWException {
        Vector procInstIDList = new Vector();
        StringBuffer sql = new StringBuffer();
        sql.append(ProcInstPopulate.SELECT_PIID);
        sql.append(getMonitorCondition(personID, state));
        try {
            NWResultSet rs = persistence.executeQuery(sql.toString());
            while (rs.next()) {
                procInstIDList.addElement(rs.getString(1));
            }
            return procInstIDList;
        } catch (StorageException se) {
            throw new NWException(se, 21007);
        }
    }

    public Vector openCanMonitorProcInstList(String personID, long state, String orderby, int offset, int count,
            boolean isAscending, boolean isFenDuan) throws NWException {
        StringBuffer strSql = new StringBuffer();
        strSql.append(ProcInstPopulate.SELECT_PI_WITH_CANMONITOR);
        strSql.append(getMonitorCondition(personID, state));
        try {
            if (!isFenDuan) {
                offset = -1;
            }
            NWResultSet rs = persistence.executeQuery(strSql.toString(), offset, count, orderby, isAscending);
            return convertRStoPIList(personID, rs);
        } catch (StorageException e) {
            throw new NWException(e, 21005);
        }
    }

    /**
     * 检索可监控的流程实例集合,可带查询条件filter
     * 
     * @param userID
     * @param nwfilter
     * @param orderby
     * @param offset
     * @param count
     * @param isAscending
     * @return
     * @throws NWException
     */
    public Vector openCanMonitorProcInstList(String userID, NWFilter nwfilter, String orderby, int offset, int count,
            boolean isAscending) throws NWException {
        StringBuffer strSql = new StringBuffer();
        strSql.append(ProcInstPopulate.SELECT_PI_WITH_CANMONITOR);
        strSql.append(getMonitorCondition(userID, nwfilter));
        try {
            if (offset < 0)
                offset = -1;
            NWResultSet rs = persistence.executeQuery(strSql.toString(), offset, count, orderby, isAscending);
            return convertRStoPIList(userID, rs);
        } catch (StorageException e) {
            throw new NWException(e, 21005);
        }
    }

    public int getCanMonitorProcInstNum(String personID, long state) throws NWException {
        try {
            StringBuffer strSql = new StringBuffer();
            strSql.append("select count(0) from rt_processinstance");
            strSql.append(getMonitorCondition(personID, state));

            NWResultSet rs = persistence.executeQuery(strSql.toString());

            if (rs.next()) {
                return rs.getInt(1);
            } else {
                return 0;
            }
        } catch (NWException e) {
            throw new NWException(e, 21006);
        }
    }

    /**
     * Method of get Can MonitorProc Inst Num
     * 
     * @param personID person's ID
     * @param nwfilter NWFilter object
     * @return
     * @throws NWException
     */
    public int getCanMonitorProcInstNum(String personID, NWFilter nwfilter) throws NWException {
        // 非普通用户不允许查询
        if (!session.isCommonUser()) {
            throw new NWException(26903);
        }
        // 人员ID为空
        if (personID == null) {
            throw new NWException(20003);
        }

        try {
            StringBuffer strSql = new StringBuffer();
            strSql.append("select count(0) from rt_processinstance");
            strSql.append(getMonitorCondition(personID, nwfilter));

            NWResultSet rs = persistence.executeQuery(strSql.toString());

            if (rs.next()) {
                return rs.getInt(1);
            } else {
                return 0;
            }
        } catch (NWException e) {
            throw new NWException(e, 21006);
        }
    }

    public Vector openProcInstList(String personID, NWFilter filter) throws NWException {
        try {
            String sql = ProcInstPopulate.selectPIListByFilter(filter);
            NWResultSet rs = persistence.executeQuery(sql, filter.getStartRow(), filter.getFetchSize(), filter.getOrderBy(),
                    filter.isAsc());
            return this.convertRStoPIList(personID, rs);
        }
        catch (StorageException s) {
            throw new NWException(s, 21001);
        }
    }

    public int getProcInstNum(NWFilter filter) throws NWException {

        try {
            String sql = ProcInstPopulate.selectPICountByFilter(filter);
            NWResultSet rs = persistence.executeQuery(sql);

            if (rs.next()) {
                return rs.getInt(1);
            }
            else {
                return 0;
            }
        }
        catch (StorageException se) {
            throw new NWException(se, 21004);
        }
    }

    /**
     * 获得可监控条件
     * 
     * @param personID
     *            人员标识
     * @param state
     *            <code>long</code>
     * 
     * @return
     * @throws NWException
     */
    private String getMonitorCondition(String personID, long state) throws NWException {
        int dbType = this.session.getPersistence().getDbType();
        String personIDs = getInStr(personID);
        return ProcInstPopulate.selectMonitorCondition(dbType, personID, state, personIDs);

    }

    /**
     * 获得可监控条件,可带工作列表查询条件filter
     * 
     * @param personID
     *            <code>String</code>
     * @param nwfilter
     *            <code>NWFilter</code>
     * @return <code>String</code>
     */
    private String getMonitorCondition(String personID, NWFilter nwfilter) throws NWException {
        int dbType = this.session.getPersistence().getDbType();
        String personIDs = getInStr(personID);
        return ProcInstPopulate.selectMonitorCondition(dbType, personID, nwfilter, personIDs);
    }

    /**
     * 获取人员所属角色的ID字符串，以逗号分隔
     * 
     * @param personID
     *            人员ID
     * @return 角色ID字符串，以逗号分隔
     */
    private String getInStr(String personID) throws NWException {
        // 取得人员
        NWPerson person = null;
        try {
            person = this.session.getOrg().getPerson(personID);
        } catch (Exception e) {
            throw new NWException(e, 20020);
        }
        // 人员为null
        if (person == null) {
            throw new NWException(20008, personID);
        }
        // 取得人员所属的角色列表

        Vector roles = null;
        try {
            roles = person.openBelongRoleIDList();
        } catch (Exception e) {
            throw new NWException(e, 20020);
        }
        if (roles == null) {
            return null;
        }
        // 生成类似 'N1','N2' 的字符串

        StringBuffer ret = new StringBuffer(roles.size() * 32);
        for (int i = 0; i < roles.size(); i++) {
            ret.append("\'");
            ret.append(quoteLiteral((String) roles.get(i)));
            ret.append("\',");
        }

        if (ret.length() > 0) {
            return ret.substring(0, ret.length() - 1);
        } else {
            return null;
        }
    }

    /**
     * 将数据查询结果集转换成流程实例对象集
     * 
     * @param personID
     *            人员标识
     * @param rs
     *            <code>NWResultSet</code>
     * @return Vector 流程实例对象集
     * @throws StorageException
     */
    private Vector convertRStoPIList(String personID, NWResultSet rs) throws StorageException {
        Vector bizProcInstList = new Vector();
        // 生成流程实例对象
        while (rs.next()) {
            ProcessInstance procInst = convertRStoPI(personID, rs);
            bizProcInstList.addElement(procInst);
        }
        return bizProcInstList;
    }

    /**
     * 将数据查询结果集转换成流程实例对象
     * 
     * @param personID
     *            人员标识
     * @param rs
     *            <code>NWResultSet</code>
     * @return 流程实例对象
     * @throws StorageException
     */
    private ProcessInstance convertRStoPI(String personID, NWResultSet rs) throws StorageException {
        ProcessInstance procInst = WorkflowObjectFactory.createProcInst(rs.getInt("type"), personID);
        // 初始化实例
        WorkflowObjectInitializer.initProcessInstance(procInst, rs);
        return procInst;
    }

    /**
     * 流程实例进行取消处理
     * 
     * @param procInstID
     *            流程实例ID
     * @param psnID 人员ID
     * @throws NWException
     *             流程实例进行取消处理时出错则抛出异常
     */
    public void doAbort(String procInstID, String psnID) throws NWException {
        NWProcInst processInst = getProcInst(psnID, procInstID);
        processInst.doAbort();
    }

    /**
     * 流程实例进行完成处理
     * 
     * @param procInstID
     *            流程实例ID
     * @param psnID 人员ID
     * @throws NWException
     *             流程实例进行完成处理时出错则抛出异常
     */
    public void doComplete(String procInstID, String psnID) throws NWException {
        NWProcInst processInst = getProcInst(psnID, procInstID);
        processInst.doComplete();
    }

    /**
     * 流程实例进行删除处理
     * 
     * @param procInstID
     *            流程实例ID
     * @param psnID 人员ID
     * @throws NWException
     *             流程实例进行删除处理时出错则抛出异常
     */
    public void doDelete(String procInstID, String psnID) throws NWException {
        NWProcInst processInst = getProcInst(psnID, procInstID);
        processInst.doDelete();
    }

    /**
     * 流程实例进行重启动处理
     * 
     * @param procInstID
     *            流程实例ID
     * @param psnID 人员ID
     * @throws NWException
     *             流程实例进行重启动处理时出错则抛出异常
     */
    public void doRestart(String procInstID, String psnID) throws NWException {
        NWProcInst processInst = getProcInst(psnID, procInstID);
        processInst.doRestart();
    }

    /**
     * 子流程实例进行重启动处理
     * 
     * @param procInstID
     * @param psnID
     * @throws NWException
     */
    public void doRestartSubProc(String procInstID, String psnID) throws NWException {
        ProcessInstance processInst = (ProcessInstance) getProcInst(psnID, procInstID);
        if (processInst.getType() == 0) {
            throw new NWException("The process is not sub process.");
        } else if (processInst.getType() == 2) {
            processInst.setState(1);
            processInst.doRestart();
        } else if (processInst.getType() == 1) {
            if (processInst.getCurState() == 4 || processInst.getCurState() == 5) {
                return;
            } else {
                processInst.doRestart();
            }
        }

    }

    /**
     * 流程实例进行恢复处理
     * 
     * @param procInstID
     *            流程实例ID
     * @param psnID 人员ID
     * @throws NWException
     *             流程实例进行恢复处理时出错则抛出异常
     */
    public void doResume(String procInstID, String psnID) throws NWException {
        NWProcInst processInst = getProcInst(psnID, procInstID);
        processInst.doResume();
    }

    /**
     * 流程实例进行起始处理
     * 
     * @param procInstID
     *            流程实例ID
     * @param psnID 人员ID
     * 
     * @throws NWException
     *             流程实例进行起始处理时出错则抛出异常
     */
    public void doStart(String procInstID, String psnID) throws NWException {
        NWProcInst processInst = getProcInst(psnID, procInstID);
        processInst.doStart();
    }

    /**
     * 流程实例进行停止处理
     * 
     * @param procInstID
     *            流程实例ID
     * @param psnID 人员ID
     * @throws NWException
     *             流程实例进行停止处理时出错则抛出异常
     */
    public void doSuspend(String procInstID, String psnID) throws NWException {
        NWProcInst processInst = getProcInst(psnID, procInstID);
        processInst.doSuspend();
    }

    /**
     * 按活动定义id集合，查询当前停留在这些活动上的流程实例集合
     * 
     * @param actIDList
     *            the actDefIDList
     * @return <code>List</code> the instance list
     */
    public List openProcInstListAtCurrentAct(List actIDList, String psnID, String orderby, int offset, int count,
            boolean isAscending) throws NWException {
        if (actIDList==null||actIDList.size()==0) throw new IllegalArgumentException(" actDefIDList or size is null!!!");
        StringBuffer sql = new StringBuffer(ProcInstPopulate.SELECT_PI_WITH_CANMONITOR);
        sql.append(" p,rt_actinst act where act.current_state<3 and act.proc_instance_id=p.proc_instance_id and act.activity_tmp_id in(");
        for (int i=0;i<actIDList.size();i++){
            String actID = (String)actIDList.get(i);
            sql.append("\'").append(quoteLiteral(actID)).append("\',");
        }
        String exeSql = sql.toString();
        exeSql = exeSql.substring(0,exeSql.length()-1);
        exeSql = new StringBuffer(exeSql).append(")").toString();
        NWResultSet rs = persistence.executeQuery(exeSql.toString(), offset, count, orderby, isAscending);
        
        return this.convertRStoPIList(psnID, rs);
    }

    /**
     * 将字符串中的单引号转义，用于SQL字符串常量
     * 
     * @param value
     *            字符串
     * @return 转义后的字符串
     */
    private static String quoteLiteral(String value) {
        if (value == null) {
            return null;
        }
        return DBUtil.replaceString(value, "'", "''");
    }
    
    
}
