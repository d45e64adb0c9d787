/*
 * Builds SQL text for prepared statements against rt_overtime_deal, whose rows are
 * timer-supervision records tied by instance_id to a process instance, an activity instance
 * (rt_actinst) or a work item (rt_workiteminst). The query builders return SELECT strings whose ?
 * placeholders the caller binds in textual order. They yield either a single count, process rows
 * from rt_processinstance, or timer rows. The group-ID selects return group_id values, and the
 * reset and delete builders take a Vector of group IDs and write them into an IN list, so a caller
 * can chain the two. Every method is static, holds no state, and rebuilds its string on each call.
 */
package com.neusoft.uniflow.timer.sql;

import com.neusoft.uniflow.common.StorageException;

import java.util.Vector;

/**
 * @Class Name SqlPopulate
 */
public class SqlPopulate {
	/**
	 * 取得异常的流程定时监督数目 
	 * @return 判断queryForInt方法参数
	 */
	public static String getErrorProcTimertaskNum(){
		// The single placeholder binds handlestate. objecttype 0 is the value used by the
		// process-level queries in this class, so the result counts process timers in the bound
		// state.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT count(1) FROM rt_overtime_deal o ");
		sql.append("WHERE o.objecttype=0 ");
		sql.append("AND o.handlestate=? ");
		return sql.toString();
	}

	/**
	 * 取得异常的活动定时监督数目 
	 * @return 判断queryForInt方法参数
	 */
	public static String getErrorActTimertaskNum(){
		// Same shape as the process count, but with objecttype 1, the value that the rt_actinst
		// joins elsewhere in this class pair with.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT count(1) FROM rt_overtime_deal o ");
		sql.append("WHERE o.objecttype=1 ");
		sql.append("AND o.handlestate=? ");
		return sql.toString();
	}

	/**
	 * 取得异常的任务定时监督数目
	 * @return 判断queryForInt方法参数
	 */
	public static String getErrorWorkitemTimertaskNum(){
		// objecttype 2 is the value paired with the rt_workiteminst joins elsewhere; one
		// placeholder for handlestate.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT count(1) FROM rt_overtime_deal o ");
		sql.append("WHERE o.objecttype=2 ");
		sql.append("AND o.handlestate=? ");
		return sql.toString();
	}
	
	/**
	 * 取得包含异常流程定时监督的流程数 
	 * @return 判断queryForInt方法参数
	 */
	public static String getProcInstNoContainErrorProcTimertask(){
		StringBuffer sql = new StringBuffer();
		// DISTINCT on instance_id makes several timer rows for the same process count once; for
		// example, three rows sharing one instance_id in the bound state give 1.
		sql.append("SELECT count(DISTINCT o.instance_id) FROM rt_overtime_deal o ");
		sql.append("WHERE o.objecttype=0 AND o.handlestate=? ");
		return sql.toString();
	}
	
	/**
	 * 取得包含异常活动定时监督的流程数
	 * @return  判断queryForInt方法参数
	 */
	public static String getProcInstNoContainErrorActTimertask(){
		StringBuffer sql = new StringBuffer();
		// There is no objecttype filter; the join on activity_ins_id keeps only timer rows whose
		// instance_id is an activity instance. DISTINCT collapses activities of one process, so
		// two matching activities in the same process count as 1.
		sql.append("SELECT count(DISTINCT a.proc_instance_id) FROM rt_overtime_deal o ");
		sql.append(", rt_actinst a ");
		sql.append("WHERE o.instance_id=a.activity_ins_id ");
		sql.append("AND o.handlestate=? ");
		return sql.toString();
	}
	
	/**
	 * 取得包含异常任务定时监督的流程数 
	 * @return  判断queryForInt方法参数
	 */
	public static String getProcInstNoContainErrorWorkitemTimertask(){
		StringBuffer sql = new StringBuffer();
		// Same as the activity variant, but joined through rt_workiteminst, so matching work items
		// are counted per owning process.
		sql.append("SELECT count(DISTINCT w.proc_instance_id) FROM rt_overtime_deal o ");
		sql.append(", rt_workiteminst w ");
		sql.append("WHERE o.instance_id=w.workitem_ins_id ");
		sql.append("AND o.handlestate=? ");
		return sql.toString();
	}

