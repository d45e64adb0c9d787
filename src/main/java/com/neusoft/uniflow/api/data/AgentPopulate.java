/*
 * Builds SQL for the sys_agent table, whose rows record an origin_user, an agent_user and a
 * start_time to end_time period. The fixed statements are built once in the static block and use ?
 * placeholders. The methods start from SELECT_AGENT or SELECT_AGENT_COUNT and append conditions:
 * ids are quoted through escape, and date limits stay as placeholders for the caller to bind. List
 * and count methods come in pairs with the same WHERE clause, so a page and its total use one
 * filter. The only difference is the ORDER BY on the origin list.
 */
package com.neusoft.uniflow.api.data;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;

import java.util.Date;

/** 
 * 代理授权SQL实体 
 *      
 */
public class AgentPopulate {
	
	public static final String UPDATE_AGENT ;
	public static final String INSERT_AGENT ;
	public static final String SELECT_AGENT;
	public static final String SELECT_AGENT_COUNT;
	public static final String SELECT_AGENTID;
	public static final String SELECT_AGENTID_BY_COND;
	public static final String SELECT_AGENTID_BY_COND_EXCLUSIVE_ID;
	
	static{
		StringBuffer _buf = new StringBuffer(512);
		// Binds 16 parameters: the 15 columns in the order listed, then agent_id last for the
		// WHERE.
		_buf.append("UPDATE sys_agent SET origin_user=?,agent_user=?,");
		_buf.append("start_time=?,end_time=?,origin_type=?,origin_name=?,");
		_buf.append("agent_type=?,agent_name=?,type=?,proc_tmp_id=?,proc_tmp_name=?,");
        _buf.append("category_id=?,category_name=?,creater_id=?,creater_name=?");
		_buf.append(" WHERE agent_id=?");
		UPDATE_AGENT = _buf.toString();
		_buf.delete(0, _buf.length());
		
		// Binds 16 parameters with agent_id first, and the rest follow the same column order as
		// UPDATE_AGENT's SET list.
		_buf.append("INSERT INTO sys_agent(agent_id,origin_user,");
		_buf.append("agent_user,start_time,end_time,origin_type,origin_name,");
		_buf.append("agent_type,agent_name,type,proc_tmp_id,proc_tmp_name,");
        _buf.append("category_id,category_name,creater_id,creater_name) ");
		_buf.append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		INSERT_AGENT = _buf.toString();
		_buf.delete(0, _buf.length());
		
		// Matches a record on exact origin, agent and both period bounds, with four placeholders.
		_buf.append("SELECT agent_id FROM sys_agent WHERE origin_user=? ");
		_buf.append("AND agent_user=? AND start_time=? AND end_time=?");
		SELECT_AGENTID = _buf.toString();
		_buf.delete(0, _buf.length());
		
		// Has nine placeholders: three user ids, then three pairs of times. The first two pairs
		// match stored periods that contain an instant, and the last matches periods lying
		// strictly inside a range. Bound with a new period's start, start, end, end, start, end,
		// they together catch every stored period that overlaps it.
		_buf.append("SELECT agent_id FROM sys_agent ");
		_buf.append("WHERE (origin_user=? OR origin_user=? ");
		_buf.append("OR agent_user=?)");
		_buf.append(" AND ((start_time<=? AND end_time>=?) ");
		_buf.append("OR (start_time<=? AND end_time>=?) OR");
		_buf.append(" (start_time>? AND end_time<?))"); 
		SELECT_AGENTID_BY_COND = _buf.toString();
		_buf.delete(0, _buf.length()); 
		
		// Runs the same overlap test with a leading agent_id<>? placeholder, ten in all, so a
		// record being edited is not reported as overlapping itself.
		_buf.append("SELECT agent_id FROM sys_agent ");
		_buf.append("WHERE agent_id<>? ");
		_buf.append("AND (origin_user=? OR origin_user=? OR AGENT_USER =?) ");
		_buf.append("AND ((start_time<=? AND end_time>=?) OR ");
		_buf.append(" (start_time<=? AND end_time>=?) ");
		_buf.append("OR (start_time>? AND end_time<?)) ");
		SELECT_AGENTID_BY_COND_EXCLUSIVE_ID = _buf.toString();
		
		// Assigned directly rather than through the buffer, and the delete that follows clears the
		// previous statement from the buffer.
		SELECT_AGENT_COUNT = "SELECT count(1) FROM sys_agent";
		_buf.delete(0, _buf.length());
		
		// FROM has no leading space, so the imported column prefix must end with whitespace. The
		// methods below append " WHERE ..." or " ORDER BY ..." to this text.
		_buf.append(WorkflowObjectInitializer.SELECT_NWAGENT);
		_buf.append("FROM sys_agent");
		SELECT_AGENT = _buf.toString();
		_buf = null;
	}
	
	public static String selectAgentByID(String agentID){
		StringBuffer sql = new StringBuffer();
		sql.append(SELECT_AGENT);
        sql.append(" WHERE agent_id='");
        sql.append(escape(agentID));
		sql.append("'");
		return sql.toString();
	}
	
