/*
 * Declares work item operations addressed by work item ID and user ID, plus list and count queries
 * over work items. The action methods take IDs rather than an NWWorkItem object, so a caller can
 * act on a work item without loading it first. The query methods come in list and count pairs
 * keyed by process definition ID and activity definition ID, with overloads that add a user, role,
 * actor type, operation style and state filters. The WORKITEMLIST_ constants run from 1 to 6, and
 * each value names one kind of work item list.
 */
package com.neusoft.uniflow.api.handler;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.common.NWException;

import java.util.Vector;

public interface NWWorkItemManager {

	/**
	 * 一般不使用, 只有在接受之前指定依据用户类型何时的工作项
	 */
	public static final int WORKITEMLIST_PERSON = 1;
	public static final int WORKITEMLIST_ROLE = 2;
	public static final int WORKITEMLIST_AGENT = 3;
	public static final int WORKITEMLIST_OVERTIME = 4;
	public static final int WORKITEMLIST_ALL = 5;
	public static final int WORKITEMLIST_ALL_INLUDE_SUBWORKITEMS = 6;


	public void doClose(String workItemID, String userID) throws NWException;

	public void doReassign(String workItemID, String userID, Vector userList) throws NWException;

	public void doCommission(String workItemID, String userID, Vector userList) throws NWException;

	public void doComplete(String workItemID, String userID, boolean needPostCondition) throws NWException;

	public void doOpen(String workItemID, String userID) throws NWException;

	public void doRollBack(String workItemID, String userID) throws NWException;

	public void startADHoc(String workItemID, String userID) throws NWException;

	/**
	 * The count method getWorkitemNumByActDefID takes the same nwDefID and actDefID keys as this
	 * overload, and its second form adds userID like the next list overload does.
	 */
	public Vector openWorkitemListByActDefID(long nwDefID, String actDefID) throws NWException;

	public Vector openWorkitemListByActDefID(long nwDefID, String actDefID, String userID, int orderType, int operStyle, boolean needState) throws NWException;

	public int getWorkitemNumByActDefID(long nwDefID, String actDefID) throws NWException;

	public Vector openWorkitemListByActDefID(long nwDefID, String actDefID, String userID) throws NWException;

	public Vector openWorkitemListByActDefID(long nwDefID, String actDefID, String userID, String roleID, int actorType, int operStyle, boolean needState)
			throws NWException;

	public int getWorkitemNumByActDefID(long nwDefID, String actDefID, String userID) throws NWException;

	public int getWorkItemNum(String userID, NWFilter fl, int orderType) throws NWException;

	public Vector openWorkItemList(String userID, NWFilter fl, int orderType) throws NWException;

	/**
	 * The count counterpart getAllInludeSubWorkItemNum only has parameters for userID, userType
	 * and needCondition. The roleID, actorType, operStyle, needState and isExpire arguments given
	 * here therefore have no matching arguments in that count.
	 */
	public Vector openAllInludeSubWorkitems(String userID, long userType, String roleID, int actorType, int operStyle, String needCondition,
			boolean needState, boolean isExpire) throws NWException;

	public int getAllInludeSubWorkItemNum(String userID, long userType, String needCondition) throws NWException;

}
