/*
 * Runs timer-task monitoring queries and updates against the workflow persistence layer through
 * one lazily created shared instance. Each method picks a statement from SqlPopulate by instance
 * type: process, activity, or any other value, which falls through to the work-item statement. It
 * binds fixed state codes and, for running queries, a cutoff time. It then reads a count, returns
 * a paged NWResultSet, collects group IDs, or executes an update. The cutoff is the database clock
 * minus the configured maximum duration in seconds, computed afresh on each call. Reset and delete
 * log their row count with the comma-joined group IDs.
 */
package com.neusoft.uniflow.timer;

import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.timer.checker.TimeOutInst;
import com.neusoft.uniflow.timer.log.TimmerLogger;
import com.neusoft.uniflow.timer.sql.SqlPopulate;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

public class TimerExecutionMgr {

	/**
	 * Shared singleton created on the first call to instance() and never replaced afterwards.
	 */
	private static TimerExecutionMgr instance = null;
	private IPersistence persistence = null;
	private TimmerLogger logger = null;
	/**
	 * Maximum duration in seconds, read once at construction and subtracted from the database time
	 * to form the running cutoff.
	 */
	private int maxDuration = 0;
	
	/**
	 * Reads persistence, logger and max duration from WorkFlowContext, so that context must be
	 * configured before the first instance() call.
	 */
	private TimerExecutionMgr()
	{
		persistence = WorkFlowContext.getInstance().getPersistence();
		logger = TimmerLogger.getInstance();
		maxDuration = WorkFlowContext.getInstance().getConfiguration().
									  getCommonExcHandlerInfo().getMonitorInfo().getMaxDuration();
	}
	
	
	/**
	 * Synchronized so that concurrent first callers cannot each build a separate manager.
	 */
	public static synchronized TimerExecutionMgr instance()
	{
		if (instance == null)
			instance = new TimerExecutionMgr();
		
		return instance;
	}
	
	/**
	 * Counts process instances holding error timer tasks of the given type, binding code 2 as the
	 * only parameter. The loop keeps the first column of the last row read, so an empty result
	 * gives 0.
	 */
	public int getProcInstNumContainErrorTimertask(int type) throws StorageException
	{
		int no = 0;
		String sql = null;
		Object[] params = 	{ new Integer(2) };
		if(type == TimeOutInst.INST_TYPE_PROC)
		{
			sql = SqlPopulate.getProcInstNoContainErrorProcTimertask();
		}else if(type == TimeOutInst.INST_TYPE_ACT)
		{
			sql = SqlPopulate.getProcInstNoContainErrorActTimertask();
		}else
			sql = SqlPopulate.getProcInstNoContainErrorWorkitemTimertask();

		NWResultSet rs = persistence.executeQuery(sql,params);
			
		while(rs.next())
		{
			no = rs.getInt(1);
		}
		
		return no;
	}


	/**
	 * Counts running timer tasks of the given type; the statement takes the same cutoff twice.
	 * With database time 12:00:10 and maxDuration 600, both parameters are 11:50:10.
	 */
	public int getRunningTimertaskNum(int type) throws StorageException
	{
		int no = 0;

		String sql = null;
		Date interpolDbTime = getInterpolationDbTime();	
		if(type == TimeOutInst.INST_TYPE_PROC)
		{
			sql = SqlPopulate.getRunningProcTimertaskNum();
		}else if(type == TimeOutInst.INST_TYPE_ACT)
		{
			sql = SqlPopulate.getRunningActTimertaskNum();
		}else
			sql = SqlPopulate.getRunningWorkitemTimertaskNum();

				Object[] params = 	
		{ new Timestamp(interpolDbTime.getTime()),new Timestamp(interpolDbTime.getTime())};

		NWResultSet rs = persistence.executeQuery(sql,params);
											
		while(rs.next())
							{
								no = rs.getInt(1);
							}
							
							return no;
						}
	
