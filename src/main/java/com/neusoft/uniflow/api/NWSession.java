package com.neusoft.uniflow.api;

import com.neusoft.org.NWOrg;
import com.neusoft.uniflow.api.bizhandler.NWBizMetaDataManager;
import com.neusoft.uniflow.api.def.NWActDef;
import com.neusoft.uniflow.api.def.NWActTemplet;
import com.neusoft.uniflow.api.def.NWProcDef;
import com.neusoft.uniflow.api.def.NWProcDefManager;
import com.neusoft.uniflow.api.def.NWResourceManager;
import com.neusoft.uniflow.api.handler.NWActInst;
import com.neusoft.uniflow.api.handler.NWActInstManager;
import com.neusoft.uniflow.api.handler.NWAgentManager;
import com.neusoft.uniflow.api.handler.NWParticipantDetail;
import com.neusoft.uniflow.api.handler.NWProcInst;
import com.neusoft.uniflow.api.handler.NWRelDataInst;
import com.neusoft.uniflow.api.handler.NWRelDataManager;
import com.neusoft.uniflow.api.handler.NWWorkItem;
import com.neusoft.uniflow.api.loghandler.NWProcLog;
import com.neusoft.uniflow.api.mgmt.NWServerInfo;
import com.neusoft.uniflow.api.res.NWApplication;
import com.neusoft.uniflow.api.res.NWEvent;
import com.neusoft.uniflow.category.ICategoryEntry;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.cfg.NWEnvironment;

import java.util.Vector;

/**
 * 工作流会话接口：连接、登录，以及流程定义、实例、工作项、资源的入口。
 * The trailing int of the definition look-ups is the isDup flag of the caller's instance; a
 * dynamic version lives in the same tables as the others, so it does not change the look-up.
 */
public interface NWSession {

	public void connect(NWEnvironment environment) throws NWException;

	public void disconnect() throws NWException;

	public void login(String account, String password) throws NWException;

	public void setVerify(boolean verify);

	public boolean isVerify();

	public String getUserID();

	public String getUserAccount();

	public boolean isDesigner();

	public boolean isBizAdmin();

	public boolean isCommonUser();

	public boolean isSysUser();

	public IPersistence getPersistence();

	public NWOrg getOrg();

	public NWProcDefManager getProcDefManager();

	public NWResourceManager getResourceManager();

	public NWRelDataManager getRDManager();

	public NWBizMetaDataManager getBizMetaDataManager();

	public NWAgentManager getAgentManager(String personID);

	public NWActInstManager getActInstManager();

	public ICategoryEntry getCategoryEntry() throws NWException;

	public NWProcDef getProcDef(String personID, String procDefID, int isDup) throws NWException;

	public NWProcDef getProcDef(String personID, String procDefID, String versionName, int isDup)
			throws NWException;

	public NWActDef getActDef(String actDefID, int isDup) throws NWException;

	public NWProcInst getProcInst(String personID, String procInstID) throws NWException;

	public NWActInst getActInst(String personID, String actInstID) throws NWException;

	public NWWorkItem getWorkItem(String personID, String workItemID) throws NWException;

	public NWProcLog getProcLog(String personID, String procInstID) throws NWException;

	public NWApplication getApplication(String appID) throws NWException;

	public NWApplication getActEventApplication(String actDefID, int eventID) throws NWException;

	public NWApplication getProcEventApplication(String procDefID, String versionName, int eventID)
			throws NWException;

	public NWEvent getEvent(String eventID) throws NWException;

	public NWServerInfo getServer(String serverID) throws NWException;

	public Vector openProcDefList(String personID, int isDup) throws NWException;

	public Vector openApplicationList() throws NWException;

	public Vector openEventList() throws NWException;

	public Vector openServerList() throws NWException;

	public Vector openSysUserList() throws NWException;

	public Vector openActTempleteList() throws NWException;

	public int getProcDefNum(int isDup) throws NWException;

	public boolean isProcDefExists(String procDefID, String versionName) throws NWException;

	public boolean isProcDefNameExists(String procDefID, String procDefName, int isDup)
			throws NWException;

	public String getModifiedTime4CheckUpdate(String procDefID) throws NWException;

	public NWProcDef createProcDef(String personID, String procDefID, String versionName, int isDup)
			throws NWException;

	public NWApplication createApplication(String appID) throws NWException;

	public NWEvent createEvent(String eventID) throws NWException;

	public NWActTemplet createActTemplet(String actTempletID) throws NWException;

	public NWRelDataInst newRelDataInst();

	public NWParticipantDetail newParticipantDetail();

	public int removeProcDef(String personID, String procDefID, int isDup) throws NWException;

	public int removeAllApplications() throws NWException;

	public int removeAllEvents() throws NWException;

	public int removeActTemplete(String actTempletID) throws NWException;

	public void reloadProcDef(String procDefID, String versionName) throws NWException;

	public void notifyEngineReloadRes() throws NWException;
}
