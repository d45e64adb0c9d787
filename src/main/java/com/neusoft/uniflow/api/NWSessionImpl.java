package com.neusoft.uniflow.api;

import com.neusoft.org.NWOrg;
import com.neusoft.org.NWPerson;
import com.neusoft.uniflow.api.bizhandler.NWBizMetaDataManager;
import com.neusoft.uniflow.api.bizhandler.NWBizMetaDataManagerImpl;
import com.neusoft.uniflow.api.def.ActTempletManager;
import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWActDefManager;
import com.neusoft.uniflow.api.def.NWActTemplet;
import com.neusoft.uniflow.api.def.NWActTempletImpl;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.def.NWProcDefManager;
import com.neusoft.uniflow.api.def.NWProcDefManagerImpl;
import com.neusoft.uniflow.api.def.NWResourceManager;
import com.neusoft.uniflow.api.def.NWResourceManagerImpl;
import com.neusoft.uniflow.api.handler.NWActInst;
import com.neusoft.uniflow.api.handler.NWActInstManager;
import com.neusoft.uniflow.api.handler.NWActInstManagerImpl;
import com.neusoft.uniflow.api.handler.NWAgentManager;
import com.neusoft.uniflow.api.handler.NWAgentManagerImpl;
import com.neusoft.uniflow.api.handler.NWParticipantDetail;
import com.neusoft.uniflow.api.handler.NWParticipantDetailImpl;
import com.neusoft.uniflow.api.handler.NWProcInst;
import com.neusoft.uniflow.api.handler.NWProcInstManagerImpl;
import com.neusoft.uniflow.api.handler.NWRelDataInst;
import com.neusoft.uniflow.api.handler.NWRelDataManager;
import com.neusoft.uniflow.api.handler.NWWorkItem;
import com.neusoft.uniflow.api.handler.NWWorkItemManagerImpl;
import com.neusoft.uniflow.api.loghandler.NWProcLog;
import com.neusoft.uniflow.api.loghandler.NWProcLogManager;
import com.neusoft.uniflow.api.mgmt.NWAuthority;
import com.neusoft.uniflow.api.mgmt.NWAuthorityImpl;
import com.neusoft.uniflow.api.mgmt.NWServerInfo;
import com.neusoft.uniflow.api.mgmt.NWServerInfoImpl;
import com.neusoft.uniflow.api.mgmt.NWSysUserImpl;
import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.api.res.NWEvent;
import com.neusoft.uniflow.api.res.NWEventImpl;
import com.neusoft.uniflow.category.ICategoryEntry;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.engine.EngineFactory;
import com.neusoft.uniflow.engine.IEngineAdministration;
import com.neusoft.uniflow.engine.def.ApplicationDef;
import com.neusoft.uniflow.engine.persist.data.SQLDefStatements;
import com.neusoft.uniflow.engine.util.WorkflowObjectInitializer;
import com.neusoft.uniflow.engine.variable.Variable;
import com.neusoft.uniflow.misc.protection.Encipher;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.cfg.NWEnvironment;
import com.neusoft.uniflow.util.DBUtil;

import java.util.Hashtable;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * 工作流会话实现。由NWSessionFactoryImpl创建：setVerify、connect(environment)、login。
 * 登录者是sys_user中的系统用户(拥有全部权限)，或机构中的人员(权限取自sys_authority，
 * 授予本人或其所属角色)。关闭校验(setVerify(false))时不检查口令和权限。
 * The managers take the global session when they are built, so they are built on first use,
 * never while a session is being opened.
 */
public class NWSessionImpl implements NWSession {

	/** 引擎自身的固定帐号 */
	public static final String SYSTEM_ACCOUNT = "system-uniflow";

	private IPersistence persistence;

	private NWOrg org;

	private NWEnvironment environment;

	private boolean verify = false;

	private String userID;

	private String userAccount;

	/** 登录者来自sys_user */
	private boolean sysUser = false;

	/** 登录者在sys_authority中的权限级别(Integer) */
	private Set authorities = new HashSet();

	private NWProcDefManagerImpl procDefManager;

	private NWActDefManager actDefManager;

	private NWResourceManager resourceManager;

	private NWRelDataManager rdManager;

	private NWBizMetaDataManager bizMetaDataManager;

	private NWActInstManager actInstManager;

	private NWProcInstManagerImpl procInstManager;

	private NWWorkItemManagerImpl workItemManager;

	private ActTempletManager actTempletManager;

	public NWSessionImpl(IPersistence persistence, NWOrg org) {
		this.persistence = persistence;
		this.org = org;
	}