	/**
	 * Counts error timer tasks of the given type with code 2. Returns the last row's first column,
	 * or 0 when no row comes back.
	 */
	public int getErrorTimertaskNum(int type) throws StorageException
	{
		int no = 0;
		String sql = null;
		Object[] params = 	{ new Integer(2) };
		if(type == TimeOutInst.INST_TYPE_PROC)
		{
			sql = SqlPopulate.getErrorProcTimertaskNum();
		}else if(type == TimeOutInst.INST_TYPE_ACT)
		{
			sql = SqlPopulate.getErrorActTimertaskNum();
		}else
			sql = SqlPopulate.getErrorWorkitemTimertaskNum();

		NWResultSet rs = persistence.executeQuery(sql,params);

		while(rs.next())
		{
			no = rs.getInt(1);
		}

		return no;
	}
	
	/**
	 * Returns one page of process instances holding error timer tasks; offset and count go
	 * straight to the persistence query.
	 */
	public NWResultSet getProcInstContainErrorTimertask(int offset,int count,int type) throws StorageException
	{
		String sql = null;
		Object[] params = 	{ new Integer(2) };

	     if(type == TimeOutInst.INST_TYPE_PROC)
			{
				sql = SqlPopulate.getProcInstContainErrorProcTimertask();
			}else if(type == TimeOutInst.INST_TYPE_ACT)
			{
				sql = SqlPopulate.getProcInstContainErrorActTimertask();
			}else
				sql = SqlPopulate.getProcInstContainErrorWorkitemTimertask();
	
		NWResultSet rs = persistence.executeQuery(sql,params,offset,count,null,true);
			
		return rs;
	}

	
	/**
	 * Counts process instances holding running timer tasks. It binds 0, 1 and the cutoff in that
	 * order, which must match the placeholders of each of the three statements.
	 */
	public int getProcInstNumContainRunningTimertask(int type) throws StorageException
	{
		int no = 0;
		
		String sql = null;
		Date interpolDbTime = getInterpolationDbTime();	
		if(type == TimeOutInst.INST_TYPE_PROC)
		{
			sql = SqlPopulate.getProcInstNoContainRunningProcTimertask();
		}else if(type == TimeOutInst.INST_TYPE_ACT)
		{
			sql = SqlPopulate.getProcInstNoContainRunningActTimertask();
		}else
			sql = SqlPopulate.getProcInstNoContainRunningWorkitemTimertask();
		
		Object[] params = 	{ new Integer(0),
					  		  new Integer(1), 
							  new Timestamp(interpolDbTime.getTime())};
			
		NWResultSet rs = persistence.executeQuery(sql,params);
					
		while(rs.next())
		{
			no = rs.getInt(1);
		}
						
		return no;
	}
	
	/**
	 * Paged counterpart of getProcInstNumContainRunningTimertask, binding the same three values in
	 * the same order.
	 */
	public NWResultSet getProcInstContainRunningTimertask(int offset,int count,int type) throws StorageException
	{
		String sql = null;
		Date interpolDbTime = getInterpolationDbTime();

		if(type == TimeOutInst.INST_TYPE_PROC)
		{
			sql = SqlPopulate.getProcInstContainRunningProcTimertask();
		}else if(type == TimeOutInst.INST_TYPE_ACT)
		{
			sql = SqlPopulate.getProcInstContainRunningActTimertask();
		}else
			sql = SqlPopulate.getProcInstContainRunningWorkitemTimertask();

				Object[] params = 	
		{ new Integer(0),
					  		  new Integer(1), 
							  new Timestamp(interpolDbTime.getTime())};

		NWResultSet rs = persistence.executeQuery(sql,params,offset,count,null,true);
					
		return rs;
				}
	
	/**
	 * Collects group IDs of error timer tasks in one process instance. The pair (2, procinstID) is
	 * bound three times, so the statement must hold six placeholders in that order.
	 */
	public Vector getErrorTimertaskGroupIDInProc(String procinstID) throws StorageException	{

		Vector groupID = new Vector();

		Object[] params = 	{ new Integer(2),procinstID,
							  new Integer(2),procinstID,
							  new Integer(2),procinstID
							};
			
		NWResultSet rs = persistence.executeQuery(SqlPopulate.getErrorTimertaskGroupIDInProc(),params);
			
		while(rs.next())
		{
					// groupid
			groupID.add(rs.getString(1));	
		}
			
		return groupID;
	}
	
