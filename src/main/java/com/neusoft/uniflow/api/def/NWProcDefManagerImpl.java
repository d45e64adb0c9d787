package com.neusoft.uniflow.api.def;

import com.neusoft.uniflow.api.NWFilter;
import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.data.CategoryPopulate;
import com.neusoft.uniflow.api.data.DefPopulate;
import com.neusoft.uniflow.api.data.VariablePopulate;
import com.neusoft.uniflow.api.handler.NWOperatorHandler;
import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.api.util.StringUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.common.StorageException;
import com.neusoft.uniflow.engine.Engine;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.def.ApplicationDef;
import com.neusoft.uniflow.engine.def.DefinitionManager;
import com.neusoft.uniflow.engine.def.ProcessDef;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.persistence.IPersistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * 负责管理流程定义的实现类。所有与流程定义相关的操作，都通过这个类来执行。 此类中的操作主要是对数据库的操作。
 * 删除或修改流程定义时，会清除引擎中缓存的对应流程定义。
 */
public class NWProcDefManagerImpl implements NWProcDefManager {

	private NWSessionImpl session = (NWSessionImpl) NWSessionFactoryUtil.getGlobalNWSession();

	private IPersistence persistence = session.getPersistence();

	/** 构造函数 */
	public NWProcDefManagerImpl() {
	}

	/**
	 * 返回某个最新版本的流程定义的实例。
	 * 
	 * @param personID
	 *            操作者ID
	 * @param procDefID
	 *            流程定义ID
	 * @return 流程定义对象
	 */
	public NWProcDef getProcDef(String personID, String procDefID) throws NWException {
		NWProcDefImpl procDef = null;
		DefinitionManager dm = getDefinitionManager();
		if (dm != null) {
			procDef = dm.getActiveProcDef(procDefID);
			if (procDef != null) {
				procDef.setPersonID(personID);
				return procDef;
			}
		}
		String sql = DefPopulate.SELECT_PD_BY_PDID;
		Object[] params = { procDefID };
		NWResultSet rs = persistence.executeQuery(sql, params);
		return getDefFromResultSet(rs, personID);
	}

	/**
	 * 返回某个指定版本流程定义的实例。
	 * 
	 * @param personID
	 *            操作者ID
	 * @param procDefID
	 *            流程定义ID
	 * @param verName
	 *            版本号
	 * @return 流程定义对象
	 */
	public NWProcDef getProcDef(String personID, String procDefID, String verName) throws NWException {
		NWProcDefImpl procDef = null;
		DefinitionManager dm = getDefinitionManager();
		if (dm != null) {
			procDef = dm.getProcDef(procDefID, verName);
			if (procDef != null) {
				procDef.setPersonID(personID);
				return procDef;
			}
		}
		String selectSql = DefPopulate.SELECT_PD_BY_PDID_VERNAME;
		Object[] params = { procDefID, verName };
		NWResultSet rs = persistence.executeQuery(selectSql, params);
		return getDefFromResultSet(rs, personID);
	}// end getProcDef

	/**
	 * 返回DefinitionManager对象。
	 * 
	 */
	private DefinitionManager getDefinitionManager() {
		try {
			Engine engine = EngineFactory.getEngine();
			if (engine == null) {
				return null;
			}
			DefinitionManager dm = engine.getDefinitionManager();
			return dm;
		} catch (NWException e) {
			return null;
		}
	}// end getDefinitionManager

	/** Drops the definition from the engine's cache, when an engine is running. */
	private void removeFromDefinitionManager(String procDefID, String versionName) {
		DefinitionManager dm = getDefinitionManager();
		if (dm != null) {
			dm.removeProcDef(procDefID, versionName);
		}
	}

	/**
	 * 获得运行时所有的流程定义的总数。
	 * 
	 * @return 流程定义的总数
	 */
	public int getProcDefNum() throws NWException {
		NWResultSet rs = persistence.executeQuery(DefPopulate.SELECT_PD_NUM);
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}// end getProcDefNum

	/**
	 * 根据工作流的种类，获得工作流的数量(包括多版本)。
	 * 
	 * @return 工作流的数量
	 */
	public int getAllProcDefNum(String category) throws NWException {
		String sql = DefPopulate.getAllProcDefNum(category);
		NWResultSet rs = persistence.executeQuery(sql);
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}// end getAllProcDefNum

	/**
	 * 根据工作种类，获得工作流的数量(不包括多版本)。
	 * 
	 * @param category
	 *            工作流种类
	 * @return 工作流的数量
	 */
	public int getProcDefNum(String category) throws NWException {
		String selectSql = DefPopulate.selectProcDefNum(category);
		NWResultSet rs = persistence.executeQuery(selectSql);
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}// end getProcDefNum

	/**
	 * 根据工作流的种类，获得通过校验工作流的数量。
	 * 
	 * @param category
	 *            工作流种类
	 * @return 工作流数量。
	 */
	public int getReadyProcDefNum(String category) throws NWException {
		String selectSql = DefPopulate.selectReadyProcDefNum(category);
		NWResultSet rs = persistence.executeQuery(selectSql);
		if (rs.next())
			return rs.getInt(1);
		return 0;
	}

	/**
	 * 根据工作种类，获得工作流的数量(不包括多版本)。
	 * 
	 * @param categoryArray
	 *            工作流种类列表
	 * @return 工作流的数量
	 */
	public int getProcDefNum(ArrayList categoryArray) throws NWException {
		String category = "";
		Iterator i = categoryArray.iterator();
		if (i.hasNext()) {
			String ctgr = (String) i.next();
			category = new StringBuffer("'").append(StringUtil.adaptStringForDB(ctgr)).append("'").toString();
		}
		while (i.hasNext()) {
			String ctgr = (String) i.next();
			category = new StringBuffer(String.valueOf(category)).append(",'")
					.append(StringUtil.adaptStringForDB(ctgr)).append("'").toString();
		}

		String sql = DefPopulate.selectPDCountsByCategorys(category);
		NWResultSet rs = persistence.executeQuery(sql);
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}// end getProcDefNum

