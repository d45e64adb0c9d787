/*
 * Reads work items, ad-hoc steps, participants and timers with queries run through
 * getPersistence(), and defers most work-item writes into one SqlCacheObject per work item ID kept
 * in the SQL object cache. Query results are mapped by column position, and a StorageException
 * from a parameterized query is logged with the statement and its bound values, then rethrown. add
 * registers an INSERT entry that holds the WorkItemInstance itself. Each later update call finds
 * that entry by ID and either edits the held instance directly or records changed columns in the
 * entry's attribute map. Deletes and updateRunningState instead run at once through executeUpdate.
 */
package com.neusoft.uniflow.engine.persist.common.minimumsql;

import com.neusoft.uniflow.api.def.NWTimerEntity;
import com.neusoft.uniflow.api.def.NWTimerEntityImpl;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.inst.ADHocStep;
import com.neusoft.uniflow.engine.inst.WorkItemInstance;
import com.neusoft.uniflow.engine.operator.Operator;
import com.neusoft.uniflow.engine.persist.IWorkItemPersistAdaptor;
import com.neusoft.uniflow.engine.persist.data.SQLStatements;
import com.neusoft.uniflow.engine.persist.data.WorkItemSQLPopulate;
import com.neusoft.uniflow.engine.persist.sort.SqlPriority;
import com.neusoft.uniflow.util.DBUtil;

import java.sql.Timestamp;
import java.util.Vector;

/**
 *	最小SQL本地化的WorkItem持久化
 */
public class MinSqlWorkItemPersist extends IWorkItemPersistAdaptor
{
	/**sqlPopulate*/
	private WorkItemSQLPopulate sqlPopulate;
	
	/**构造函数*/
	public MinSqlWorkItemPersist(){}

	/**
	 *	获得sqlPopulate实例对象
	 */
	protected WorkItemSQLPopulate getSQLPopulate(){
		// Created on the first call, bound to whatever getPersistence() returns at that moment,
		// and then reused for every later call that needs generated SQL text.
		if(this.sqlPopulate==null){
			this.sqlPopulate=new WorkItemSQLPopulate(getPersistence());
		}
		
		return this.sqlPopulate;
	}
	
	/**
	 * Returns null when the statement yields no row; otherwise it fills one instance from a
	 * 38-column row whose layout differs from the list queries below.
	 */
	public WorkItemInstance getWorkItem(String workItemID) throws StorageException
	{
		WorkItemInstance workItem = null;
		try{
			Object params []={workItemID};
			NWResultSet rs=getPersistence().executeQuery(SQLStatements.SELECT_WI_BY_WIID,params);
			if(rs.next())
			{
				// The type argument is fixed at 0 here, whereas the list methods pass column 1 of
				// each row to createWorkitemInst.
				workItem = createWorkitemInst(0);
				workItem.wiID = workItemID;
				workItem.procInstID = rs.getString(1);
				workItem.actInstID = rs.getString(2);
				workItem.superWorkItemID = DBUtil.getStringFromNull(rs.getString(3));
				workItem.wiName = rs.getString(4);
				workItem.curState = rs.getInt(5);
				workItem.startTime = rs.getDate(6);
				workItem.setLimitTime(rs.getInt(7));
				// A null app name, app URL or category becomes "", so callers of this method see
				// empty strings for those three fields rather than null.
				workItem.appName = rs.getString(8) == null ? "" : rs.getString(8);
				workItem.setAppType(rs.getString(9));
				workItem.appURL = rs.getString(10) == null ? "" : rs.getString(10);
				workItem.category = rs.getString(11) == null ? "" : rs.getString(11);
				workItem.actionType = rs.getInt(12);
				workItem.suspendCount = rs.getInt(13);
				workItem.userName = rs.getString(14);
				workItem.userID = rs.getString(15);
				workItem.wiType = rs.getInt(16);
				workItem.createWorkitem = rs.getInt(17);
				// Column 17 feeds both createWorkitem and operationLevel, so the two fields always
				// hold the same value after this load.
				workItem.operationLevel = rs.getInt(17);
				workItem.customMessage = rs.getInt(18);
				workItem.clientAppType = rs.getString(19);
				workItem.userEntityType = rs.getInt(20);
				workItem.userEntityName = rs.getString(21);
				workItem.userEntityID = rs.getString(22);
				 workItem.setR_data_id(rs.getString(23));
				workItem.userType = rs.getInt(24);
				workItem.timeState = rs.getInt(25);
				workItem.wiHandling = rs.getInt(26);
				workItem.priority = rs.getInt(27);
			    // needCommitRole is true only when column 28 equals 1; any other stored value
			    // gives false.
			    if(rs.getInt(28) == 1)
			    	workItem.needCommitRole = true;
			    else
			    	workItem.needCommitRole = false;
				workItem.description = rs.getString(29);
				workItem.extProp = rs.getString(30);
				workItem.flowDirection = rs.getInt(31);
				workItem.setOriginalID(rs.getString(32));
				workItem.setOriginalName(rs.getString(33));
				workItem.setOriginalType(rs.getInt(34));
				// As with needCommitRole, substitution is recorded only for the exact value 1 in
				// column 35.
				workItem.setIsSubstituted(rs.getInt(35) == 1);
				workItem.setActorID(rs.getString(36));
				workItem.setActorName(rs.getString(37));
				workItem.setActorType(rs.getInt(38));
			}
			
			return workItem;
		}catch(StorageException dbe){
			getLogger().error(SQLStatements.SELECT_WI_BY_WIID+"["+workItemID+"]",dbe);
			throw dbe;
		}
	}

