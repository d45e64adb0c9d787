package com.neusoft.uniflow.api.mgmt;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.common.NWException;

import java.util.Vector;

/**
 * <p>
 * Title:应用程序管理接口类 提供应用程序的获取,以及放弃管理操作
 * </p>
 */

public interface NWRunTimeApplicationHandler {
/**
* 应用错误处理
* @param actId 活动(应用)ID
* @param reDo true-重做;false-跳过
* 此方法只对挂起的应用起作用.
*/
	public void doError(String actId,boolean reDo,String psnID,String appmgrDesc)
	throws NWException;
/**
* 打开所有当前用户挂起状态的应用
* @return 应用列表
*/
	public 	Vector openErrApplicationList(String personID)throws NWException;

/**
* 打开当前用户所有挂起的应用(用于应用列表分页显示)
* @param orderBy 排序字段
* @param offset 开始记录数
* @param count 返回记录数
* @param isAscending true--升序;false--降序
*/
	public Vector openErrApplicationList(String personID,String orderBy,int offset,int count,boolean isAscending)throws NWException;				
/**
* 根据应用ID返回相应的应用信息
* @param id 应用ID
* @return Application 应用信息
*/
	public NWRunTimeApplication getApplication(String id)throws NWException;
	
/**
*  得到当前挂起状态应用的数量
*@return   挂起状态应用的数量
*@throws   NWException
*/
	public int getErrApplicationNum(String personID)throws NWException;

/**
* 根据过滤条件(查询条件)获取应用列表
* @param psnID 只返回分给此用户执行的应用
* @param filter 应用查询过滤条件
* @return 应用列表
* @throws NWException 
*/

public Vector openApplicationList(String psnID,NWFilter filter)throws NWException;
/*
* 返回应用过滤条件下的个数
* @param psnID 当前用户ID
* @param filter 应用查询过滤条件
* @return 个数
* @exception throws NWException 	
*/
	public int getApplicationNum(String psnID, NWFilter filter)throws NWException;
/**
 * 根据不同的状态设置,返回相应的结果
 * @param personID
 * @param state 状态位(1 2 4 8 16 32)的组合,为-1时等同于openAllApplicationList(String personID)函数,
										 其他情况为其组合查询.
 *	orderby 排序字段
 *	offset,count 指定开始位置读取记录的开始位置(用于分页显示)
 *	isAscending asc||desc
 *  
 */
 public Vector openApplicationList(String personID,long state,String orderby,int offset,int count,boolean isAscending)throws NWException;
 /**
 * 获取指定状态的应用个数
 * @param personID 当前用户ID
 * @param state 状态位(1 2 4 8 16 32)的组合,-1表示全部
 * @return 指定状态的应用个数
 * @throws NWException
 */
 public int getApplicationNum(String personID,long state)throws NWException; 		 
 
 /**
 *打开所有当前用户处于运行状态的应用
 *@return  应用列表
 *@throws  NWException
 */
 public Vector openRunApplicationList(String personID)throws NWException;
 
 /**
* 打开当前用户所有运行状态的应用(用于应用列表分页显示)
* @param orderBy 排序字段
* @param offset 开始记录数
* @param count 返回记录数
* @param isAscending true--升序;false--降序
*/
public Vector openRunApplicationList(String personID,String orderBy,int offset,int count,boolean isAscending)throws NWException;
 /**
 * 得到运行状态应用的数量
 * @param personID
 * @return 运行状态应用的数量
 * @throws NWException
 */
 public int getRunApplicationNum(String personID)throws NWException;
 /**
 *打开所有状态为"完成"的应用列表
 *@return  为"完成"的应用列表
 *@throws  NWException
 */
 public Vector openCompleteApplicationList(String personID)throws NWException;
 
/**
* 打开当前用户所有完成状态的应用(用于应用列表分页显示)
* @param orderBy 排序字段
* @param offset 开始记录数
* @param count 返回记录数
* @param isAscending true--升序;false--降序
*/

 public Vector openCompleteApplicationList(String personID,String orderBy,int offset,int count,boolean isAscending)throws NWException;
 	 		 
 /**
 * 得到完成状态应用的数量
 * @param personID
 * @return 完成状态应用的数量
 * @throws NWException
 */
 
 public int getCompleteApplicationNum(String personID)throws NWException;

/**
* 打开所有当前用户的提过应用
* @return  应用列表
* @throws  NWException
*/
 public Vector openAllApplicationList(String personID)throws NWException; 

/**
* 打开当前用户的所有应用(用于应用列表分页显示)
* @param orderBy 排序字段
* @param offset 开始记录数
* @param count 返回记录数
* @param isAscending true--升序;false--降序
*/
 public Vector openAllApplicationList(String personID,String orderBy,int offset,int count,boolean isAscending)throws NWException;
/**
* 得到所有应用的数量
* @param personID
* @return 所有应用的数量
* @throws NWException
*/
public int getAllApplicationNum(String personID)throws NWException;
	
}