	public static String deleteAgentByID(String agentID){
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM sys_agent WHERE agent_id='");
		sql.append(escape(agentID));
		sql.append("'");
		return sql.toString();
	}
    
    /**
     * nwFilter must be non-null, and its result string is inserted as written, without escape.
     * When the creator test is on it becomes the WHERE and the filter is joined with AND;
     * otherwise the filter opens the WHERE. Example: true, "p1" and filter "type=1" give "... FROM
     * sys_agent WHERE creater_id='p1' AND type=1".
     */
    public static String selectAgentList(boolean isOnlyCanManager,String personID,NWFilter nwFilter){
        StringBuffer sql = new StringBuffer();
        sql.append(SELECT_AGENT);
        if (isOnlyCanManager) 
        {       
            sql.append(" WHERE creater_id='");
            sql.append(escape(personID));
            sql.append("'");
        }
        if(!nwFilter.getResultString().equals(""))
        {
            sql.append(isOnlyCanManager?" AND ":" WHERE ");
            sql.append(nwFilter.getResultString());
         }
        return sql.toString();
    }
    
    /**
     * Builds the same WHERE as the filter form of selectAgentList, but over count(1).
     */
    public static String getAgentNum(boolean isOnlyCanManager,String personID,NWFilter nwFilter){
        
        StringBuffer sql = new StringBuffer();
        sql.append(SELECT_AGENT_COUNT);
        if (isOnlyCanManager) 
        {       
            sql.append(" WHERE creater_id='");
            sql.append(escape(personID));
            sql.append("'");
        }
        if(!nwFilter.getResultString().equals(""))
        {
            sql.append(isOnlyCanManager?" AND ":" WHERE ");
            sql.append(nwFilter.getResultString());
         }
        
        return sql.toString();
    }

	/**
	 * The date's value never enters the text. A non-null date only adds start_time<? AND
	 * end_time>?, two placeholders the caller must bind. The strict comparisons leave out records
	 * that start or end exactly at the bound instant.
	 */
	public static String selectAgentList(boolean isOnlyCanManager,String personID, Date date) {
		StringBuffer sql = new StringBuffer();
		sql.append(SELECT_AGENT);
        if (isOnlyCanManager) 
        {       
            sql.append(" WHERE creater_id='");
            sql.append(escape(personID));
            sql.append("'");
        }
		if (date != null) 
		{
			sql.append(isOnlyCanManager?" AND ":" WHERE ");
			sql.append("(start_time<? AND end_time>?)");
		}
		return sql.toString();
	}

	public static String selectAgentListByOriginID(String originID, Date date) {
		StringBuffer sql = new StringBuffer();
		sql.append(SELECT_AGENT);
		sql.append(" WHERE origin_user='");
		sql.append(escape(originID));
		sql.append("'");
		if (date != null) 
		{
			sql.append(" AND ");
			sql.append("(start_time<? AND end_time>?)");
		}
		
		// Sorted by agent_type descending, while the matching count method has no ORDER BY.
		sql.append(" ORDER BY "); 
		sql.append("agent_type DESC");
		
		return sql.toString();
	}

	public static String selectAgentNumByOriginID(String originID, Date date) {
		StringBuffer sql = new StringBuffer();
		sql.append(SELECT_AGENT_COUNT);
		sql.append(" WHERE origin_user='");
		sql.append(escape(originID));
		sql.append("'");
		if (date != null) 
		{
			sql.append(" AND ");
			sql.append("(start_time<? AND end_time>?)");
		}
		return sql.toString();
	}

	public static String selectAgentListByAgentID(String agentID, Date date) {
		StringBuffer sql = new StringBuffer();
		sql.append(SELECT_AGENT);
		sql.append(" WHERE agent_user='");
		sql.append(escape(agentID));
		sql.append("'");
		if (date != null) 
		{
			sql.append(" AND ");
			sql.append("(start_time<? AND end_time>?)");
		}
		return sql.toString();
	}

	public static String selectAgentNumByAgentID(String agentID, Date date) {
		StringBuffer sql = new StringBuffer();
		sql.append(SELECT_AGENT_COUNT);
		sql.append(" WHERE agent_user='");
		sql.append(escape(agentID));
		sql.append("'");
		if (date != null) {
			sql.append(" AND ");
			sql.append("(start_time<? AND end_time>?)");
		}
		return sql.toString();
	}

	/**
	 * Builds the same WHERE as the Date form of selectAgentList, over a count.
	 */
	public static String selectAgentNum(boolean isOnlyCanManager, String personID, Date date) {
		StringBuffer sql = new StringBuffer();
		sql.append(SELECT_AGENT_COUNT);
        if (isOnlyCanManager) 
        {       
            sql.append(" WHERE creater_id='");
            sql.append(escape(personID));
            sql.append("'");
        }
		if (date != null) 
		{
		    sql.append(isOnlyCanManager?" AND ":" WHERE ");
			sql.append("(start_time<? AND end_time>?)");
		}
		return sql.toString();
	}

	/**
	 * Returns null for a null value, and StringBuffer.append writes a null String as the four
	 * letters null, so a null id ends up as 'null' in the SQL.
	 */
	private static String escape(Object value) {
		return value == null ? null : NWHandlerUtil.replaceString(value.toString());
	}
}