	/**
	 * 获得所有流程定义的列表，不包括多版本。返回的是流程定义的简单信息。
	 * 
	 * @param personID
	 *            操作者
	 * @param orderBy
	 *            排序字段
	 * @param first
	 *            记录的起始位置
	 * @param count
	 *            数量
	 * @param isAscending
	 *            是否正排序
	 * @return 流程定义的列表(NWProcDefImpl对象)。
	 */
	public Vector openProcDefList(String personID, String orderBy, int first, int count, boolean isAscending)
			throws NWException {
		String sql = DefPopulate.SELECT_PD;
		NWResultSet rs = persistence.executeQuery(sql, first, count, orderBy, isAscending);
		return getDefsFromResultSet(rs, personID);
	}// end openProcDefList

	/**
	 * 获得所有流程定义的列表，包括多版本。返回的是流程定义的简单信息。
	 * 
	 * @param personID
	 *            操作者
	 * @param orderBy
	 *            排序字段
	 * @param first
	 *            记录的起始位置
	 * @param count
	 *            数量
	 * @param isAscending
	 *            是否正排序
	 * @return 流程定义的列表(NWProcDefImpl对象)。
	 */
	public Vector openAllProcDefList(String personID, String orderBy, int first, int count, boolean isAscending)
			throws NWException {
		String sql = DefPopulate.SELECT_PD_ALLVERSION;
		NWResultSet rs = persistence.executeQuery(sql, first, count, orderBy, isAscending);
		return getDefsFromResultSet(rs, personID);
	}// end openAllProcDefList

	/**
	 * 根据种类名称查询工作流，这个方法和getProcDefNum方法配对使用。
	 * 
	 * @param personID
	 *            人员ID
	 * @param first
	 *            第一条记录的位置。
	 * @param count
	 *            取得达到的数量。
	 * @param orderBy
	 *            排序属性。
	 * @param isAscending
	 *            true: 升序排列, false: 降序排列。
	 * @param classifiedID
	 *            所属种类的ID
	 * @return 流程定义的列表(NWProcDef对象)。
	 */
	public Vector openProcDefListByClassifiedID(String personID, int first, int count, String orderBy,
			boolean isAscending, String classifiedID) throws NWException {

		String sql = DefPopulate.openProcDefListByClassifiedID(classifiedID, true);

		NWResultSet rs = persistence.executeQuery(sql, first, count, orderBy, isAscending);
		return getDefsFromResultSet(rs, personID);

	}// end openProcDefListByClassifiedID

	/**
	 * 根据种类名称查询工作流，这个方法和getProcDefNum方法配对使用。
	 * 
	 * @param classifiedID
	 *            所属种类的ID
	 * @param personID
	 *            人员ID
	 * @return 流程定义的列表(NWProcDef对象)。
	 */
	public Vector openProcDefListByClassifiedID(String classifiedID, String personID) throws NWException {

		String sql = DefPopulate.openProcDefListByClassifiedID(classifiedID, true);

		NWResultSet rs = persistence.executeQuery(sql);
		return getDefsFromResultSet(rs, personID);

	}// end openProcDefListByClassifiedID

	/**
	 * 提供给外部接口使用包括多版本工作流。
	 * 
	 * @param categoryId
	 *            所属种类的ID。
	 * @param personID
	 *            人员ID。
	 * @return 工作流列表。
	 */
	public Vector openAllProcDefListByCategoryId(String categoryId, String personID) throws NWException {

		String sql = DefPopulate.openProcDefListByClassifiedID(categoryId, false);
		NWResultSet rs = persistence.executeQuery(sql);
		return getDefsFromResultSet(rs, personID);
	}

	/**
	 * 根据工作流的种类，获取工作流(包括多版本)。
	 * 
	 * @param first
	 *            起始记录
	 * @param count
	 *            数量
	 * @param orderBy
	 *            要排序的字段
	 * @param isAscending
	 *            true: 升序排列, false: 降序排列
	 * @param categoryID
	 *            工作流种类的ID
	 * @return 工作流列表
	 */
	public Vector openAllProcDefListByCategoryID(String personID, int first, int count, String orderBy,
			boolean isAscending, String categoryID) throws NWException {
		String sql = DefPopulate.openProcDefListByClassifiedID(categoryID, false);
		NWResultSet rs = persistence.executeQuery(sql, first, count, orderBy, isAscending);
		return getDefsFromResultSet(rs, personID);
	}

	/**
	 * 根据种类查询工作流的数量。
	 * 
	 * @param classifiedID
	 *            所属种类的ID
	 * @return 流程定义的数量。
	 */
	public int getProcDefNumByClassifiedID(String classifiedID) throws NWException {
		String sql = DefPopulate.openProcDefNumByClassifiedID(classifiedID);
		NWResultSet rs = persistence.executeQuery(sql);
		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}// end getProcDefNumByClassifiedID

	/**
	 * 根据种类名称查询当前person可以创建的工作流。
	 * 
	 * @param personID
	 *            有创建权限的人员id。
	 * @param offset
	 *            第一条记录的位置。
	 * @param count
	 *            取得达到的数量。
	 * @param orderBy
	 *            排序属性。
	 * @param isAscending
	 *            true: 升序排列, false: 降序排列。
	 * @param classifiedID
	 *            所属种类的ID
	 * @return 流程定义的列表(NWProcDef对象)。
	 */
	public Vector openCanCreateProcDefListByClassifiedID(String personID, int offset, int count, String orderBy,
			boolean isAscending, String classifiedID) throws NWException {
		NWOperatorHandler oh = new NWOperatorHandler();
		Vector roleIds = oh.openRoleIDListOfPerson(personID);
		int monitorOrcreator = 0;

		String sql = DefPopulate.openCanCreateProcDefListByClassifiedID(classifiedID, personID, monitorOrcreator,
				roleIds);

		NWResultSet rs = persistence.executeQuery(sql, offset, count, orderBy, isAscending);
		return getDefsFromResultSet(rs, personID);

	}// end openCanCreateProcDefListByClassifiedID