	/**
	 * 取得正在运行的流程定时监督的个数
	 * @return  判断queryForInt方法参数
	 */
	public static String getRunningProcTimertaskNum(){
		// Two placeholders, bound in order: the first is compared with create_time for rows
		// without a time_out_time, the second with time_out_time for rows that have one; both
		// branches accept only handlestate 0 or 1. Example with both bound to T: a row with null
		// time_out_time created before T counts, and a row whose time_out_time is before T counts
		// whatever its create_time.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT count(1) FROM rt_overtime_deal o ");
		sql.append("WHERE o.objecttype=0 ");
		sql.append("AND ((time_out_time is null AND (handlestate=0 OR handlestate=1) AND o.create_time<?) ");
		sql.append("OR (time_out_time<? AND (handlestate=0 OR handlestate=1)))");
		return sql.toString();
	}
	
	/**
	 * 取得正在运行的活动定时监督的个数
	 * @return  判断queryForInt方法参数
	 */
	public static String getRunningActTimertaskNum(){
		// Same running condition and parameter order as the process count, restricted to
		// objecttype 1.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT count(1) FROM rt_overtime_deal o ");
		sql.append("WHERE o.objecttype=1 ");
		sql.append("AND ((time_out_time is null AND (handlestate=0 OR handlestate=1) AND o.create_time<?) ");
		sql.append("OR (time_out_time<? AND (handlestate=0 OR handlestate=1)))");
		return sql.toString();
	}
	
	/**
	 * 取得正在运行的任务定时监督的个数
	 * @return  判断queryForInt方法参数
	 */
	public static String getRunningWorkitemTimertaskNum(){
		// Same running condition and parameter order, restricted to objecttype 2.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT count(1) FROM rt_overtime_deal o ");
		sql.append("WHERE o.objecttype=2 ");
		sql.append("AND ((time_out_time is null AND (handlestate=0 OR handlestate=1) AND o.create_time<?) ");
		sql.append("OR (time_out_time<? AND (handlestate=0 OR handlestate=1)))");
		return sql.toString();
	}
	
	/**
	 * 取得包含异常流程定时监督的流程数 
	 * @return 判断queryForInt方法参数
	 */
	public static String getProcInstNumContainErrorProcTimertask(){
		StringBuffer sql = new StringBuffer();
		// Both objecttype and handlestate are bound here, objecttype first. count(instance_id) has
		// no DISTINCT, so a process with three matching rows adds 3 rather than 1.
		sql.append("SELECT count(o.instance_id) FROM rt_overtime_deal o ");
		sql.append("WHERE o.objecttype=? AND o.handlestate=? ");
		return sql.toString();
	}

	/**
	 * 取得包含异常流程定时监督的流程数据 
	 */
	public static String getProcInstContainErrorProcTimertask(){
		StringBuffer sql = new StringBuffer();
		// Returns seven process columns, and DISTINCT keeps one row per process even when several
		// timer rows match it. The join on proc_instance_id, not an objecttype filter, limits the
		// rows to timers whose instance_id is a process.
		sql.append("SELECT DISTINCT p.proc_instance_id,p.name,p.templet_name,p.current_state,p.category,p.start_time,p.complete_time FROM rt_overtime_deal o ");
		sql.append(", rt_processinstance p ");
		sql.append("WHERE o.instance_id=p.proc_instance_id ");
		sql.append("AND o.handlestate=? ");
		return sql.toString();
	}

	/**
	 * 取得包含异常活动定时监督的流程数据 
	 */
	public static String getProcInstContainErrorActTimertask(){
		StringBuffer sql = new StringBuffer();
		// Walks from timer to activity instance to owning process; one handlestate placeholder,
		// with process rows made distinct as in the process variant.
		sql.append("SELECT DISTINCT p.proc_instance_id,p.name,p.templet_name,p.current_state,p.category,p.start_time,p.complete_time FROM rt_overtime_deal o");
		sql.append(",rt_actinst a ");
		sql.append(", rt_processinstance p ");
		sql.append("WHERE o.instance_id=a.activity_ins_id ");
		sql.append("AND a.proc_instance_id=p.proc_instance_id ");
		sql.append("AND o.handlestate=? ");
		return sql.toString();
	}

