/*
 * Gives the engine read access to its configuration and shared services: file paths, persistence,
 * the organization model, locale and the category entry. Most getters read the Configuration
 * supplied by WorkFlowContext on each call; the locale is built once and cached. The category
 * entry is made by reflection, and its failures are only printed.
 */
package com.neusoft.uniflow.engine;

import com.neusoft.org.NWOrg;
import com.neusoft.uniflow.category.ICategoryEntry;
import com.neusoft.uniflow.persistence.IPersistence;
import com.neusoft.uniflow.service.WorkFlowContext;
import com.neusoft.uniflow.service.cfg.AppmgrCfg;
import com.neusoft.uniflow.service.cfg.CommonExcHandlerInfo;
import com.neusoft.uniflow.service.cfg.Configuration;
import com.neusoft.uniflow.service.cfg.EngineVariability;
import com.neusoft.uniflow.service.cfg.EventReceiverInfo;
import com.neusoft.uniflow.service.cfg.TimerNotifyInfo;
import com.neusoft.uniflow.service.cfg.TimerOvertimeInfo;
import com.neusoft.uniflow.util.Util;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;






















public class EngineContext implements Serializable
{
	private Configuration configuration;
	private String appPath;
	private String cfgPath;
	
	private IPersistence persistence;
	private NWOrg org;
	private Locale locale;
	
	private ICategoryEntry categoryEntry;
	
	/**
	 * Fixed class name, returned unchanged by getInterface4Class.
	 */
	private String interface4Class = "com.neusoft.uniflow.interactionImp.SessionImp";
	public EngineContext(String webInfPath,WorkFlowContext context)
	{
		// String.valueOf makes a null webInfPath become the text "null" rather than throwing.
		appPath = new StringBuffer(String.valueOf(webInfPath)).append(WorkFlowContext.APP_PATH).toString();
		cfgPath = new StringBuffer(String.valueOf(webInfPath)).append(WorkFlowContext.WORKFLOW_PATH).toString();

		configuration = context.getConfiguration();
		
		persistence = context.getPersistence();
		org = context.getOrg();
		try
		{
			// The class named in the environment must have a public no-argument constructor; if
			// loading, creating or init fails, categoryEntry stays null and AgentManager.init
			// receives null.
			categoryEntry=(ICategoryEntry)Class.forName(context.getEnvironment().getUniCategoryClassName()).newInstance();
			categoryEntry.init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public boolean isParseOrg()
	{
		return configuration.getEngineCfg().isParseOrg();
	}
	public boolean isStatistic()
	{
		return configuration.getEngineCfg().isStatistic();
	}
	public ICategoryEntry getCategoryEntry()
	{
		return categoryEntry;
	}
	
	/**
	 * Builds the cluster name from the engine name and the database settings. For example, engine
	 * "E" with no data source, factory "F" and type 3 gives "E>F>3"; with data source "D" it gives
	 * "E>D".
	 */
	public String getClusterName()
	{
		String name= new StringBuffer(String.valueOf(this.configuration.getEngineCfg().getName())).append(">").toString();
		if(Util.isNullOrEmpty(this.configuration.getDBInfo().getDataSourceName()))
		{
			name=new StringBuffer(name).append(this.configuration.getDBInfo().getPersistFactory()).append(">").append(this.configuration.getDBInfo().getType()).toString();
		}
		else
		{
			name=new StringBuffer(name).append(this.configuration.getDBInfo().getDataSourceName()).toString();
		}
		return name;
	}
	public IPersistence getPersistence()
	{
		return persistence;
	}
	
	public EventReceiverInfo getEventReceiver(){
		return configuration.getEventReceiver();
	}
	public NWOrg getOrg()
	{
		return org;
	}
	
	/**
	 * Built from the configured language and country on the first call; later calls return the
	 * cached value.
	 */
	public Locale getLocale()
	{
		if (locale == null)
		{
			locale = new Locale(
				configuration.getLocalInfo().getLanguage(),
				configuration.getLocalInfo().getCountry());
		}
		return locale;
	}
	
	public int getDBType()
	{	
		return configuration.getDBInfo().getType();
	}
	
	public boolean isNewTaskNotify()
	{
		return configuration.getEngineCfg().isNewTaskNotify();
	}
	public boolean isPreManualActName()
	{
		return configuration.getEngineCfg().getPropertiesInfo().isPreManualActName();
	}
	public boolean isPreManualActPart()
	{
		return configuration.getEngineCfg().getPropertiesInfo().isPreManualActPart();
	}
	public boolean isCcSubmit()
	{
		return configuration.getEngineCfg().getPropertiesInfo().isCcSubmit();
	}
	
	public String getEncoding()
	{	
		return configuration.getLocalInfo().getEncoding();
	}
	
	public String getInterface4Class()
	{
		return this.interface4Class;
	}
	public String getEngineName()
	{
		return this.configuration.getEngineCfg().getName();
	}
	
	public String getAppPath(){		
		return appPath;
	}
	
	public AppmgrCfg getAppMgrCfg(){
		return this.configuration.getAppMgrCfg();
	}
	
	public String getCfgPath(){		
		return cfgPath;
	}
	
	public TimerNotifyInfo getNotifyInfo(){
		return this.configuration.getAppMgrCfg().getNotifyInfo();
	}
	
	
	public TimerOvertimeInfo getTimerOverTimeInfo(){
		return this.configuration.getTimerCfg().getOvertimeInfo();
	}
	
	public int getTimeOutCheckInterval(){
		return this.configuration.getTimerCfg().getOvertimeInfo().getInterval();
	}
	public int getLogArchiveInterval(){
		return this.configuration.getTimerCfg().getArchiverInfo().getInterval();
	}
	public boolean isTimeOutCheckEnable(){
		return this.configuration.getTimerCfg().getOvertimeInfo().isEnable();
	}
	public boolean isLogArchiveEnable(){
		return this.configuration.getTimerCfg().getArchiverInfo().isEnable();
	}
	
	public boolean isClusterEnable() {
		return configuration.getEngineCfg().isClusterEnable();
	}
	public boolean isGetDefinePartiWhenRollBack()
	{
		return configuration.getEngineCfg().isGetDefinePartiWhenRollBack();
	}
	
	public boolean isCreateNewSubProcWhenRollBack()
	{
		return configuration.getEngineCfg().isCreateNewSubProcWhenRollBack();
	}
	
	/**
	 * Returns null when the configuration has no common section.
	 */
	public CommonExcHandlerInfo getCommonExcHandlerCfg()
	{
		if(configuration.getCommonCfg()!=null)
			return configuration.getCommonCfg().getExcHandlerInfo();
		else
			return null;
	}
	
	public EngineVariability getVariablityInfoById(String id){
		return this.configuration.getEngineCfg().getVariablityInfoById(id);
	}
	
	public boolean isParseRoleToPerson(){
		return this.configuration.getEngineCfg().isParseRoleToPerson();
	}
	
	public boolean isThrowExceptionWithoutParti(){
		return this.configuration.getEngineCfg().isThrowExceptionWithoutParti();
	}
    /**
     * The option "isUseAgent" turns agents on when it is missing or exactly "true"; any other
     * value, even "TRUE", turns them off. The option map itself must not be null.
     */
    public boolean isUseAgent() {
        boolean userAgent = false;
		Map options = this.configuration.getEngineCfg().getOptionMap();
		String useAgent = (String) options.get("isUseAgent");
		if ((useAgent == null) || useAgent.equals("true"))
			userAgent = true;
		else
			userAgent = false;
		return userAgent;
    }
	
	
}