	/**
	 * 根据种类名称查询当前person可以创建的工作流的数量。
	 * 
	 * @param personID
	 *            有创建权限的人员id。
	 * @param classifiedID
	 *            所属种类的ID
	 * @return 流程定义的数量。
	 */
	public int getCanCreateProcDefNumByClassifiedID(String personID, String classifiedID) throws NWException {
		NWOperatorHandler oh = new NWOperatorHandler();
		Vector roleIds = oh.openRoleIDListOfPerson(personID);
		int monitorOrcreator = 0;
		String sql = DefPopulate.getCanCreateProcDefNumByClassifiedID(classifiedID, personID, monitorOrcreator, roleIds);
		NWResultSet rs = persistence.executeQuery(sql);

		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}// end getCanCreateProcDefNumByClassifiedID

	/**
	 * 根据工作流的种类，获得工作流(不包括多版本)。
	 * 
	 * @param first
	 *            起始记录
	 * @param count
	 *            数量
	 * @param orderBy
	 *            要排序的字段
	 * @param isAscending
	 *            true: 升序排列, false: 降序排列
	 * @param category
	 *            工作流种类
	 * @return 工作流列表
	 */
	public Vector openProcDefList(String personID, String orderBy, int first, int count, String category,
			boolean isAscending) throws NWException {
		String sql = DefPopulate.openProcDefList(category);
		NWResultSet rs = persistence.executeQuery(sql, first, count, orderBy, isAscending);
		return getDefsFromResultSet(rs, personID);
	}// end openProcDefList

	/**
	 * 根据工作流的种类，获得工作流(包括多版本)。
	 * 
	 * @param personID
	 *            用户ID
	 * @param first
	 *            起始记录
	 * @param count
	 *            数量
	 * @param orderBy
	 *            要排序的字段
	 * @param isAscending
	 *            true: 升序排列, false: 降序排列
	 * @param category
	 *            工作流种类
	 * @return 工作流列表
	 */
	public Vector openAllProcDefList(String personID, String orderBy, int first, int count, String category,
			boolean isAscending) throws NWException {
		String sql = DefPopulate.openAllProcDefList(category);
		NWResultSet rs = persistence.executeQuery(sql, first, count, orderBy, isAscending);
		return getDefsFromResultSet(rs, personID);
	}// end openAllProcDefList

	/**
	 * 根据工作流的种类，获得通过校验的流程定义的列表。
	 * 
	 * @param personID
	 *            人员ID
	 * @param orderBy
	 *            排序
	 * @param first
	 *            起始记录数
	 * @param count
	 *            下载数量
	 * @param category
	 *            工作流种类
	 * @param isAscending
	 *            是否是正序
	 * @return 符合种类的，通过校验的流程定义的列表(NWProcDefImpl对象)。
	 */
	public Vector openReadyProcDefList(String personID, String orderBy, int first, int count, String category,
			boolean isAscending) throws NWException {
		String sql = DefPopulate.openReadyProcDefList(category);
		NWResultSet rs = persistence.executeQuery(sql, first, count, orderBy, isAscending);
		return getDefsFromResultSet(rs, personID);
	}// end openReadyProcDefList

	/**
	 * 根据工作流的种类，获得工作流(不包括多版本)。
	 * 
	 * @param personID
	 *            操作者ID
	 * @param first
	 *            起始记录
	 * @param count
	 *            数量
	 * @param orderBy
	 *            要排序的字段
	 * @param isAscending
	 *            true: 升序排列, false: 降序排列
	 * @param categoryArray
	 *            工作流种类列表
	 * @return 工作流列表
	 */
	public Vector openProcDefList(String personID, String orderBy, int first, int count, ArrayList categoryArray,
			boolean isAscending) throws NWException {
		String category = StringUtil.adaptArrayForDB(categoryArray);
		String sql = DefPopulate.selectProcDefsByCategorys(category);
		NWResultSet rs = persistence.executeQuery(sql, first, count, orderBy, isAscending);
		return getDefsFromResultSet(rs, personID);
	}// end openProcDefList

	/**
	 * 创建一个流程定义。<br>
	 * 该方法创建一个新的流程定义，但并没有将其写入到存储中。 对于这个流程定义，需要自己填充流程定义中的其他信息。
	 * 
	 * @param personID
	 *            操作者ID
	 * @param procDefID
	 *            流程定义ID
	 * @param verName
	 *            版本号
	 * @return 流程定义对象
	 */
	public NWProcDef createProcDef(String personID, String procDefID, String verName) {
		NWProcDef procDef = new ProcessDef(procDefID, personID);
		procDef.setVersionName(verName);
		procDef.setIsActiveVersion(1);

		return procDef;
	}// end createProcDef

	/**
	 * 从数据库中清除一个流程定义，包括其下的所有版本。
	 * 
	 * @param personID
	 *            操作者ID
	 * @param procDefID
	 *            流程定义ID
	 * @return 删除流程定义语句影响的记录数
	 * @throws NWException
	 */
	public int removeProcDef(String personID, String procDefID) throws NWException {
		int[] ret = new int[0];
		String[] sqls = new String[2];
		NWProcDef procDef = getProcDef(personID, procDefID);
		Vector versions = procDef.openVersionList();

		try {

			persistence.begin(); // 启动事务
			// 删除流程模板
			for (int i = 0; i < versions.size(); i++) {
				NWProcDefImpl def = (NWProcDefImpl) versions.get(i);
				def.removeAllValidCreators();
				def.removeAllMonitors();
				def.removeAllTransitions();
				def.removeAllActivities();
				def.removeAllRelDatas();
				def.removeAllApplications();
				def.removeAllEventMaps(); // 删除流程事件的关联信息
				def.removeTimer(); // 删除流程定时器
				removeFromDefinitionManager(procDefID, def.getVersionName());
			}

			String deleteProcSql = DefPopulate.deleteProcDef(procDefID);
			String deleteCategorySql = DefPopulate.deleteProcCategoryMapping(procDefID);
			sqls[0] = deleteProcSql;
			sqls[1] = deleteCategorySql;
			ret = persistence.executeBatch(sqls);
			persistence.commit();
		} catch (NWException e) {
			persistence.rollback();
			throw e;
		}

		return ret[0];
	}// end removeProcDef