	/**
	 * 取得包含异常任务定时监督的流程数据
	 */
	public static String getProcInstContainErrorWorkitemTimertask(){
		StringBuffer sql = new StringBuffer();
		// Walks from timer to work item to owning process; one handlestate placeholder.
		sql.append("SELECT DISTINCT p.proc_instance_id,p.name,p.templet_name,p.current_state,p.category,p.start_time,p.complete_time FROM rt_overtime_deal o");
		sql.append(",rt_workiteminst w");
		sql.append(", rt_processinstance p ");
		sql.append("WHERE o.instance_id=w.workitem_ins_id ");
		sql.append("AND w.proc_instance_id=p.proc_instance_id ");
		sql.append("AND o.handlestate=? ");
		return sql.toString();
	}
	
	/**
	 * 取得包含运行流程定时监督的流程数
	 */
	public static String getProcInstNoContainRunningProcTimertask(){
		StringBuffer sql = new StringBuffer();
		// Three placeholders: two handlestate values, then an upper bound on create_time. Unlike
		// the running counts above, no time_out_time test is made, so rows are chosen by state and
		// creation time alone.
		sql.append("SELECT count(DISTINCT p.proc_instance_id) ");
		sql.append("FROM rt_processinstance p , rt_overtime_deal o ");
		sql.append("WHERE o.instance_id=p.proc_instance_id ");
		sql.append("AND (o.handlestate=? OR o.handlestate=?) AND o.create_time < ?");
		return sql.toString();
	}
	
	/**
	 * 取得包含运行活动定时监督的流程数
	 */
	public static String getProcInstNoContainRunningActTimertask(){
		// The INNER JOINs drop timer rows with no matching activity or process. Parameters are the
		// same three as the process variant, in the same order.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT count(DISTINCT p.proc_instance_id) ");
		sql.append("FROM rt_overtime_deal o ");
		sql.append("INNER JOIN rt_actinst a ON o.instance_id=a.activity_ins_id ");
		sql.append("INNER JOIN rt_processinstance p ON p.proc_instance_id=a.proc_instance_id ");
		sql.append("WHERE (o.handlestate=? OR o.handlestate=?) AND o.create_time < ?");
		return sql.toString();
	}
	
	/**
	 * 取得包含运行任务定时监督的流程数
	 */
	public static String getProcInstNoContainRunningWorkitemTimertask(){
		// Same three parameters, reaching the process through rt_workiteminst instead of
		// rt_actinst.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT count(DISTINCT p.proc_instance_id) ");
		sql.append("FROM rt_overtime_deal o ");
		sql.append("INNER JOIN rt_workiteminst w ON o.instance_id=w.workitem_ins_id ");
		sql.append("INNER JOIN rt_processinstance p ");
		sql.append("ON p.proc_instance_id=w.proc_instance_id ");
		sql.append("WHERE (o.handlestate=? OR o.handlestate=?) AND o.create_time < ?");
		return sql.toString();
	}

	/**
	 * 包含运行流程的数据
	 */
	public static String getProcInstContainRunningProcTimertask(){
		StringBuffer sql = new StringBuffer();
		// Uses the same WHERE clause and parameter order as
		// getProcInstNoContainRunningProcTimertask, so both can be bound with the same three
		// values to pair a count with its rows.
		sql.append("SELECT DISTINCT p.proc_instance_id,p.name,p.templet_name,p.current_state,p.category,p.start_time,p.complete_time ");
		sql.append("FROM rt_processinstance p , rt_overtime_deal o ");
		sql.append("WHERE o.instance_id=p.proc_instance_id ");
		sql.append("AND (o.handlestate=? OR o.handlestate=?) AND o.create_time < ?");
		return sql.toString();
	}
	
