/*
 * Holds the settings of the engine element of engine.xml: boolean switches on the root, a
 * properties child handled by EnginePropertiesInfo, lists of variability and plugin entries, and a
 * name-to-value map of options. read fills all of these from the element supplied through the base
 * class, and write copies the root switches and properties back onto it. getVariablityInfoById
 * joins the two lists, taking a variability's plugin class from the plugin whose id matches its
 * reference. For an unknown id it creates a default entry and stores it.
 */
package com.neusoft.uniflow.service.cfg;

import com.neusoft.uniflow.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EngineCfg extends ServiceBaseCfg {
   //   The name of engine configfile
   private String fileName = "engine.xml";

   public static final String ROOT = "engine";

   public static final String STATISTIC = "statistic";

   public static final String NEWTASKNOTIFY = "newTaskNotify";

   public static final String PARSEORG = "parseOrg";
   
   public static final String PROPERTY = "properties";
   
   private static final String VARIABILITIES = "variabilities";

   private static final String VARIABILITY = "variability";
   
   private static final String PLUGINS = "plugins";

   private static final String PLUGIN = "plugin";
   
   private static final String OPTIONS = "options";

   private static final String OPTION = "option";
   
   public static final String ISUSEAGENT = "isUseAgent";

	public static final String CLUSTER = "clusterEnable";
	
   public static final String ISGETDEFINEPARTIWHENROLLBACK = "isGetDefinePartiWhenRollBack";

   public static final String ISCREATENEWSUBPROCWHENROLLBACK = "isCreateNewSubProcWhenRollBack";

   public static final String THROWEXCEPTIONWITHOUTPARTICIPANT = "throwExceptionWithoutParti";

   public static final String PARSEROLETOPERSON = "parseRoleToPerson";
   
   /**
    * read overwrites each of these switches, so their initial values hold only before read has
    * run.
    */
   private boolean isStatistic = false;

   private boolean newTaskNotify = false;

   private boolean parseOrg = false;

   private boolean clusterEnable = false;

   private boolean isGetDefinePartiWhenRollBack = false;

   private boolean throwExceptionWithoutParti = true;

   private boolean parseRoleToPerson = true;

   private boolean isCreateNewSubProcWhenRollBack = false;
   
   //engine.xml   properties   节点
   private EnginePropertiesInfo propertiesInfo =new EnginePropertiesInfo();
   
 //engine.xml   variabilities   节点
   private List variabilityInfoList =new ArrayList();
   
 //engine.xml   plugins   节点
   private List pluginInfoList =new ArrayList();
   
  //engine.xml   options  节点
   private Map optionMap=new HashMap();

   protected void read() {

	   super.read();
	   
      setName(getElement().getAttribute("name"));

      setNewTaskNotify(toBoolean(getElement().getAttribute(NEWTASKNOTIFY)));

      setParseOrg(toBoolean(getElement().getAttribute(PARSEORG)));

      setStatistic(toBoolean(getElement().getAttribute(STATISTIC)));
      
      //从engine.xml 根节点读取属性"是否支持集群模式"
		setClusterEnable(toBoolean(getElement().getAttribute(CLUSTER)));
      
      setDefinePartiWhenRollBack( toBoolean(getElement().getAttribute(ISGETDEFINEPARTIWHENROLLBACK)));

      String throwExceptionWithoutParticipantValue = getElement().getAttribute(THROWEXCEPTIONWITHOUTPARTICIPANT);
      // An absent or empty attribute is replaced by "true" before conversion, so a missing value
      // is read the same way as an explicit "true".
      setThrowExceptionWithoutParti(toBoolean(throwExceptionWithoutParticipantValue.equals("") ? "true"
            : throwExceptionWithoutParticipantValue));

      setParseRoleToPerson( toBoolean(getElement().getAttribute(PARSEROLETOPERSON)));

      String isCreateSubProcInst = getElement().getAttribute(ISCREATENEWSUBPROCWHENROLLBACK);

      // The field starts as false, but after read an absent or empty attribute leaves it true.
      if (Util.isNullOrEmpty(isCreateSubProcInst)) {
         // 默认是true，即默认支持工单流转创建新的子流程
         setCreateNewSubProcWhenRollBack(true);
      } else {
         setCreateNewSubProcWhenRollBack(toBoolean(isCreateSubProcInst));
      }

      //engine.xml   properties   节点-----------------------------------------------------------------------
      Element properties = (Element) getElement().getElementsByTagName(PROPERTY).item(0);
      // getElementsByTagName searches all descendants, and item(0) takes the first match in
      // document order. With no properties element, the item is null and EnginePropertiesInfo.read
      // fails on it, so engine.xml must contain one.
      getPropertiesInfo().read(properties);
      
      //engine.xml   variabilities   节点-------------------------------------------------------------------
      Element variabilities=(Element)getElement().getElementsByTagName(VARIABILITIES).item(0);
      // A variabilities element is required, since a null item fails on this call. Each
      // variability entry becomes an EngineVariability, appended in document order.
      NodeList vars=variabilities.getElementsByTagName(VARIABILITY);
	  for (int i = 0; i < vars.getLength(); i++) {
	  	EngineVariability variability=new EngineVariability();
	  	variability.read((Element)vars.item(i));
	  	variabilityInfoList.add(variability);
	  }
      
      //engine.xml   plugins   节点-------------------------------------------------------------------------
      Element plugins=(Element)getElement().getElementsByTagName(PLUGINS).item(0);
      // Same pattern for plugins: a plugins element is required, and each plugin becomes an
      // EnginePluginInfo.
      NodeList pluginList=plugins.getElementsByTagName(PLUGIN);
      for (int i = 0; i < pluginList.getLength(); i++) {
      	EnginePluginInfo plugin=new EnginePluginInfo();
      	plugin.read((Element)pluginList.item(i));
      	pluginInfoList.add(plugin);
      }

      //engine.xml   options   节点-------------------------------------------------------------------------
      Element options=(Element)getElement().getElementsByTagName(OPTIONS).item(0);
      // An options element is required. A missing name or value is stored as an empty string, and
      // when a name repeats, the later option replaces the earlier one in the map.
      NodeList optionList = options.getElementsByTagName(OPTION);
      for(int i=0; i<optionList.getLength(); i++) {
      	Element option = (Element)optionList.item(i);
      	String name = option.getAttribute("name");
      	String value  = option.getAttribute("value");
      	optionMap.put(name, value);
      }
   }

   /**
    * Sets only the name, statistic, newTaskNotify, parseOrg, clusterEnable, rollback participant
    * and throwException attributes, plus the properties child. Variability, plugin and option data
    * and the other switches stay as they are in the element.
    */
   public void write() {
      getElement().setAttribute("name",getName());
      getElement().setAttribute(STATISTIC,toString(isStatistic()));
      getElement().setAttribute(NEWTASKNOTIFY, toString(isNewTaskNotify()));
      getElement().setAttribute(PARSEORG,toString(isParseOrg()));    
      //将属性"是否支持集群模式" 设置到engine.xml 根节点中
      getElement().setAttribute(CLUSTER,toString(isClusterEnable()));
      getElement().setAttribute(ISGETDEFINEPARTIWHENROLLBACK,toString(isGetDefinePartiWhenRollBack));
      getElement().setAttribute(THROWEXCEPTIONWITHOUTPARTICIPANT,toString(isThrowExceptionWithoutParti()));
      
      //engine.xml 中properties   节点-------------------------------------------------------------------------------
      getPropertiesInfo().write();
      
      print();
   }

   public boolean isStatistic() {
      return isStatistic;
   }

   public void setStatistic(boolean isStatistic) {
      this.isStatistic = isStatistic;
   }

   public boolean isNewTaskNotify() {
      return newTaskNotify;
   }

   public void setClusterEnable(boolean b) {
		clusterEnable = b;
	}

	public boolean isClusterEnable() {
		return clusterEnable;
	}
       
   public void  setNewTaskNotify( boolean newTaskNotify) {
      this.newTaskNotify =newTaskNotify;
   }

	public EnginePropertiesInfo getPropertiesInfo() {
		return propertiesInfo;
	}
	
	public void setPropertiesInfo(EnginePropertiesInfo propertiesInfo) {
		this.propertiesInfo = propertiesInfo;
	}
	
	public boolean isGetDefinePartiWhenRollBack() {
		return isGetDefinePartiWhenRollBack;
	}

	public void setDefinePartiWhenRollBack(boolean isGetDefinePartiWhenRollBack) {
		this.isGetDefinePartiWhenRollBack = isGetDefinePartiWhenRollBack;
	}

	public boolean isParseOrg() {
		return parseOrg;
	}

	public void setParseOrg(boolean parseOrg) {
		this.parseOrg = parseOrg;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

   public boolean isCreateNewSubProcWhenRollBack() {
      return isCreateNewSubProcWhenRollBack;
   }

   public void setCreateNewSubProcWhenRollBack(boolean isCreateNewSubProcWhenRollBack) {
      this.isCreateNewSubProcWhenRollBack = isCreateNewSubProcWhenRollBack;
   }

	public boolean isThrowExceptionWithoutParti() {
		return throwExceptionWithoutParti;
	}

	public void setThrowExceptionWithoutParti(boolean throwExceptionWithoutParti) {
		this.throwExceptionWithoutParti = throwExceptionWithoutParti;
	}

   public boolean isParseRoleToPerson() {
      return parseRoleToPerson;
   }

   public void setParseRoleToPerson(boolean parseRoleToPerson) {
      this.parseRoleToPerson = parseRoleToPerson;
   }

   /**
    * engine.xml中variabilities节点下variability ([803, 801, 802])
    * 
    * @param id variability id;'803','801' or '802',
	*  不存在时添加并返回默认配置
    * @return engine.xml中variabilities节点下errorId为id的variability对象
    */
   public EngineVariability getVariablityInfoById(String id) {
		// Linear search by id. For the first match with an empty plugin class, the class of the
		// plugin whose id equals the variability's reference id is written into the variability
		// itself, so later calls return it without searching the plugins. If no plugin matches,
		// the variability is returned with its empty class.
		for(int i=0; i<variabilityInfoList.size(); i++) {
			EngineVariability variability=(EngineVariability)variabilityInfoList.get(i);
			if(variability.getId().equals(id)) {
				if (Util.isNullOrEmpty(variability.getPluginClass())) { //没有配置PluginClass
					for(int j=0; j<pluginInfoList.size(); j++) {
						EnginePluginInfo pluginInfo = (EnginePluginInfo)pluginInfoList.get(j);
						if(pluginInfo.getId().equals(variability.getRefPluginId())){
							variability.setPluginClass(pluginInfo.getClazz());
							return variability;
						}
					}
					return variability;
				} else { //配置了PluginClass 属性
					return variability;
				}
			}
		}
		
		//add默认配置
		EngineVariability defaultVariability = getDefaultVariabilityInfo(id);
		variabilityInfoList.add(defaultVariability);
		return defaultVariability;
	}

   /**
    * 创建id对应的默认variability配置
    * @param id variability id;'803','801' or '802',
    * @return 默认的variability对象
    */
   private EngineVariability getDefaultVariabilityInfo(String id) {
	   EngineVariability variability = new EngineVariability();
	   variability.setId(id);

	   // Example: with throwExceptionWithoutParti false, the default for ACT_OPERATOR_NOT_EXIST
	   // has prevActCompletionEnable true. Any other id, or the same id with the switch true,
	   // keeps both enable flags false.
	   if(id.equals(EngineVariability.ACT_OPERATOR_NOT_EXIST)  &&  !isThrowExceptionWithoutParti()) {
		   variability.setPrevActCompletionEnable(true);
	   }

	   return variability;
	}
   
	/**
	 * Returns the field itself, so changes made by callers affect this configuration.
	 */
	public Map getOptionMap() {
		return optionMap;
	}
	
}