	/**
	 * 从数据库中清除一个流程定义的某个版本。 如果该版本是活动版本且还存在其他版本，则无法删除。
	 * 
	 * @param personID
	 *            操作者ID
	 * @param procDefID
	 *            流程定义ID
	 * @param verName
	 *            版本号
	 * @return 删除成功时返回1
	 */
	public int removeProcDef(String personID, String procDefID, String verName) throws NWException {
		NWProcDefImpl procDef = (NWProcDefImpl) getProcDef(personID, procDefID, verName);

		String sql;
		if (procDef == null) {
			throw new NWException(30017, procDefID);
		}

		if (procDef.getIsActiveVersion() == 1) {
			sql = DefPopulate.selectPDVersionCount(procDefID);
			NWResultSet rs = persistence.executeQuery(sql);
			if (rs.next()) {
				int count = rs.getInt(1);
				if (count > 1) {
					throw new NWException(30083);
				}
			}
		}
		// Engine中delete操作
		removeFromDefinitionManager(procDefID, verName);

		try {
			persistence.begin(); // 启动事务
			procDef.removeAllValidCreators();
			procDef.removeAllMonitors();
			procDef.removeAllTransitions();
			procDef.removeAllActivities();
			procDef.removeAllRelDatas();
			procDef.removeAllApplications();

			// 删除流程定时器
			procDef.removeTimer();

			sql = DefPopulate.deleteProcDef(procDefID, verName);
			persistence.executeUpdate(sql);
			persistence.commit();
		} catch (NWException e) {
			persistence.rollback();
			throw new NWException(e, 30083, procDefID, verName);
		}
		return 1;
	}// end removeProcDef

	/**
	 * 获得全部流程定义的列表，不包括多版本。返回的是流程定义的简单信息
	 * 
	 * @param personID
	 *            操作者
	 * @return 流程定义的列表(NWProcDefImpl对象)。
	 */
	public Vector openProcDefList(String personID) throws NWException {
		String sql = DefPopulate.SELECT_PD;
		NWResultSet rs = persistence.executeQuery(sql);
		return getDefsFromResultSet(rs, personID);
	}// end openProcDefList

	/**
	 * 检查流程定义名称是否已被其他流程定义ID使用。
	 * 
	 * @param id
	 *            流程定义ID
	 * @param name
	 *            流程定义名称
	 * @return 检查的结果。存在:true，不存在:false
	 */
	public boolean isProcDefNameExists(String id, String name) throws NWException {
		boolean ret = false;
		String sql = DefPopulate.isPDNameExists(name);
		NWResultSet rs = persistence.executeQuery(sql);
		while (rs.next()) {
			String tmpId = rs.getString(1);
			if (!tmpId.equalsIgnoreCase(id)) {
				ret = true;
				break;
			}
		}
		return ret;
	}// end isProcDefNameExists

	/**
	 * 检查流程定义是否已经存在。
	 * 
	 * @param id
	 *            流程定义ID
	 * @param verName
	 *            流程定义的版本号
	 * @return 检查的结果。存在:true，不存在:false
	 */
	public boolean isProcDefExists(String id, String verName) throws NWException {
		String sql = DefPopulate.isPDExists(id, verName);
		NWResultSet rs = persistence.executeQuery(sql);
		if (rs.next()) {
			return true;
		}
		return false;

	}// end isProcDefExists

	/**
	 * 返回当前Person可以监控的流程定义ID列表。<br>
	 * 
	 * @param personID
	 *            操作人员ID
	 * @return 此人可以监控的流程定义ID列表(String)。
	 */
	public Vector openCanMonitorProcDefIDList(String personID) throws NWException {
		Vector canMonitorProcDefIDList = new Vector<String>();
		NWOperatorHandler oh = new NWOperatorHandler();
		Vector roleIds = oh.openRoleIDListOfPerson(personID);
		int monitorOrcreator = 1;

		String sql = DefPopulate.openProcDefIDsByMonitorOrCreator(personID, monitorOrcreator, roleIds);
		NWResultSet rs = persistence.executeQuery(sql.toString());

		while (rs.next()) {
			canMonitorProcDefIDList.add(rs.getString(1));
		}
		return canMonitorProcDefIDList;

	}// end openCanMonitorProcDefIDList

	/**
	 * 返回当前Person可以创建的流程定义ID列表。
	 * 
	 * @param personID
	 *            操作人员ID
	 * @return 此人可以创建的流程定义ID列表(String)。
	 */
	public Vector openCanCreateProcDefIDList(String personID) throws NWException {
		Vector canMonitorProcDefIDList = new Vector<String>();
		NWOperatorHandler oh = new NWOperatorHandler();
		Vector roleIds = oh.openRoleIDListOfPerson(personID);
		int monitorOrcreator = 0;

		String sql = DefPopulate.openProcDefIDsByMonitorOrCreator(personID, monitorOrcreator, roleIds);
		NWResultSet rs = persistence.executeQuery(sql.toString());
		while (rs.next()) {
			canMonitorProcDefIDList.add(rs.getString(1));
		}
		return canMonitorProcDefIDList;
	}// end openCanCreateProcDefIDList