	/**
	 * 包含运行活动的流程数据
	 */
	public static String getProcInstContainRunningActTimertask(){
		StringBuffer sql = new StringBuffer();
		// Data counterpart of the activity count query, with the same joins and the same three
		// parameters.
		sql.append("SELECT DISTINCT p.proc_instance_id,p.name,p.templet_name,p.current_state,p.category,p.start_time,p.complete_time ");
		sql.append("FROM rt_overtime_deal o ");
		sql.append("INNER JOIN rt_actinst a ON o.instance_id=a.activity_ins_id ");
		sql.append("INNER JOIN rt_processinstance p ");
		sql.append("ON p.proc_instance_id=a.proc_instance_id ");
		sql.append("WHERE (o.handlestate=? OR o.handlestate=?) AND o.create_time < ?");
		return sql.toString();
	}
	
	/**
	 * 包含运行任务的流程数据
	 */
	public static String getProcInstContainRunningWorkitemTimertask(){
		StringBuffer sql = new StringBuffer();
		// Data counterpart of the work-item count query, with the same joins and the same three
		// parameters.
		sql.append("SELECT DISTINCT p.proc_instance_id,p.name,p.templet_name,p.current_state,p.category,p.start_time,p.complete_time ");
		sql.append("FROM rt_overtime_deal o ");
		sql.append("INNER JOIN rt_workiteminst w ON o.instance_id=w.workitem_ins_id ");
		sql.append("INNER JOIN rt_processinstance p ");
		sql.append("ON p.proc_instance_id=w.proc_instance_id ");
		sql.append("WHERE (o.handlestate=? OR o.handlestate=?) AND o.create_time < ?");
		return sql.toString();
	}
	
	/**
	 * 取得指定流程实例下异常的流程定时监督的数目 
	 * @return 判断queryForInt方法参数
	 * @throws StorageException
	 */
	public static String getErrorTimertasksNum() throws StorageException{
		StringBuffer sql = new StringBuffer();
		// Only the instance id is bound; objecttype and handlestate are literals, so unlike
		// getErrorProcTimertaskNum the caller cannot choose the state.
		sql.append("SELECT count(1) FROM rt_overtime_deal o ");
		sql.append("WHERE o.instance_id=? AND o.objecttype=0 AND o.handlestate=2");
		return sql.toString();
	}
	
	/**
	 * 取得指定流程实例下异常的活动定时监督数目 
	 * @return 判断queryForInt方法参数
	 * @throws StorageException
	 */
	public static String getErrorTimertasksNumforAct() throws StorageException{
		StringBuffer sql = new StringBuffer();
		// The bound id is a process instance matched against a.proc_instance_id, so timers on any
		// activity of that process are counted.
		sql.append("SELECT count(1) FROM rt_overtime_deal o,rt_actinst a ");
		sql.append("WHERE o.instance_id=a.activity_ins_id ");
		sql.append("AND a.proc_instance_id=? AND o.objecttype=1 AND o.handlestate=2");
		return sql.toString();
	}

	/**
	 * 取得指定流程实例下异常的任务定时监督数目 
	 * @return 判断queryForInt方法参数
	 * @throws StorageException
	 */
	public static String getErrorTimertasksNumforWorkItem() throws StorageException{
		StringBuffer sql = new StringBuffer();
		// The bound process id is matched through the work item's proc_instance_id, so timers on
		// every work item of that process are counted.
		sql.append("SELECT count(1) FROM rt_overtime_deal o,rt_workiteminst w ");
		sql.append("WHERE o.instance_id=w.workitem_ins_id ");
		sql.append("AND w.proc_instance_id=? AND o.objecttype=2 AND o.handlestate=2");
		return sql.toString();
	}

	/**
	 * 指定流程实例下取得正在运行的活动定时监督的个数
	 * @return  判断queryForInt方法参数
	 * @throws StorageException
	 */
	public static String getRunningTimertasksNumforAct() throws StorageException{
		StringBuffer sql = new StringBuffer();
		// Three placeholders in order: process instance id, the create_time bound for rows without
		// a timeout, then the time_out_time bound.
		sql.append("SELECT count(1) FROM rt_overtime_deal o,rt_actinst a ");
		sql.append("WHERE o.instance_id=a.activity_ins_id ");
		sql.append("AND a.proc_instance_id=? AND o.objecttype=1 ");
		sql.append("AND ((time_out_time is null AND (handlestate=0 OR handlestate=1) AND o.create_time<?) ");
		sql.append("OR (time_out_time<? AND (handlestate=0 OR handlestate=1)))");
		return sql.toString();
	}
	