	public void connect(NWEnvironment environment) throws NWException {
		this.environment = environment;
	}

	public void disconnect() throws NWException {
		userID = null;
		userAccount = null;
		sysUser = false;
		authorities.clear();
	}

	/**
	 * 引擎自身的固定帐号(系统用户，无口令)：只在校验关闭时登录，NWSessionFactoryImpl.openSession()如此以它登录。
	 * 其他系统用户的口令以Encipher编码存于sys_user(见NWSysUserImpl.update)；
	 * 机构人员的口令由机构校验。失败时会话保持原有的登录者。
	 */
	public void login(String account, String password) throws NWException {
		if (account == null)
			throw new NWException(20003);
		String id = null;
		boolean isSysUser = true;
		Set levels = new HashSet();
		NWResultSet rs = SYSTEM_ACCOUNT.equals(account) ? null : persistence.executeQuery(
				"SELECT user_id,user_pwd FROM sys_user WHERE user_account=?", new Object[] { account });
		if (rs == null) {
			if (verify)
				throw new NWException(20018, account);
			id = account;
		} else if (rs.next()) {
			if (verify && !Encipher.DecodePasswd(DBUtil.getStringFromNull(rs.getString(2))).equals(password))
				throw new NWException(20018, account);
			id = rs.getString(1);
		} else {
			isSysUser = false;
			try {
				NWPerson person = org == null ? null : org.getPersonByAccount(account);
				if (person == null)
					throw new NWException(20019, account);
				if (verify && !org.validatePassword(account, password))
					throw new NWException(20018, account);
				id = person.getID();
				if (verify)
					levels = readAuthorities(id, person.openBelongRoleIDList());
			} catch (NWException e) {
				throw e;
			} catch (Exception e) {
				throw new NWException(e, 20005, account);
			}
		}
		userID = id;
		userAccount = account;
		sysUser = isSysUser;
		authorities = levels;
	}

	/**
	 * 读取授予该人员或其角色的权限级别。
	 */
	private Set readAuthorities(String personID, Vector roleIDs) throws NWException {
		Set levels = new HashSet();
		for (int level = NWAuthority.SYSTEM_ADMINISTRATOR; level <= NWAuthority.SYSTEM_USER; level++) {
			Hashtable members = new NWAuthorityImpl(level, persistence).openMemberList();
			boolean granted = new Integer(NWAuthority.ENTITYTYPE_USER).equals(members.get(personID));
			for (int i = 0; !granted && roleIDs != null && i < roleIDs.size(); i++)
				granted = new Integer(NWAuthority.ENTITYTYPE_ROLE).equals(members.get(roleIDs.get(i)));
			if (granted)
				levels.add(new Integer(level));
		}
		return levels;
	}

	private boolean hasAuthority(int level) {
		return !verify || sysUser || authorities.contains(new Integer(level))
				|| authorities.contains(new Integer(NWAuthority.SYSTEM_ADMINISTRATOR));
	}

	public void setVerify(boolean verify) {
		this.verify = verify;
	}

	public boolean isVerify() {
		return verify;
	}