	/**
	 * 返回当前Person可以创建的流程定义列表。
	 * 
	 * @param personID
	 *            操作人员ID
	 * @param first
	 *            第一条记录的位置。
	 * @param count
	 *            取得达到的数量。
	 * @param orderBy
	 *            排序属性。
	 * @param isAscending
	 *            true: 升序排列, false: 降序排列
	 * @return 此人可以创建的流程定义列表(NWProcDefImpl对象)。
	 */
	public Vector openCanCreateProcDefList(String personID, String orderBy, int first, int count, boolean isAscending)
			throws NWException {
		NWOperatorHandler oh = new NWOperatorHandler();
		Vector roleIds = oh.openRoleIDListOfPerson(personID);
		int monitorOrcreator = 0;

		String sql = DefPopulate.openProcDefListByMonitorOrCreator(personID, monitorOrcreator, roleIds);
		NWResultSet rs = persistence.executeQuery(sql, first, count, orderBy, isAscending);
		return getDefsFromResultSet(rs, personID);
	}

	/**
	 * 返回当前Person可以创建的流程定义列表。
	 * 
	 * @param personID
	 *            操作人员ID
	 * @param nwfilter
	 *            查询条件
	 * @param first
	 *            第一条记录的位置。
	 * @param count
	 *            取得达到的数量。
	 * @param orderBy
	 *            排序属性。
	 * @param isAscending
	 *            true: 升序排列, false: 降序排列
	 * @return 此人可以创建的流程定义列表(NWProcDefImpl对象)。
	 */
	public Vector openCanCreateProcDefList(String personID, NWFilter nwfilter, String orderBy, int first, int count,
			boolean isAscending) throws NWException {
		NWOperatorHandler oh = new NWOperatorHandler();
		Vector roleIds = oh.openRoleIDListOfPerson(personID);
		int monitorOrcreator = 0;

		String sql = DefPopulate.openProcDefListByMonitorOrCreator(personID, nwfilter, monitorOrcreator, roleIds);
		NWResultSet rs = persistence.executeQuery(sql, first, count, orderBy, isAscending);
		return getDefsFromResultSet(rs, personID);
	}

	/**
	 * 返回当前Person可以监控的流程定义列表。
	 * 
	 * @param personID
	 *            操作人员ID
	 * @return 此人可以监控的流程定义列表(NWProcDefImpl对象)。
	 */
	public Vector openCanMonitorProcDefList(String personID) throws NWException {
		NWOperatorHandler oh = new NWOperatorHandler();
		Vector roleIds = oh.openRoleIDListOfPerson(personID);
		int monitorOrcreator = 1;

		String sql = DefPopulate.openProcDefListByMonitorOrCreator(personID, monitorOrcreator, roleIds);
		NWResultSet rs = persistence.executeQuery(sql.toString());
		return getDefsFromResultSet(rs, personID);
	}

	/**
	 * 返回当前Person能创建的流程定义列表。
	 * 
	 * @param personID
	 *            操作人员ID
	 * @return 此人可以创建的流程定义列表(NWProcDefImpl对象)。
	 */
	public Vector openCanCreateProcDefList(String personID) throws NWException {
		NWOperatorHandler oh = new NWOperatorHandler();
		Vector roleIds = oh.openRoleIDListOfPerson(personID);
		int monitorOrcreator = 0;

		String sql = DefPopulate.openProcDefListByMonitorOrCreator(personID, monitorOrcreator, roleIds);
		NWResultSet rs = persistence.executeQuery(sql.toString());
		return getDefsFromResultSet(rs, personID);
	}

	/**
	 * 返回当前Person能创建的流程定义数量。
	 * 
	 * @param personID
	 *            操作人员ID
	 * @return 此人可以创建的流程定义数量。
	 */
	public int getCanCreateProcDefNum(String personID) throws NWException {
		NWOperatorHandler oh = new NWOperatorHandler();
		Vector roleIds = oh.openRoleIDListOfPerson(personID);

		String sql = DefPopulate.getCanCreateProcDefNum(personID, roleIds);
		NWResultSet rs = persistence.executeQuery(sql);

		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}

	/**
	 * 返回当前Person能创建的流程定义数量。
	 * 
	 * @param personID
	 *            操作人员ID
	 * @param nwFactor
	 *            查询条件
	 * @return 此人可以创建的流程定义数量。
	 */
	public int getCanCreateProcDefNum(String personID, NWFilter nwFactor) throws NWException {
		NWOperatorHandler oh = new NWOperatorHandler();
		Vector roleIds = oh.openRoleIDListOfPerson(personID);

		String sql = DefPopulate.getCanCreateProcDefNum(personID, roleIds, nwFactor);
		NWResultSet rs = persistence.executeQuery(sql);

		if (rs.next()) {
			return rs.getInt(1);
		} else {
			return 0;
		}
	}

	/**
	 * 根据查询结果获取流程定义的列表。
	 * 
	 * @param rs
	 *            查询结果
	 * @param personID
	 *            操作者
	 * @return 流程定义的列表
	 */
	private Vector getDefsFromResultSet(NWResultSet rs, String personID) throws NWException {
		if (rs == null) {
			return null;
		}

		Vector procDefList = new Vector<NWProcDef>();
		try {
			while (rs.next()) {
				ProcessDef procDef = new ProcessDef(rs.getString("proc_tmp_id"), personID);
				WorkflowObjectInitializer.initProcessDef(procDef, rs);
				procDefList.add(procDef);
			}
			return procDefList;
		} catch (Exception e) {
			throw new NWException(e);
		}
	}// end getDefsFromResultSet

	/**
	 * 根据查询结果获取流程定义。
	 * 
	 * @param rs
	 *            查询结果
	 * @param personID
	 *            操作者
	 * @return 流程定义
	 */
	private NWProcDef getDefFromResultSet(NWResultSet rs, String personID) throws NWException {
		if (rs == null) {
			return null;
		}
		ProcessDef procDef = null;
		try {
			if (rs.next()) {
				procDef = new ProcessDef(rs.getString("proc_tmp_id"), personID);
				WorkflowObjectInitializer.initProcessDef(procDef, rs);
			}
			return procDef;
		} catch (Exception e) {
			throw new NWException(e);
		}
	}// end getDefFromResultSet