	/**
	 * Looks up a single ad-hoc step by its step ID and returns null when no row matches.
	 */
	public ADHocStep getADHocStepByID(String stepID) throws StorageException 
	{
		ADHocStep step = null;
		
		try{
			Object params []={stepID};
			NWResultSet rs=getPersistence().executeQuery(SQLStatements.SELECT_WI_ADHOC_BY_STEPID,params);
			if(rs.next()){
				step = new ADHocStep();
				step.setId(rs.getString(1));
				step.setStepID(rs.getString(2));
				step.setTargetStepID(rs.getString(3));
				step.setOperatorID(rs.getString(4));				
				step.setOperatorType(rs.getInt(5));
				step.setOperatorAuth(rs.getInt(6));
			}
			
			return step;
        }catch(StorageException e){
        	getLogger().error(SQLStatements.SELECT_WI_ADHOC_BY_STEPID+"["+stepID+"]",e);
        	throw e;
        }
	}

	/**
	 * The same instance ID is bound to both placeholders, and it becomes the step's id instead of
	 * a column value. For that reason this row layout starts one column earlier than the one in
	 * getADHocStepByID.
	 */
	public ADHocStep getFirstStep(String instanceID) throws StorageException 
	{
		ADHocStep step = null;
		
		try{
			Object params []={instanceID,instanceID};
			NWResultSet rs=getPersistence().executeQuery(SQLStatements.SELECT_WI_FIRSTSTEP_BY_PIID_AND_EXP_STEPID,params);
			if(rs.next()){
				step = new ADHocStep();
				step.setId(instanceID);
				step.setStepID(rs.getString(1));
				step.setTargetStepID(rs.getString(2));
				step.setOperatorID(rs.getString(3));				
				step.setOperatorType(rs.getInt(4));
				step.setOperatorAuth(rs.getInt(5));
			}

			return step;
        }catch(StorageException e){
        	getLogger().error(SQLStatements.SELECT_WI_FIRSTSTEP_BY_PIID_AND_EXP_STEPID+"["+instanceID+"]",e);
        	throw e;
        }
	}

	/**
	 * Unlike the two lookups above, this never returns null: with no matching row the caller
	 * receives a new ADHocStep with none of its fields set. Callers must therefore test the fields
	 * rather than the reference.
	 */
	public ADHocStep getNextStep(String stepID) throws StorageException {
		ADHocStep step = new ADHocStep();
		
		try{
		      Object params []={stepID};
              NWResultSet rs=getPersistence().executeQuery(SQLStatements.SELECT_WI_ADHOC_TO_STEP,params);
              if(rs.next()){
                  step.setId(rs.getString(1));
                  step.setStepID(rs.getString(2));
                  step.setTargetStepID(rs.getString(3));
                  step.setOperatorID(rs.getString(4));
                  step.setOperatorType(rs.getInt(5));
                  step.setOperatorAuth(rs.getInt(6));
              }		
              
			return step;
        }catch(StorageException e){
        	getLogger().error(SQLStatements.SELECT_WI_ADHOC_TO_STEP+"["+stepID+"]",e);
        	throw e;
        }		
	}

	public Vector getParticipantList(String actInstID, int status, int sendType) throws StorageException {
		Vector operators = new Vector();
		try{
            // status and sendType are boxed so they can be bound as query parameters alongside the
            // activity instance ID.
            Object params []={actInstID,new Integer(status),new Integer(sendType)};
            NWResultSet rs=getPersistence().executeQuery(SQLStatements.SELECT_WI_PARTICIPANT_BY_AIID_STATE_TYPE,params);
            
            // Each row yields one Operator, in the order the query returns them; no rows gives an
            // empty Vector, not null.
            while(rs.next())
			{
                Operator operator = new Operator();
                operator.setAccount(rs.getString(1));
                operator.setID(rs.getString(2));
                operator.setType(rs.getInt(3));
			    //获取参与人的操作类型
			    operator.setActionType(rs.getInt(4));
				// The query returns only account, ID, type and action type, so the origin and
				// actor fields are copied from the operator's own ID, account and type.
				operator.setOriginID(operator.getID());
				operator.setOriginName(operator.getAccount());
				operator.setOriginType(operator.getType());
				operator.setActorID(operator.getID());
				operator.setActorName(operator.getAccount());
				operator.setActorType(operator.getType());
				operators.addElement(operator);
			}
			
			return operators;
        }catch(StorageException e){
        	getLogger().error(SQLStatements.SELECT_WI_PARTICIPANT_BY_AIID_STATE_TYPE+"["+actInstID+","+status+","+sendType+"]",e);
        	throw e;
        }		
	}