	/**
	 * Collects group IDs of running timer tasks in one process instance. The group (1, 0, cutoff,
	 * procinstID) repeats three times for twelve placeholders, all sharing one cutoff computed
	 * once here.
	 */
	public Vector getRunningTimertaskGroupIDInProc(String procinstID) throws StorageException	{

		Vector groupID = new Vector();
	
		Date interpolDbTime = getInterpolationDbTime();	
		Object[] params = 	{ new Integer(1), new Integer(0), 
							  new Timestamp(interpolDbTime.getTime()), procinstID ,
							  new Integer(1), new Integer(0),
							  new Timestamp(interpolDbTime.getTime()), procinstID,
							  new Integer(1), new Integer(0),
							  new Timestamp(interpolDbTime.getTime()), procinstID
							};
			
		NWResultSet rs = persistence.executeQuery(SqlPopulate.getRunningTimertaskGroupIDInProc(),params);
			
		while(rs.next())
		{
					// groupid
			groupID.add(rs.getString(1));	
		}
			
		return groupID;
	}
	
	/**
	 * Resets timer tasks in the given groups using the statement built from groupID, bound to code
	 * 2. It logs the updated row count and then returns it.
	 */
	public int resetErrorTimertask(Vector groupID) throws StorageException
	{
		Object[] params = 	{new Integer(2)};
	
		int num = persistence.executeUpdate(SqlPopulate.resetTimertask(groupID),params);
			
		logger.info(new StringBuffer("TimeOutManager reset ").append(num).append(" error timeouttasks ")
					.append("in group<").append(vectorToString(groupID)).append("> successfully.").toString());
			
		return num;
		
	}
		
	/**
	 * Uses the same group-built statement as resetErrorTimertask but binds 1, so only the state
	 * value decides which tasks are reset.
	 */
	public int resetRunningTimertask(Vector groupID) throws StorageException
	{
		Object[] params = 	{new Integer(1)};
	
		int num = persistence.executeUpdate(SqlPopulate.resetTimertask(groupID),params);
			
		logger.info(new StringBuffer("TimeOutManager reset ").append(num).append(" running timeouttasks ")
					.append("in group<").append(vectorToString(groupID)).append("> successfully.").toString());
			
		return num;
	}
	
	/**
	 * Counts one process instance's timer tasks for state "error" or "running"; a null state
	 * throws NullPointerException. The error branch binds only procinstID, while the running
	 * branch binds procinstID and then the cutoff twice. Only the first row is read, unlike the
	 * loops in the other counters.
	 */
	public int getErrorTimertasksNoInProc(String state,String procinstID,int type)throws StorageException{
	
		int num = 0;
	
		Object[] params = null;
		String sql = null;
	
		if(state.equals("error")){
		
			if(type == TimeOutInst.INST_TYPE_PROC)
			{
				sql = SqlPopulate.getErrorTimertasksNum();
			}else if(type == TimeOutInst.INST_TYPE_ACT)
			{
				sql = SqlPopulate.getErrorTimertasksNumforAct();
			}else
				sql = SqlPopulate.getErrorTimertasksNumforWorkItem();

			params = new Object[]{procinstID};
			}
			else
			if(state.equals("running")){
			Date interpolDbTime = getInterpolationDbTime();	
	
			if(type == TimeOutInst.INST_TYPE_PROC)
			{
				sql = SqlPopulate.getRunningTimertasksNumforProc();
			}else if(type == TimeOutInst.INST_TYPE_ACT)
			{
				sql = SqlPopulate.getRunningTimertasksNumforAct();
			}else
				sql = SqlPopulate.getRunningTimertasksNumforWorkItem();
			
			params = new Object[]{
			procinstID,new Timestamp(interpolDbTime.getTime()),
			new Timestamp(interpolDbTime.getTime())};
			
		}

		NWResultSet rs = persistence.executeQuery(sql,params);
			
		if(rs.next()){
			num = rs.getInt(1);
			}
			
			return num;		
	
	}
	
