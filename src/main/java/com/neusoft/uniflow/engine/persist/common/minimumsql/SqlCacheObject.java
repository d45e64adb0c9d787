/*
 * Turns one pending change to a process instance, activity instance or work item into a
 * parameterized SQL statement wrapped in a SqlPriority. A caller sets the entity type and the
 * INSERT or UPDATE state, then supplies either the entity object (for inserts) or a map of changed
 * attributes (for updates), and calls getSqlPriority. Inserts are delegated to the matching SQL
 * populate helper, each created lazily from the persistence passed to the constructor. Updates are
 * built here, one column per recognized map key. The priority stamped on each statement depends on
 * entity type and operation.
 */
package com.neusoft.uniflow.engine.persist.common.minimumsql;

import com.neusoft.uniflow.engine.inst.ActivityInstance;
import com.neusoft.uniflow.engine.inst.ProcessInstance;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.engine.persist.data.ActInstSQLPopulate;
import com.neusoft.uniflow.engine.persist.data.ProcInstSQLPopulate;
import com.neusoft.uniflow.engine.persist.data.WorkItemSQLPopulate;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.persistence.IPersistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqlCacheObject
{
	// 流程实例属性名称
    public static String ID = "id";
    /**
     * Keys of the attribute map read by the update builders; several map to columns with other
     * names (rd_id to r_data_id, overdue to overdued, user_type to participant_type, flag to
     * ifhandling).
     */
    public static String STATE = "state";
    public static String RDID = "rd_id";    
    public static String TYPE = "type";
    public static String COMPLETE_TIME = "complete_time";
    public static String SUSPEND_COUNT = "suspend_count";
    public static String OVERDUE = "overdue";
    public static String EXT_PROP = "ext_prop";
    public static String CONDITIONFLAG = "conditionflag";
    public static String PROLONG_TIME = "prolong_time";
    // 工作项属性名称
    public static String WORKITEM_USER_TYPE = "user_type";
    public static String WORKITEM_USER_NAME = "user_name";
    public static String WORKITEM_USER_ID = "user_id";
    public static String WORKITEM_IFHANDLING = "flag";

    // 环节实例属性名称
    public static String ACTINST_SUB_PROC_TMP_ID = "sub_proc_tmp_id";
    public static String ACTINST_PREV_ACTINS_ID = "prev_actins_id";
    public static String ACTINST_SUB_PROCINST_ID = "sub_procinst_id";
    
    // 流程实例属性
    public static String PROCINST_PARENT_ACTINC_ID="parent_actinc_id";
    public static String PROCINST_LIMIT_TIME="limit_time";
    public static String PROCINST_WHENOVERTIME="whenovertime";
    
    // 状态常量
    public static int INSERT = 0;
    public static int UPDATE = 1;
    
    /**
     * Entity selector read by getSqlPriority: 1 is a process instance, 2 an activity instance, 3 a
     * work item.
     */
    private int type;
    private int state;
    /**
     * Attribute values for an UPDATE, keyed by the constants above; the id entry supplies the
     * WHERE value.
     */
    private Map attrMap;
    /**
     * Entity for an INSERT; it is cast to the class that matches type, so a mismatch fails with
     * ClassCastException.
     */
    private Object persitOb;
    /**
     * Shared by all three populate helpers, which are built from it on first use.
     */
    private IPersistence persistence;
    private ProcInstSQLPopulate procSqlPopulate;
    private WorkItemSQLPopulate workitemSqlPopulate;
    private ActInstSQLPopulate actInstSqlPopulate ;

	public SqlCacheObject(IPersistence persist) {
	  persistence=persist;

	}
    /**
     * @return 返回 type。
     */
    public int getType()
    {
        return type;
    }

    /**
     * @param type 要设置的 type。
     */
    public void setType(int type)
    {
        this.type = type;
    }
    /**
     * @return 返回 state。
     */
    public int getState()
    {
        return state;
    }

    /**
     * @param state 要设置的 state。
     */
    public void setState(int state)
    {
        this.state = state;
    }
    /**
     * @return 返回 attrMap。
     */
    public Map getAttrMap()
    {
    	// Created lazily so callers can fill the map through this getter; getSqlPriority reads the
    	// field directly, so an update needs the map created here or passed to setAttrMap first.
    	if(attrMap==null)
    		attrMap=new HashMap();
        return this.attrMap;
    }

    /**
     * @param attrMap 要设置的 attrMap。
     */
    public void setAttrMap(Map attrMap)
    {
        this.attrMap = attrMap;
    }
    
    /**
     * @return 返回 persitOb。
     */
    public Object getPersitOb()
    {
        return persitOb;
    }

    /**
     * @param persitOb 要设置的 persitOb。
     */
    public void setPersitOb(Object persitOb)
    {
        this.persitOb = persitOb;
    }
    
    public SqlPriority getSqlPriority()
    {
        // Returns null when type is not 1, 2 or 3, or when state is neither INSERT nor UPDATE.
        switch (type)
        {
	        case 1:
	            {
					if (state == INSERT)
					{
					    return getProcInstForInsert((ProcessInstance) persitOb);
					}
					else if (state == UPDATE)
					{
					    return getProcInstForUpdate(attrMap);
					}				
	            }
	        case 2:
			    {
	            	if (state == INSERT)
	            	{
	            	    return getActInstForInsert((ActivityInstance) persitOb);
	            	}
	            	else if (state == UPDATE)
	            	{
	            	    return getActInstForUpdate(attrMap);
	            	}			
	            }
			case 3:
	            {
	    			if (state == INSERT)
	    			{
	    			    return getWorkitemForInsert((WorkItemInstance) persitOb);
	    			}
	    			else if (state == UPDATE)
	    			{
	    			    return getWorkitemForUpdate(attrMap);
	    			}		
	            }
        }
        return null;
    }
    
    private SqlPriority getWorkitemForInsert(WorkItemInstance workitem)
    {
        // The helper builds the insert statement from the work item; only its priority is replaced
        // here.
        SqlPriority sqlpriority = getWorkitemSQLPopulate().add(workitem);
        sqlpriority.setPriority(31);
    	
        return sqlpriority;
    }
    
    private SqlPriority getWorkitemForUpdate(Map attrMap)
    {
    	// Each recognized key adds a placeholder to the SQL and its value to params in the same
    	// order, so the two stay aligned for binding.
    	StringBuffer sql = new StringBuffer(256);
    	sql.append("UPDATE rt_workiteminst SET");
    	List params = new ArrayList();
    	if (attrMap.containsKey(WORKITEM_USER_ID))
        {
            params.add(attrMap.get(WORKITEM_USER_ID));
            sql.append(" user_id=?,");
        }
        if (attrMap.containsKey(WORKITEM_USER_NAME))
        {
            params.add(attrMap.get(WORKITEM_USER_NAME));
            sql.append(" user_name=?,");
        }
        if (attrMap.containsKey(WORKITEM_USER_TYPE))
        {
            params.add(attrMap.get(WORKITEM_USER_TYPE));
            sql.append(" participant_type=?,");
        }

        if (attrMap.containsKey(STATE))
        {
            params.add(attrMap.get(STATE));
            sql.append(" current_state=?,");
        }
        if (attrMap.containsKey(COMPLETE_TIME))
        {
        	Object ob=attrMap.get(COMPLETE_TIME);
        	// A null completion time is written as a literal SQL null with no parameter, keeping
        	// the parameter count equal to the placeholders; for example {id: A1, state: 2,
        	// complete_time: null} yields UPDATE rt_workiteminst SET current_state=?,
        	// complete_time=null WHERE workitem_ins_id=? with params [2, A1].
        	if(ob!=null){
	            params.add(ob);
	            sql.append(" complete_time=?,");
        	}else{
        		sql.append(" complete_time=null,");
        	}
        }
        if (attrMap.containsKey(WORKITEM_IFHANDLING))
        {
            params.add(attrMap.get(WORKITEM_IFHANDLING));
            sql.append(" ifhandling=?,");
        }
        if (attrMap.containsKey(SUSPEND_COUNT))
        {
            params.add(attrMap.get(SUSPEND_COUNT));
            sql.append(" suspend_count=?,");
        }

        if (attrMap.containsKey(RDID))
        {
            params.add(attrMap.get(RDID));
            sql.append(" r_data_id=?,");
        }
        if (attrMap.containsKey(TYPE))
        {
            params.add(attrMap.get(TYPE));
            sql.append(" type=?,");
        }
        if (attrMap.containsKey(OVERDUE))
        {
            params.add(attrMap.get(OVERDUE));
            sql.append(" overdued=?,");
        }
        // Drops the trailing comma of the last assignment; the last character is a comma only when
        // at least one recognized key was present.
        sql.deleteCharAt(sql.length() - 1);
        sql.append(" WHERE workitem_ins_id=?");
        // The id value goes last to match the WHERE placeholder; a missing id key binds null.
        params.add(attrMap.get(ID));
        
        // Work item updates carry priority 31, the same value given to work item inserts.
        SqlPriority sqlPriority=new SqlPriority(31);
        sqlPriority.setStrSql(sql.toString());        
        sqlPriority.setParams(params.toArray());        
        
    	return sqlPriority;
    }
    
    private SqlPriority getActInstForInsert(ActivityInstance actInst)
    {
        SqlPriority sqlpriorit = getActInstSQLPopulate().add(actInst);
        // Activity inserts get priority 15, one below activity updates at 16.
        sqlpriorit.setPriority(15);    	
        return(sqlpriorit);
    }
    
    private SqlPriority getActInstForUpdate(Map attrMap)
    {
    	StringBuffer sql = new StringBuffer(256);
    	sql.append("UPDATE rt_actinst SET");
    	List params = new ArrayList();
    	
        if (attrMap.containsKey(STATE))
        {
            params.add(attrMap.get(STATE));
            sql.append(" current_state=?,");
        }
        if (attrMap.containsKey(COMPLETE_TIME))
        {
            // Unlike the work item builder, a null completion time here is bound as a null
            // parameter rather than written as literal null.
            params.add(attrMap.get(COMPLETE_TIME));
            sql.append(" complete_time=?,");
        }
        if (attrMap.containsKey(SUSPEND_COUNT))
        {
            params.add(attrMap.get(SUSPEND_COUNT));
            sql.append(" suspend_count=?,");
        }
        if (attrMap.containsKey(RDID))
        {
            params.add(attrMap.get(RDID));
            sql.append(" r_data_id=?,");
        }
        if (attrMap.containsKey(TYPE))
        {
            params.add(attrMap.get(TYPE));
            sql.append(" type=?,");
        }
        if (attrMap.containsKey(OVERDUE))
        {
            params.add(attrMap.get(OVERDUE));
            sql.append(" overdued=?,");
        }
        if (attrMap.containsKey(EXT_PROP))
        {
            params.add(attrMap.get(EXT_PROP));
            sql.append(" ext_prop=?,");
        }
        if (attrMap.containsKey(PROLONG_TIME))
        {
            params.add(attrMap.get(PROLONG_TIME));
            sql.append(" prolong_time=?,");
        }
        
        if (attrMap.containsKey(ACTINST_SUB_PROC_TMP_ID))
        {
            params.add(attrMap.get(ACTINST_SUB_PROC_TMP_ID));
            sql.append(" sub_proc_tmp_id=?,");
        }
        
        if (attrMap.containsKey(ACTINST_PREV_ACTINS_ID))
        {
            params.add(attrMap.get(ACTINST_PREV_ACTINS_ID));
            sql.append(" prev_actins_id=?,");
        }
        
        if (attrMap.containsKey(CONDITIONFLAG))
        {
            params.add(attrMap.get(CONDITIONFLAG));
            sql.append(" conditionflag=?,");
        }    
        
        if (attrMap.containsKey(ACTINST_SUB_PROCINST_ID))
        {
            params.add(attrMap.get(ACTINST_SUB_PROCINST_ID));
            sql.append(" sub_procinst_id=?,");
        }
        
        // Same trailing-comma removal as the other builders, relying on at least one column having
        // been appended.
        sql.deleteCharAt(sql.length() - 1);
        sql.append(" WHERE activity_ins_id=?");
        // Activity updates filter on activity_ins_id using the map's id value, appended after all
        // column values.
        params.add(attrMap.get(ID));
        SqlPriority sqlPriority=new SqlPriority(16);
        sqlPriority.setStrSql(sql.toString());        
        sqlPriority.setParams(params.toArray());        
    	return sqlPriority;
    }
    
    private SqlPriority getProcInstForInsert(ProcessInstance procInst)
    {
        SqlPriority sqlpriorit = getProcInstSQLPopulate().add(procInst);
        // Process instance inserts and updates both use priority 0.
        sqlpriorit.setPriority(0);    	
        return(sqlpriorit);
    }
    private SqlPriority getProcInstForUpdate(Map attrMap)
    {
    	StringBuffer sql = new StringBuffer(256);
    	// Same key-to-column pattern as the activity builder, plus the parent activity, time limit
    	// and overtime-handling columns.
    	sql.append("UPDATE rt_processinstance SET");
    	List params = new ArrayList();
        if (attrMap.containsKey(STATE))
        {
            params.add(attrMap.get(STATE));
            sql.append(" current_state=?,");
        }
        if (attrMap.containsKey(COMPLETE_TIME))
        {
            params.add(attrMap.get(COMPLETE_TIME));
            sql.append(" complete_time=?,");
        }
        if (attrMap.containsKey(SUSPEND_COUNT))
        {
            params.add(attrMap.get(SUSPEND_COUNT));
            sql.append(" suspend_count=?,");
        }

        if (attrMap.containsKey(RDID))
        {
            params.add(attrMap.get(RDID));
            sql.append(" r_data_id=?,");
        }
        if (attrMap.containsKey(OVERDUE))
        {
            params.add(attrMap.get(OVERDUE));
            sql.append(" overdued=?,");
        }
        if (attrMap.containsKey(EXT_PROP))
        {
            params.add(attrMap.get(EXT_PROP));
            sql.append(" ext_prop=?,");
        }
        if (attrMap.containsKey(PROLONG_TIME))
        {
            params.add(attrMap.get(PROLONG_TIME));
            sql.append(" prolong_time=?,");
        }       
        if (attrMap.containsKey(PROCINST_PARENT_ACTINC_ID))
        {
            params.add(attrMap.get(PROCINST_PARENT_ACTINC_ID));
            sql.append(" parent_actinc_id=?,");
        }    
        if (attrMap.containsKey(PROCINST_LIMIT_TIME))
        {
            params.add(attrMap.get(PROCINST_LIMIT_TIME));
            sql.append(" limit_time=?,");
        }
        if (attrMap.containsKey(PROCINST_WHENOVERTIME))
        {
            params.add(attrMap.get(PROCINST_WHENOVERTIME));
            sql.append(" whenovertime=?,");
        }
        if (attrMap.containsKey(CONDITIONFLAG))
        {
            params.add(attrMap.get(CONDITIONFLAG));
            sql.append(" conditionflag=?,");
        }
        sql.deleteCharAt(sql.length() - 1);
        sql.append(" WHERE proc_instance_id=?");
        // The id value is bound last, matching the proc_instance_id placeholder.
        params.add(attrMap.get(ID));
        SqlPriority sqlPriority=new SqlPriority(0);
        sqlPriority.setStrSql(sql.toString());        
        sqlPriority.setParams(params.toArray());        
    	return sqlPriority;
    }    
  
    protected ProcInstSQLPopulate getProcInstSQLPopulate()
    {
        // Built on first call and reused on later calls.
        if (procSqlPopulate == null)
        {
            procSqlPopulate = new ProcInstSQLPopulate(persistence);
        }
        return procSqlPopulate;
    }
    
    private WorkItemSQLPopulate getWorkitemSQLPopulate()
    {
        // Built on first call and reused by every later work item insert on this object.
        if (workitemSqlPopulate == null)
        {
            workitemSqlPopulate = new WorkItemSQLPopulate(persistence);
        }
        return workitemSqlPopulate;
    }

    private ActInstSQLPopulate getActInstSQLPopulate()
    {
        // Built on first call and reused by every later activity insert on this object.
        if (actInstSqlPopulate == null)
        {
            actInstSqlPopulate = new ActInstSQLPopulate(persistence);
        }
        return actInstSqlPopulate;
    }    
}
