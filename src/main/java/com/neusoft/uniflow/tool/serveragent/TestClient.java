/*
 * Manual check of ServerDelegate against a local servlet: it logs in, sends a File as the
 * parameter of the example command and, if the reply is a File, prints that file's text.
 */
package com.neusoft.uniflow.tool.serveragent;

import java.io.File;
import java.io.FileInputStream;

public class TestClient
	{
	public TestClient() throws Exception
		{
			ServerDelegate delegate = new ServerDelegate("localhost","8080","/procdef_listener/procdef");
			boolean bln = delegate.login("demo_user", "demo_password",ServerDelegate.LOGIN_PROC_DESIGN);
			if(bln) {
				Object rtnObj = delegate.request("example",new File("F:/uniflow3.5/code/procdef_connectserver/classes/netscape.xml"));
				if(rtnObj instanceof  File) {
					try {
						File file = (File)rtnObj;
						FileInputStream fis = new FileInputStream(file);
						int i = 0;
						byte[] buf = new byte[8192];
						// read returns -1 at end of file; each chunk of up to 8192 bytes is
						// printed using the platform charset.
						while((i = fis.read(buf, 0, buf.length)) != -1) {
							System.out.println(new String(buf,0,i));
						}
						return ;
					}
					catch(Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		
	public static void main(String[] args) {
		try {
			// All the work runs in the constructor, so exceptions thrown by request end up in this
			// catch.
			new TestClient();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	}