	/**
	 * 指定流程实例下取得正在运行的任务定时监督的个数
	 * @return  判断queryForInt方法参数
	 * @throws StorageException
	 */
	public static String getRunningTimertasksNumforWorkItem() throws StorageException{
		StringBuffer sql = new StringBuffer();
		// Same three placeholders and order as the activity variant: process id, create_time
		// bound, time_out_time bound.
		sql.append("SELECT count(1) FROM rt_overtime_deal o,rt_workiteminst w ");
		sql.append("WHERE o.instance_id=w.workitem_ins_id ");
		sql.append("AND w.proc_instance_id=? AND o.objecttype=2 ");
		sql.append("AND ((time_out_time is null AND (handlestate=0 OR handlestate=1) AND o.create_time<?) ");
		sql.append("OR (time_out_time<? AND (handlestate=0 OR handlestate=1)))");
		return sql.toString();
	}
	
	/**
	 * 取得指定流程实例下正在运行的流程定时监督的个数
	 * @return  判断queryForInt方法参数
	 * @throws StorageException
	 */
	public static String getRunningTimertasksNumforProc() throws StorageException{
		StringBuffer sql = new StringBuffer();
		// No table alias is used; instance_id is compared directly with the bound process id, so
		// only process-level timers of that instance are counted.
		sql.append("SELECT count(1) FROM rt_overtime_deal ");
		sql.append("WHERE instance_id=? AND objecttype=0 ");
		sql.append("AND ((time_out_time is null AND (handlestate=0 OR handlestate=1) AND create_time<?) ");
		sql.append("OR (time_out_time<? AND (handlestate=0 OR handlestate=1)))");
		return sql.toString();
	}

	/**
	 * 指定流程实例下取得异常的流程定时监督数据 
	 * @throws StorageException
	 */
	public static String getErrorProcTimertasksInProc() throws StorageException{
		StringBuffer sql = new StringBuffer();
		// Two placeholders, handlestate first, then instance id. There is no objecttype filter, so
		// any row whose instance_id equals the bound id is returned.
		sql.append("SELECT instance_id,current_state,objecttype,timer_type,retries,locktime,exception,group_id,handlestate FROM rt_overtime_deal ");
		sql.append("WHERE handlestate=? ");
		sql.append("AND instance_id = ?");
		return sql.toString();
	}

	/**
	 * 指定流程实例下取得异常的活动定时监督数据 
	 * @throws StorageException
	 */
	public static String getErrorActTimertasksInProc() throws StorageException{
		StringBuffer sql = new StringBuffer();
		// handlestate is bound before the process id. Joining through rt_processinstance also
		// requires the process row to exist for a timer to be returned.
		sql.append("SELECT o.instance_id,o.current_state,o.objecttype,o.timer_type,o.retries,o.locktime,o.exception,o.group_id,o.handlestate ");
		sql.append("FROM rt_overtime_deal o ");
		sql.append("INNER JOIN rt_actinst a ON o.instance_id = a.activity_ins_id ");
		sql.append("INNER JOIN rt_processinstance p ON a.proc_instance_id = p.proc_instance_id ");
		sql.append("WHERE handlestate=? ");
		sql.append("AND p.proc_instance_id = ?");
		return sql.toString();
	}

	/**
	 * 指定流程实例下取得异常的任务定时监督数据 
	 * @throws StorageException
	 */
	public static String getErrorWorkitemTimertasksInProc() throws StorageException{
		StringBuffer sql = new StringBuffer();
		// Same columns and parameter order as the activity variant, reaching the process through
		// rt_workiteminst.
		sql.append("SELECT o.instance_id,o.current_state,o.objecttype,o.timer_type,o.retries,o.locktime,o.exception,o.group_id,o.handlestate ");
		sql.append("FROM rt_overtime_deal o INNER JOIN rt_workiteminst w ON o.instance_id = w.workitem_ins_id ");
		sql.append("INNER JOIN rt_processinstance p ON w.proc_instance_id = p.proc_instance_id ");
		sql.append("WHERE handlestate=? ");
		sql.append("AND p.proc_instance_id = ?");
		return sql.toString();
	}
	
