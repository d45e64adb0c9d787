/*
 * Holds two shared string constants: a two-character format marker and a CRLF line terminator.
 */
package com.neusoft.uniflow.web.toollistener.ToolCmd;

public class CommandConstants {
   
    
	public final static String formatChar = "@#";
	public final static String entryKeychar = "\r\n";
  
  
}
