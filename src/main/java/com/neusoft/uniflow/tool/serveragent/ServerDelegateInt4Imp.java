/*
 * Variant of ServerDelegate that uses the same serialized-object protocol but treats the
 * constructor's servlet path as the whole base address, so that path must be an absolute URL.
 * login sends only user$password$type, and any login whose response carries an EncodedURL header
 * replaces the address. On a session-timeout code, request logs in again with the inherited
 * credentials and retries. URL, I/O and class errors are only printed and give a null result
 * instead of an exception.
 */
package com.neusoft.uniflow.tool.serveragent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ServerDelegateInt4Imp extends ServerDelegate
	{
		public static int LOGIN_PROC_DESIGN = 0;
		public static int LOGIN_ORG = 1;
		public static String REQUEST_PARAM_NAME = "command"; //引数名
		private static String RTNCODE_SESSION_TIMEOUT = "10001";
		/**
		 * These fields hide the superclass fields of the same names; the getters and setters here
		 * use only these copies and do not change strUrl.
		 */
		String _host = "localhost";
		String _port = "8080";
		String _servletPath = "/procdef_listener/procdef";
		/**
		 * Base address for every request; after the no-argument constructor it is null, so the
		 * address text starts with null, the URL cannot be parsed and request returns null.
		 */
		String strUrl;

		public ServerDelegateInt4Imp()
			{

			}
		public ServerDelegateInt4Imp(String host, String port, String servletPath)
			{
				_host = host;
				_port = port;
				_servletPath = servletPath;
				strUrl = servletPath;
			}
		public String getHost()
			{
				return _host;
			}
		public void setHost(String host)
			{
				this._host = host;
			}
		public String getPort()
			{
				return _port;
			}
		public void setPort(String port)
			{
				this._port = port;
			}
		public String getServletPath()
			{
				return _servletPath;
			}
		public void setServletPath(String path)
			{
				this._servletPath = path;
			}

		/** 登录 */
		public boolean login(String userName, String pwd, int type)
			{
				this.user = userName;
				this.pwd = pwd;
				this.loginType = type;
				// Example: user a, password b, type 0 give a$b$0.
				String param = new StringBuffer(String.valueOf(userName)).append("$").append(
						pwd).append("$").append(type).toString();
				Boolean rtn = null;
				try
					{
						rtn = (Boolean) request("login", param);
					}
				catch (Exception e)
					{
						e.printStackTrace();
						return false;
					}

				return rtn != null && rtn.booleanValue();
			}

		/**
		 * 成功登录后的请求处理
		 * @param requestName 请求的名字
		 * @param param 请求的参数
		 * @return 服务器返回的结果，出错时为null
		 * @throws Exception 会话超时且重新登录失败时
		 */
		public Object request(String requestName, Object param) throws Exception
			{
				Object rtnObject;
				String requestParam = new StringBuffer("?").append(
						REQUEST_PARAM_NAME).append("=").append(requestName)
						.toString();
				String m_webServerStr = new StringBuffer(String.valueOf(strUrl)).append(
						requestParam).toString();
				URL url;
				URLConnection con;
				ObjectOutputStream out;
				ObjectInputStream in;
				String rtnCode = "";
				rtnObject = null;
				try
					{
						url = new URL(m_webServerStr);
						con = url.openConnection();
						con.setDoOutput(true);
						con.setDoInput(true);
						con.setUseCaches(false);
						con
								.setRequestProperty("Content-Type",
										"application/octet-stream");

						//输出
						out = new ObjectOutputStream(new BufferedOutputStream(
								con.getOutputStream()));
						out.writeObject(param);
						out.flush();
						out.close();
						//登录时改变URL
						if (requestName.equals("login"))
							{
								// No flag guards this, so each login can replace the address
								// again.
								String encodedUrl = con.getHeaderField("EncodedURL");
								if (encodedUrl != null)
									{
										strUrl = encodedUrl;
									}
							}
						in = new ObjectInputStream(new BufferedInputStream(
								con.getInputStream()));
						rtnCode = (String) in.readObject();
						if ((rtnCode != null)
								&& rtnCode.equals(RTNCODE_SESSION_TIMEOUT))
							{
								// strUrl is not reset first, so the new login goes to the current,
								// possibly session-encoded address.
								if (login(user, pwd, loginType))
									{
										return request(requestName, param);
									}
								else
									{
										throw new Exception(
												"HttpSession timeout and reconnect failure.");
									}
							}
						// Reached only when the first object is not the timeout code.
						rtnObject = in.readObject();
					}
				catch (MalformedURLException e)
					{
						// Errors here are only printed; the method then returns null, which login
						// reads as a failed login.
						e.printStackTrace();
					}
				catch (IOException e)
					{
						e.printStackTrace();
					}
				catch (ClassNotFoundException e)
					{
						e.printStackTrace();
					}

				return rtnObject;

			}
		public Object request(String requestName)
			{
				return null;
			}

	}