	/**
	 * 获取流程活动版本的修改时间(检测流程更新用)
	 * 
	 * @return modifiedTime
	 * @throws NWException
	 */
	public String getModifiedTime4CheckUpdate(String procID) throws NWException {
		String modifiedTime = "";
		String selectSql = "SELECT modified_time FROM bt_process WHERE proc_tmp_id=? AND is_active_version=1 ";
		Object[] params = { procID };
		NWResultSet rs = persistence.executeQuery(selectSql, params);
		if (rs.next()) {
			modifiedTime = rs.getString(1);
		}
		return modifiedTime;
	} // end getModifiedTime4CheckUpdate

	/**
	 * 修改指定版本流程定义的流程管理人，并清除引擎中该版本的缓存定义。
	 * 
	 * @param procDefID
	 *            流程定义ID
	 * @param versionName
	 *            版本号
	 * @param sourcePartiType
	 *            需要被修改的管理人类型
	 * @param sourceID
	 *            需要被修改的管理人id
	 * @param targetPartiType
	 *            新的管理人类型
	 * @param targetID
	 *            新的管理人id
	 */
	public void changeParticipant(String procDefID, String versionName, int sourcePartiType, String sourceID,
			int targetPartiType, String targetID) throws NWException {
		String selectSql = DefPopulate.changeParticipant(procDefID, versionName, sourcePartiType, sourceID,
				targetPartiType, targetID);
		try {
			persistence.executeUpdate(selectSql);
			removeFromDefinitionManager(procDefID, versionName);
		} catch (NWException e) {
			throw e;
		}
	}// end changeParticipant

	/**
	 * 修改流程管理人的方法。可以修改多个流程定义的流程管理人。
	 * 
	 * @param procDefIds
	 *            流程定义ID列表
	 * @param sourcePartiType
	 *            需要被修改的管理人类型
	 * @param sourceId
	 *            需要被修改的管理人id
	 * @param targetPrtiType
	 *            新的管理人类型
	 * @param targetId
	 *            新的管理人id
	 */
	public void changeParticipant(String[] procDefIds, int sourcePartiType, String sourceId, int targetPrtiType,
			String targetId) throws NWException {

		String[] selectSqls = DefPopulate.changeParticipant(procDefIds, sourcePartiType, sourceId, targetPrtiType,
				targetId);
		try {
			persistence.begin();
			persistence.executeBatch(selectSqls);
			persistence.commit();
		} catch (NWException e) {
			persistence.rollback();
			throw e;
		}
	}// end changeParticipant

	/**
	 * 修改指定版本流程定义的监控人，并清除引擎中该版本的缓存定义。
	 * 
	 * @param procDefID
	 *            流程定义ID
	 * @param versionName
	 *            版本号
	 * @param sourcePartiType
	 *            需要被修改的监控人类型
	 * @param sourceID
	 *            需要被修改的监控人id
	 * @param targetPartiType
	 *            新的监控人类型
	 * @param targetID
	 *            新的监控人id
	 */
	public void changeMonitor(String procDefID, String versionName, int sourcePartiType, String sourceID,
			int targetPartiType, String targetID) throws NWException {
		String selectSql = DefPopulate.changeMonitor(procDefID, versionName, sourcePartiType, sourceID,
				targetPartiType, targetID);
		try {
			persistence.executeUpdate(selectSql);
			removeFromDefinitionManager(procDefID, versionName);
		} catch (NWException e) {
			throw e;
		}
	}// end changeMonitor

	/**
	 * 修改监控人的方法。可以修改多个流程定义的监控人。
	 * 
	 * @param procDefIDs
	 *            流程定义ID列表
	 * @param sourcePartiType
	 *            需要被修改的监控人类型
	 * @param sourceID
	 *            需要被修改的监控人id
	 * @param targetPartiType
	 *            新的监控人类型
	 * @param targetID
	 *            新的监控人id
	 */
	public void changeMonitor(String[] procDefIDs, int sourcePartiType, String sourceID, int targetPartiType,
			String targetID) throws NWException {

		String[] selectSql = DefPopulate.changeMonitor(procDefIDs, sourcePartiType, sourceID, targetPartiType,
				targetID);
		try {
			persistence.begin();
			persistence.executeBatch(selectSql);
			persistence.commit();
		} catch (NWException e) {
			persistence.rollback();
			throw e;
		}
	}// end changeMonitor

	/**
	 * 根据查询的结果集，获得ActTmpList
	 * 
	 * @param rs
	 * @return
	 * @throws NWException
	 */
	private Vector getActTmpFormResult(NWResultSet rs) throws NWException {

		Vector actTmpList = new Vector<NWActTempletImpl>();

		try {
			while (rs.next()) {
				NWActTempletImpl actTmp = new NWActTempletImpl(session);
				WorkflowObjectInitializer.initNWActTemplet(actTmp, rs);
				setSubProcProperties(actTmp);
				actTmpList.add(actTmp);
			}
			return actTmpList;
		} catch (Exception e) {
			throw new NWException(e);
		}

	}

	// 类型为2或3的活动模板需要读取子流程属性
	private void setSubProcProperties(NWActTempletImpl actTemplet) throws StorageException {
		if (actTemplet.getType() == 3 || actTemplet.getType() == 2) {
			String actTmpId = actTemplet.getID();
			String sub = getSubProc(actTmpId);
			Object[] params = { actTmpId, actTmpId };
			NWResultSet rsSubproc = persistence.executeQuery(sub, params);
			if (rsSubproc.next()) {
				WorkflowObjectInitializer.initNWActTempletSubProcProperties(actTemplet, rsSubproc);
			}
		}

	}

