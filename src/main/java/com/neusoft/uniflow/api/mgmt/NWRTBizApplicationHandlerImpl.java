package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.bizhandler.NWBizMetaDataManager;
import com.neusoft.uniflow.api.handler.NWActInst;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.persistence.IPersistence;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * @variable session NWSessionImpl
 * @variable category String 应用分类
 * @variable nameAndColumn HashMap保存应用元数据名字到数据库列名的映射 
 * @variable sql1 String 应用对应的SQL中SELECT后面的部分(不含应用与应用元数据部分)
 * @variable runsql String 正在运行应用的SQL中WHERE后面的部分
 * @variable errorsql String 已经挂起应用的SQL中WHERE后面的部分
 * @variable completesql String 已经结束应用的SQL中WHERE后面的部分
 */
public class NWRTBizApplicationHandlerImpl implements NWRTBizApplicationHandler {
	private NWSessionImpl session=null;
	private IPersistence persistence=null;
	private NWBizMetaDataManager bmdm = null;
	private String category="";
	private HashMap nameAndColumn;
	private String viewName="";
	private static String sql1 = "SELECT proc_instance_id,activity_ins_id,name,current_state,app_id,app_name,builder,build_time,app_desc,synch_or_asynch,app_loc,app_type,app_url,app_host,msg_app_type ";
	private static String runsql=" WHERE current_state=1 or current_state=0";
	private static String errorsql=" WHERE current_state=2";
	private static String completesql=" WHERE current_state=3";
	
	/**
	 * 
	 * @param objSession NWSessionImpl
	 * @param cate String
	 */
	public NWRTBizApplicationHandlerImpl(NWSessionImpl objSession,String cate){
		session=objSession;
		persistence=session.getPersistence();
		category=cate;
		this.bmdm = session.getBizMetaDataManager();
		try
		{
			nameAndColumn = bmdm.openBizNameAndColNameListByCategory(category);
			this.viewName=bmdm.getBizViewNameByCategory(category);
		}catch(NWException e)
		{
			e.printStackTrace();
		}
	}
		
