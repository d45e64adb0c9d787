/*
 * Builds the text of a work-item query condition by appending one clause per setter call to a
 * shared buffer, joining clauses with AND. String setters skip null or blank input and emit a ?
 * bind placeholder when the value is exactly "?". Any other value becomes a single-quoted literal
 * after DBUtil.replaceString is applied with ' and ''. Clause order, and so the order in which the
 * caller must bind ? parameters, follows the order of setter calls; reset empties the buffer for
 * reuse.
 */
package com.neusoft.uniflow.api.util;

import com.neusoft.uniflow.api.handler.NWHandlerUtil;
import com.neusoft.uniflow.util.DBUtil;

import java.util.Vector;

/**
 * 工作项过滤类
 * 用于为查询workitem的方法提供过滤表达式
 */
public class NWWorkItemFilter 
{
    private static String USERID 			= "user_id";
	private static String CATEGORY			= "category";
	private static String APPNAME			= "app_name";
    private static String WORKITEMID 		= "workitem_ins_id";
    private static String ACTINSTID			= "activity_ins_id";
    private static String PROCINSTID		= "proc_instance_id";
	private static String IFOVERTIME		= "overdued";
	private static String IS_SUBSTITUTED	= "IS_SUBSTITUTED";	// 是否为代理工作项标记（1为是，0为不是）
	private static String ACTOR_ID			= "actor_id";
	private static String ACTOR_TYPE        = "actor_type";
	
	private static String PTCPT_TYPE        = "participant_type";
	
    /**
     * Accumulated condition; each setter checks whether it is empty to decide whether to prefix
     * AND.
     */
    StringBuffer	_bufFilter = new StringBuffer();
    /**
	 * 设定 USER_ID
	 * @param userID
	 */
    public void setUserID(String userID)
	{
    	// Null or whitespace-only IDs leave the filter unchanged.
    	if(userID == null || userID.trim().length() == 0)
			return;
			
		if(_bufFilter.length() != 0)
			_bufFilter.append(" AND "); 	
		
		// Adds participant_type=0 beside the user, so "u1" gives user_id='u1' AND
		// participant_type=0.
		if(userID.equals("?"))
		{
			_bufFilter.append(USERID); //user_id 
			_bufFilter.append("=? AND ");
			_bufFilter.append(PTCPT_TYPE); //participant_type
			_bufFilter.append("=0");
		}
		else
		{
			_bufFilter.append(USERID);
			_bufFilter.append("=");
			_bufFilter.append("'");
			_bufFilter.append(DBUtil.replaceString(userID, "'", "''"));//转义特殊字符														
			_bufFilter.append("' AND ");
			_bufFilter.append(PTCPT_TYPE); //participant_type
			_bufFilter.append("=0");
		}
	}

	// 根据所属的角色查询
	public void setRoleIds(Vector roleIDs){
		if(roleIDs == null || roleIDs.size() == 0)
			return;
		if(_bufFilter.length() != 0)
			_bufFilter.append(" AND "); 		
		_bufFilter.append("(");
		_bufFilter.append(USERID); //user_id 
		_bufFilter.append(" IN (");
		for(int i=0; i<roleIDs.size(); i++){
			_bufFilter.append("'");
			_bufFilter.append(DBUtil.replaceString(String.valueOf(roleIDs.elementAt(i)), "'", "''"));
			_bufFilter.append("',");
		}
		// Drops the trailing comma; the size check above guarantees at least one element was
		// appended.
		_bufFilter.deleteCharAt(_bufFilter.length()-1);
		_bufFilter.append(") AND ");
		_bufFilter.append(PTCPT_TYPE); //participant_type
		_bufFilter.append("=");
		_bufFilter.append(1);
		_bufFilter.append(")");
	}

    /**
	 * 设定 Category
     */
 	public void setCategory(String category) 
	{
 		if(category == null)
			return;
 		
		if(_bufFilter.length() != 0)
			_bufFilter.append(" AND "); 	
			
		// A blank category, including a whitespace-only one, matches rows with no category:
		// (category is null or category=''). Non-blank values are quoted untrimmed.
		if(category.trim().length() == 0)
		{
			_bufFilter.append("(" + CATEGORY);
			_bufFilter.append(" is null or category='")	;	
			_bufFilter.append("')");
		}
		else if(category.equals("?"))
		{
			_bufFilter.append(CATEGORY);
			_bufFilter.append("=?");
		}
		else
		{
			_bufFilter.append(CATEGORY);
			_bufFilter.append("=");
			_bufFilter.append("'");
			_bufFilter.append(DBUtil.replaceString(category, "'", "''"));
			_bufFilter.append("'");	
		}
	}

