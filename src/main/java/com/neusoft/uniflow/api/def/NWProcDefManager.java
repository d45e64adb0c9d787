package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.common.NWException;

import java.util.Vector;

/**
 * 对流程定义进行管理的接口。
 */
public interface NWProcDefManager
{
	/**
	 * 转移流程环节的参与者。
	 * @param procDefID String 被转移参与者的目的流程定义ID。
	 * @param new_actDefID String 被转移参与者的目的环节定义ID。
	 * @param old_participant_type int 转移前参与者类型，1用户、2用户组、3用户属性、4用户组属性。
	 * @param old_participant String 转移前参与者ID。
	 * @param new_participant_mode int 转移后参与者模式，0用户、1用户组、2用户属性、3用户组属性。
	 * @param new_participant String 转移后参与者ID。
	 * @throws NWException 如果流程定义不存在。
	 */
	public void changeParticipant(
		String procDefID, String new_actDefID,
		int old_participant_type, String old_participant,
		int new_participant_mode, String new_participant)
		throws NWException;

	/**
	 * 转移流程环节的参与者。
	 * @param procDefID String[] 被转移参与者的所有相关流程定义ID。
	 * @param old_participant_type int 转移前参与者类型，1用户、2用户组、3用户属性、4用户组属性。
	 * @param old_participant String 转移前参与者ID。
	 * @param new_participant_mode int 转移后参与者模式，0用户、1用户组、2用户属性、3用户组属性。
	 * @param new_participant String 转移后参与者ID。
	 * @throws NWException 如果流程定义不存在。
	 */
	public void changeParticipant(
		String[] procDefID, int old_participant_type, String old_participant,
		int new_participant_mode, String new_participant)
		throws NWException;

	/**
	 * 转移流程环节的待办监控人。
	 * @param procDefID String  按条件查询时流程过程定义ID。
	 * @param new_actDefID String  按条件查询时参与者所在的流程环节定义ID。
	 * @param old_monitorType int  旧读取监控者的模式。
	 * @param old_monitorID String  旧的监控者编号。
	 * @param new_monitorMode int  新的待办读取监控者的模式。
	 * @param new_monitorID String  新的待办监控者编号。
	 * @throws NWException 如果待办列表读取监控者无相关数据。
	 */
	public void changeMonitor(String procDefID,String new_actDefID,int old_monitorType,String old_monitorID, int new_monitorMode, String new_monitorID)
		throws NWException;

	/**
	 * 转移流程环节的待办监控人。
	 * @param procDefID String[]  流程过程定义ID数组。
	 * @param old_monitorType int  旧读取监控者的模式。
	 * @param new_actDefID String  按条件查询时监控者所在的流程环节定义ID。
	 * @param new_monitorMode int  新的待办读取监控者的模式。
	 * @param new_monitorID String  新的待办监控者编号。
	 * @throws NWException 如果待办列表读取监控者无相关数据。
	 */
	public void changeMonitor(String[] procDefID,int old_monitorType,String new_actDefID,int new_monitorMode, String new_monitorID)
		throws NWException;

	/**
	 * 按流程分类信息机构ID查询流程定义列表。
	 *
	 * @param classifiedID String 流程分类组织机构ID。
	 * @param startIndex int 起始记录号。
	 * @param count int 读取记录数。
	 * @param orderBy String 排序属性名。
	 * @param ascending boolean 升序/降序(true:升序，false:降序)。
	 * @param isOutput String 查询发起请求标志。
	 * @exception NWException 指定组织机构不存在。
	 * @return Vector NWProcDefManager对象列表。
	 */
	public Vector openProcDefListByClassifiedID(
		String classifiedID,
		int startIndex,
			int count,
			String orderBy,
			boolean ascending,
			String isOutput)
		throws NWException;

	/**
	 * 按流程分类查询流程定义列表。
	 *
	 * @param classifiedID String 流程分类机构编号。
	 * @param userID String 用户ID。
	 * @exception NWException 指定流程分类不存在。
	 * @return Vector NWProcDefManager对象列表。
	 */
	public Vector openProcDefListByClassifiedID(String classifiedID,String userID)
		throws NWException;

	/**
	 * 按流程分类查询全宗下所有流程定义列表。
	 *
	 * @param inst_factoryname String 分类机构编号。
	 * @param userID String 分类名称。
	 * @exception NWException 指定流程分类不存在。
	 * @return Vector NWProcDefManager对象列表。
	 */
	public Vector openAllProcDefListByCategoryId(String inst_factoryname,String userID)
		throws NWException;

	/**
	 * 按流程分类查询全宗下所有流程定义列表。
	 *
	 * @param inst_factoryname String 分类机构编号。
	 * @param userID String 分类名称。
	 * @exception NWException 指定流程分类不存在。
	 * @return Vector NWProcDefManager对象列表。
	 */
	public Vector openAllProcDefListByCategoryID(String inst_factoryname,int startIndex,int count,String orderByName,boolean ascending,String userID)
		throws NWException;

	/**
	 * 按流程所在目录和用户查询有权限的列表。
	 *
	 * @param inst_factoryname String 流程所在目录。
	 * @param PtcpId String 用户编号。
	 * @param startIndex int 起始记录号。
	 * @param count int 读取记录数。
	 * @param ascending boolean true添加流程判断，false读取可发起流程用。
	 * @exception NWException 指定流程分类不存在。
	 * @return Vector NWProcDefManager对象列表。
	 */
	public Vector openAllProcDefList(String inst_factoryname,String PtcpId,int startIndex,int count,boolean ascending)
		throws NWException;

