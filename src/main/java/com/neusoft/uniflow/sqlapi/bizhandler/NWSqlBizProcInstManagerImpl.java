/*
 * Builds SQL text, without running it, that lists or counts process instances of one business
 * category from that category's view. The monitor queries share getMonitorCondition, which
 * outer-joins rt_proc_monitor and uses getInStr for the person's roles. The admin list and count
 * methods check the session role and a non-null personID, then append an optional state or filter
 * clause. Each literal this class quotes itself goes through escapeSql.
 */
package com.neusoft.uniflow.sqlapi.bizhandler;

import com.neusoft.org.NWPerson;
import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.bizhandler.NWBizMetaDataManager;
import com.neusoft.uniflow.api.data.ProcInstPopulate;
import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.sqlapi.bizhander.NWSqlBizProcInstManager;

import java.util.HashMap;
import java.util.Vector;

public class NWSqlBizProcInstManagerImpl
    implements NWSqlBizProcInstManager
{
    private NWSessionImpl session;
    private IPersistence persistence;
    private NWBizMetaDataManager bmdm;
    private String category = "";

    private HashMap nameAndColumn = null;
    private String viewName = "";
    /**
     * Column projection over the view, computed once; each list method appends the alias p
     * directly after it.
     */
    private String SELECT_SQL = null;
    /**
     * Metadata is read eagerly, so a failing lookup aborts construction and the SQL prefix keeps
     * the metadata as it was at this moment.
     */
    public NWSqlBizProcInstManagerImpl(NWSessionImpl session,String category) throws NWException
    {
        this.session = session;
        this.persistence = session.getPersistence();
        this.category = category;
        bmdm = session.getBizMetaDataManager();
        nameAndColumn = bmdm.openBizNameAndColNameListByCategory(category);
        viewName = bmdm.getBizViewNameByCategory(category);
        SELECT_SQL = ProcInstPopulate.selectPIFromView(nameAndColumn, viewName);

    }

    public String getCategory()
    {
        return this.category;
    }

    /**
     * A null filter is rejected. An empty filter result adds nothing, while a result such as x=1
     * appends AND (x=1).
     */
    public String openCanMonitorProcInstList(String                        personID
                                        , NWFilter fil

                                        )
        throws NWException
    {
        if ( fil == null )
        {
            throw new NWException("Filter parameter is null.");
        }
        StringBuffer sql = new StringBuffer();
        sql.append(SELECT_SQL);
        sql.append(getMonitorCondition(personID));
        if ( fil.getResultString().length()!= 0)
        {
            sql.append(" AND (");
            sql.append(fil.getResultString());
            sql.append(")");
        }
        return sql.toString();
    }

    /**
     * An empty string from getStateString means no state clause.
     */
    public String openCanMonitorProcInstList(String personID, long state) throws NWException
    {
        StringBuffer sql = new StringBuffer();
        sql.append(SELECT_SQL);
        sql.append(getMonitorCondition(personID));
        String strState = NWHandlerUtil.getStateString(state);
        if ( strState.length()!= 0)
        {
            sql.append(" AND (");
            sql.append(strState);
            sql.append(")");
        }
        return sql.toString();
    }

    /**
     * Returns the alias, join and WHERE fragment that follows a table or view name. For person u1
     * with role r1 on a non-1 database it yields: p left outer join rt_proc_monitor m on
     * p.proc_instance_id=m.proc_inst_id where (p.monitors=0 OR (p.monitors=1 AND
     * p.proc_instance_id=m.proc_inst_id AND ((m.entity_type=0 AND m.entity_id='u1') OR
     * (m.entity_type=1 AND m.entity_id IN ('r1'))))).
     */
    private String getMonitorCondition(String personID) throws NWException
    {
        int dbType = this.persistence.getDbType();
        StringBuffer sql = new StringBuffer();
        if ( dbType == 1 )
        {
            // dbType 1 uses the (+) outer join syntax
            sql.append(" p,rt_proc_monitor m ");
            sql.append("WHERE p.proc_instance_id=m.proc_inst_id(+) AND ");
        }
        else
        {
            // Both branches end ready for a condition, so the predicate below attaches the same
            // way.
            sql.append(" p left outer join rt_proc_monitor m ");
            sql.append("on p.proc_instance_id=m.proc_inst_id where ");
        }
        // Rows with monitors=0 are visible to all. Rows with monitors=1 need a monitor row naming
        // the person with entity_type 0, or one of the person's roles with entity_type 1.
        sql.append("(p.monitors=0 OR (p.monitors=1 AND ");
        sql.append("p.proc_instance_id=m.proc_inst_id AND ");
        sql.append("((m.entity_type=0 AND m.entity_id='");
        sql.append(escapeSql(personID));
        sql.append("')");
        // An unknown person makes getInStr throw, which aborts the whole query build.
        String inStr = getInStr(personID);
        // Without roles the role branch is left out, and the closing parentheses are counted
        // differently so both forms stay balanced.
        if ( inStr!= null && inStr.length()>0 )
        {
            sql.append(" OR (m.entity_type=1 AND m.entity_id IN (");
            sql.append(inStr);
            sql.append(")))))");
        }
        else
        {
            sql.append(" )))");
        }
        return sql.toString();
    }

    /**
     * Open to business admins and common users; personID is only checked for null here.
     */
    public String openProcInstListByProcDefID(String personID, long state, String procDefID) throws NWException
    {

        if ( !session.isBizAdmin() && !session.isCommonUser()){
            throw new NWException(26903);
        }

        if ( personID == null)
        {
            throw new NWException(20003);
        }
        StringBuffer sql = new StringBuffer();
        sql.append(SELECT_SQL);
        sql.append(" p WHERE p.templet_id='");
        sql.append(escapeSql(procDefID));
        sql.append("'");
        String strState = NWHandlerUtil.getStateString(state);
        if ( strState.length()!= 0)
        {
            sql.append(" AND (");
            sql.append(strState);
            sql.append(")");
        }
        return sql.toString();
    }

    /**
     * Business-admin only. An empty state string adds no WHERE clause, so the query returns every
     * row of the view.
     */
    public String openProcInstList(String personID, long state) throws NWException
    {
        if ( !session.isBizAdmin()){
            throw new NWException(26903);
        }
        if (personID == null)
        {
            throw new NWException(20003);
        }

        StringBuffer sql = new StringBuffer(512);
        sql.append(SELECT_SQL);
        sql.append(" p");
        String strState = NWHandlerUtil.getStateString(state);
        if ( strState.length()!= 0)
        {
            sql.append(" WHERE ").append(strState);
        }
        return sql.toString();
    }

    /**
     * The filter result, wrapped in parentheses, becomes the whole WHERE clause.
     */
    public String openProcInstList(String                personID
    , NWFilter fil)
        throws NWException
    {
        if ( !session.isBizAdmin()){
            throw new NWException(26903);
        }
        if ( personID == null)
        {
            throw new NWException(20003);
        }
        StringBuffer sql = new StringBuffer() ;
        sql.append(SELECT_SQL);
        sql.append(" p");
        if (!fil.getResultString().equals(""))
        {
            sql.append(" WHERE (");
            sql.append(fil.getResultString());
            sql.append(")");
        }
        return sql.toString();
    }

    /**
     * Roles r1 and r2 give 'r1','r2' once the trailing comma is cut.
     */
    private String getInStr(String personID) throws NWException
    {
        NWPerson p = null;
        try
        {
            p = session.getOrg().getPerson(personID);
            if (p == null)
            {
                // Thrown inside the try, so the catch below rewraps it and callers see code 21005,
                // not 20008.
                throw new NWException(20008, personID);
            }
        }
        catch (Exception e)
        {
            throw new NWException(e,21005);
        }

        Vector roles = null;
        try
        {
            roles = p.openBelongRoleIDList();
            // A null or empty role list returns null, which getMonitorCondition treats as having
            // no role branch.
            if ( roles == null)
            {
                return null;
            }
        }
        catch (Exception e)
        {
            throw new NWException(e,21005);
        }

        StringBuffer ret = new StringBuffer(roles.size() * 32);
        for (int i = 0; i < roles.size(); i++)
        {
            ret.append("'");
            ret.append(escapeSql((String) roles.get(i)));
            ret.append("',");
        }
        if (ret.length() > 0)
        {
            return ret.substring(0, ret.length() - 1);
        }
        else
        {
            return null;
        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * count(1) runs over the raw view, and the monitor fragment supplies the alias p. Unlike the
     * list form, a null filter is accepted and simply skips the extra clause.
     */
    public String getCanMonitorProcInstNum(String personID, NWFilter filter)
        throws NWException
    {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT count(1) FROM ");
        sql.append(viewName);
        sql.append(getMonitorCondition(personID));
        if (filter !=null && filter.getResultString().length()!= 0)
        {
            sql.append(" AND (");
            sql.append(filter.getResultString());
            sql.append(")");
        }
        return sql.toString();
    }

    public String getCanMonitorProcInstNum(String personID, long state) throws NWException
    {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT count(1) FROM ");
        sql.append(viewName);
        sql.append(getMonitorCondition(personID));
        String strState = NWHandlerUtil.getStateString(state);
        if ( strState.length()!= 0)
        {
            sql.append(" AND (");
            sql.append(strState);
            sql.append(")");
        }
        return sql.toString();
    }

    /**
     * When the state string is not empty it is the entire WHERE clause; unlike the list form, no
     * alias p is declared here.
     */
    public String getProcInstNum(String personID, long state) throws NWException
    {
        if ( !session.isBizAdmin()){
            throw new NWException(26903);
        }
        if (personID == null)
        {
            throw new NWException(20003);
        }
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT count(1) FROM ");
        sql.append(viewName);
        String strState = NWHandlerUtil.getStateString(state);
        if ( strState.length()!= 0)
        {
            sql.append(" where ").append(strState);
        }
        return sql.toString();
    }

    /**
     * The condition follows WHERE unchanged, without the parentheses that openProcInstList adds.
     */
    public String getProcInstNum(String personID, NWFilter filter) throws NWException
    {
        if ( !session.isBizAdmin()){
            throw new NWException(26903);
        }
        if ( personID == null)
        {
            throw new NWException(20003);
        }
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT count(1) FROM ");
        sql.append(viewName);
        String cond = filter.getResultString();
        if (!cond.equals(""))
        {
            sql.append(" WHERE ");
            sql.append(cond);
            sql.append("");
        }
        return sql.toString();
    }

    /**
     * Count counterpart of openProcInstListByProcDefID, with the same role rule and the same
     * escaped templet_id literal.
     */
    public String getProcInstNumByProcDefID(String personID, long state, String procDefID) throws NWException
    {
        if ( !session.isBizAdmin() && !session.isCommonUser()){
            throw new NWException(26903);
        }

        if (personID == null)
        {
            throw new NWException(20003);
        }
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT count(1) FROM ");
        sql.append(viewName);
        sql.append(" WHERE templet_id='");
        sql.append(escapeSql(procDefID));
        sql.append("'");
        String strState = NWHandlerUtil.getStateString(state);
        if ( strState.length()!= 0)
        {
            sql.append(" AND (");
            sql.append(strState);
            sql.append(")");
        }
        return sql.toString();
    }

}