	/**
	 * 指定流程实例下取得正在运行的流程定时监督数据
	 * @throws StorageException
	 */
	public static String getRunningProcTimertasksInProc() throws StorageException{
		StringBuffer sql = new StringBuffer();
		// Parameter order differs from the error variant: instance id first, then the create_time
		// bound, then the time_out_time bound; create_time is also returned.
		sql.append("SELECT instance_id,current_state,objecttype,timer_type,retries,locktime,exception,group_id,handlestate,create_time FROM rt_overtime_deal o ");
		sql.append("WHERE instance_id = ? ");
		sql.append("AND ((time_out_time is null AND (handlestate=0 OR handlestate=1) AND o.create_time<?) ");
		sql.append("OR (time_out_time<? AND (handlestate=0 OR handlestate=1)))");
		return sql.toString();
	}

	/**
	 * 指定流程实例下取得正在运行的活动定时监督数据
	 * @throws StorageException
	 */
	public static String getRunningActTimertasksInProc() throws StorageException{
		StringBuffer sql = new StringBuffer();
		// Three placeholders: process id, create_time bound, time_out_time bound. The process
		// table is not joined, so activities are matched by their proc_instance_id alone.
		sql.append("SELECT o.instance_id,o.current_state,o.objecttype,o.timer_type,o.retries,o.locktime,o.exception,o.group_id,o.handlestate,o.create_time ");
		sql.append("FROM rt_overtime_deal o ");
		sql.append("INNER JOIN rt_actinst a ON o.instance_id = a.activity_ins_id " );
		sql.append(" WHERE ");
		sql.append("a.proc_instance_id = ? ");
		sql.append("AND ((time_out_time is null AND (handlestate=0 OR handlestate=1) AND o.create_time<?) ");
		sql.append("OR (time_out_time<? AND (handlestate=0 OR handlestate=1)))");
		return sql.toString();
	}
	
	/**
	 * 指定流程实例下取得正在运行的任务定时监督数据
	 * @throws StorageException
	 */
	public static String getRunningWorkitemTimertasksInProc() throws StorageException{
		StringBuffer sql = new StringBuffer();
		// Same parameters and order as the activity variant, filtering work items by their
		// proc_instance_id.
		sql.append("SELECT o.instance_id,o.current_state,o.objecttype,o.timer_type,o.retries,o.locktime,o.exception,o.group_id,o.handlestate,o.create_time ");
		sql.append("FROM rt_overtime_deal o ");
		sql.append("INNER JOIN rt_workiteminst w ");
		sql.append("ON o.instance_id = w.workitem_ins_id ");
		sql.append("WHERE w.proc_instance_id = ? ");
		sql.append("AND ((time_out_time is null AND (handlestate=0 OR handlestate=1) AND o.create_time<?) OR (time_out_time<? AND (handlestate=0 OR handlestate=1)))");
		return sql.toString();
	}
	
	/**
	 * 取得异常的定时监督数据GroupID
	 */
	public static String getErrorTimertaskGroupIDInProc(){
		// The order of the parts fixes the binding order: six placeholders in all, with
		// handlestate and process id for activities, then for work items, then for process-level
		// rows. UNION also removes duplicate group_id values across and within the parts.
		StringBuffer sql = new StringBuffer();
		sql.append(getErrorActInstTimertaskGroupIDInProc());
		sql.append(" UNION ");
		sql.append(getErrorWorkItemTimertaskGroupIDInProc());
		sql.append(" UNION ");
		sql.append(getErrorProcInstTimertaskGroupIDInProc());
		return sql.toString();
	}
	
