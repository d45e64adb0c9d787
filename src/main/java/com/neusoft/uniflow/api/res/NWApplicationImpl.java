/*
 * Keeps one bt_application row in memory, keyed by id. Storage access comes from the global
 * session, which the constructor takes. Setters change only fields. update() rewrites every column
 * with a single UPDATE and then stores the WSDL separately as a CLOB. getWsdl fills the WSDL from
 * the row on first use, only for web-service applications. id has no setter in this class, so
 * same-package or subclass code must assign it before update or getWsdl. getIcon always returns
 * null and setIcon stores nothing.
 */
package com.neusoft.uniflow.api.res;

import com.neusoft.uniflow.api.NWSessionImpl;
import com.neusoft.uniflow.api.util.NWSessionFactoryUtil;
import com.neusoft.uniflow.api.util.StringUtil;
import com.neusoft.uniflow.common.NWException;
import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.persistence.IPersistence;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

public class NWApplicationImpl implements NWApplication, Serializable {

	protected String id;
	private String name;
	private String builder;
	private Date buildTime;
	private String description;
	private int synchMode;
	private int location;
	private String type;
	private String url;
	private String host;
	/**
	 * Written to app_url only when url is empty after adaptation. update never stores it in any
	 * other way.
	 */
	private String file;
	/**
	 * null means the WSDL has not been loaded. getWsdl queries the database only while the field
	 * is null.
	 */
	private String wsdl;
	private int wsdlLocType;
	
	private NWSessionImpl session;
	private IPersistence persistence;
	private int scope;
	
	/**
	 * Needs a global session to exist before construction. The persistence handle is taken once
	 * here and used by every later update and getWsdl call.
	 */
	public NWApplicationImpl() {
		session = (NWSessionImpl)NWSessionFactoryUtil.getGlobalNWSession();
		persistence = session.getPersistence();
		wsdl = null;
	}
	
	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getBuilder() {
		return builder;
	}

	public Date getBuildTime() {
		return buildTime;
	}

	public String getDescription() {
		return description;
	}

	public int getSynchMode() {
		return synchMode;
	}

	public int getLocation() {
		return location;
	}

	public String getType() {
		return type;
	}

	public String getURL() {
		return url;
	}

	public String getHost() {
		return host;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setBuilder(String builder) {
		this.builder = builder;
	}

	public void setBuildTime(Date buildTime) {
		this.buildTime = buildTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSynchMode(int synchMode) {
		this.synchMode = synchMode;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Returns the count that persistence.executeUpdate reports for the row UPDATE. The separate
	 * CLOB write is not added to it. Each call rewrites every listed column from the current
	 * fields, so load or set them all first. Otherwise stored values are replaced by whatever the
	 * object holds, for example 0 for int fields that were never set.
	 */
	public int update() throws com.neusoft.uniflow.common.NWException {		
		int ret = 0;
		// the file name is stored in app_url when no URL is set
		String urlValue = StringUtil.adaptStringForDB(url).equals("") ? StringUtil
				.adaptStringForDB(file)
				: StringUtil.adaptStringForDB(url);
		// Defaults the field itself to the current time, so getBuildTime returns that stamp
		// afterwards. Without it, the Timestamp built below would dereference null.
		buildTime = (buildTime == null) ? new Date() : buildTime;
				
		StringBuffer sql = new StringBuffer();
		// Only build_time is a bound parameter. Text values are inlined between quotes after
		// adaptStringForDB, and the int codes are inlined unquoted.
		sql.append("UPDATE bt_application SET ")
				.append("app_name='")
				.append(StringUtil.adaptStringForDB(name))
				.append("',")
				.append("builder='")
				.append(StringUtil.adaptStringForDB(builder))
				.append("',")
				.append("build_time=?,")
				.append("app_desc='")
				.append(StringUtil.adaptStringForDB(description))
				.append("',")
				.append("synch_or_asynch=")
				.append(synchMode)
				.append(",")
				.append("app_loc=")
				.append(location)
				.append(",")
				.append("app_type='")
				.append(StringUtil.adaptStringForDB(type))
				.append("',")
				.append("app_url='")
				.append(urlValue)
				.append("',")
				.append("app_host='")
				.append(StringUtil.adaptStringForDB(host))
				.append("',")
				.append("wsdl_loc_type=")
				.append(wsdlLocType)
				.append(",")
				.append("app_scope=")
				.append(scope)
				.append(" WHERE app_id='")
				.append(StringUtil.adaptStringForDB(id)).append("'");

		// A condition without the WHERE keyword, as passed to modifyClob to pick the row.
		StringBuffer wsdlSql = new StringBuffer();
		wsdlSql.append("app_id='")
			.append(StringUtil.adaptStringForDB(id)).append("'");
		
		Object[] param = new Object[1];
		// Converted to java.sql.Timestamp so the bound parameter keeps the time of day as well as
		// the date.
		param[0] = new Timestamp(buildTime.getTime());
		ret = persistence.executeUpdate(sql.toString(), param);
		
		// Runs after the row UPDATE. An empty or null WSDL skips the write, so clearing the field
		// leaves the stored CLOB as it was.
		if (!StringUtil.isEmptyOrNull(wsdl))
			persistence.modifyClob("bt_application", "wsdl", wsdlSql.toString(), wsdl);
		return ret;
	}

	public byte[] getIcon() throws NWException {
		return null;
	}

	public void setIcon(byte[] icon) throws NWException {
	}
	
	/**
	 * type must be set first, because a null type throws NullPointerException. If no row matches,
	 * wsdl stays null and the next call queries again. If several rows match, the last one read
	 * wins.
	 */
	public String getWsdl() throws NWException {
		NWResultSet rs = null;
		// the WSDL of a web service is loaded lazily from the database
		if (type.equals(APP_TYPE_WS) && wsdl==null) {
			String sql = new StringBuffer("SELECT wsdl FROM bt_application WHERE app_id='").append(StringUtil.adaptStringForDB(id)).append("'").toString();
			rs = persistence.executeQuery(sql);
			while (rs.next())
					setWsdl(rs.getClob("wsdl"));
		}
		return wsdl;
	}

	public void setWsdl(String wsdl) {
		this.wsdl = wsdl;
	}

	public int getWsdlLocType() {
		return wsdlLocType;
	}

	public void setWsdlLocType(int wsdlLocType) {
		this.wsdlLocType = wsdlLocType;
	}

	public void setFile(String value) {
		this.file = value;
	}

	public String getFile() {
		return this.file;
	}
	
	/**
	 * Reads 0, which is APP_SCOPE_ALL, until setScope is called.
	 */
	public int getScope() { return this.scope; }
	public void setScope(int scope) {this.scope=scope;}
}
