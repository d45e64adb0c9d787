package com.neusoft.uniflow.engine;

import com.neusoft.uniflow.common.NWResultSet;
import com.neusoft.uniflow.engine.persist.PersistenceManager;
import com.neusoft.uniflow.engine.persist.data.SQLStatements;
import com.neusoft.uniflow.persistence.IPersistence;

import java.io.ObjectInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Process-wide singleton that records this web application's URL in the service table once and
 * lists the other registered nodes.
 */
public class RegisterManager {

	/**
	 * Static, so once set it stays true for the life of the class, and later calls skip
	 * registration entirely.
	 */
	private static boolean isRegisted = false;

	private Vector webapps = new Vector();

	private PersistenceManager persistenceManager;

	private static RegisterManager rm = new RegisterManager();

	public static RegisterManager getInstance(){
		return rm;
	}

	/**
	 * 设置persistenceManager
	 * @param p PersistenceManager
	 */
	public void setPersistenceManager(PersistenceManager p) {
		persistenceManager = p;
	}

	/**
	 * Synchronized so concurrent first requests register only once; the URL is taken from the
	 * first request to arrive.
	 */
	public synchronized void registWebURL(HttpServletRequest request) throws Exception {
		if(isRegisted){
			return;
		}

		ServerInfo serverInfo = createServerInfo(request);

		registerWebApp(serverInfo);

		isRegisted = true;

	}

	/**
	 *register server info into database
	 * @param serverInfo ServerInfo
	 * @throws Exception
	 * @return int:1--regist successfully
	 *
	 */
	private int registerWebApp(ServerInfo serverInfo)throws Exception{

		// A row with the same URL already present means nothing is inserted, yet the method still
		// reports 1.
		if(this.isExist(serverInfo)) return 1;

		String sql = SQLStatements.INSERT_SERVICEINFO;
		// Type 5 and name "workflow" match what createServerInfo sets and what delRegisterWebApp
		// deletes with; the trailing 0 is the stored status.
		Object[] args ={new Integer(serverInfo.getServerType()),serverInfo.getServerName(),serverInfo.getServerURL(),new Integer(0)};

		this.getPersist().executeUpdate(sql,args);

		webapps.add(serverInfo);
		return 1;
	}

	/**
	 *to check if current service is exist
	 * @param currService ServerInfo
	 * @throws Exception
	 * @return boolean:true-store current serverURL
	 */
	private boolean isExist(ServerInfo currService)throws Exception{
	    // After registration this short-circuits without touching the database.
	    if(isRegisted){
		return true;
	    }

	    // Reloads the shared webapps list from the database, replacing its previous contents
	    // before the URL comparison.
	    loadWebApps();

	    for(int i = 0; i < webapps.size(); i++){
	    	ServerInfo server = (ServerInfo)webapps.get(i);
	    	// URLs are compared by exact string, so scheme, host, port and context path must all
	    	// match.
	    	if(server.getServerURL().equals(currService.getServerURL())){
				return true;
		    }
	    }
	    return false;
	}

	/**
	 *according to serverURL invoke current serverStatus
	 * @param webNodeUrl String:base URL of the web node
	 * @return boolean
	 */
	public boolean isServerRunning(String webNodeUrl)throws Exception{
			// A null webNodeUrl becomes the text "null" through String.valueOf rather than failing
			// here.
			String strUrl = new StringBuffer(String.valueOf(webNodeUrl))
			                  .append("/Tool?command=enginelistenerCommand&action=invoke")
			                  .toString();
	        return request(strUrl);
	}

	/**
	 *to request Target commet method and return boolean value
	 * @param strUrl String
	 * @throws Exception
	 * @return boolean
	 */
	private boolean request(String strUrl)throws Exception{
	    // Any failure, including connection refused or a malformed reply, is reported as not
	    // running instead of thrown.
	    try{
	        boolean isRunning = false;

	        URL url = new URL(strUrl);
						URLConnection con = url.openConnection();
		        con.setDoOutput(true);
		        con.setDoInput(true);
		        con.setUseCaches(false);
		        con.setRequestProperty("Content-Type", "application/octet-stream");
		        // The reply must be a Java object stream holding one char; only '1' counts as
		        // running.
		        ObjectInputStream inputStream = new ObjectInputStream(con.getInputStream());
		        char ret = inputStream.readChar();
		        isRunning = (ret == '1');
		        inputStream.close();

	        return isRunning;
	    }catch(Exception e){
		return false;
	    }
	}

	/**
	 *load webapps from database
	 * @throws Exception
	 * @return Vector:webapps
	 */
	private Vector loadWebApps()throws Exception{
	    // Clears first, so callers always see exactly the rows currently in the table.
	    webapps.clear();

	    NWResultSet rs = this.getPersist().executeQuery(SQLStatements.SELECT_SERVICEINFO);
	    while(rs.next()){
		ServerInfo serverInfo = new ServerInfo();
		serverInfo.setServerType(rs.getInt(1));
		serverInfo.setServerName(rs.getString(2));
		serverInfo.setServerURL(rs.getString(3));
		webapps.add(serverInfo);
	    }

	    return webapps;
	}

	/**
	   *according to serverURL invoke current serverStatus.
	   * and return all the serverInfo that status is open
	   * @param localURL String:current server URL
	   * @throws Exception
	   * @return Vector:webapps is open
	   */
	  public Vector openDistributedValidWebApps(String localURL)throws Exception{
		  Vector validWebApps = new Vector();
		  // Refreshes the list, then skips the local URL so only remote nodes are probed, one
		  // blocking HTTP request each.
		  loadWebApps();

		  for(int i = 0; i < webapps.size(); i++){
			  ServerInfo serverInfo = (ServerInfo)webapps.get(i);
			  if(!localURL.equals(serverInfo.getServerURL())){
	                if(isServerRunning(serverInfo.getServerURL())){
	                    validWebApps.add(serverInfo);
	                }
	          }
		  }
		  return validWebApps;
	  }

	  /**
	   *delete server info from database
	   * @param localURL String
	   * @throws Exception
	   * @return int:1-delete successfully
	   */
	  public int delRegisterWebApp(String localURL)throws Exception{
	      String sql = SQLStatements.DELETE_SERVICEINFO;
	      // The arguments mirror the insert in registerWebApp so the same row is matched.
	      Object[] args ={new Integer(5),"workflow",localURL,new Integer(0)};

	      this.getPersist().executeUpdate(sql,args);

	      // Only the first entry with this URL is removed from the in-memory list.
	      for(int i = 0; i < webapps.size(); i++){
		      ServerInfo serverInfo = (ServerInfo)webapps.get(i);
		      if(localURL.equals(serverInfo.getServerURL())){
			        webapps.remove(serverInfo);
			        break;
		      }
	      }

	      return 1;
	  }

    private IPersistence getPersist() throws Exception {
        return persistenceManager.getPersistence();
    }

	/**
	 * Returns the live list, which loadWebApps clears and refills.
	 */
	public Vector getWebApps() {
		return webapps;
	}

	 /**
	   *create server info by system information
	   * @param request HttpServletRequest
	   * @return ServerInfo
	   */
	private ServerInfo createServerInfo(HttpServletRequest request) {
		ServerInfo serverInfo = new ServerInfo();
		serverInfo.setServerType(5);
		serverInfo.setServerName("workflow");
		serverInfo.setServerURL(new StringBuffer(String.valueOf(request.getScheme()))
		.append("://")
		.append(request.getServerName())
		.append(":")
		.append(request.getServerPort())
		.append(request.getContextPath())
		.toString());

		return serverInfo;
	}

}