	/**
	 * 取得异常的活动定时监督数据GroupID
	 */
	public static String getErrorActInstTimertaskGroupIDInProc(){
		StringBuffer sql = new StringBuffer();
		// Two placeholders, handlestate then process instance id; this yields the group ids of
		// timers on that process's activities.
		sql.append("SELECT m1.group_id FROM rt_actinst a1 ");
		sql.append(", rt_overtime_deal m1 ");
		sql.append("WHERE m1.instance_id=a1.activity_ins_id ");
		sql.append("AND m1.handlestate=? ");
		sql.append("AND a1.proc_instance_id = ?");
		return sql.toString();
	}
	
	/**
	 * 取得异常的任务定时监督数据GroupID
	 */
	public static String getErrorWorkItemTimertaskGroupIDInProc(){
		StringBuffer sql = new StringBuffer();
		// Two placeholders, handlestate then process instance id; this yields the group ids of
		// timers on that process's work items.
		sql.append("SELECT m2.group_id FROM rt_workiteminst w2, rt_overtime_deal m2 ");
		sql.append("WHERE m2.instance_id=w2.workitem_ins_id ");
		sql.append("AND m2.handlestate=? ");
		sql.append("AND w2.proc_instance_id = ?");
		return sql.toString();
	}
	
	/**
	 * 取得异常的流程定时监督数据GroupID
	 */
	public static String getErrorProcInstTimertaskGroupIDInProc(){
		StringBuffer sql = new StringBuffer();
		// Two placeholders, handlestate then process instance id matched directly against
		// instance_id.
		sql.append("SELECT m3.group_id FROM rt_overtime_deal m3 ");
		sql.append("WHERE m3.handlestate=? ");
		sql.append("AND m3.instance_id = ?");
		return sql.toString();
	}
	
	/**
	 * Builds an UPDATE that puts matching rows back to handlestate 0, clears lockowner, locktime
	 * and exception, sets version to 0 and adds 1 to retries. Only the current handlestate is a
	 * placeholder; the group ids are written into the text.
	 */
	public static String resetRunningTimertask(Vector groupID){
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE rt_overtime_deal SET handlestate=0");
		sql.append(",lockowner=null,locktime=null,retries=retries + 1,exception=null,version=0");
		sql.append(" WHERE ");		
		sql.append("handlestate=? ");
		sql.append("AND group_id IN (");
		// When the vector is empty, the list becomes IN (''), which keeps the IN list non-empty so
		// the statement still parses.
		if(groupID.size() > 0 ) {
			Object id;
			String sqlins;
			for (int i=0;i<groupID.size();i++)
			{
				// String.valueOf turns a null element into the text null before quoting.
				id=groupID.get(i);
				sql.append("'");
				// quotes in the id are doubled so it stays inside the literal
				sql.append(String.valueOf(id).replace("'", "''"));
				sql.append("',");
			}
			// The loop leaves a trailing comma, which substring drops before the closing
			// parenthesis. For example, ids g1 and o'k give IN ('g1','o''k').
			sqlins = sql.substring(0,sql.length()-1);
			sql = new StringBuffer(sqlins);
			sql.append(")");
		}else{
			sql.append("'')");
		}
		return sql.toString();
	}
	
	/**
	 * Builds the same statement as resetRunningTimertask, with one handlestate placeholder and the
	 * group ids inlined into the IN list.
	 */
	public static String resetTimertask(Vector groupID){
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE rt_overtime_deal SET handlestate=0");
		sql.append(",lockowner=null,locktime=null,retries=retries + 1,exception=null,version=0");
		sql.append(" WHERE ");		
		sql.append("handlestate=? ");
		sql.append("AND group_id IN (");
		if(groupID.size() > 0 ) {
			Object id;
			String sqlins;
			for (int i=0;i<groupID.size();i++)
			{
				id=groupID.get(i);
				sql.append("'");
				// quotes in the id are doubled so it stays inside the literal
				sql.append(String.valueOf(id).replace("'", "''"));
				sql.append("',");
			}
			sqlins = sql.substring(0,sql.length()-1);
			sql = new StringBuffer(sqlins);
			sql.append(")");
		}else{
			sql.append("'')");
		}
		return sql.toString();
	}
	