    /**
	 * 设定 APPName
	 * @param appName
	 */
	public void setAppName(String appName)
	{
		if(appName == null || appName.trim().length() == 0)
			return;
	
		if(_bufFilter.length() != 0)
			_bufFilter.append(" AND "); 	
			
		if(appName.equals("?"))
		{
			_bufFilter.append(APPNAME);
			_bufFilter.append("=?");
		}
		else
		{
			_bufFilter.append(APPNAME);
			_bufFilter.append("=");
			_bufFilter.append("'");
			_bufFilter.append(DBUtil.replaceString(appName, "'", "''"));
			_bufFilter.append("'");
		}
	}

	/**
	 * 设定 Status
	 */
	public void setStatus(long lStatus)
	{
		if(lStatus <= 0)
			return;
        // The state expression comes from NWHandlerUtil. AND is appended only once that expression
        // is known to be non-blank, and the parentheses keep it a single operand of the AND chain.
        String stateStr = NWHandlerUtil.getStateString(lStatus);
        if(stateStr.trim().length()!=0){
    		if(_bufFilter.length() != 0)
    			_bufFilter.append(" AND "); 	
    		_bufFilter.append("(");
    		_bufFilter.append(stateStr);
    		_bufFilter.append(")");
        }
	}
	
	/**
	 * 设定 WorkItemID
     * 
	 * @param workItemID
	 */
 	public void setWorkItemID(String workItemID)
	{
		if(workItemID == null || workItemID.trim().length() == 0)
			return;
	
		if(_bufFilter.length() != 0)
			_bufFilter.append(" AND "); 	
					
		if(workItemID.equals("?"))
		{
			_bufFilter.append(WORKITEMID);
			_bufFilter.append("=?");
		}
		else
		{
			_bufFilter.append(WORKITEMID);
			_bufFilter.append("=");
			_bufFilter.append("'");
			_bufFilter.append(DBUtil.replaceString(workItemID, "'", "''"));
			_bufFilter.append("'");														
		}
	}

	/**
	 * 设定 ActInstID
	 * @param actInstID
	 */
 	public void setActInstID(String actInstID)
	{
		if(actInstID == null || actInstID.trim().length() == 0)
			return;
	
		if(_bufFilter.length() != 0)
			_bufFilter.append(" AND "); 	
					
		if(actInstID.equals("?"))
		{
			_bufFilter.append(ACTINSTID);
			_bufFilter.append("=?");
		}
		else
		{
			_bufFilter.append(ACTINSTID);
			_bufFilter.append("=");
			_bufFilter.append("'");
			_bufFilter.append(DBUtil.replaceString(actInstID, "'", "''"));
			_bufFilter.append("'");														
		}
	}
 	
 	/**
	 * 设定 proc_instance_id
	 */
 	public void setProcInstID(String procInstID)
	{
		if(procInstID == null || procInstID.trim().length() == 0) {
			return;
		}
		if(_bufFilter.length() != 0) {
			_bufFilter.append(" AND ");
		}
					
		if(procInstID.equals("?"))
		{
			_bufFilter.append(PROCINSTID);
			_bufFilter.append("=?");
		}
		else
		{
			_bufFilter.append(PROCINSTID);
			_bufFilter.append("=");
			_bufFilter.append("'");
			_bufFilter.append(DBUtil.replaceString(procInstID, "'", "''"));
			_bufFilter.append("'");														
		}
	}
 
 	/**
	 * 设定 overtime
	 * @param value
	 */
 	public void setOvertime(int value)
	{

		// There is no skip value here: every call appends, and the int goes in unquoted, so 1 on
		// an empty filter gives overdued=1.
		if(_bufFilter.length() != 0)
			_bufFilter.append(" AND "); 	
		_bufFilter.append(IFOVERTIME);
		_bufFilter.append("=");
		_bufFilter.append(value);
	}

 	/**
 	 * 
 	 * 设定 是否获取代理工作项
 	 * @param is_agengt 0:否；1：是
 	 * 
 	 */
  	public void setIsAgentWorkItem(int is_agengt){
		// As in setOvertime, each call appends an unquoted clause, so repeated calls add repeated
		// conditions.
		if(_bufFilter.length() != 0)
			_bufFilter.append(" AND "); 	
		_bufFilter.append(IS_SUBSTITUTED);
		_bufFilter.append("=");
		_bufFilter.append(is_agengt);
		
   	}

 	public void reset()
	{
		// delete returns the same buffer, so the field keeps its object, and getFilterString then
		// returns an empty string.
		_bufFilter = _bufFilter.delete(0, _bufFilter.length());
	}

	/**
	 * 返回过滤条件表达式
     *
	 * @return content
	 */
    public String getFilterString()
{
	return _bufFilter.toString();
}
}