	/**
	 * Uses the same 27-column row layout as getWorkItemList, with column 1 selecting the instance
	 * type. Only the statement that is run differs.
	 */
	public Vector getParentWorkItemList(String actInstID) throws StorageException 
	{
		Vector workItems = new Vector();
		try{
			Object params []={actInstID};
            NWResultSet rs=getPersistence().executeQuery(SQLStatements.SELECT_WI_BY_AIID_AND_PARENTWORKITEM_IS_NULL,params);
			
			while(rs.next())
			{
				WorkItemInstance workItem = createWorkitemInst(rs.getInt(1));
				workItem.wiID = rs.getString(2);
				workItem.wiName = rs.getString(3);
				workItem.curState = rs.getInt(4);
				workItem.procInstID = rs.getString(5);
				workItem.actInstID = rs.getString(6);
				workItem.superWorkItemID = DBUtil.getStringFromNull(rs.getString(7));
				workItem.actionType = rs.getInt(8);
				workItem.createWorkitem = rs.getInt(9);
				workItem.operationLevel = rs.getInt(9);
				workItem.customMessage = rs.getInt(10);
				workItem.clientAppType = rs.getString(11);
				workItem.suspendCount = rs.getInt(12);
				workItem.userName = rs.getString(13);
				workItem.userID = rs.getString(14);
				workItem.userEntityType = rs.getInt(15);
				workItem.userEntityName = rs.getString(16);
				workItem.userEntityID = rs.getString(17);
				 workItem.setR_data_id(rs.getString(18));				
				workItem.timeState = rs.getInt(19);
				workItem.flowDirection = rs.getInt(20);
				workItem.setOriginalID(rs.getString(21));
				workItem.setOriginalName(rs.getString(22));
				workItem.setOriginalType(rs.getInt(23));
				workItem.setIsSubstituted(rs.getInt(24) == 1);
				workItem.setActorID(rs.getString(25));
				workItem.setActorName(rs.getString(26));
				workItem.setActorType(rs.getInt(27));
				workItems.addElement(workItem);
			}
			
			return workItems;			
        }catch(StorageException e){
         	// The failed statement and its single bound value are logged before the exception is
         	// rethrown unchanged.
         	String sql=SQLStatements.SELECT_WI_BY_AIID_AND_PARENTWORKITEM_IS_NULL;
        	String param=actInstID;
        	getLogger().error(sql+"["+param+"]",e);
        	throw e;
        }	
	}

	/**
	 * Maps a shorter 15-column layout. procInstID, superWorkItemID, the user entity fields and the
	 * actor fields are not read here, so they keep whatever createWorkitemInst gives them.
	 */
	public Vector getSubWorkItemList(String workItemID) throws StorageException {
		Vector workItems = new Vector();
		try{
			Object params []={workItemID};
            NWResultSet rs=getPersistence().executeQuery(SQLStatements.SELECT_WI_BY_WI_PARENTID,params);
			
			while(rs.next())
			{   
				WorkItemInstance workItem = createWorkitemInst(rs.getInt(1));
				workItem.wiID = rs.getString(2);
				workItem.wiName = rs.getString(3);
				workItem.curState = rs.getInt(4);
				workItem.actionType = rs.getInt(5);
				workItem.customMessage = rs.getInt(6);
				workItem.clientAppType = rs.getString(7);
				workItem.suspendCount = rs.getInt(8);
				workItem.userName = rs.getString(9);
				workItem.userID = rs.getString(10);
				workItem.setOriginalID(rs.getString(11));
				workItem.setOriginalName(rs.getString(12));
				workItem.setOriginalType(rs.getInt(13));
				workItem.setIsSubstituted(rs.getInt(14) == 1);
				workItem.actInstID = rs.getString(15);				
				workItems.addElement(workItem);
			}
			
			return workItems;			
        }catch(StorageException e){
        	getLogger().error(SQLStatements.SELECT_WI_BY_WI_PARENTID+"["+workItemID+"]",e);
        	throw e;
        }		
	}

