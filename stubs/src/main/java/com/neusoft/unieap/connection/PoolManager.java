/*
 * Stand-in for the host platform's connection pool (com.neusoft.unieap.connection.PoolManager),
 * which is not served by any registry. init reads the data sources from the file
 * connection.xml in the given folder:
 *
 *   <connections>
 *     <datasource name="..." driver="..." url="..." user="..." password="..."/>
 *   </connections>
 *
 * and getConnection hands out real JDBC connections of a data source by its name; connections
 * given back with freeConnection are handed out again.
 */
package com.neusoft.unieap.connection;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PoolManager {
	public static final String CONFIG_FILE = "connection.xml";

	private static PoolManager instance = new PoolManager();

	/** data source name -> String[] {url, user, password} */
	private Hashtable sources = new Hashtable();

	/** data source name -> Vector of idle connections */
	private Hashtable idle = new Hashtable();

	/** connection handed out -> its data source name */
	private Hashtable busy = new Hashtable();

	public static PoolManager getInstance() {
		return instance;
	}

	public synchronized void init(String folder) {
		File file = new File(folder, CONFIG_FILE);
		try {
			NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
					.getElementsByTagName("datasource");
			for (int i = 0; i < list.getLength(); i++) {
				Element ds = (Element) list.item(i);
				if (ds.getAttribute("driver").length() > 0)
					Class.forName(ds.getAttribute("driver"));
				sources.put(ds.getAttribute("name"), new String[] { ds.getAttribute("url"),
						ds.getAttribute("user"), ds.getAttribute("password") });
				if (!idle.containsKey(ds.getAttribute("name")))
					idle.put(ds.getAttribute("name"), new Vector());
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("can not read the connection configuration " + file, e);
		}
	}

	public synchronized Connection getConnection(String name) throws SQLException {
		String[] source = (String[]) sources.get(name);
		if (source == null)
			throw new SQLException("data source not configured: " + name);
		Vector free = (Vector) idle.get(name);
		Connection conn = free.isEmpty() ? DriverManager.getConnection(source[0], source[1], source[2])
				: (Connection) free.remove(free.size() - 1);
		busy.put(conn, name);
		return conn;
	}

	/**
	 * Takes back a connection that getConnection handed out; any other connection is closed.
	 */
	public synchronized void freeConnection(Connection conn) throws SQLException {
		String name = (String) busy.remove(conn);
		if (name == null)
			conn.close();
		else
			((Vector) idle.get(name)).add(conn);
	}

	/**
	 * Closes the idle connections of every data source.
	 */
	public synchronized void releaseAll() throws SQLException {
		for (Iterator it = idle.values().iterator(); it.hasNext();) {
			Vector free = (Vector) it.next();
			while (!free.isEmpty())
				((Connection) free.remove(0)).close();
		}
	}
}