	private String getBizColumns(HashMap nameAndColumn)
	{
		Iterator it=nameAndColumn.keySet().iterator();
		StringBuffer ret=new StringBuffer();
		String tmp=null;
		while (it.hasNext())
		{				
			tmp=(String)nameAndColumn.get(it.next());
			ret.append(new StringBuffer(",").append(tmp).toString());		
		}
		return ret.toString();
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 * @param value String 原始值
	 * @return String 转义后的值,原始值为null时返回null
	 */
	private static String escapeSql(String value)
	{
		if (value == null)
		{
			return null;
		}
		return value.replace("'", "''");
	}
	
	/**
	 * 应用错误处理
	 * @param actId String 活动(应用)ID
	 * @param reDo boolean true-重做;false-跳过
	 * @param psnID String 处理人ID
	 * @param appmgrDesc String 客户端的回传说明
	 * @throws NWException
	 */
	public void doError(String actId,boolean reDo,String psnID,String appmgrDesc)
	throws NWException
	{
		NWActInst actInst=session.getActInst(psnID,actId);
		if(actInst.getCurState()!=1&&actInst.getCurState()!=2)
			throw new NWException(
				new StringBuffer("Current Activity state is ")
										.append(actInst.getCurState())
										.append(" ,Don't excute this operation.")
										.toString());
		String sql;					
		if(reDo)
		{
			//step1.update the rt_appmsgqueue			
			sql=new StringBuffer("UPDATE rt_appmsgqueue SET state=1 ")
										.append("WHERE event_source='")
										.append(escapeSql(actId))
										.append("'")
										.toString();
			persistence.executeUpdate(sql);							
		}
		else
		{
			//step 1
			sql=new StringBuffer("UPDATE rt_appmsgqueue SET state=3 ")
											.append("WHERE event_source='")
											.append(escapeSql(actId))
											.append("'")
											.toString();
			persistence.executeUpdate(sql);	
			//step 2
			actInst.doComplete();
		}			
	}
	/**
	 * 	打开所有当前用户挂起状态的应用
	 * @param personID 当前用户ID
	 * @return Vector 应用列表
	 * @throws NWException
	 * 
	 */
	public Vector openErrBizApplicationList(String personID)throws NWException
	{
		Vector appList = null;
		StringBuffer strSql = new StringBuffer();
		strSql.append(sql1);
		strSql.append(getBizColumns(nameAndColumn));
		strSql.append(" FROM ");
		strSql.append(this.viewName);
		strSql.append(errorsql);		
		try
		{
			NWResultSet rs=persistence.executeQuery(strSql.toString());
			appList = getBizApplicationFromResultSet(rs, personID);
			return appList;
		}catch (Exception e)
		{
			throw new NWException(e,30004);
		}
	}
	
	/**
	 * 	打开挂起状态的应用列表
	 * @param personID String 当前用户ID
	 * @param orderBy String 排序
	 * @param first int 开始记录数
	 * @param count int 返回记录数
	 * @param isAscending boolean true--升序；false--降序
	 * @return Vector 应用列表
	 * @throws NWException
	 */
	
	public Vector openErrBizApplicationList(String personID,String orderBy,int first,int count,boolean isAscending)throws NWException
	{
		Vector appList = null;
		StringBuffer strSql = new StringBuffer();
		strSql.append(sql1);
		strSql.append(getBizColumns(nameAndColumn));
		strSql.append(" FROM ");
		strSql.append(this.viewName);
		strSql.append(errorsql);	
		try
		{
			NWResultSet rs=persistence.executeQuery(strSql.toString(),first,count,orderBy,isAscending);
			appList = getBizApplicationFromResultSet(rs, personID);	
			return appList;
		}catch (Exception e)
		{
			throw new NWException(e,30004);
		}
	}
	
	/**
	 *  得到挂起应用的数量
	 * @param personID String 当前用户ID
	 * @return int 挂起状态的应用数量
	 * @throws NWException
	 */
	public int getErrBizApplicationNum(String personID)throws NWException
	{
		StringBuffer strSql = new StringBuffer();
		strSql.append("SELECT count(1) ");
		strSql.append("FROM ");
		strSql.append(this.viewName);			
		strSql.append(errorsql);		
		try
		{
			NWResultSet rs=persistence.executeQuery(strSql.toString());
			if(!rs.next())
			{
				return 0;
			}
			return rs.getInt(1);
		}catch (Exception e)
		{
			throw new NWException(e,30067);
		}
	}

	/**
	 * 根据应用ID返回相应的应用信息
	 * @param id String 应用ID
	 * @return NWRTBizApplication 应用信息
	 * @throws NWException
	 */
	public NWRTBizApplication getBizApplication(String id)throws NWException
	{
		NWRTBizApplication appInfo = null;
		StringBuffer strSql = new StringBuffer();
		strSql.append(sql1);
		strSql.append(getBizColumns(nameAndColumn));
		strSql.append(" FROM ");
		strSql.append(this.viewName);
		strSql.append(" WHERE activity_ins_id='");	
		strSql.append(escapeSql(id));
		strSql.append("'");
		try
		{
			NWResultSet rs=persistence.executeQuery(strSql.toString());
			Vector actList = getBizApplicationFromResultSet(rs,"");
			if (actList.size() > 0)
			{
				appInfo = (NWRTBizApplication) actList.elementAt(0);
			}
			return appInfo;
		}catch (Exception e)
		{
			throw new NWException(e,30004);
		}		
	}
	
	/**
	 * 根据过滤条件获取符合条件的应用列表
	 * @param personID String 当前用户ID
	 * @param filter NWFilter 过滤条件
	 * @return Vector 应用列表
	 * @throws NWException
	 */
	public Vector openBizApplicationList(String personID, NWFilter filter) throws NWException
	{
		Vector appList = null;
		StringBuffer strSql = new StringBuffer();
		strSql.append(sql1);
		strSql.append(getBizColumns(nameAndColumn));
		strSql.append(" FROM ");
		strSql.append(viewName);
		try
		{
			if ((filter.getResultString() != null) && (filter.getResultString().length() != 0))
			{
				strSql.append(" WHERE ");
				strSql.append(filter.getResultString());
			}
			NWResultSet rs = persistence.executeQuery(strSql.toString(), filter.getStartRow(), filter.getFetchSize(), filter.getOrderBy(), filter.getOrder());
			appList = getBizApplicationFromResultSet(rs, personID);
			return appList;
		}
		catch (Exception e)
		{
			throw new NWException(e, 30004);
		}
	}
	
	public int getBizApplicationNum(String personID, NWFilter filter) throws NWException
	{
		int count = 0;
		StringBuffer strSql = new StringBuffer();
		strSql.append("SELECT count(1) ");
		strSql.append(" FROM ");
		strSql.append(viewName);
		try
		{
			if (filter.getResultString().length() != 0)
			{
				strSql.append(" WHERE ");
				strSql.append(filter.getResultString());
			}
			NWResultSet rs = persistence.executeQuery(strSql.toString());
			if (rs.next())
			{
				count = rs.getInt(1);
			}
			return count;
		}
		catch (Exception e)
		{
			throw new NWException(e, 30067);
		}
	}	
	
	/**
	 * 	打开处于制定状态的应用列表
	 * @param personID 当前用户ID
	 * @param state 状态
	 * @param orderby 排序字段
	 * @param offset 初始记录序号
	 * @param count 读取记录数量
	 * @param isAscending true升序;false降序
	 * @return Vector 应用列表
	 * @throws NWException
	 */
	public Vector openBizApplicationList(String personID,long state,String orderby,int offset,int count,boolean isAscending)throws NWException{
		Vector appList = null;
		StringBuffer strSql = new StringBuffer();		
		strSql.append(sql1);
		strSql.append(getBizColumns(nameAndColumn));
		strSql.append(" FROM ");
		strSql.append(this.viewName);		
		String stateString = getStateString(state);
		if (stateString.length() != 0)
		{
			strSql.append(" WHERE ");
			strSql.append(stateString);
		}
		try
		{
			NWResultSet rs=persistence.executeQuery(strSql.toString(),offset,count,orderby,isAscending);				 
			appList = getBizApplicationFromResultSet(rs, personID);
			return appList;
		}catch (Exception e)
		{
			throw new NWException(e,30004);
		}
	}
	
	/*** 获取指定状态的应用个数
	 * @param personID 当前用户ID
	 * @param state 状态
	 * @return 应用个数
	 * @throws NWException
	 */
	public int getBizApplicationNum(String personID,long state)throws NWException{
		int count=0;
		StringBuffer strSql = new StringBuffer();		
		strSql.append("SELECT count(1) FROM ");
		strSql.append(this.viewName);		
		String stateString = getStateString(state);
		if (stateString.length() != 0)
		{
			strSql.append(" WHERE ");
			strSql.append(stateString);
		}
		try
		{
			NWResultSet rs=persistence.executeQuery(strSql.toString());				 
			if(rs.next())
			{
				count=rs.getInt(1);
			}
			return count;
		}catch (Exception e)
		{
			throw new NWException(e,30067);
			}
		
	}
	
	/**
	 * 	打开所有当前用户处于运行状态的应用
	 * @param personID 当前用户ID
	 * @return Vector 应用列表
	 * @throws NWException
	 * 
	 */
	public Vector openRunBizApplicationList(String personID)throws NWException
	{
		Vector appList = null;
		StringBuffer strSql = new StringBuffer();
		strSql.append(sql1);
		strSql.append(getBizColumns(nameAndColumn));
		strSql.append(" from ");
		strSql.append(this.viewName);
		strSql.append(runsql);			
		try
		{
			NWResultSet rs=persistence.executeQuery(strSql.toString());			
			appList = getBizApplicationFromResultSet(rs, personID);			
			return appList;
		}catch (Exception e)
		{
			throw new NWException(e,30004);
		}
	}
	
	/**
	 * 	打开运行状态的应用列表(用于应用列表分页显示)
	 * @param personID String 当前用户ID
	 * @param orderBy String 排序
	 * @param first int 开始记录数
	 * @param count int 返回记录数
	 * @param isAscending boolean true--升序；false--降序
	 * @return Vector 应用列表
	 * @throws NWException
	 */
	public Vector openRunBizApplicationList(String personID,String orderBy,int first,int count,boolean isAscending)throws NWException
	{
		Vector appList = null;
		StringBuffer strSql = new StringBuffer();
		strSql.append(sql1);
		strSql.append(getBizColumns(nameAndColumn));
		strSql.append(" FROM ");
		strSql.append(this.viewName);
		strSql.append(runsql);			
		try
		{
			NWResultSet rs=persistence.executeQuery(strSql.toString(),first,count,orderBy,isAscending);			
			appList = getBizApplicationFromResultSet(rs, personID);	
			return appList;
		}catch (Exception e)
		{
			throw new NWException(e,30004);
		}
	}
	
	/**
	 * 	得到运行状态应用的数量
	 * @param personID String 当前用户ID
	 * @return int 获取运行状态应用的数量
	 * @throws NWException
	 */
	public int getRunBizApplicationNum(String personID)throws NWException
	{
		StringBuffer strSql = new StringBuffer();
		strSql.append("SELECT COUNT(1) FROM ");
		strSql.append(this.viewName);
		strSql.append(runsql);
		try
		{
			NWResultSet rs=persistence.executeQuery(strSql.toString());
			if(!rs.next())
			{
				return 0;
			}
			return rs.getInt(1);
		}catch (Exception e)
		{
			throw new NWException(e,30067);
		}
	}

	/**
	 * 	打开所有状态为"完成"的应用列表
	 * @param personID 当前用户ID
	 * @return Vector 应用列表
	 * @throws NWException
	 * 
	 */
	public Vector openCompleteBizApplicationList(String personID)throws NWException
	{
		Vector appList = null;
		StringBuffer strSql = new StringBuffer();
		strSql.append(sql1);
		strSql.append(getBizColumns(nameAndColumn));
		strSql.append(" FROM ");
		strSql.append(this.viewName);
		strSql.append(completesql);			
		try
		{
			NWResultSet rs=persistence.executeQuery(strSql.toString());			
			appList = getBizApplicationFromResultSet(rs, personID);	
			return appList;
		}catch (Exception e)
		{
			throw new NWException(e,30004);
		}
	}
	
	/**
	 * 	打开状态为完成的应用列表
	 * @param personID String 当前用户ID
	 * @param orderBy String 排序
	 * @param first int 开始记录数
	 * @param count int 返回记录数
	 * @param isAscending boolean true--升序；false--降序
	 * @return Vector 应用列表
	 * @throws NWException
	 */
	public Vector openCompleteBizApplicationList(String personID,String orderBy,int first,int count,boolean isAscending)throws NWException
	{
		Vector appList = null;
		StringBuffer strSql = new StringBuffer();
		strSql.append(sql1);
		strSql.append(getBizColumns(nameAndColumn));
		strSql.append(" FROM ");
		strSql.append(this.viewName);
		strSql.append(completesql);
		try
		{
			NWResultSet rs=persistence.executeQuery(strSql.toString(),first,count,orderBy,isAscending);			
			appList = getBizApplicationFromResultSet(rs, personID);		
			return appList;
		}catch (Exception e)
		{
			throw new NWException(e,30004);
		}
	}
	
	/**
	 * 	得到完成状态应用的数量
	 * @param personID String 当前用户ID
	 * @return int 获取完成状态应用的数量
	 * @throws NWException
	 */
	public int getCompleteBizApplicationNum(String personID)throws NWException
	{
		StringBuffer strSql = new StringBuffer();
		strSql.append("SELECT COUNT(1) FROM ");
		strSql.append(this.viewName);
		strSql.append(completesql);
		try
		{
			NWResultSet rs=persistence.executeQuery(strSql.toString());
			if(!rs.next())
			{
				return 0;
			}
			return rs.getInt(1);
		}catch (Exception e)
		{
			throw new NWException(e,30067);
		}
	}

	/**
	 * 	打开所有状态的应用列表
	 * @param personID 当前用户ID
	 * @return Vector 应用列表
	 * @throws NWException
	 * 
	 */
	public Vector openAllBizApplicationList(String personID)throws NWException
	{
		Vector appList = null;
		StringBuffer strSql = new StringBuffer();
		strSql.append(sql1);
		strSql.append(getBizColumns(nameAndColumn));
		strSql.append(" FROM ");
		strSql.append(this.viewName);			
		try
		{
			NWResultSet rs=persistence.executeQuery(strSql.toString());	
			appList = getBizApplicationFromResultSet(rs, personID);		
			return appList;
		}catch (Exception e)
		{
			throw new NWException(e,30004);
		}
	}
	
	/**
	 * 打开所有应用列表
	 * @param personID String 当前用户ID
	 * @param orderBy String 排序
	 * @param offset int 开始记录数
	 * @param count int 返回记录数
	 * @param isAscending boolean true--升序;false--降序
	 * @return Vector 应用列表
	 * @throws NWException
	 */
	public Vector openAllBizApplicationList(String personID,String orderBy,int offset,int count,boolean isAscending)throws NWException
	{
		Vector appList = null;
		StringBuffer strSql = new StringBuffer();
		strSql.append(sql1);
		strSql.append(getBizColumns(nameAndColumn));
		strSql.append(" FROM ");
		strSql.append(this.viewName);
		try
		{
			NWResultSet rs=persistence.executeQuery(strSql.toString(),offset,count,orderBy,isAscending);	
			appList = getBizApplicationFromResultSet(rs, personID);					
			return appList;
		}catch (Exception e)
		{
			throw new NWException(e,30004);
		}
	}
	
	/**
	 * 得到所有应用的数量
	 * @param personID String 当前用户ID
	 * @return int 所有应用的数量
	 * @throws NWException
	 */
	public int getAllBizApplicationNum(String personID)throws NWException
	{
		StringBuffer strSql = new StringBuffer();
		strSql.append("SELECT COUNT(1) FROM ");
		strSql.append(this.viewName);		
		try
		{
			NWResultSet rs=persistence.executeQuery(strSql.toString());
			if(!rs.next())
			{
				return 0;
			}
			return rs.getInt(1);
		}catch (Exception e)
		{
			throw new NWException(e,30067);
		}
	}
	
	/**
	 * 根据结果集获取应用列表
	 * @param rs NWResultSet
	 * @param personID String 当前用户ID
	 * @return Vector 应用列表
	 * @throws Exception
	 */
	private Vector getBizApplicationFromResultSet(NWResultSet rs,String personID)
	throws Exception
	{
		if (rs == null)
		{
			return null;
		}
		NWRTBizApplicationImpl appInfo = null;
		Vector appList = new Vector();
		
		while (rs.next())
		{
			appInfo = new NWRTBizApplicationImpl();
			appInfo.setProcInstID(rs.getString(1));
			appInfo.setActInstID(rs.getString(2));
			appInfo.setActName(rs.getString(3));
			appInfo.setActState(rs.getInt(4));
			
			appInfo.setAppID(rs.getString(5));
			appInfo.setAppName(rs.getString(6));
			appInfo.setAppBuilder(rs.getString(7));
			appInfo.setAppTime(rs.getDate(8));
			appInfo.setAppDesc(rs.getString(9));
			appInfo.setAppSynchMode(rs.getInt(10));
			appInfo.setAppLoc(rs.getInt(11));
			appInfo.setAppType(rs.getString(12));
			appInfo.setAppURL(rs.getString(13));
			appInfo.setAppHost(rs.getString(14));
			appInfo.setMsgAppType(rs.getString(15));
	
			appInfo.setObjOwnerID(personID);
			appInfo.addRSData(this.nameAndColumn, rs);
			appList.add(appInfo);
		}
		return appList;
	}

	/**
	 * 获取与视图名称相对应的WHERE后的状态条件字符串
	 * @param state long 状态
	 * @return String WHERE后的状态条件字符串
	 */
	private String getStateString(long state)
	{
		if ((state == -1) || (state == 63))
		{
			return "";
		}
		String strStateString = "";
		String[] arrStateString = new String[6]; //最大单个状态的个数
		long[] arrState =
			new long[]
			{
				1L,  //初始化
				2L,  //正在运行
				4L,  //挂起
				8L,  //正常结束
				16L, //异常结束
				32L};//无效
		for (int i = 0; i < 6; i++)
		{
			arrStateString[i] = "";
		}
		for (int i = 0; i < 6; i++)
		{
			if ((state & arrState[i]) == arrState[i])
			{
				arrStateString[i] = new StringBuffer(" current_state=")
										.append(i).toString();
			}
		}
		for (int i = 0; i < 6; i++)
		{
			if ((strStateString.length() == 0) && (arrStateString[i].length() != 0))
			{
				strStateString = arrStateString[i];
			}
			else if (arrStateString[i].length() != 0)
			{
				strStateString = new StringBuffer(strStateString)
					.append(" OR ")
					.append(arrStateString[i])
					.toString();
			}
		}
		return strStateString;
	}
}