	public String getUserID() {
		return userID;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public boolean isDesigner() {
		return hasAuthority(NWAuthority.DESIGNER);
	}

	public boolean isBizAdmin() {
		return hasAuthority(NWAuthority.BUSINESS_ADMINISTRATOR);
	}

	public boolean isCommonUser() {
		return hasAuthority(NWAuthority.USER);
	}

	public boolean isSysUser() {
		return hasAuthority(NWAuthority.SYSTEM_USER);
	}

	public IPersistence getPersistence() {
		return persistence;
	}

	public NWOrg getOrg() {
		return org;
	}

	public NWProcDefManager getProcDefManager() {
		return procDefManager();
	}

	private NWProcDefManagerImpl procDefManager() {
		if (procDefManager == null)
			procDefManager = new NWProcDefManagerImpl();
		return procDefManager;
	}

	private NWActDefManager actDefManager() {
		if (actDefManager == null)
			actDefManager = new NWActDefManager();
		return actDefManager;
	}

	private ActTempletManager actTempletManager() {
		if (actTempletManager == null)
			actTempletManager = new ActTempletManager();
		return actTempletManager;
	}

	public NWResourceManager getResourceManager() {
		if (resourceManager == null)
			resourceManager = new NWResourceManagerImpl();
		return resourceManager;
	}

	public NWRelDataManager getRDManager() {
		if (rdManager == null)
			rdManager = new NWRelDataManager();
		return rdManager;
	}

	public NWBizMetaDataManager getBizMetaDataManager() {
		if (bizMetaDataManager == null)
			bizMetaDataManager = new NWBizMetaDataManagerImpl();
		return bizMetaDataManager;
	}

	public NWAgentManager getAgentManager(String personID) {
		return new NWAgentManagerImpl(personID, this);
	}

	public NWActInstManager getActInstManager() {
		if (actInstManager == null)
			actInstManager = new NWActInstManagerImpl();
		return actInstManager;
	}

	public ICategoryEntry getCategoryEntry() throws NWException {
		return EngineFactory.getEngine().getContext().getCategoryEntry();
	}

	public NWProcDef getProcDef(String personID, String procDefID, int isDup) throws NWException {
		return procDefManager().getProcDef(personID, procDefID);
	}

	public NWProcDef getProcDef(String personID, String procDefID, String versionName, int isDup)
			throws NWException {
		return procDefManager().getProcDef(personID, procDefID, versionName);
	}

	public NWActDef getActDef(String actDefID, int isDup) throws NWException {
		return actDefManager().getActDef(actDefID);
	}

	public NWProcInst getProcInst(String personID, String procInstID) throws NWException {
		if (procInstManager == null)
			procInstManager = new NWProcInstManagerImpl();
		return procInstManager.getProcInst(personID, procInstID);
	}

	public NWActInst getActInst(String personID, String actInstID) throws NWException {
		return ((NWActInstManagerImpl) getActInstManager()).getActInst(actInstID, personID);
	}

	public NWWorkItem getWorkItem(String personID, String workItemID) throws NWException {
		if (workItemManager == null)
			workItemManager = new NWWorkItemManagerImpl();
		return workItemManager.getWorkItem(personID, workItemID);
	}

	public NWProcLog getProcLog(String personID, String procInstID) throws NWException {
		return new NWProcLogManager().getProcLog(personID, procInstID);
	}

	/**
	 * 返回指定的应用，不存在时返回null。
	 */
	public NWApplication getApplication(String appID) throws NWException {
		Vector apps = readApplications(SQLDefStatements.SELECT_APPLICATION_BY_ID, new Object[] { appID });
		return apps.isEmpty() ? null : (NWApplication) apps.get(0);
	}

	/**
	 * 全局应用(app_scope=0)列表；流程私有应用的app_scope为1。
	 */
	public Vector openApplicationList() throws NWException {
		return readApplications(SQLDefStatements.SELECT_APPLICATION + "WHERE app_scope=0", new Object[0]);
	}

	private Vector readApplications(String sql, Object[] params) throws NWException {
		Vector apps = new Vector();
		NWResultSet rs = persistence.executeQuery(sql, params);
		while (rs.next()) {
			ApplicationDef app = new ApplicationDef();
			WorkflowObjectInitializer.initApplicationDef(app, rs);
			apps.add(app);
		}
		return apps;
	}

	public NWApplication getActEventApplication(String actDefID, int eventID) throws NWException {
		return actDefManager().getActEventApplication(actDefID, eventID);
	}

	public NWApplication getProcEventApplication(String procDefID, String versionName, int eventID)
			throws NWException {
		return procDefManager().getProcEventApplication(procDefID, versionName, eventID);
	}

	/**
	 * 返回指定的事件，不存在时返回null。
	 */
	public NWEvent getEvent(String eventID) throws NWException {
		Vector events = readEvents("SELECT event_id,event_key,event_desc FROM res_event WHERE event_id=?",
				new Object[] { eventID });
		return events.isEmpty() ? null : (NWEvent) events.get(0);
	}

	public Vector openEventList() throws NWException {
		return readEvents("SELECT event_id,event_key,event_desc FROM res_event", new Object[0]);
	}

	private Vector readEvents(String sql, Object[] params) throws NWException {
		Vector events = new Vector();
		NWResultSet rs = persistence.executeQuery(sql, params);
		while (rs.next()) {
			NWEvent event = new NWEventImpl(rs.getString(1), this);
			event.setKey(rs.getString(2));
			event.setDescription(rs.getString(3));
			events.add(event);
		}
		return events;
	}

	/**
	 * 返回指定的服务器，不存在时返回null；只有系统用户可以修改它。
	 */
	public NWServerInfo getServer(String serverID) throws NWException {
		Vector servers = readServers(" WHERE local_server_id=?", new Object[] { serverID });
		return servers.isEmpty() ? null : (NWServerInfo) servers.get(0);
	}

	public Vector openServerList() throws NWException {
		return readServers("", new Object[0]);
	}

	private Vector readServers(String where, Object[] params) throws NWException {
		Vector servers = new Vector();
		NWResultSet rs = persistence.executeQuery("SELECT local_server_id,server_type,server_name,"
				+ "server_url,login_id,login_pwd,server_desc FROM sys_server" + where, params);
		while (rs.next()) {
			servers.add(new NWServerInfoImpl(rs.getString(1), rs.getInt(2), rs.getString(3),
					rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7), isSysUser(),
					persistence));
		}
		return servers;
	}