	/**
	 * -1 acts as a wildcard for status and for sendType, and the four combinations pick one of
	 * four statements binding one, two or three values. For example, status=4 with sendType=-1
	 * runs SELECT_WI_BY_AIID_AND_CURRSTATE with {actInstID, 4}.
	 */
	public Vector getWorkItemList(String actInstID, int status, int sendType) throws StorageException{
		Vector workItems = new Vector();
		try{
		    NWResultSet rs=null;
			Object params []=null;
			
			if(status==-1&&sendType==-1)
			{
				params = new Object []{actInstID};
                rs=getPersistence().executeQuery(SQLStatements.SELECT_WI_BY_AIID,params);
		    }
		    else if(status!=-1&&sendType!=-1)
		    {
		    	params = new Object []{actInstID,new Integer(status),new Integer(sendType)};
                rs=getPersistence().executeQuery(SQLStatements.SELECT_WI_BY_AIID_STATE_SENDTYPE,params);
		    }
		    else if(status!=-1&&sendType==-1)
			{
		    	params = new Object []{actInstID,new Integer(status)};
				rs=getPersistence().executeQuery(SQLStatements.SELECT_WI_BY_AIID_AND_CURRSTATE,params);				
		    }
		    else if(status==-1&&sendType!=-1){
		    	params = new Object []{actInstID,new Integer(sendType)};
				rs=getPersistence().executeQuery(SQLStatements.SELECT_WI_BY_AIID_AND_SENDTYPE,params);
			}
			
			// All four branches share the same 27-column row layout, so a single mapping loop
			// serves every statement.
			while(rs!=null&&rs.next())
			{
				WorkItemInstance workItem = createWorkitemInst(rs.getInt(1));
				workItem.wiID = rs.getString(2);
				workItem.wiName = rs.getString(3);
				workItem.curState = rs.getInt(4);
				workItem.procInstID = rs.getString(5);
				workItem.actInstID = rs.getString(6);
				workItem.superWorkItemID = DBUtil.getStringFromNull(rs.getString(7));
				workItem.actionType = rs.getInt(8);
				workItem.createWorkitem = rs.getInt(9);
				workItem.operationLevel = rs.getInt(9);
				workItem.customMessage = rs.getInt(10);
				workItem.clientAppType = rs.getString(11);
				workItem.suspendCount = rs.getInt(12);
				workItem.userName = rs.getString(13);
				workItem.userID = rs.getString(14);				
				workItem.userEntityType = rs.getInt(15);
				workItem.userEntityName = rs.getString(16);
				workItem.userEntityID = rs.getString(17);
				workItem.setR_data_id(rs.getString(18));
				workItem.timeState = rs.getInt(19);				
				workItem.flowDirection = rs.getInt(20);
				workItem.setOriginalID(rs.getString(21));
				workItem.setOriginalName(rs.getString(22));
				workItem.setOriginalType(rs.getInt(23));
				workItem.setIsSubstituted(rs.getInt(24) == 1);
				workItem.setActorID(rs.getString(25));
				workItem.setActorName(rs.getString(26));
				workItem.setActorType(rs.getInt(27));				
				workItems.addElement(workItem);				
			}
			
			return workItems;			
        }catch(StorageException e){
		    // The catch block repeats the branch choice so that the log names the statement that
		    // failed. It then joins the bound values with commas, for example "A1,4,2" for status
		    // 4 and sendType 2.
		    String sql=null;
			String param=null;
	
			if(status==-1&&sendType==-1)
			{
			    sql=SQLStatements.SELECT_WI_BY_AIID;
				param=actInstID;
			}
			else if(status!=-1&&sendType!=-1)
			{
			    sql=SQLStatements.SELECT_WI_BY_AIID_STATE_SENDTYPE;
				param=actInstID+","+status+","+sendType;
			}
			else if(status!=-1&&sendType==-1)
			{
			    sql=SQLStatements.SELECT_WI_BY_AIID_AND_CURRSTATE;
				param=actInstID+","+status;
			}
			else if(status == -1 && sendType != -1)
			{
			    sql=SQLStatements.SELECT_WI_BY_AIID_AND_SENDTYPE;
				param=actInstID+","+sendType;
			}
			
			getLogger().error(sql+"["+param+"]",e);
        	throw e;
        }
	}
	
	/**
	 * Passing both wildcards selects every work item of the activity instance through
	 * SELECT_WI_BY_AIID.
	 */
	public Vector getWorkItemList(String actInstID) throws StorageException {
	    return getWorkItemList(actInstID,-1,-1);	
	}
	
    /**
     * 获让某个活动实例下某个状态的工作项个数
     */
    public int getWorkItemNum(String actInstID, int state, String workitemID) throws StorageException 
    {
		try{
			// The parameter order is work item ID, then activity instance ID, then state; it
			// differs from the method's own argument order and must follow the statement's
			// placeholders.
			Object params []={workitemID,actInstID,new Integer(state)};
            NWResultSet rs=getPersistence().executeQuery(SQLStatements.SELECT_WI_COUNT_BY_AIID_AND_STATE,params);
			
		    // Returns the count from the first column, or 0 if the query yields no row at all. On
		    // failure only the work item ID is logged.
		    if(rs.next())
		    	return rs.getInt(1);			
			
			return 0;
        }catch(StorageException e){
        	getLogger().error(SQLStatements.SELECT_WI_COUNT_BY_AIID_AND_STATE+"["+workitemID+"]",e);
        	throw e;
        }
    }
    
    /**
     * Returns true exactly when the query finds no row for this activity instance with states 4 or
     * 5, leaving out exceptWorkItemID. Returns false as soon as one such row exists.
     */
    public boolean isOtherWorkitemsHasCompleted(String actInstID, String exceptWorkItemID) throws StorageException 
    {
		boolean retVal=false;		

		try{
			//states 4 and 5: completed / externally completed
			Object params []={actInstID,new Integer(4),new Integer(5),exceptWorkItemID};
            NWResultSet rs=getPersistence().executeQuery(SQLStatements.SELECT_WIID_BY_AIID_SENDTYPE_STATE_EXWIID,params);
			
		    if(rs.next())
		    	retVal=false;
		    else
		        retVal=true;
		       
		    return retVal;
		}catch(StorageException e){
        	getLogger().error(SQLStatements.SELECT_WIID_BY_AIID_SENDTYPE_STATE_EXWIID+"["+actInstID+"]",e);
        	throw e;
        }
    }
    
	public boolean isHasCompleteOne(String actInstID) throws StorageException 
	{
		boolean flag = false;
		
		try{
			// The fixed state 4 is bound with the activity instance ID, and the result is true as
			// soon as the query returns any row.
			Object params []={actInstID,new Integer(4)};
			NWResultSet rs=getPersistence().executeQuery(SQLStatements.SELECT_WIID_BY_AIID_SENDTYPE_COMPLETESTATE,params);

			if(rs.next())
			    flag = true;
			else
			    flag = false;
			       
			return flag;
		}catch(StorageException e){
        	getLogger().error(SQLStatements.SELECT_WIID_BY_AIID_SENDTYPE_COMPLETESTATE+"["+actInstID+"]",e);
        	throw e;
        }
	}