	private String getSubProc(String id) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT subproc_svr_id,subproc_id,subproctemp_version_name,couple_type,proc_name,bind_type ");
		sql.append("FROM bt_act_subproc,bt_process WHERE act_tmp_id=?");
		sql.append(" AND subproc_id = proc_tmp_id ");
		sql.append("AND subproctemp_version_name = proctemp_version_name");
		sql.append(" union SELECT a.subproc_svr_id,a.subproc_id,");
		sql.append("a.subproctemp_version_name,a.couple_type,r.rdata_name,a.bind_type ");
		sql.append("FROM bt_act_subproc a,bt_proc_reldata r WHERE a.act_tmp_id=?");
		sql.append(" AND r.rdata_id=a.subproc_id ");
		return sql.toString();
	}

	/**
	 * 根据结果集，返回NWApplication的List。
	 * 
	 * @param rs
	 *            NWResultSet
	 * @return application List
	 * @throws NWException
	 */
	private Vector getAppFormResult(NWResultSet rs) throws NWException {
		Vector appList = new Vector<ApplicationDef>();
		try {
			while (rs.next()) {
				ApplicationDef application = new ApplicationDef();
				WorkflowObjectInitializer.initApplicationDef(application, rs);
				appList.add(application);
			}
			return appList;
		} catch (Exception e) {
			throw new NWException(e);
		}
	}

	/**
	 * 根据分类的id得到当前分类中的活动模板的总数
	 * 
	 * @param classifiedID
	 *            分类id
	 * @return activity Template count
	 * @throws NWException
	 */
	public int getActTmpNumByClassifiedID(String classifiedID) throws NWException {

		String sql = DefPopulate.getActTmpNumByClassifiedID(classifiedID);

		NWResultSet rs = persistence.executeQuery(sql);
		if (rs.next())
			return rs.getInt(1);
		else
			return 0;
	}

	/**
	 * 根据分类的id得到当前分类中的应用的总数
	 * 
	 * @param classifiedID
	 *            分类id
	 * @return application count
	 * @throws NWException
	 */
	public int getAppNumByClassifiedID(String classifiedID) throws NWException {

		String sql = DefPopulate.getAppNumByClassifiedID(classifiedID);

		NWResultSet rs = persistence.executeQuery(sql);
		if (rs.next())
			return rs.getInt(1);
		else
			return 0;
	}

	/**
	 * 根据分类查询外部变量的数量
	 * 
	 * @param classifiedID
	 *            分类ID
	 * @return 外部变量数量
	 * @throws NWException
	 */
	public int getVariableNumByClassifiedID(String classifiedID) throws NWException {
		String sql = VariablePopulate.openVariableNumByClassifiedID(classifiedID);

		NWResultSet rs = persistence.executeQuery(sql);
		if (rs.next())
			return rs.getInt(1);
		else
			return 0;

	}

	/**
	 * 检查Variable Templet是否存在,关联数据处理时使用
	 * 
	 * @param ifData
	 *            NWRelData
	 * @return true:存在 false:不存在
	 * @throws NWException
	 */

	public boolean isVariableExist(NWRelData ifData) throws NWException {

		String sql = VariablePopulate.selectVarTemplet(ifData);

		NWResultSet rs = persistence.executeQuery(sql);
		if (rs.next()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 在数据库中创建VariableTemplet,关联数据处理时使用
	 * 
	 * @param ifData
	 *            NWRelData
	 * @return 插入记录数
	 * @throws Exception
	 */
	public int insertVariableTemplet(NWRelData ifData) throws Exception {
		String sql = VariablePopulate.insertVarTemplet(ifData);

		return persistence.executeUpdate(sql);
	}

	/**
	 * 在数据库中删除VariableTemplet,关联数据处理时使用
	 * 
	 * @param dataId
	 *            ID
	 * @return 删除记录数
	 * @throws Exception
	 */
	public int removeVariableTemplet(String dataId) throws Exception {
		String sql = VariablePopulate.deleteVarTemplet(dataId);

		return persistence.executeUpdate(sql);
	}

	/**
	 * 根据分类的ID获得活动模板列表
	 * 
	 * @param first
	 *            开始显示的行
	 * @param count
	 *            显示的行数
	 * @param orderBy
	 *            排序字段
	 * @param isAscending
	 *            排序字段的排序方式
	 * @param classifiedID
	 *            分类id
	 * @return activity Template List(NWActTempletImpl)
	 * @throws NWException
	 */
	public Vector openActTmpListByClassifiedID(int first, int count, String orderBy, boolean isAscending,
			String classifiedID) throws NWException {

		String sql = DefPopulate.openActTmpListByClassifiedID(classifiedID);

		NWResultSet rs = persistence.executeQuery(sql, first, count, orderBy, isAscending);
		return getActTmpFormResult(rs);
	}

	/**
	 * 根据分类的ID获得活动模板列表
	 * 
	 * @param classifiedID
	 *            分类id
	 * @return activity Template List(NWActTempletImpl)
	 * @throws NWException
	 */
	public Vector openActTmpListByClassifiedID(String classifiedID) throws NWException {

		String sql = DefPopulate.openActTmpListByClassifiedID(classifiedID);

		NWResultSet rs = persistence.executeQuery(sql);
		return getActTmpFormResult(rs);
	}

	/**
	 * 根据分类的ID获得应用列表。
	 * 
	 * @param first
	 *            开始显示的行
	 * @param count
	 *            显示的行数
	 * @param orderBy
	 *            排序字段
	 * @param isAscending
	 *            排序字段的排序方式
	 * @param classifiedID
	 *            分类id
	 * @return application List(ApplicationDef)
	 * @throws NWException
	 */
	public Vector openAppListByClassifiedID(int first, int count, String orderBy, boolean isAscending,
			String classifiedID) throws NWException {

		String sql = DefPopulate.openAppListByClassifiedID(classifiedID);

		NWResultSet rs = persistence.executeQuery(sql, first, count, orderBy, isAscending);
		return getAppFormResult(rs);
	}

	/**
	 * 根据分类的ID获得应用列表
	 * 
	 * @param classifiedID
	 *            分类id
	 * @return application list(ApplicationDef)
	 * @throws NWException
	 */
	public Vector openAppListByClassifiedID(String classifiedID) throws NWException {

		String sql = DefPopulate.openAppListByClassifiedID(classifiedID);

		NWResultSet rs = persistence.executeQuery(sql);
		return getAppFormResult(rs);
	}

	/**
	 * 取得输出的Variable List
	 * 
	 * @param rs
	 *            NWResultSet
	 * @return NWRelData list
	 * @throws NWException
	 */
	private Vector getVariableFormResult(NWResultSet rs) throws NWException {
		Vector relDataList = new Vector<NWRelDataImpl>();
		try {
			while (rs.next()) {
				NWRelData relData = new NWRelDataImpl();
				relData.setName(rs.getString(2));
				relData.setType(rs.getInt(3));
				relData.setMergeType(rs.getInt(4));
				relData.setDefaultValue(rs.getString(5));
				relData.setDescription(rs.getString(6));
				relData.setApplication(rs.getString(7));

				relDataList.add(relData);
			}
			return relDataList;
		} catch (Exception e) {
			throw new NWException(e);
		}
	}

	/**
	 * 根据分类名称查询外部变量
	 * 
	 * @param first
	 *            开始的行号
	 * @param count
	 *            显示的行数
	 * @param orderBy
	 *            排序字段
	 * @param isAscending
	 *            是否是升序排序
	 * @param classifiedID
	 *            分类id
	 * @return Variable list(NWRelDataImpl对象)。
	 * @throws NWException
	 */
	public Vector openVariableListByClassifiedID(int first, int count, String orderBy, boolean isAscending,
			String classifiedID) throws NWException {
		String sql = VariablePopulate.openVariableListByClassifiedID(classifiedID);

		NWResultSet rs = persistence.executeQuery(sql, first, count, orderBy, isAscending);
		return getVariableFormResult(rs);
	}

	/**
	 * 根据分类名称查询外部变量
	 * 
	 * @param classifiedID
	 *            分类ID
	 * @return Variable list(NWRelDataImpl对象)。
	 * @throws NWException
	 */
	public Vector openVariableListByClassifiedID(String classifiedID) throws NWException {
		String sql = VariablePopulate.openVariableListByClassifiedID(classifiedID);

		NWResultSet rs = persistence.executeQuery(sql);
		return getVariableFormResult(rs);
	}

	/**
	 * 删除应用
	 * 
	 * @param appId
	 *            应用ID
	 * @return 删除记录数
	 * @throws Exception
	 */
	public int removeApplication(String appId) throws Exception {
		String sql = CategoryPopulate.removeApplication(appId);
		return persistence.executeUpdate(sql);
	}

	/**
	 * 删除事件及其变量
	 * 
	 * @param eventID
	 *            事件ID
	 * @return 删除的事件记录数
	 * @throws Exception
	 */
	public int removeEvent(String eventID) throws Exception {
		persistence.executeUpdate("DELETE FROM res_event_var WHERE event_id=?", new Object[] { eventID });
		return persistence.executeUpdate("DELETE FROM res_event WHERE event_id=?", new Object[] { eventID });
	}

	/**
	 * 通过流程定义ID、定义版本号、事件id获取对应的流程事件表/bt_event_map
	 * 表记录中的应用程序信息。<br>
	 * 
	 * @param procDefID
	 *            流程定义ID
	 * @param version
	 *            定义版本号
	 * @param eventID
	 *            事件ID
	 * @return 流程事件的应用程序对象(NWApplication对象)。
	 */
	public NWApplication getProcEventApplication(String procDefID, String version, int eventID) throws NWException {
		ApplicationDef application = null;

		String sql = "SELECT app_id,app_name,builder,build_time,app_desc,synch_or_asynch,app_loc,app_type,app_url,app_host,app_scope,wsdl_loc_type,proc_tmp_id "
				+ "FROM bt_application a,bt_event_map b "
				+ "WHERE b.def_id = ? AND b.proctemp_version_name = ? AND a.app_id = b.action AND b.event_id = ?";
		Object[] params = { procDefID, version, new Integer(eventID) };

		try {
			NWResultSet rs = persistence.executeQuery(sql, params);
			if (rs.next()) {
				application = new ApplicationDef();
				WorkflowObjectInitializer.initApplicationDef(application, rs);
			}
		} catch (StorageException e) {
			throw new NWException(e, 30006,
					new StringBuffer().append(procDefID).append("(").append(eventID).append(")").toString());
		}
		return application;
	}

	/**
	 * 通过流程定义ID、定义版本号获取对应的流程事件表/bt_event_map
	 * 表记录中的应用程序列表信息。<br>
	 * 
	 * @param procDefID
	 *            流程定义ID
	 * @param version
	 *            定义版本号
	 * @return 流程事件的应用程序对象列表(NWApplication对象)。
	 */
	public Vector openProcEventAppList(String procDefID, String version) throws NWException {
		String sql = "SELECT app_id,app_name,builder,build_time,app_desc,synch_or_asynch,app_loc,app_type,app_url,app_host,app_scope,wsdl_loc_type,proc_tmp_id "
				+ "FROM bt_application a,bt_event_map b "
				+ "WHERE b.def_id = ? AND b.proctemp_version_name = ? AND a.app_id = b.action";
		Object[] params = { procDefID, version };

		Vector applicationList = new Vector();
		try {
			NWResultSet rs = persistence.executeQuery(sql, params);
			while (rs.next()) {
				ApplicationDef application = new ApplicationDef();
				WorkflowObjectInitializer.initApplicationDef(application, rs);

				applicationList.add(application);
			}
		} catch (StorageException e) {
			throw new NWException(e, 30006, procDefID);
		}
		return applicationList;
	}

	/**
	 * 检测人员或组是否参与流程
	 * 
	 * @param type
	 * @param partiID
	 * @return
	 * @throws NWException
	 */
	public boolean isParticipateInProcess(int type, String partiID) throws NWException {

		if (partiID == null)
			throw new NWException(20003);
		String sql = "SELECT count(1) FROM bt_participant WHERE entity_type=? AND entity_id=?";

		Object[] params = { new Integer(type), partiID };

		NWResultSet rs = persistence.executeQuery(sql, params);
		if (rs.next())
			if (rs.getInt(1) > 0)
				return true;

		return false;

	}
}