	/**
	 * 取得正在运行的定时监督数据GroupID
	 */
	public static String getRunningTimertaskGroupIDInProc(){
		// Twelve placeholders, four per part in the order activities, work items, process rows.
		// Each part binds two handlestate values, the create_time bound and the process id.
		StringBuffer sql = new StringBuffer();
		sql.append(getRunningActInstTimertaskGroupIDInProc());
		sql.append(" UNION ");
		sql.append(getRunningWorkItemTimertaskGroupIDInProc());
		sql.append(" UNION ");
		sql.append(getRunningProcInstTimertaskGroupIDInProc());
		return sql.toString();
	}
	
	/**
	 * 取得正在运行的活动定时监督数据GroupID
	 */
	public static String getRunningActInstTimertaskGroupIDInProc(){
		// Four placeholders in order: two handlestate values, the create_time bound, the process
		// instance id.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT m1.group_id FROM rt_actinst a1 ");
		sql.append(", rt_overtime_deal m1 ");
		sql.append("WHERE m1.instance_id=a1.activity_ins_id ");
		sql.append("AND (m1.handlestate=? OR m1.handlestate=?) ");
		sql.append("AND m1.create_time < ? ");
		sql.append("AND a1.proc_instance_id = ?");
		return sql.toString();
	}
	
	/**
	 * 取得正在运行的任务定时监督数据GroupID
	 */
	public static String getRunningWorkItemTimertaskGroupIDInProc(){
		// Same four placeholders and order as the activity part, matched through rt_workiteminst.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT m2.group_id FROM rt_workiteminst w2, rt_overtime_deal m2 ");
		sql.append("WHERE m2.instance_id=w2.workitem_ins_id ");
		sql.append("AND (m2.handlestate=? OR m2.handlestate=?) ");
		sql.append("AND m2.create_time < ? ");
		sql.append("AND w2.proc_instance_id = ?");
		return sql.toString();
	}
	
	/**
	 * 取得正在运行的流程定时监督数据GroupID
	 */
	public static String getRunningProcInstTimertaskGroupIDInProc(){
		// Same four placeholders, with the process id compared directly against instance_id.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT m3.group_id FROM rt_overtime_deal m3 ");
		sql.append("WHERE (m3.handlestate=? OR m3.handlestate=?) ");				
		sql.append("AND m3.create_time < ? ");
		sql.append("AND m3.instance_id = ?");
		return sql.toString();
	}
	
	/**
	 * 根据GroupID删除定时监督
	 */
	public static String deleteRunningTimertask(Vector groupID){
		// Two handlestate placeholders; rows of the listed groups in either bound state are
		// deleted.
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM rt_overtime_deal ");
		sql.append("WHERE (handlestate=? OR handlestate=?) ");
		sql.append("AND group_id IN (");
		// The IN list is built as in resetRunningTimertask: quoted, comma-separated ids with the
		// last comma trimmed, or '' when the vector is empty.
		if(groupID.size() > 0) {
			Object id;
			String sqlins;
			for (int i=0;i<groupID.size();i++)
			{
				id=groupID.get(i);
				sql.append("'");
				// quotes in the id are doubled so it stays inside the literal
				sql.append(String.valueOf(id).replace("'", "''"));
				sql.append("',");
			}
			sqlins = sql.substring(0,sql.length()-1);
			sql = new StringBuffer(sqlins);
			sql.append(")");
		}else{
			sql.append("'')");
		}
		return sql.toString();
	}
	
	/**
	 * 根据GroupID删除定时监督
	 */
	public static String deleteErrorTimertask(Vector groupID){
		// Only one handlestate placeholder; the IN list is built the same way as in the other
		// group-ID builders.
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM rt_overtime_deal ");
		sql.append("WHERE handlestate=? ");
		sql.append("AND group_id IN (");
		if(groupID.size() > 0) {
			Object id;
			String sqlins;
			for (int i=0;i<groupID.size();i++)
			{
				id=groupID.get(i);
				sql.append("'");
				// quotes in the id are doubled so it stays inside the literal
				sql.append(String.valueOf(id).replace("'", "''"));
				sql.append("',");
			}
			sqlins = sql.substring(0,sql.length()-1);
			sql = new StringBuffer(sqlins);
			sql.append(")");
		}else{
			sql.append("'')");
		}
		return sql.toString();
	}
	
}