	/**
	 * The SQL text comes from WorkItemSQLPopulate rather than bound parameters. Failures here
	 * propagate without being logged. The result is true only when the first column equals 1, and
	 * false when there is no row.
	 */
	public boolean isCommitPermitted(String workItemID) throws StorageException 
	{
		String sql=getSQLPopulate().isCommitPermitted(workItemID);
		NWResultSet rs=getPersistence().executeQuery(sql);
		
		if(rs.next())
	    	return rs.getInt(1)==1;
		else
		    return false;
	}

	/**
	 * Nothing is written to the database here. The instance is queued as an INSERT entry of type
	 * 3, keyed by its work item ID, and the method reports 1 regardless of the outcome.
	 */
	public int add(WorkItemInstance workItem) throws StorageException 
	{
		SqlCacheObject sqlOb=new SqlCacheObject(getPersistence());
		sqlOb.setPersitOb(workItem);
		sqlOb.setState(SqlCacheObject.INSERT);
		sqlOb.setType(3);
		
		// Storing the instance itself, not a copy of its values, is what lets the later update
		// methods change its fields before the insert is flushed.
		getSqlObjectCache().put(workItem.getWorkItemID(),sqlOb);
		
		return 1;
	}

	public int delete(WorkItemInstance workItem) throws StorageException {
		// Runs at once through executeUpdate with code 31, the same code used by
		// deleteAppQueueMessages and updateRunningState. The affected-row count is returned.
		SqlPriority sql=getSQLPopulate().delete(workItem.getWorkItemID());
		return executeUpdate(31,sql);
	}

	public int deleteAppQueueMessages(WorkItemInstance workItem) throws StorageException {
		SqlPriority sql=getSQLPopulate().removeAppQueueMessages(workItem.getWorkItemID());
		return executeUpdate(31,sql);
	}

	public int deleteADHoc(WorkItemInstance workItem) throws StorageException {
		// Same immediate path as delete, but submitted with code 18.
		SqlPriority sql=getSQLPopulate().deleteADHoc(workItem.getWorkItemID());
		return executeUpdate(18,sql);
	}

	public int updateHandlingFlag(String workItemID, int flag) 
		throws StorageException 
	{
		//将更新的内容放在sql object的属性中
		Object ob=getSqlObjectCache().get(workItemID);
		
		//当这个对象不在cache中时,生成一个新的如果在cache中,这一步就略过了
		if(ob==null) {
			// With no entry cached for this ID yet, an UPDATE entry of type 3 is created. The ID
			// is stored in its attribute map so the eventual statement can target the row; every
			// update method below repeats this step.
			SqlCacheObject sqlOb=new SqlCacheObject(getPersistence());
			
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(3);
			sqlOb.getAttrMap().put(SqlCacheObject.ID,workItemID);
			
			getSqlObjectCache().put(workItemID,sqlOb);
			ob=sqlOb;
		}
		
		//cache中对象可以是对workitem的强制添加,也可以是setState方法的添加,
		//所以要将类型提升
		SqlCacheObject workitemSqlOb=(SqlCacheObject)ob;
		
	// A pending INSERT will write the held instance, so the flag is set on that object. An UPDATE
	// entry instead collects the column change in its attribute map.
	if(workitemSqlOb.getState()==SqlCacheObject.INSERT){
	  //to assure the workitem's attribute is refreshed
	  	((WorkItemInstance)workitemSqlOb.getPersitOb()).wiHandling=flag;
	}
	else{
		workitemSqlOb.getAttrMap().put(SqlCacheObject.WORKITEM_IFHANDLING,new Integer(flag));
	}
	      
	      return 1;
	}

	public int updateOverdued(WorkItemInstance workItem,int flag) 
		throws StorageException 
	{	
		//将更新的内容放在sql object的属性中
		String workItemID=workItem.getWorkItemID();
		Object ob=getSqlObjectCache().get(workItemID);
		
		//当这个对象不在cache中时,生成一个新的如果在cache中,这一步就略过了
		if(ob==null) {
			// Creates the UPDATE entry in the same way as updateHandlingFlag when nothing is
			// cached for this work item.
			SqlCacheObject sqlOb=new SqlCacheObject(getPersistence());
			
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(3);
			sqlOb.getAttrMap().put(SqlCacheObject.ID,workItemID);
			
			getSqlObjectCache().put(workItemID,sqlOb);
			ob=sqlOb;
		}
		
		//cache中对象可以是对workitem的强制添加,也可以是setState方法的添加,
		//所以要将类型提升
		SqlCacheObject workitemSqlOb=(SqlCacheObject)ob;
		// The overdue flag goes into the attribute map whether the cached entry is an INSERT or an
		// UPDATE, since there is no branch on getState() here.
		workitemSqlOb.getAttrMap().put(SqlCacheObject.OVERDUE,new Integer(flag));
	      return 1;
	}

