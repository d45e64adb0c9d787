/*
 * Builds and runs SQL that lists or counts the business process instances of one category. The
 * queries read from a per-category view whose name and business-column mapping are loaded once in
 * the constructor. List methods start from the prebuilt select text and add either a
 * monitor-visibility condition or a rights-gated state, definition or filter condition. They run
 * it through persistence, with paging where the caller supplies it, and hand the rows to
 * getProcInstList, which builds each instance from its fixed fields plus its business data. Count
 * methods run SELECT count(1) over the same view and return the first column, or 0 when no row
 * comes back. Person, role and definition ids are quote-escaped before being placed in literals;
 * filter and state fragments are appended as given.
 */
package com.neusoft.uniflow.api.bizhandler;

import com.neusoft.org.NWPerson;
import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.ProcInstPopulate;
import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.IPersistence;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class NWBizProcInstManagerImpl implements NWBizProcInstManager, Serializable
{
    private NWSessionImpl session;

    private IPersistence persistence;

    private NWBizMetaDataManager bmdm;

    private String category = "";

    /**
     * Maps business property names to view column names; getProcInstList uses it so each instance
     * receives one business value per entry.
     */
    private HashMap nameAndColumn = null;

    private String viewName = "";

    /**
     * Prefix for every list query. Callers append the alias p right after it, so it must end where
     * a table alias can follow, and convertRStoBizPI reads its first 27 columns by position.
     */
    private String SELECT_SQL = null;

    public NWBizProcInstManagerImpl(NWSessionImpl session, String category)
            throws NWException
    {
        this.session = session;
        this.persistence = session.getPersistence();
        this.category = category;

        // Category metadata is fetched once and kept in fields, so every later query of this
        // manager reuses the same view name, mapping and select text.
        bmdm = session.getBizMetaDataManager();
        nameAndColumn = bmdm.openBizNameAndColNameListByCategory(category);
        viewName = bmdm.getBizViewNameByCategory(category);
        SELECT_SQL = ProcInstPopulate
                .selectPIFromView(nameAndColumn, viewName);

    }

    public String getCategory()
    {
        return category;
    }

    public Vector openCanMonitorProcInstList(String personID, NWFilter filter)
            throws NWException
    {
        // Unlike getCanMonitorProcInstNum, this overload rejects a null filter instead of treating
        // it as no condition.
        if (filter == null) throw new NWException(
                "Filter parameter is null.");
        //构造SQL语句
        StringBuffer sql = new StringBuffer();
        sql.append(SELECT_SQL);
        // The monitor fragment already supplies the alias, the join and the WHERE, so the filter
        // below is joined with AND and wrapped in parentheses to keep any OR inside it.
        sql.append(getMonitorCondition(personID));

        if (filter.getResultString().length() != 0)
        {
            sql.append(" AND (");
            sql.append(filter.getResultString());
            sql.append(")");
        }

        // Paging and sorting are passed to the persistence layer rather than written into the SQL
        // text.
        NWResultSet rs = persistence.executeQuery(sql.toString(), filter
                .getStartRow(), filter.getFetchSize(), filter.getOrderBy(),
                filter.getOrder());

        return getProcInstList(personID, rs);
    }

    public Vector openCanMonitorProcInstList(String personID, long state,
            String orderby, int offset, int count, boolean isAscending)
            throws NWException
    {
        //构造SQL语句
        StringBuffer sql = new StringBuffer();
        sql.append(SELECT_SQL);
        sql.append(getMonitorCondition(personID));

        // An empty state string adds no clause, so visible instances in every state are returned.
        String strState = NWHandlerUtil.getStateString(state);
        if (strState.length() != 0)
        {
            sql.append(" AND (");
            sql.append(strState);
            sql.append(")");
        }

        NWResultSet rs = persistence.executeQuery(sql.toString(), offset, count,
                orderby, isAscending);

        return getProcInstList(personID, rs);
    }

    /**
     * Returns the text that follows the view name: alias p, an outer join to rt_proc_monitor, and
     * a WHERE that keeps instances with monitors=0. For monitors=1 it keeps only those whose
     * monitor row names the person directly (entity_type 0) or one of the person's roles
     * (entity_type 1). For person u1 in roles r1 and r2 the tail ends ...entity_id='u1') OR
     * (m.entity_type=1 AND m.entity_id IN ('r1','r2'))))).
     */
    private String getMonitorCondition(String personID) throws NWException
    {

        // Only dbType 1 takes the (+) form; every other value uses LEFT OUTER JOIN with an ON
        // clause before the WHERE.
        int dbType = persistence.getDbType();

        StringBuffer sql = new StringBuffer();

        //Oracle 使用 (+) 外连接语法
        if (dbType == 1)
        {
            sql.append(" p,rt_proc_monitor m ");

            // The outer join keeps instances that have no monitor rows, which the monitors=0
            // branch still has to return.
            sql.append("WHERE p.proc_instance_id=m.proc_inst_id(+) AND ");
        }
        else
        {
            sql.append(" p left outer join rt_proc_monitor m ");

            sql.append("on p.proc_instance_id=m.proc_inst_id where ");
        }
        // Three parentheses are still open after the person test. Each branch below closes all of
        // them; the role branch first closes the two extra ones it opens.
        sql.append("(p.monitors=0 OR (p.monitors=1 AND ");
        sql.append("p.proc_instance_id=m.proc_inst_id AND ");
        sql.append("((m.entity_type=0 AND m.entity_id='");
        // A null personID is not rejected here; StringBuffer appends it as the text null inside
        // the quotes.
        sql.append(escapeSql(personID));
        sql.append("')");

        // getInStr looks the person up in the organization model. An unknown person therefore
        // makes the whole query fail with an exception instead of matching nothing.
        String inStr = getInStr(personID);
        if (inStr != null && inStr.length() > 0)
        {
            sql.append(" OR (m.entity_type=1 AND m.entity_id IN (");
            sql.append(inStr);
            sql.append(")))))");
        }
        else
        {
            // With no roles, only the person test remains and these three parentheses close the
            // open groups.
            sql.append(" )))");
        }
        return sql.toString();
    }

    public Vector openProcInstListByProcDefID(String personID, long state,
            String procDefID) throws NWException
    {
        //检查用户对该业务是否有管理权限
        if (!session.isBizAdmin() && !session.isCommonUser())
            throw new NWException(26903);
        // The rights test runs first, so a caller without rights gets that error even when
        // personID is null.
        if (personID == null)
            throw new NWException(20003);

        StringBuffer sql = new StringBuffer();
        sql.append(SELECT_SQL);
        // The alias p goes straight after SELECT_SQL, and the escaped definition id is compared
        // inside quotes.
        sql.append(" p WHERE p.templet_id='");
        sql.append(escapeSql(procDefID));
        sql.append("'");

        String strState = NWHandlerUtil.getStateString(state);
        if (strState.length() != 0)
        {
            sql.append(" AND (");
            sql.append(strState);
            sql.append(")");
        }

        // No paging arguments are passed, so every matching row is read and converted.
        NWResultSet rs = persistence.executeQuery(sql.toString());
        return getProcInstList(personID, rs);
    }

    public Vector openProcInstList(String personID, long state, String orderby,
            int offset, int count, boolean isAscending) throws NWException
    {
        //检查用户对该业务是否有管理权限
        if (!session.isBizAdmin())
            throw new NWException(26903);
        if (personID == null)
            throw new NWException(20003);

        // Only business administrators reach this query; without a state clause, every instance in
        // the category's view is listed.
        StringBuffer sql = new StringBuffer(512);
        sql.append(SELECT_SQL);
        sql.append(" p");

        String strState = NWHandlerUtil.getStateString(state);
        // WHERE is used because, unlike in the monitor queries, nothing before it has opened a
        // condition.
        if (strState.length() != 0) sql.append(" WHERE ").append(strState);

        NWResultSet rs = persistence.executeQuery(sql.toString(), offset, count,
                orderby, isAscending);
        return getProcInstList(personID, rs);
    }

    public Vector openProcInstList(String personID, NWFilter filter)
            throws NWException
    {
        //检查用户对该业务是否有管理权限
        if (!session.isBizAdmin())
            throw new NWException(26903);
        if (personID == null)
            throw new NWException(20003);

        StringBuffer sql = new StringBuffer();
        sql.append(SELECT_SQL);
        sql.append(" p");

        // The filter text is wrapped in parentheses so an OR inside it stays within the WHERE.
        if (!filter.getResultString().equals(""))
        {
            sql.append(" WHERE (");
            sql.append(filter.getResultString());
            sql.append(")");
        }

        NWResultSet rs = persistence.executeQuery(sql.toString(), filter
                .getStartRow(), filter.getFetchSize(), filter.getOrderBy(),
                filter.isAsc());
        return getProcInstList(personID, rs);

    }

    /**
     * Builds a comma-separated list of quoted, escaped role ids for the person; roles r1 and r2
     * give 'r1','r2'. Returns null when the role list is null or empty, and the caller then drops
     * the role test.
     */
    private String getInStr(String personID) throws NWException
    {
        NWPerson person = null;
        try
        {
            // The not-found exception is thrown inside the try, so the catch below rewraps it with
            // code 21005, like any other lookup failure.
            person = session.getOrg().getPerson(personID);
            if (person == null)
                throw new NWException(20008, personID);
        }
        catch (Exception e)
        {
            throw new NWException(e, 21005);
        }

        Vector roles = null;
        try
        {
            roles = person.openBelongRoleIDList();
            if (roles == null) return null;
        }
        catch (Exception e)
        {
            throw new NWException(e, 21005);
        }

        // 32 characters per role is only an initial capacity; longer ids simply grow the buffer.
        StringBuffer ret = new StringBuffer(roles.size() * 32);
        for (int i = 0; i < roles.size(); i++)
        {
            ret.append("'");
            ret.append(escapeSql((String) roles.get(i)));
            ret.append("',");
        }
        // Drops the trailing comma left by the loop; an empty buffer means the person has no
        // roles.
        if (ret.length() > 0)
            return ret.substring(0, ret.length() - 1);
        return null;
    }

    //转义SQL字符串常量中的单引号
    private static String escapeSql(String value)
    {
        if (value == null) return null;
        // Doubling each quote keeps the value inside its SQL literal; it's becomes it''s.
        return value.replace("'", "''");
    }

    public int getCanMonitorProcInstNum(String personID, NWFilter filter)
            throws NWException
    {
        //构造SQL语句
        StringBuffer sql = new StringBuffer();
        // viewName is followed directly by getMonitorCondition's alias p, so the same fragment
        // serves both the count and the list queries.
        sql.append("SELECT count(1) FROM ");
        sql.append(viewName);
        //获取用户所能Monitor的业务实例的过滤条件
        sql.append(getMonitorCondition(personID));

        // Here a null filter simply means no extra condition.
        if (filter != null && filter.getResultString().length() != 0)
            sql.append(" AND (" + filter.getResultString() + ")");

        NWResultSet rs = persistence.executeQuery(sql.toString());

        // count(1) yields one row, so the 0 fallback applies only if no row comes back.
        if (rs.next()) return rs.getInt(1);

        return 0;
    }

    public int getCanMonitorProcInstNum(String personID, long state)
            throws NWException
    {
        //构造SQL语句
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT count(1) FROM ");
        sql.append(viewName);

        //获取用户所能Monitor的业务实例的过滤条件
        sql.append(getMonitorCondition(personID));

        String strState = NWHandlerUtil.getStateString(state);
        if (strState.length() != 0)
        {
            sql.append(" AND (");
            sql.append(strState);
            sql.append(")");
        }

        NWResultSet rs = persistence.executeQuery(sql.toString());

        if (rs.next()) return rs.getInt(1);

        return 0;
    }

    /**
     * personID only gates the call; the count covers every instance in the view that matches the
     * state.
     */
    public int getProcInstNum(String personID, long state) throws NWException
    {
        //检查用户对该业务是否有管理权限
        if (!session.isBizAdmin())
            throw new NWException(26903);
        if (personID == null)
            throw new NWException(20003);

        StringBuffer sql = new StringBuffer();
        sql.append("SELECT count(1) FROM ");
        sql.append(viewName);

        String strState = NWHandlerUtil.getStateString(state);
        if (strState.length() != 0) sql.append(" where ").append(strState);

        NWResultSet rs = persistence.executeQuery(sql.toString());
        if (rs.next()) return rs.getInt(1);
        return 0;
    }

    public int getProcInstNum(String personID, NWFilter filter)
            throws NWException
    {
        //检查用户对该业务是否有管理权限
        if (!session.isBizAdmin())
            throw new NWException(26903);
        if (personID == null)
            throw new NWException(20003);

        StringBuffer sql = new StringBuffer();
        sql.append("SELECT count(1) FROM ");
        sql.append(viewName);

        String cond = filter.getResultString();
        // The condition is the only clause, so it is appended without parentheses.
        if (!cond.equals(""))
        {
            sql.append(" WHERE ");
            sql.append(cond);
            sql.append("");
        }

        NWResultSet rs = persistence.executeQuery(sql.toString());
        if (rs.next()) return rs.getInt(1);
        return 0;
    }

    public int getProcInstNumByProcDefID(String personID, long state,
            String procDefID) throws NWException
    {
        //检查用户对该业务是否有管理权限
        if (!session.isBizAdmin() && !session.isCommonUser())
            throw new NWException(26903);
        if (personID == null)
            throw new NWException(20003);

        //构造SQL语句
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT count(1) FROM ");
        sql.append(viewName);
        // The column is unaliased because count queries add no alias p.
        sql.append(" WHERE templet_id='");
        sql.append(escapeSql(procDefID));
        sql.append("'");

        String strState = NWHandlerUtil.getStateString(state);
        if (strState.length() != 0)
        {
            sql.append(" AND (");
            sql.append(strState);
            sql.append(")");
        }

        NWResultSet rs = persistence.executeQuery(sql.toString());

        if (rs.next()) return rs.getInt(1);
        return 0;
    }

    //将结果集转换成流程实例列表
    private Vector getProcInstList(String personID, NWResultSet rs)
            throws StorageException
    {
        // Rows are added in result order, so the Vector keeps the database's ordering and paging;
        // an empty result gives an empty Vector, not null.
        Vector bizProcInstList = new Vector();

        NWBizProcInstImpl procInst;

        while (rs.next())
        {
            procInst = convertRStoBizPI(personID, rs);
            // Business values are read by column name after the fixed fields have been read by
            // position.
            procInst.addBizData(nameAndColumn, rs);

            bizProcInstList.addElement(procInst);
        }

        return bizProcInstList;

    }

    /**
     * Reads the fixed instance fields by position 1 to 27, so the column order of SELECT_SQL must
     * match. Columns 20 to 27 hold the pre and post conditions, overtime count, overtime
     * application id, variable id, condition status, extended properties and version name.
     */
    private NWBizProcInstImpl convertRStoBizPI(String personID, NWResultSet rs)
            throws StorageException
    {
        NWBizProcInstImpl procInst = new NWBizProcInstImpl(personID);

        //procInstID, superProcInstID, superActInstID, procDefID,
        //procDefName, name, builderName, isHaveMonitor, limitTime,
        //prolongTime, overtimeAction, priority, description, category,
        //curState, startTime, creatorID, completeTime, type
        procInst.procInstID = rs.getString(1);
        procInst.superProcInstID = rs.getString(2);
        procInst.superActInstID = rs.getString(3);
        procInst.procDefID = rs.getString(4);
        procInst.procDefName = rs.getString(5);
        procInst.name = rs.getString(6);
        procInst.builderName = rs.getString(7);
        // Only the value 1 counts as having a monitor; any other number gives false.
        procInst.isHaveMonitor = (rs.getInt(8) == 1) ? true : false;
        procInst.setLimitTime(rs.getInt(9));
        procInst.prolongTime = rs.getInt(10);
        procInst.setOvertimeAction(rs.getInt(11));
        procInst.priority = rs.getInt(12);
        procInst.description = rs.getString(13);
        procInst.category = rs.getString(14);
        procInst.curState = rs.getInt(15);
        procInst.startTime = rs.getDate(16);
        procInst.creatorID = rs.getString(17);
        procInst.completeTime = rs.getDate(18);
        procInst.type = rs.getInt(19);
        procInst.setPreCondition(rs.getString(20));
        procInst.setPostCondition(rs.getString(21));
        procInst.overtimeCount = rs.getInt(22);
        procInst.setOvertimeAppDefID(rs.getString(23));
        procInst.setVariableID(rs.getString(24));
        //conditionStatus
        procInst.conditionStatus = rs.getInt(25);
        procInst.setExtProperties(rs.getString(26));
        procInst.versionName = rs.getString(27);
        return procInst;
    }
}
