/*
 * Declares the process-instance contract: read-only attributes, setters together with an update
 * call that returns an int, queries for activity instances, work items, relevant data and
 * sub-processes, and lifecycle operations from start to delete. It also defines integer codes for
 * process type, lifecycle state and timer state, plus string keys for instance attributes.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.StorageException;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * 流程实例接口对象
 * 
 */
public interface NWProcInst {

	/**
	 * Process type codes: 0 for ordinary, 1 for synchronous sub-process, 2 for asynchronous
	 * sub-process.
	 */
	public final static int PROC_TYPE_COMMON = 0;

	public final static int PROC_TYPE_SYNCH_SUB = 1;

	public final static int PROC_TYPE_ASYNCH_SUB = 2;

	/**
	 * String keys, each the lower-case form of its constant name, so an attribute can be named
	 * through a constant rather than a literal.
	 */
	public final static String PROC_INSTANCE_ID = "proc_instance_id";

	public final static String TEMPLET_ID = "templet_id";

	public final static String TEMPLET_NAME = "templet_name";

	public final static String NAME = "name";

	public final static String CURRENT_STATE = "current_state";

	public final static String COMPLETE_TIME = "complete_time";

	public final static String START_TIME = "start_time";

	public final static String LIMIT_TIME = "limit_time";

	public final static String WHENOVERTIME = "whenovertime";

	public final static String MONITORS = "monitors";

	public final static String BUILDER = "builder";

	public final static String OVERTIME_APP_ID = "overtime_app_id";

	public final static String CATEGORY = "category";

	public final static String TYPE = "type";

	public final static String PRIORITY = "priority";

	public final static String DESCRIPTION = "description";

	/**
	 * Lifecycle state codes 0 to 5, running from initial through running, active and suspended to
	 * complete or terminated.
	 */
	public final static int STATE_INITIAL = 0;

	public final static int STATE_RUNNING = 1;

	public final static int STATE_ACTIVE = 2;

	public final static int STATE_SUSPEND = 3;

	public final static int STATE_COMPLETE = 4;

	public final static int STATE_TERMINATE = 5;

	/**
	 * Timer state codes 0 to 3: normal, overtime, and warnings before and after overtime.
	 */
	public final static int TIME_STATE_NORMAL = 0;

	public final static int TIME_STATE_OVERTIME = 1;

	public final static int TIME_STATE_WARNING_BEFORE_OVERTIME = 2;

	public final static int TIME_STATE_WARNING_AFTER_OVERTIME = 3;
	
	public String getObjOwnerID();
	
	public int getType();
	
	public String getBusinessKey();

	public boolean isDupTmp();

	public int getPriority();

	public String getOvertimeAppDefID();

	public int getOvertimeCount();

	public String getDescription();

	public String getProcInstID();

	public String getProcDefID();

	public String getName();

	public String getSuperProcInstID();

	public String getSuperActInstID();

	public Vector openMonitorList() throws NWException;

	public int getLimitTime();

	public Date getStartTime();

	public Date getCreateTime();

	public Date getCompleteTime();

	public String getStartTimeString();

	public String getCompleteTimeString();

	public int getCurState();

	public String getCreater();

	public String getCategory();

	public String getBuilder();

	public String getPreCondition();

	public String getPostCondition();

	/**
	 * Participants are assigned per activity definition, identified by actDefID.
	 */
	public void assignNextActParticiant(Vector pdList, String actDefID) throws NWException;

	/**
	 * nState is a state bit mask like the one getStateString turns into a filter.
	 */
	public Vector openActInstList(long nState) throws StorageException;

	/**
	 * Unlike the long overload, this overload selects through an NWFilter and reports failures as
	 * NWException rather than StorageException.
	 */
	public Vector openActInstList(NWFilter nwFilter) throws NWException;

	/**
	 * Takes the same long state argument as openActInstList but returns IDs only; the two
	 * work-item queries below take the same kind of argument.
	 */
	public Vector openActInstIDList(long nState) throws NWException;

	public Vector openWorkItemList(long nState) throws NWException;

	public Vector openWorkItemIDList(long nState) throws NWException;

	public Vector openRelDataList() throws NWException;

	public Vector openSubProcInstIDList() throws NWException;

	public Vector openSubProcInstList(int subProcType) throws NWException;

	/**
	 * Lists activity instances whose pre- or post-condition is not met; isPreConditionMet and
	 * isPostConditionMet answer the same question for the process itself.
	 */
	public Vector openActInstListOfPreConditionNotMet() throws NWException;

	public Vector openActInstListOfPostConditionNotMet() throws NWException;

	public NWRelDataInst getRelData(String dataDefName) throws NWException;

	public NWProcDef getProcDef() throws NWException;

	public String getProcTempVersionName();

	public int getOvertimeAction();

	/**
	 * Setters change attributes; update is a separate call, returns an int and can fail with
	 * NWException.
	 */
	public void setCategory(String category);

	public void setName(String name);

	public void setOvertimeAction(int action);

	public void setOvertimeAppDefID(String appID);

	public void setDescription(String description);

	public void setPreCondition(String preCondition);

	public void setPostCondition(String postCondition);

	public void setPriority(int priority);

	public void setLimitTime(int limitTime);

	/**
	 * Extended properties come back as a key-to-value table, and getExtendProperty reads a single
	 * key.
	 */
	public Hashtable openExtendPropertyList();

	public String getExtendProperty(String key);

	public void assignMonitor(Vector monitors) throws NWException;

	/**
	 * Lifecycle operations, each of which can fail with NWException; doAbort also has an overload
	 * that takes a force flag.
	 */
	public void doStart() throws NWException;

	public void doSuspend() throws NWException;

	public void doResume() throws NWException;

	public void doRestart() throws NWException;

	public void doAbort() throws NWException;

	public void doAbort(boolean force) throws NWException;

	public void doDelete() throws NWException;

	public void doComplete() throws NWException;

	/**
	 * Saves one relevant-data instance or a Vector of them; getRelData fetches one by its
	 * definition name.
	 */
	public void saveRelData(NWRelDataInst dataInst) throws NWException;

	public void saveRelDataList(Vector dataInstList) throws NWException;

	public String getProcDefName();

	public int update() throws NWException;
	
	public boolean isPostConditionMet() throws NWException;

	public boolean isPreConditionMet() throws NWException;

	public int getTimerState();

	public Map createNewVersion(String tempPath) throws NWException;

	/**
	 * Each of these three queries is relative to the given activity instance ID: following
	 * transitions, following activity definitions, and those right after it.
	 */
	public Vector openAfterTransList(String actInstID) throws NWException;

	public Vector openAfterActDefList(String actInstID) throws NWException;

	public Vector openRightAfterActDefList(String actInstID) throws NWException;

	public String getStartActInstID() throws NWException;

}