	/**
	 * Paged list of one process instance's timer tasks by state. Its error branch binds 2 before
	 * procinstID, whereas the counter's error branch binds procinstID alone.
	 */
	public NWResultSet getErrorTimertasksInProc(String state,String procinstID,int offset,int count,int type)
	throws NWException
	{
		Object[] params = null;
		String sql = null;
	
		if(state.equals("error")){
	
			if(type == TimeOutInst.INST_TYPE_PROC)
			{
				sql = SqlPopulate.getErrorProcTimertasksInProc();
			}else if(type == TimeOutInst.INST_TYPE_ACT)
			{
				sql = SqlPopulate.getErrorActTimertasksInProc();
			}else
				sql = SqlPopulate.getErrorWorkitemTimertasksInProc();

		params = new Object[]{new Integer(2),procinstID };
			}
			else
				if(state.equals("running")){
				Date interpolDbTime = getInterpolationDbTime();	
	
				if(type == TimeOutInst.INST_TYPE_PROC)
				{
					sql = SqlPopulate.getRunningProcTimertasksInProc();
				}else if(type == TimeOutInst.INST_TYPE_ACT)
				{
					sql = SqlPopulate.getRunningActTimertasksInProc();
				}else
					sql = SqlPopulate.getRunningWorkitemTimertasksInProc();
			
				params = new Object[]{procinstID,
				new Timestamp(interpolDbTime.getTime()),
				new Timestamp(interpolDbTime.getTime())};
					
			}
	
			NWResultSet rs = persistence.executeQuery(sql,params,offset,count,null,true);
			
			return rs;
					}
	
	/**
	 * Deletes error timer tasks in the given groups, binding 2, and logs the deleted count before
	 * returning it.
	 */
	public int deleteErrorTimertask(Vector groupID) throws StorageException
	{
		Object[] params = 	{new Integer(2)};
	
		int num = persistence.executeUpdate(SqlPopulate.deleteErrorTimertask(groupID),params);
			
		logger.info(new StringBuffer("TimeOutManager delete ").append(num).append(" error timeouttasks ")
					.append("in group<").append(vectorToString(groupID)).append("> successfully.").toString());
			
		return num;
		
	}
	
	/**
	 * Deletes running timer tasks in the given groups, binding 1 then 0 to the group-built
	 * statement.
	 */
	public int deleteRunningTimertask(Vector groupID) throws StorageException
	{
		Object[] params = 	{new Integer(1),
							 new Integer(0) };
	
		int num = persistence.executeUpdate(SqlPopulate.deleteRunningTimertask(groupID),params);
			
		logger.info(new StringBuffer("TimeOutManager delete ").append(num).append(" running timeouttasks ")
					.append("in group<").append(vectorToString(groupID)).append("> successfully.").toString());
			
		return num;
	}

	
	/**
	 * Joins group IDs by appending a comma after each and cutting the last one, e.g. [a, b] gives
	 * "a,b," then "a,b". Each element must be a String or the cast throws. An empty vector leaves
	 * the buffer empty, and substring(0, -1) throws StringIndexOutOfBoundsException.
	 */
	private String vectorToString(Vector vec)
	{
		StringBuffer buffer = new StringBuffer(256);

		for (int i=0; i<vec.size(); i++)
		{
			String groupID = (String)vec.get(i);
			buffer.append(groupID);
			buffer.append(",");
		}

		return buffer.substring(0, buffer.length()-1).toString();
	}
	
	private Date getInterpolationDbTime()
	{
		// Works on a clone so the Date returned by getDBTime is not changed.
		Date dbDate = (Date)persistence.getDBTime().clone();
		// Date normalizes out-of-range seconds, so 12:00:10 minus 600 seconds rolls back to
		// 11:50:10.
		dbDate.setSeconds(dbDate.getSeconds()-maxDuration);

		return dbDate;
	}
}
