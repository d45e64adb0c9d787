/*
 * Client-side agent that talks to a server servlet over HTTP, sending one serialized Java object
 * per call and reading serialized objects back. login stores the credentials and sends them
 * through request under the command "login". request posts the parameter, then reads a String
 * return code followed by the result object. The servlet address is shared state: the
 * three-argument constructor builds it, the server's EncodedURL header replaces it after a login,
 * and a session-timeout code resets it, after which request logs in again and retries.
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

/**
 * 接收客户端对服务器发起的请求，与服务器进行交互，通过HTTP将序列化的请求对象发送给服务器端的servlet。
 * 
 */
public class ServerDelegate
	{
		/**
		 * Login type values, passed as login's type argument and sent as the third $-separated
		 * field.
		 */
		public static final int LOGIN_PROC_DESIGN = 0;
		public static int LOGIN_ORG = 1;
		public static int LOGIN_INTERFACE4 = 2;

		public final static String REQUEST_PARAM_NAME = "command";
		/**
		 * Return code the server sends first to signal an expired session; request then logs in
		 * again with the stored credentials and retries.
		 */
		private static String RTNCODE_SESSION_TIMEOUT = "10001";
		String _host = "localhost";//主机
		String _port = "8080";//端口
		String _servletPath = "/procdef_listener/procdef";//servlet的路径
		String user = "";//用户的id
		String pwd = "";//用户的密码
		int loginType = LOGIN_PROC_DESIGN;//登录的类型

		/**
		 * Stays empty with the no-argument constructor, so request then builds a URL with no
		 * protocol, and the MalformedURLException comes back wrapped in an Exception.
		 */
		private String _servletURL = ""; //带jsessionID的URL
		/**
		 * Stops the EncodedURL header from replacing the address on later logins until a session
		 * timeout clears the flag.
		 */
		private boolean _urlEncode = false;//链接地址是否已经编码

		/**
         * 默认构造函数
         */
		public ServerDelegate()
			{

			}

		/**
         * 有参数的构造函数
         * 
         * @param host - 主机
         * @param port - 端口
         * @param servletPath - 发送请求的url
         */
		public ServerDelegate(String host, String port, String servletPath)
			{
				_host = host;
				_port = port;
				_servletPath = servletPath;
				_servletURL = new StringBuffer("http://").append(_host)
						.append(":").append(_port).append(_servletPath)
						.toString();
			}

		/**
         * 得到主机
         * 
         * @return 主机ip地址
         */
		public String getHost()
			{
				return _host;
			}

		/**
         * 得到端口
         * 
         * @return 端口号
         */
		public String getPort()
			{
				return _port;
			}

		/**
         * 得到发送请求的url
         * 
         * @return request url
         */
		public String getServletPath()
			{
				return _servletPath;
			}

		/**
         * <li>方法说明：登录的方法
         * @param userName -用户姓名
         * @param pwd -PASSWORD
         * @param type - 登录的类型
         * @return 是否登陆成功
         */
		public boolean login(String userName, String pwd, int type)
			{
				this.user = userName;
				this.pwd = pwd;
				this.loginType = type;
				String param = new StringBuffer(String.valueOf(userName)).append("$").append(
						pwd).append("$").append(type).append("$").append(
						_servletURL).toString();
				Boolean rtn = null;
				try
					{
						// A non-Boolean reply makes this cast throw, and the catch below turns
						// that into false.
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
         * 成功登陆后与服务器交互，发送请求
         * 
         * @param requestName - 请求的名字
         * @param param - 请求的参数
         * @return 处理请求后，服务器返回的结果
         */
		public Object request(String requestName, Object param)
				throws Exception
			{
				Object rtnObject;
				String requestParam = new StringBuffer("?").append(
						REQUEST_PARAM_NAME).append("=").append(requestName)
						.toString();//参数
				String m_webServerStr = new StringBuffer(String.valueOf(_servletURL)).append(
						requestParam).toString();//地址
				URL url;
				URLConnection con;
				ObjectOutputStream out;
				ObjectInputStream in;
				String rtnCode = "";
				rtnObject = null;
				try
					{
						url = new URL(m_webServerStr);
						con = url.openConnection();//得到连接
						con.setDoOutput(true);
						con.setDoInput(true);
						con.setUseCaches(false);//不用缓存
						con
								.setRequestProperty("Content-Type",
										"application/octet-stream");

						out = new ObjectOutputStream(new BufferedOutputStream(
								con.getOutputStream()));

						out.writeObject(param);//将参数写入输出流
						out.flush();
						// Closing sends the body; the EncodedURL header check below needs the
						// server's response, so it must come after this.
						out.close();
						//登录成功时改用带jsessionID的URL
						if (requestName.equals("login") && !this._urlEncode
								&& con.getHeaderField("EncodedURL") != null)
							{
								this._servletURL = con.getHeaderField("EncodedURL");
								this._urlEncode = true;
							}
						in = new ObjectInputStream(new BufferedInputStream(
								con.getInputStream()));
						// The reply must start with a String return code; the result object is
						// read only by the second readObject, and any other first object makes
						// this cast throw an uncaught ClassCastException.
						rtnCode = (String) in.readObject();
						if ((rtnCode != null) && rtnCode.equals(RTNCODE_SESSION_TIMEOUT))
							{
								// Drops the session-bound address so the new login starts again
								// from the plain URL.
								this._servletURL = new StringBuffer("http://").append(_host)
										.append(":").append(_port).append(_servletPath)
										.toString();
								this._urlEncode = false;
								if (login(user, pwd, loginType))
									{
										// Sends the original command again once the new session is
										// in place.
										return request(requestName, param);
									}
								else
									{
										throw new Exception(
												"HttpSession timeout and reconnect failure.");
									}
							}
						rtnObject = in.readObject();
					}
				catch (MalformedURLException e)
					{
						e.printStackTrace();
						throw new Exception("Request handle failure.", e);
					}
				catch (IOException e)
					{
						e.printStackTrace();
						throw new Exception("Request handle failure.", e);
					}
			catch (ClassNotFoundException e)
				{
					e.printStackTrace();
					throw new Exception("Request handle failure.", e);
				}
				return rtnObject;

			}
		public Object request(String requestName)
			{
				return null;
			}

	}