	/**
	 * Always sets the new state and a handling flag of 1, then chooses by type and whether
	 * newState is 4 or 5. With type=1 and newState=4 it records a completion time plus the user
	 * ID, account and a user type of 0. With type=2 and newState=3 only the state and handling
	 * flag change.
	 */
	public int updateState(WorkItemInstance workItem, int newState,int type,
			String uID,String uAcc
		) throws StorageException 
	{
		//将更新的内容放在sql object的属性中
		String workItemID=workItem.getWorkItemID();
		Object ob=getSqlObjectCache().get(workItemID);
		
		//当这个对象不在cache中时,生成一个新的如果在cache中,这一步就略过了
		if(ob==null) {
			// Same lookup-or-create step as the other update methods, so several updates to one
			// work item accumulate in a single cached entry.
			SqlCacheObject sqlOb=new SqlCacheObject(getPersistence());
			
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(3);
			sqlOb.getAttrMap().put(SqlCacheObject.ID,workItemID);
			
			getSqlObjectCache().put(workItemID,sqlOb);
			ob=sqlOb;
		}
		
		//cache中对象可以是对workitem的强制添加,也可以是setState方法的添加,
		//所以要将类型提升
		SqlCacheObject workitemSqlOb=(SqlCacheObject)ob;

	// For a pending insert, the fields are changed on the held WorkItemInstance, and the
	// completion time there is the Date returned by getDBTime().
	if(workitemSqlOb.getState()==SqlCacheObject.INSERT) {
	  //to assure the workitem's attribute is refreshed
	  ((WorkItemInstance)workitemSqlOb.getPersitOb()).curState=newState;
	  ((WorkItemInstance)workitemSqlOb.getPersitOb()).wiHandling=1;
	  //type other than 1 and newState is complete(4)/external complete(5)
	    if(type!=1 &&
	       (newState==5 || newState==4)
	    	)
	    	((WorkItemInstance)workitemSqlOb.getPersitOb()).completeTime=getPersistence().getDBTime();
	  //type 1 and newState is not complete/external complete
	    else if(type==1 &&
	     newState!=5 && newState!=4
	             ) {
	      ((WorkItemInstance)workitemSqlOb.getPersitOb()).userName=uAcc;
	      ((WorkItemInstance)workitemSqlOb.getPersitOb()).userID=uID;
	      ((WorkItemInstance)workitemSqlOb.getPersitOb()).userType=0;
	    }
	    else if(type==1 &&
	    (newState==5 || newState==4)) {
	        ((WorkItemInstance)workitemSqlOb.getPersitOb()).completeTime=getPersistence().getDBTime();
	        ((WorkItemInstance)workitemSqlOb.getPersitOb()).userName=uAcc;
	        ((WorkItemInstance)workitemSqlOb.getPersitOb()).userID=uID;
	        ((WorkItemInstance)workitemSqlOb.getPersitOb()).userType=0;
	    }
	}
	else {
	  // For an UPDATE entry, each change becomes an attribute map key. The completion time is
	  // stored as a Timestamp built from the database time's milliseconds.
	  workitemSqlOb.getAttrMap().put(SqlCacheObject.STATE,new Integer(newState));
	  workitemSqlOb.getAttrMap().put(SqlCacheObject.WORKITEM_IFHANDLING,new Integer(1));
	    //type other than 1 and newState is complete/external complete
	    if(type!=1 &&
	       (newState==5 || newState==4)
	       )
	      workitemSqlOb.getAttrMap().put(SqlCacheObject.COMPLETE_TIME,new Timestamp(getPersistence().getDBTime().getTime()));
	    //type 1 and newState is not complete/external complete
	    else if(type==1 &&
	        newState!=5 && newState!=4
	        ) {
	      workitemSqlOb.getAttrMap().put(SqlCacheObject.WORKITEM_USER_NAME,uAcc);
	      workitemSqlOb.getAttrMap().put(SqlCacheObject.WORKITEM_USER_ID,uID);
	      workitemSqlOb.getAttrMap().put(SqlCacheObject.WORKITEM_USER_TYPE,new Integer(0));
	    }
	    else if(type==1 &&
	    (newState==5 || newState==4)) {
	      // This is the type 1 completion case: both the completion time and the acting user are
	      // recorded, and the user type is fixed at 0.
	      workitemSqlOb.getAttrMap().put(SqlCacheObject.COMPLETE_TIME,new Timestamp(getPersistence().getDBTime().getTime()));
	      workitemSqlOb.getAttrMap().put(SqlCacheObject.WORKITEM_USER_NAME,uAcc);
	      workitemSqlOb.getAttrMap().put(SqlCacheObject.WORKITEM_USER_ID,uID);
	      workitemSqlOb.getAttrMap().put(SqlCacheObject.WORKITEM_USER_TYPE,new Integer(0));
	    }
	}
	      return 1;
	}
	
