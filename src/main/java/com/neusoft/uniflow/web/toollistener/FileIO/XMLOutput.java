/*
 * Serializes workflow entities into an indented UTF-8 XML document rooted at a uniflow element.
 * Each public method ending in ToFile writes the XML declaration and root start tag, then passes
 * its argument to a private writer that walks the entity's child vectors, then writes the root end
 * tag and flushes and closes the stream. After that, further writes go to a closed writer and are
 * only printed as errors, so each instance serves one document. Every entity goes through
 * writeElement, which opens the tag and emits its properties. The caller then lowers the indent
 * and writes the end tag. One indent counter, moved in steps of four, sets the leading spaces of
 * every new line.
 */
package com.neusoft.uniflow.web.toollistener.FileIO;

import com.neusoft.uniflow.web.toollistener.Entity.ActDef;
import com.neusoft.uniflow.web.toollistener.Entity.EntityProps;
import com.neusoft.uniflow.web.toollistener.Entity.Event;
import com.neusoft.uniflow.web.toollistener.Entity.EventVar;
import com.neusoft.uniflow.web.toollistener.Entity.Organization;
import com.neusoft.uniflow.web.toollistener.Entity.Personnel;
import com.neusoft.uniflow.web.toollistener.Entity.ProcDef;
import com.neusoft.uniflow.web.toollistener.Entity.Program;
import com.neusoft.uniflow.web.toollistener.Entity.Property;
import com.neusoft.uniflow.web.toollistener.Entity.RelData;
import com.neusoft.uniflow.web.toollistener.Entity.Resource;
import com.neusoft.uniflow.web.toollistener.Entity.Role;
import com.neusoft.uniflow.web.toollistener.Entity.Server;
import com.neusoft.uniflow.web.toollistener.Entity.Transition;
import com.neusoft.uniflow.web.toollistener.Entity.Unit;
import com.neusoft.uniflow.web.toollistener.Entity.User;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class XMLOutput {
	
	/**
	 * Encodes in UTF-8, matching the encoding named in the XML declaration; closing it also closes
	 * the caller's stream.
	 */
	protected OutputStreamWriter writer;
	/**
	 * Spaces written after each newline; raised by four when an element opens and lowered by four
	 * before its end tag.
	 */
	private int indent;
	
	public XMLOutput(OutputStream aStream){
		try {
			// UTF-8 is a charset every Java platform must support, so the catch does not run in
			// practice; if it did, writer would stay null.
			writer=new OutputStreamWriter(aStream,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		indent = 0;
	}
	
	/**
	 * Does not raise the indent; the top-level writer that follows raises it itself where it needs
	 * to.
	 */
	private void writeHead() {
		writeString("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		startNewLine();
		writeString("<uniflow>");
	}
	
	private void writeFoot() {
		try {
			// Undoes the raise made by a top-level writer such as writeProcDef; when that writer
			// has already returned to zero, as writeOrg does, the clamp keeps the indent at zero,
			// so the root end tag starts at column zero.
			decrementIndent();
			startNewLine();
			writeString("</uniflow>");
						
			// Flushing first pushes buffered characters to the stream; close then ends it, so this
			// instance cannot write another document.
			writer.flush();
			close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	
	}
	
	/**
	 * A null proc yields only the declaration and an empty uniflow element. An exception that
	 * reaches this catch skips writeFoot, so the root end tag, flush and close do not happen and
	 * the error is only printed.
	 */
	public void writeProcDefToFile(ProcDef proc) {
		try {
			writeHead();
			//开始写入对象
			if (proc != null) {
				writeProcDef(proc);
			}
			//开始写入结束
			writeFoot();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void writeOrgToFile(Organization org) {
		try {
			writeHead();
			//开始写入对象
			if (org != null) {
				writeOrg(org);
			}
			//开始写入结束
			writeFoot();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void writeResToFile(Resource res) {
		try {
			writeHead();
			//开始写入对象
			if (res != null) {
				writeRes(res);
			}
			//开始写入结束
			writeFoot();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null vector throws at size() and lands in the catch, while an empty one gives an empty
	 * root. Programs are written at indent zero, each opening at column zero with its properties
	 * four spaces in.
	 */
	public void writeProgListToFile(Vector progList) {
		try {
			writeHead();
			//开始写入对象
			if (progList.size() > 0) {
				writeProgramList(progList);
			}
			//开始写入结束
			writeFoot();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void writeEventListToFile(Vector eventList) {
		try {
			writeHead();
			//开始写入对象
			if (eventList.size() > 0) {
				writeEventList(eventList);
			}
			//开始写入结束
			writeFoot();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void writeProcListToFile(Vector procList) {
		try {
			writeHead();
			//开始写入对象
			int len = procList.size();
			if (len > 0) {
				writeProcList(procList);
			}
			//开始写入结束
			writeFoot();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each process becomes a single self-closing processInfo element carrying its properties as
	 * attributes, instead of the nested form that writeProcListToFile produces.
	 */
	public void writeProcInfoListToFile(Vector procList) {
		try {
			writeHead();
			//开始写入对象
			int len = procList.size();
			if (len > 0) {
				writeProcInfoList(procList);
			}
			//开始写入结束
			writeFoot();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void writeProcInfoList(Vector procList){
		for (int i=0; i<procList.size(); i++) {
			ProcDef proc =(ProcDef)procList.elementAt(i);
			writeProcInfoDef(proc);
		}
	}
	
	private void writeProcInfoDef(ProcDef proc){
		// Raised here because writeProcInfoElement never touches the indent, since the element has
		// no children.
		this.incrementIndent();
		this.startNewLine();
		writeProcInfoElement(proc, "processInfo");
	}
	
	/**
	 * Servers, and users in writeUserListToFile, are written at indent zero like programs, with
	 * each element's properties one level in.
	 */
	public void writeServerListToFile(Vector serverList) {
		try {
			writeHead();
			//开始写入对象
			int len = serverList.size();
			if (len > 0) {
				writeServerList(serverList);
			}
			//开始写入结束
			writeFoot();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void writeUserListToFile(Vector userList) {
		try {
			writeHead();
			//开始写入对象
			int len = userList.size();
			if (len > 0) {
				writeUserList(userList);
			}
			//开始写入结束
			writeFoot();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void writeProcList(Vector procList){
		for (int i=0; i<procList.size(); i++) {
			// Each element must be a ProcDef; any other type throws ClassCastException, which
			// reaches the public caller's catch.
			ProcDef proc =(ProcDef)procList.elementAt(i);
			writeProcDef(proc);
		}
	}
	
	private void writeProcDef(ProcDef proc){
		// From indent zero, the start tag is at four spaces, properties and children at eight, and
		// the end tag back at four. Activities, transitions (as line elements), relevant data and
		// applications follow in that order. A null child vector throws and propagates to the
		// public caller.
		this.incrementIndent();
		this.startNewLine();
		writeElement(proc,"process");

		// write activities
		Vector acts = proc.getActList();
		writeActList(acts);
		
		// write transitions
		Vector transitions = proc.getTransitionList();
		writeTransList(transitions);
		
		// write relevant data;;
		Vector datas = proc.getRelDataList();
		writeDataList(datas);
		
		// write applications
		Vector apps = proc.getAppList();
		writeProgramList(apps);
		
		//write the end tag </process>;
		this.decrementIndent();
		writeEndTag("process");
	}
	
	private void writeDataList(Vector dataList){
		for (int i=0; i<dataList.size(); i++) {
			RelData data =(RelData)dataList.elementAt(i);
			writeData(data);
		}
	}
	private void writeData(RelData data){
		// writeElement leaves the indent raised by four, so it is lowered before writeEndTag to
		// align the end tag with the start tag; the other leaf writers follow the same pattern.
		this.startNewLine();
		writeElement(data,"data");
		this.decrementIndent();
		writeEndTag("data");
	}
	private void writeActList(Vector actList){
		for (int i=0; i<actList.size(); i++) {
			ActDef act =(ActDef)actList.elementAt(i);
			writeAct(act);
		}
	}
	
	private void writeAct(ActDef act){
		this.startNewLine();
		writeElement(act,"activity");
		this.decrementIndent();
		writeEndTag("activity");
	}

	private void writeTransList(Vector transList) {
		for (int i=0; i<transList.size(); i++) {
			Transition trans = (Transition)transList.elementAt(i);
			writeTrans(trans);
		}
	}

	private void writeTrans(Transition trans) {
		this.startNewLine();
		writeElement(trans, "line");
		decrementIndent();
		writeEndTag("line");
	}
	
	/**
	* 组织机构写入节点
	* @param org
	*/
	private void writeOrg(Organization org) {
		// No wrapping element is written; personnel, role and unit elements sit directly under the
		// root. This startNewLine leaves a line of only spaces, since each child starts its own
		// line.
		this.incrementIndent();
		this.startNewLine();
		
		//write personnel list
		Vector personnels = org.getPersonnelList();
		writePersonnelList(personnels);
		
		Vector roles = org.getRoleList();
		writeRoleList(roles);
		
		Vector units = org.getUnitList();
		writeUnitList(units);
				
		// Returns the indent to its value on entry, so the decrement in writeFoot is absorbed by
		// the clamp at zero.
		this.decrementIndent();
	}
	
	private void writePersonnelList(Vector personnelList) {
		// Declared outside the loop so the catch can print the index that failed. Later personnel
		// are skipped, but roles and units are still written and the document is still closed.
		int i=0;
		try {
			for (i=0; i<personnelList.size(); i++) {
				Personnel personnel = (Personnel)personnelList.elementAt(i);
				writePersonnel(personnel);
			}
		} catch(Exception ex) {
			System.out.println(i);
			ex.printStackTrace();
		}
	}
	
	private void writePersonnel(Personnel personnel) {
		this.startNewLine();
		writeElement(personnel, "personnel");
		this.decrementIndent();
		writeEndTag("personnel");
	}
	
	private void writeRoleList(Vector roleList){
		for (int i=0; i<roleList.size(); i++) {
			Role role =(Role)roleList.elementAt(i);
			writeRole(role);
		}
	}
	
	private void writeRole(Role role){
		this.startNewLine();
		writeElement(role,"role");
		this.decrementIndent();
		writeEndTag("role");
	}
	
	private void writeUnitList(Vector unitList) {
		for (int i=0; i<unitList.size(); i++) {
			Unit unit = (Unit)unitList.elementAt(i);
			writeUnit(unit);
		}
	}
	
	private void writeUnit(Unit unit) {
		this.startNewLine();
		writeElement(unit, "unit");
		this.decrementIndent();
		writeEndTag("unit");
	}
	
	private void writeRes(Resource res) {
		// Like writeOrg, writes applications and then events straight under the root with no
		// enclosing element, and restores the indent on exit.
		this.incrementIndent();
		this.startNewLine();
		
		//write application list
		Vector programs = res.getProgramList();
		writeProgramList(programs);
		
		//write event list
		Vector events = res.getEventList();
		writeEventList(events);
				
		this.decrementIndent();
	}
	
	private void writeProgramList(Vector progList){
		for (int i=0; i<progList.size(); i++) {
			Program prog=(Program)progList.elementAt(i);
			writeProgram(prog);
		}
	}
	
	private void writeProgram(Program prog){
		this.startNewLine();
		writeElement(prog,"application");
		this.decrementIndent();
		writeEndTag("application");
	}

	private void writeEventList(Vector eventList) {
		for (int i=0; i<eventList.size(); i++) {
			Event event = (Event)eventList.elementAt(i);
			writeEvent(event);
		}
	}
	
	private void writeEvent(Event event) {
		this.startNewLine();
		writeElement(event, "event");
		
		//写入eventVar节点
		Vector varList = event.getVarList();
		writeEventVarList(varList);

		this.decrementIndent();
		writeEndTag("event");
	}
	
	private void writeEventVarList(Vector eventVarList) {
		for (int i=0; i<eventVarList.size(); i++) {
			EventVar eventVar = (EventVar)eventVarList.elementAt(i);
			writeEventVar(eventVar);
		}
	}
	
	private void writeEventVar(EventVar eventVar) {
		this.startNewLine();
		writeElement(eventVar, "eventvar");
		this.decrementIndent();
		writeEndTag("eventvar");
	}
	
	private void writeServerList(Vector serverList) {
		for (int i=0; i<serverList.size(); i++) {
			Server server = (Server)serverList.elementAt(i);
			writeServer(server);
		}
	}
	
	private void writeServer(Server server) {
		this.startNewLine();
		writeElement(server, "server");
		this.decrementIndent();
		writeEndTag("server");
	}
	
	private void writeUserList(Vector userList) {
		for (int i=0; i<userList.size(); i++) {
			User user = (User)userList.elementAt(i);
			writeUser(user);
		}
	}
	
	private void writeUser(User user) {
		this.startNewLine();
		writeElement(user, "user");
		this.decrementIndent();
		writeEndTag("user");
	}
	
	/**
	 * Writes one self-closing element with no children: id, type and style first, then every other
	 * property as an attribute. For id p1, type A and property x=1 it writes <processInfo id="p1"
	 * type="A" x="1" />, since each extra attribute ends with a space.
	 */
	protected void writeProcInfoElement(EntityProps entity, String nodeName)
	{
		try{
			
			//process's style and type
			String style = (String)entity.getPropVal("style");
			String type = (String)entity.getPropVal("type");
			
			String typeStr="";
			String styleStr="";
			
			// Empty or missing style and type produce no attribute. The id is always written, and
			// a null id throws before anything of this element is written.
			if (style!=null && !style.equalsIgnoreCase("")){
				styleStr=new StringBuffer(" style=\"")
					.append(this.adaptStringForXML(style))
					.append("\"").toString();
			}
			if (type!=null && !type.equalsIgnoreCase("")){
				typeStr= new StringBuffer(" type=\"")
					.append(this.adaptStringForXML(type))
					.append("\"").toString();
			}
			
			writeString(new StringBuffer("<")
				.append(nodeName)
				.append(" id=\"")
				.append(this.adaptStringForXML((String)entity.getPropVal("id")))
				.append("\"")
				.append(typeStr)
				.append(styleStr)
				.toString());
				
			ArrayList props = entity.getPropList();
			Iterator iter = props.iterator();
			while(iter.hasNext()){
				Property prop = (Property)iter.next();
				String name = prop.getName();
				// The test ignores case, so properties named ID, Style or TYPE are left out as
				// well.
				if (!name.equalsIgnoreCase("id") && !name.equalsIgnoreCase("style") && !name.equalsIgnoreCase("type")){
					// A null or non-String value throws here; the catch below prints it and the
					// element is left without its closing "/>".
					String val = (String)prop.getVal();
					writeString(new StringBuffer(" ").append(this.adaptStringForXML(name))
						.append("=\"")
						.append(this.adaptStringForXML(val))
						.append("\" ")
						.toString());
				}
			}
			writeString("/>");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	protected void writeEndTag(String aString)
	{
		// Callers lower the indent first so the end tag lines up with its start tag.
		startNewLine();
		writeString(new StringBuffer("</").append(aString).append(">").toString());
	}
	
	public void writeString(String aString)
	{
		// Failures are printed and swallowed, so a caller cannot tell whether the text reached the
		// stream.
		try{
			writer.write(aString);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void close() throws IOException
	{
		writer.close();
	}
	
	protected void incrementIndent()
	{
		indent +=4;
	}

	protected void decrementIndent()
	{
		indent -= 4;
		// The clamp lets writeFoot and the leaf writers decrement without checking the current
		// level.
		if(indent<0)
			indent = 0;
	}
	
	protected void startNewLine()
	{
		try{
			// An IOException on the newline skips the indentation for that line; spaces go one at
			// a time through writeString.
			writer.write("\n");
			for(int i=0;i<indent;i++)
				space();
		}catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	protected void space()
	{
		writeString(" ");
	}
	
	/**
	 * A null str throws NullPointerException in either branch.
	 */
	public String adaptStringForXML(String str)
	{
		String strWrite = str;

		String version = System.getProperty("java.version");
		
		// Compares version strings lexically. 1.3.1 takes the manual loops, while 1.8.0_191,
		// 11.0.2 and 17 take the replaceAll branch because their second character sorts after the
		// dot. String.replaceAll is only available from Java 1.4.
		if (version.compareTo("1.4.0")<0) {
			// This branch escapes only '&' and '<'; quotes and '>' pass through unchanged.
			int len = strWrite.length();

			// escape ampersands
			{
				// Each replacement rebuilds the string and rereads len, because the string grows
				// by four characters per ampersand.
				int curIndex;
				int i=0;
				while(i<len){
					curIndex = i;
					if(strWrite.charAt(curIndex)=='&'){
						strWrite = new StringBuffer(strWrite.substring(0,curIndex))
							.append("&amp;")
							.append(strWrite.substring(curIndex+1)).toString();
						len = strWrite.length();
						// Skips past the "&amp;" just inserted, so its own '&' is not escaped
						// again. "a&b" becomes "a&amp;b", and scanning resumes at 'b'.
						i = i+5;
						continue;
					}
					i++;
				}
			}
			len = strWrite.length();

			// escape less-than signs
			{
				int curIndex;
				int i=0;
				while(i<len){
					curIndex=i;
					if(strWrite.charAt(curIndex)=='<'){
						strWrite = new StringBuffer(strWrite.substring(0,curIndex))
							.append("&lt;")
							.append(strWrite.substring(curIndex+1)).toString();
						len = strWrite.length();
						// Skips past the "&lt;" just inserted. This step runs after ampersand
						// escaping, so the '&' added here is never turned into "&amp;lt;".
						i = i+4;
						continue;
					}
					i++;
				}			
			}
		}else { 
			// Ampersands must be replaced before '<'. In the other order, "&lt;" would become
			// "&amp;lt;". '&', '<' and '"' are escaped, so a '"' cannot end an attribute value
			// early.
			strWrite = strWrite.replaceAll("&","&amp;");
			strWrite = strWrite.replaceAll("<","&lt;");
			strWrite = strWrite.replaceAll("\"","&quot;");

		}
				
		return strWrite;
	}
	
	/**
	 * Opens the element and writes each remaining property as a property child on its own line,
	 * but never closes it. Every caller must lower the indent and call writeEndTag, after any
	 * nested children. For id a1 with name=Start this gives <activity id="a1"> and, one level
	 * deeper, <property name="name">Start</property>.
	 */
	protected void writeElement(EntityProps entity, String nodeName)
	{
		try{
			//entity's style and type
			String style = (String)entity.getPropVal("style");
			String type = (String)entity.getPropVal("type");
			
			String typeStr="";
			String styleStr="";
			
			// Uses the same attribute rules as writeProcInfoElement, except that the start tag
			// ends with '>' and leaves room for children.
			if (style!=null && !style.equalsIgnoreCase("")){
				styleStr=new StringBuffer(" style=\"").append(this.adaptStringForXML(style)).append("\"").toString();
			}
			if (type!=null && !type.equalsIgnoreCase("")){
				typeStr= new StringBuffer(" type=\"").append(this.adaptStringForXML(type)).append("\"").toString();
			}
					
			writeString(new StringBuffer("<")
				.append(nodeName)
				.append(" id=\"")
				.append(this.adaptStringForXML((String)entity.getPropVal("id")))
				.append("\"")
				.append(typeStr)
				.append(styleStr)
				.append(">")
				.toString());
			
			// Raised before the properties so they sit one level past the start tag; children that
			// the caller writes afterwards share this level.
			this.incrementIndent();
			
			ArrayList props = entity.getPropList();
			Iterator iter = props.iterator();
			while(iter.hasNext()){
				Property prop = (Property)iter.next();
				String name = prop.getName();
				if (!name.equalsIgnoreCase("id") && !name.equalsIgnoreCase("style") && !name.equalsIgnoreCase("type")){
					// A null or non-String value throws and is caught below, skipping the
					// remaining properties. The indent stays raised, so the caller's decrement
					// still balances it.
					String val = (String)prop.getVal();
					this.startNewLine();
					writeString(new StringBuffer("<property name=\"")
						.append(this.adaptStringForXML(name))
						.append("\">")
						.append(this.adaptStringForXML(val))
						.append("</property>")
						.toString());
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