	/**
	 * 系统用户列表；口令已解码(NWSysUserImpl.update再编码)。
	 */
	public Vector openSysUserList() throws NWException {
		Vector users = new Vector();
		NWResultSet rs = persistence.executeQuery(
				"SELECT user_id,user_account,user_pwd,user_name,user_desc FROM sys_user");
		while (rs.next()) {
			users.add(new NWSysUserImpl(rs.getString(1), rs.getString(2),
					Encipher.DecodePasswd(DBUtil.getStringFromNull(rs.getString(3))), rs.getString(4),
					rs.getString(5), persistence));
		}
		return users;
	}

	public Vector openProcDefList(String personID, int isDup) throws NWException {
		return procDefManager().openProcDefList(personID);
	}

	public Vector openActTempleteList() throws NWException {
		return actTempletManager().openActTempletList();
	}

	public int getProcDefNum(int isDup) throws NWException {
		return procDefManager().getProcDefNum();
	}

	public boolean isProcDefExists(String procDefID, String versionName) throws NWException {
		return procDefManager().isProcDefExists(procDefID, versionName);
	}

	public boolean isProcDefNameExists(String procDefID, String procDefName, int isDup)
			throws NWException {
		return procDefManager().isProcDefNameExists(procDefID, procDefName);
	}

	public String getModifiedTime4CheckUpdate(String procDefID) throws NWException {
		return procDefManager().getModifiedTime4CheckUpdate(procDefID);
	}

	public NWProcDef createProcDef(String personID, String procDefID, String versionName, int isDup)
			throws NWException {
		return procDefManager().createProcDef(personID, procDefID, versionName);
	}

	/**
	 * 新建一个全局应用的记录；其余属性由返回对象的update()写入。
	 */
	public NWApplication createApplication(String appID) throws NWException {
		persistence.executeUpdate("INSERT INTO bt_application (app_id,app_scope) VALUES (?,0)",
				new Object[] { appID });
		ApplicationDef app = new ApplicationDef();
		app.setID(appID);
		return app;
	}

	/**
	 * 新事件在update()时写入res_event。
	 */
	public NWEvent createEvent(String eventID) throws NWException {
		return new NWEventImpl(eventID, this);
	}

	/**
	 * 新建活动模板的记录；其余属性由返回对象的update()写入。
	 */
	public NWActTemplet createActTemplet(String actTempletID) throws NWException {
		NWActTempletImpl actTemplet = new NWActTempletImpl(this);
		actTemplet.setId(actTempletID);
		actTempletManager().addActTemplet(actTemplet);
		return actTemplet;
	}

	public NWRelDataInst newRelDataInst() {
		return new Variable();
	}

	public NWParticipantDetail newParticipantDetail() {
		return new NWParticipantDetailImpl();
	}

	public int removeProcDef(String personID, String procDefID, int isDup) throws NWException {
		return procDefManager().removeProcDef(personID, procDefID);
	}

	public int removeAllApplications() throws NWException {
		return persistence.executeUpdate("DELETE FROM bt_application WHERE app_scope=0");
	}

	/**
	 * 删除全部事件及其变量。
	 */
	public int removeAllEvents() throws NWException {
		persistence.executeUpdate("DELETE FROM res_event_var");
		return persistence.executeUpdate("DELETE FROM res_event");
	}

	public int removeActTemplete(String actTempletID) throws NWException {
		return actTempletManager().removeActTemplet(actTempletID);
	}

	/**
	 * 通知引擎重新装载流程定义；引擎未启动时不做任何事。
	 */
	public void reloadProcDef(String procDefID, String versionName) throws NWException {
		IEngineAdministration admin = EngineFactory.getEngineAdministration();
		if (admin != null)
			admin.reloadDef(procDefID, versionName);
	}

	/**
	 * 通知引擎重新装载应用和事件；引擎未启动时不做任何事。
	 */
	public void notifyEngineReloadRes() throws NWException {
		IEngineAdministration admin = EngineFactory.getEngineAdministration();
		if (admin != null)
			admin.reloadRes();
	}
}