	/**
	 * 按条件查询流程定义中所有活动环节模板列表。
	 *
	 * @param startIndex int 起始记录号。
	 * @param count int 读取记录数。
	 * @param orderBy String 排序属性名。
	 * @param ascending boolean 升序/降序(true:升序，false:降序)。
	 * @param filter String 过滤字符串。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 * @return Vector NWActTemplet对象列表
	 */
	public Vector openActTmpListByClassifiedID(
		 int startIndex,
         int count,
         String orderBy,
		 boolean ascending,
         String filter)
		 throws NWException;

	/**
	 * 按条件查询流程定义中所有活动环节模板列表。
	 *
	 * @param ptcpID String 用户ID。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 * @return Vector NWActTemplet对象列表
	 */
	public Vector openActTmpListByClassifiedID(String ptcpID)
		throws NWException;

	/**
	 * 按条件查询所有变量模板列表。
	 *
	 * @param startIndex int 起始记录号。
	 * @param count int 读取记录数。
	 * @param orderBy String 排序属性名。
	 * @param ascending boolean 升序/降序(true:升序，false:降序)。
	 * @param filter String 过滤字符串。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 * @return Vector NWActTemplet对象列表
	 */
	public Vector openVariableListByClassifiedID(
		int startIndex,
		int count,
		String orderBy,
		boolean ascending,
		String filter)
		throws NWException;

	/**
	 * 按条件查询所有变量模板列表。
	 *
	 * @param ptcpID String 用户ID。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 * @return Vector NWActTemplet对象列表
	 */
	public Vector openVariableListByClassifiedID(String ptcpID)
		throws NWException;

	/**
	 * 按条件查询所有应用程序定义列表。
	 *
	 * @param startIndex int 起始记录号。
	 * @param count int 读取记录数。
	 * @param orderBy String 排序属性名。
	 * @param ascending boolean 升序/降序(true:升序，false:降序)。
	 * @param filter String 过滤字符串。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 * @return Vector NWActTemplet对象列表
	 */
	public Vector openAppListByClassifiedID(
		int startIndex,
		int count,
		String orderBy,
		boolean ascending,
		String filter)
		throws NWException;

	/**
	 * 按条件查询所有应用程序定义列表。
	 *
	 * @param ptcpID String 用户ID。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 * @return Vector NWActTemplet对象列表
	 */
	public Vector openAppListByClassifiedID(String ptcpID)
		throws NWException;

	/**
	 * 删除应用程序定义列表。
	 *
	 * @param index String 应用程序ID。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 */
	public int removeApplication(String index)
		throws Exception;

	/**
	 * 删除事件及其变量。
	 *
	 * @param eventID String 事件ID。
	 */
	public int removeEvent(String eventID) throws Exception;

	/**
	 * 按类别取得应用程序个数。
	 *
	 * @param index String 应用程序类型。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 * @return 应用程序个数。
	 */
	public int getAppNumByClassifiedID(String index) throws NWException;

	/**
	 * 按条件获得活动环节模板个数。
	 *
	 * @param index String 应用程序类型。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 * @return 应用程序个数。
	 */
	public int getActTmpNumByClassifiedID(String index) throws NWException;

	/**
	 * 按条件获得变量模板个数。
	 *
	 * @param index String 应用程序类型。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 * @return 应用程序个数。
	 */
	public int getVariableNumByClassifiedID(String index) throws NWException;

	/**
	 * 判断变量模板是否已经存在。
	 *
	 * @param relData NWRelData 关联数据定义对象。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 * @return true:存在，false:不存在。
	 */
	public boolean isVariableExist(NWRelData relData) throws NWException;

	/**
	 * 保存变量。
	 *
	 * @param relData NWRelData 关联数据定义对象。
	 * @return int 被插入的数量。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 *
	 */
	public int insertVariableTemplet(NWRelData relData) throws Exception;

	/**
	 * 删除变量模板。
	 *
	 * @param index String 变量模板ID。
	 * @return int 被删除的数量。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 *
	 */
	public int removeVariableTemplet(String index) throws Exception;

	/**
	 * 按分类id查询流程列表个数。
	 * @param index String 目录id。
	 * @return int 被查询的数量。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 *
	 */
	public int getProcDefNumByClassifiedID(String index) throws NWException;

	/**
	 * 按分管机构查询有权限的流程列表。
	 * @param index String 分管机构ID。
	 * @param startIndex int 起始记录号。
	 * @param count int 读取记录数。
	 * @param orderBy String 排序属性名。
	 * @param ascending boolean 升序/降序(true:升序，false:降序)。
	 * @param index1 String 查询发起标志。
	 * @return Vector 流程集合。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 *
	 */
	public Vector openCanCreateProcDefListByClassifiedID(
		String index,
		int startIndex,
		int count,
		String orderBy,
		boolean ascending,String index1)
		throws NWException;

	/**
	 * 按分管机构查询有权限的流程列表个数。
	 * @param index String 目录id。
	 * @param userl String 用户ID。
	 * @return int 被查询的数量。
	 * @exception NWException 指定流程定义或环节定义不存在。
	 *
	 */
	public int getCanCreateProcDefNumByClassifiedID(String index,String userl) throws NWException;

	/**
	 * 按分类id查询有权限的流程列表个数和流程存在即创建实例。
	 * @param obj  String
	 * @param filt NWFilter
	 * @throws NWException
	 * @return int
	 */
	public int getCanCreateProcDefNum(String obj,NWFilter filt) throws NWException;

	/**
	 * 按分类id查询有权限的流程列表和流程存在即创建实例。
	 * @param obj  String
	 * @param filt NWFilter
	 * @param orderBy String
	 * @param StartIndex int
	 * @param pageNumber int
	 * @param IsAsc boolean
	 * @throws NWException
	 * @return Vector
	 */
	public Vector openCanCreateProcDefList(String obj,NWFilter filt,String orderBy,int StartIndex,int pageNumber,boolean IsAsc) throws NWException;

}