	/**
	 * Unlike updateState, this always records the completion time, user ID, account, state and a
	 * handling flag of 1. The type argument is stored as the user type instead of 0.
	 */
	public int updateCompleteState(WorkItemInstance workItem, int oldState, int newState,int type,
			String uID,String uAcc
		) throws StorageException 
	{		
		//将更新的内容放在sql object的属性中
		String workItemID=workItem.getWorkItemID();
		Object ob=getSqlObjectCache().get(workItemID);
		
		//当这个对象不在cache中时,生成一个新的如果在cache中,这一步就略过了
		if(ob==null) {
			// The lookup-or-create step again: a missing entry becomes a new UPDATE entry of type
			// 3 carrying the work item ID.
			SqlCacheObject sqlOb=new SqlCacheObject(getPersistence());
			
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(3);
			sqlOb.getAttrMap().put(SqlCacheObject.ID,workItemID);
			
			getSqlObjectCache().put(workItemID,sqlOb);
			ob=sqlOb;
		}
		
		//cache中对象可以是对workitem的强制添加,也可以是setState方法的添加,
		//所以要将类型提升
		SqlCacheObject workitemSqlOb=(SqlCacheObject)ob;

	  		// A pending insert receives the completion values directly on its instance.
	  		if(workitemSqlOb.getState()==SqlCacheObject.INSERT) {
	    		((WorkItemInstance)workitemSqlOb.getPersitOb()).curState=newState;
	        ((WorkItemInstance)workitemSqlOb.getPersitOb()).userID=uID;
	        ((WorkItemInstance)workitemSqlOb.getPersitOb()).userName=uAcc;
	        ((WorkItemInstance)workitemSqlOb.getPersitOb()).userType=type;
			((WorkItemInstance)workitemSqlOb.getPersitOb()).completeTime=getPersistence().getDBTime();
	    	((WorkItemInstance)workitemSqlOb.getPersitOb()).wiHandling=1;	    
	  		}
	  		else {
			// An UPDATE entry receives the same six values as attribute map keys.
			workitemSqlOb.getAttrMap().put(SqlCacheObject.COMPLETE_TIME,new Timestamp(getPersistence().getDBTime().getTime()));
        	workitemSqlOb.getAttrMap().put(SqlCacheObject.WORKITEM_USER_NAME,uAcc);
        	workitemSqlOb.getAttrMap().put(SqlCacheObject.WORKITEM_USER_ID,uID);
        	workitemSqlOb.getAttrMap().put(SqlCacheObject.WORKITEM_USER_TYPE,new Integer(type));	    
	    	workitemSqlOb.getAttrMap().put(SqlCacheObject.STATE,new Integer(newState));
	    	workitemSqlOb.getAttrMap().put(SqlCacheObject.WORKITEM_IFHANDLING,new Integer(1));
	  		}
	    
	  return 1;
	}

	/**
	 * Records only the new state and a handling flag of 1, and never touches completion time or
	 * user fields.
	 */
	public int updateState(WorkItemInstance workItem, int newState) throws StorageException 
	{
		//将更新的内容放在sql object的属性中
		String workItemID=workItem.getWorkItemID();
		Object ob=getSqlObjectCache().get(workItemID);
		
		//当这个对象不在cache中时,生成一个新的如果在cache中,这一步就略过了
		if(ob==null) {
			// Creates the UPDATE entry when this work item has nothing cached yet.
			SqlCacheObject sqlOb=new SqlCacheObject(getPersistence());
			
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(3);
			sqlOb.getAttrMap().put(SqlCacheObject.ID,workItemID);
			
			getSqlObjectCache().put(workItemID,sqlOb);
			ob=sqlOb;
		}
		
		//cache中对象可以是对workitem的强制添加,也可以是setState方法的添加,
		//所以要将类型提升
		SqlCacheObject workitemSqlOb=(SqlCacheObject)ob;
		
		// Pending inserts are edited in place; otherwise the STATE and WORKITEM_IFHANDLING keys
		// are set.
		if(workitemSqlOb.getState()==SqlCacheObject.INSERT) {
	  			//to assure the workitem's attribute is refreshed
	  			((WorkItemInstance)workitemSqlOb.getPersitOb()).curState=newState;
	  			((WorkItemInstance)workitemSqlOb.getPersitOb()).wiHandling=1;
		}
		else {
			  workitemSqlOb.getAttrMap().put(SqlCacheObject.STATE,new Integer(newState));
			  workitemSqlOb.getAttrMap().put(SqlCacheObject.WORKITEM_IFHANDLING,new Integer(1));
		}
		    
		return 1;
	}

	/**
	 * Changes only the suspend count and, unlike the state updates, leaves the handling flag
	 * alone.
	 */
	public int updateSuspendCount(WorkItemInstance workItem, int suspendCount) throws StorageException 
	{    
		//将更新的内容放在sql object的属性中
		String workItemID=workItem.getWorkItemID();
		Object ob=getSqlObjectCache().get(workItemID);
		
		//当这个对象不在cache中时,生成一个新的如果在cache中,这一步就略过了
		if(ob==null) {
			// Lookup-or-create step, identical to the other update methods.
			SqlCacheObject sqlOb=new SqlCacheObject(getPersistence());
			
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(3);
			sqlOb.getAttrMap().put(SqlCacheObject.ID,workItemID);
			
			getSqlObjectCache().put(workItemID,sqlOb);
			ob=sqlOb;
		}
		
		//cache中对象可以是对workitem的强制添加,也可以是setState方法的添加,
		//所以要将类型提升
		SqlCacheObject workitemSqlOb=(SqlCacheObject)ob;

		// The suspend count goes on the held instance for a pending insert, or under SUSPEND_COUNT
		// in the attribute map otherwise.
		if(workitemSqlOb.getState()==SqlCacheObject.INSERT) {
    			((WorkItemInstance)workitemSqlOb.getPersitOb()).suspendCount=suspendCount;
		}
		else {
		  workitemSqlOb.getAttrMap().put(SqlCacheObject.SUSPEND_COUNT,new Integer(suspendCount));
		}
	       	      
	    return 1;	 
	}
	
