/*
 * Defines an application resource for the workflow engine: its name, builder, build time,
 * description, call mode, location, type, address, host, file, WSDL, icon and scope. The constants
 * give the allowed codes for the int properties, the type strings, and a set of property-name
 * keys. Setters only change the object. update() then writes all of the settings to persistent
 * storage at once. getWsdl and the icon methods declare NWException because an implementation may
 * read storage when they are called.
 */
package com.neusoft.uniflow.api.res;

import com.neusoft.uniflow.common.NWException;

import java.util.Date;

public interface NWApplication {

	/**
	 * Codes for setLocation and getLocation. They say whether the application runs on the client
	 * or on the server.
	 */
	public static final int APP_LOC_CLIENT = 0;
	public static final int APP_LOC_SERVER = 1;
	/**
	 * Codes for setSynchMode and getSynchMode. In NWApplicationImpl the value is written unquoted
	 * into the synch_or_asynch column.
	 */
	public static final int APP_MODE_ASYNCH = 0;
	public static final int APP_MODE_SYNCH = 1;
	
	/**
	 * Property keys. Ignoring case, each one matches a bt_application column that
	 * NWApplicationImpl.update writes or uses as its key.
	 */
	public static final String APP_ID = "APP_ID";
	public static final String APP_NAME = "APP_NAME";
	public static final String APP_DESC = "APP_DESC";
	public static final String APP_BUILDER = "BUILDER";
	public static final String APP_BUILDTIME = "BUILD_TIME";
	public static final String APP_SYNCHMODE = "SYNCH_OR_ASYNCH";
	public static final String APP_LOC = "APP_LOC";
	public static final String APP_TYPE = "APP_TYPE";
	public static final String APP_URL = "APP_URL";
	public static final String APP_HOST = "APP_HOST";
	
	/**
	 * Codes for setWsdlLocType, stored as wsdl_loc_type: the WSDL comes from the database, a file
	 * or the network.
	 */
	public static final int APP_WSDLLOCTYPE_DB = 0;
	public static final int APP_WSDLLOCTYPE_FILE = 1;
	public static final int APP_WSDLLOCTYPE_NET = 2;
	
	/**
	 * Codes for setScope, following the Javadoc on getScope below. An int field that was never set
	 * reads as 0, which is APP_SCOPE_ALL.
	 */
	public static final int APP_SCOPE_ALL = 0;
	public static final int APP_SCOPE_PROC = 1;
	
	/**
	 * Values for setType. NWApplicationImpl.getWsdl lazily reads a stored WSDL only for
	 * APP_TYPE_WS, and the comparison is case-sensitive.
	 */
	public static final String APP_TYPE_JAVA = "Java";
	public static final String APP_TYPE_WS = "WebService";
	public static final String APP_TYPE_EXE = "EXE";
	public static final String APP_TYPE_DLL = "Dll";
	public static final String APP_TYPE_PAGEFLOW = "Pageflow";
	public static final String APP_TYPE_URL = "url";
	public static final String APP_TYPE_WFORM = "wform";

	/**
	  * 方法描述：取得应用程序的唯一标识。
	  * @return String 标识
	  */
	public String getID();
	public String getName();
	public String getBuilder();
	public Date getBuildTime();
	public String getDescription();
	public int getSynchMode();
	public int getLocation();
	public String getType();
	public String getURL();
	public String getHost();

	/**
	 * 方法描述：应用程序属性访问方法设置。
	 * @param name 应用程序名称
	 */
	public void setName(String name);
	public void setBuilder(String builder);
	public void setBuildTime(Date buildTime);
	public void setDescription(String description);
	public void setSynchMode(int synchMode);
	public void setLocation(int location);
	public void setType(String type);
	public void setURL(String url);
	public void setHost(String host);
	public String getWsdl() throws NWException;
	public void setWsdl(String wsdl);
	public int getWsdlLocType();
	public void setWsdlLocType(int wsdlLocType);

	/**
	 * 方法描述：将所设置的信息写入到系统持久框架中。
	 */
	public int update() throws NWException;
	/**
	 * 获取应用程序图标。
	 * @return 应用程序图标，其格式为byte[]。
	 * @throws NWException 访问图标错误。
	 */
	public byte[] getIcon()	throws NWException;
	/**
	 * 设置应用程序图标。
	 * @param icon 应用程序图标，其格式为byte[]。
	 * @throws NWException 设置图标错误。
	 */
	public void setIcon(byte[] icon) throws NWException;

	/**
	 * 设置文件名。
	 * @param value 文件名。
	 */
	public void setFile(String value);
	/**
	 * 取得文件名。
	 * @return 返回文件名。
	 */
	public String getFile();
	/**
	 * 获取应用程序的作用范围。分为全局和流程两种。如果是流程，只能被指定的流程调用，
	 * 全局级别中，所有的流程都可以调用。默认值为全局。
	 * @return 应用程序作用范围。0：全局，1：流程
	 */
	public int getScope();
	/**
	 * 设置应用程序的作用范围。分为全局和流程两种。如果是流程，只能被指定的流程调用，
	 * 全局级别中，所有的流程都可以调用。默认值为全局。
	 * @param scope 应用程序范围。0：全局，1：流程
	 */
	public void setScope(int scope);
}