	/**
	 * Sets the suspend count and state together in one cached entry, so both values reach the
	 * database in the same pending write. The handling flag is not changed.
	 */
	public int updateSuspendState(WorkItemInstance workItem, int newState, int suspendCount) throws StorageException	
	{
		//将更新的内容放在sql object的属性中
		String workItemID=workItem.getWorkItemID();
		Object ob=getSqlObjectCache().get(workItemID);
		
		//当这个对象不在cache中时,生成一个新的如果在cache中,这一步就略过了
		if(ob==null) {
			// Lookup-or-create step, identical to the other update methods.
			SqlCacheObject sqlOb=new SqlCacheObject(getPersistence());
			
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(3);
			sqlOb.getAttrMap().put(SqlCacheObject.ID,workItemID);
			
			getSqlObjectCache().put(workItemID,sqlOb);
			ob=sqlOb;
		}
		
		//cache中对象可以是对workitem的强制添加,也可以是setState方法的添加,
		//所以要将类型提升
		SqlCacheObject workitemSqlOb=(SqlCacheObject)ob;

		// Both values go either onto the held instance or into the attribute map, depending on
		// whether the entry is a pending insert.
		if(workitemSqlOb.getState()==SqlCacheObject.INSERT) {
    			((WorkItemInstance)workitemSqlOb.getPersitOb()).suspendCount=suspendCount;
    			((WorkItemInstance)workitemSqlOb.getPersitOb()).curState=newState;
		}
		else {
		  	workitemSqlOb.getAttrMap().put(SqlCacheObject.SUSPEND_COUNT,new Integer(suspendCount));
		  	workitemSqlOb.getAttrMap().put(SqlCacheObject.STATE,new Integer(newState));
		}
		
		return 1;
	}		

	/**
	 * Changes the work item type and sets the handling flag to 1. The type is stored under the
	 * TYPE key for UPDATE entries.
	 */
	public int updateType(WorkItemInstance workItem, int type) throws StorageException {
		//将更新的内容放在sql object的属性中
		String workItemID=workItem.getWorkItemID();
		Object ob=getSqlObjectCache().get(workItemID);
		
		//当这个对象不在cache中时,生成一个新的如果在cache中,这一步就略过了
		if(ob==null) {
			// Lookup-or-create step, identical to the other update methods.
			SqlCacheObject sqlOb=new SqlCacheObject(getPersistence());
			
			sqlOb.setState(SqlCacheObject.UPDATE);
			sqlOb.setType(3);
			sqlOb.getAttrMap().put(SqlCacheObject.ID,workItemID);
			
			getSqlObjectCache().put(workItemID,sqlOb);
			ob=sqlOb;
		}
		
		//cache中对象可以是对workitem的强制添加,也可以是setState方法的添加,
		//所以要将类型提升
		SqlCacheObject workitemSqlOb=(SqlCacheObject)ob;
		
	if(workitemSqlOb.getState()==SqlCacheObject.INSERT) {
	  //to assure the workitem's attribute is refreshed
	  	((WorkItemInstance)workitemSqlOb.getPersitOb()).wiType=type;
	  ((WorkItemInstance)workitemSqlOb.getPersitOb()).wiHandling=1;
	}
	else {
	  // A later call on the same ID overwrites these keys, so only the last value set before the
	  // flush is written.
	  workitemSqlOb.getAttrMap().put(SqlCacheObject.TYPE,new Integer(type));
	  workitemSqlOb.getAttrMap().put(SqlCacheObject.WORKITEM_IFHANDLING,new Integer(1));
	}
	      return 1;
	}	
    
	/**
	 * Bypasses the cache and runs the SQL built by WorkItemSQLPopulate at once, with code 31.
	 */
	public int updateRunningState(String workItemID) throws StorageException{
        SqlPriority sql=getSQLPopulate().updateRunningState(workItemID);
		return executeUpdate(31,sql);
	}

    /**
     * Returns null when no timer row exists for the activity definition. Limit and warning times
     * are kept as strings as read, and failures propagate unlogged.
     */
    public NWTimerEntity getTimer(String actDefId) throws StorageException {
        String sql=getSQLPopulate().getTimer(actDefId);
        NWTimerEntityImpl timerEntity=null;
        NWResultSet rs=this.getPersistence().executeQuery(sql);
        if(rs.next()){
            timerEntity=new NWTimerEntityImpl();
            timerEntity.setId(rs.getString(1));
            timerEntity.setObjId(rs.getString(2));
            timerEntity.setObjType(rs.getInt(3));
            timerEntity.setObjVersion(rs.getString(4));
            timerEntity.setLimitTime(rs.getString(5));
            timerEntity.setLimitAction(rs.getInt(6));
            timerEntity.setLimitApplication(rs.getString(7));
            timerEntity.setWarningTime(rs.getString(8));
            timerEntity.setWarningAction(rs.getInt(9));
            timerEntity.setWarningApplication(rs.getString(10));
            timerEntity.setWarningInterval(rs.getInt(11));
        }
        return timerEntity;
    }

}
