/*
 * Reads an XML document from a UTF-8 stream with a SAX parser and turns its elements into workflow
 * entity objects such as process definitions, activities, transitions, resources, organization
 * members, servers, users and events. Each public read method first creates the container it will
 * return and then parses. Start callbacks build an entity from the element's id, type and style
 * attributes and push it on a shared stack. Nested property elements set named values on the
 * entity at the top of that stack. End callbacks pop the entity and attach it to the enclosing
 * entity or to whichever container the read method created; the reader is read through by one
 * parse, so each instance serves one read call.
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
import com.neusoft.uniflow.web.toollistener.Entity.RelData;
import com.neusoft.uniflow.web.toollistener.Entity.Resource;
import com.neusoft.uniflow.web.toollistener.Entity.Role;
import com.neusoft.uniflow.web.toollistener.Entity.Server;
import com.neusoft.uniflow.web.toollistener.Entity.Transition;
import com.neusoft.uniflow.web.toollistener.Entity.Unit;
import com.neusoft.uniflow.web.toollistener.Entity.User;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class XMLInput extends DefaultHandler {

	/**
	 * Name from the most recent property element's name attribute, kept until that element ends so
	 * its text can be stored under it.
	 */
	protected String propertyName;

	/**
	 * Replaced by each process element that starts, so after a parse it refers to the last process
	 * in the document.
	 */
	protected ProcDef procDef;
	protected Organization org;
	/**
	 * Target containers stay null unless the matching read method creates them; the end handlers
	 * decide where a finished entity goes by testing which of them is non-null.
	 */
	protected Resource res;
	protected Vector procList;
	protected Vector serverList;
	protected Vector userList;
	protected Vector appList;
	protected Vector eventList;

	/**
	 * Entities whose elements are still open, innermost on top; end handlers peek at it to find
	 * the parent an entity belongs to.
	 */
	protected Stack figureStack = new Stack();
	protected InputStreamReader reader;
	/**
	 * Local names of the open elements, pushed in step with startElement and popped in endElement.
	 */
	protected Stack tagStack = new Stack();
	/**
	 * Character data collected since the most recent element start; reset at every start, so at a
	 * property's end it holds only that property's text.
	 */
	protected CharArrayWriter contents = new CharArrayWriter();

	/**
	 * If the UTF-8 charset were unavailable the error is printed and reader stays null.
	 */
	public XMLInput(InputStream input) {
		try {
			reader = new InputStreamReader(input, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attr) throws SAXException {
		// Clearing here keeps text from an outer element out of a child property's value.
		contents.reset();
		tagStack.push(localName);
		parseStartElement(namespaceURI, localName, qName, attr);

	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		// Handled before the pop so the element's own name is still on tagStack while it is
		// processed.
		parseEndElement(namespaceURI, localName, qName);
		tagStack.pop();

	}

	public void characters(char ch[], int start, int length)
			throws SAXException {
		// SAX may split one text run across several calls, so chunks are appended rather than
		// replaced.
		contents.write(ch, start, length);
	}

	protected void parseStartElement(String namespaceURI,
			String localName, String qName, Attributes attr) {

		try {

			// Each entity branch matches the name ignoring case, always records id, adds type and
			// style only when present and non-empty, then pushes the entity so later property and
			// child elements attach to it.
			if (localName.equalsIgnoreCase("activity")) {							
				ActDef act = new ActDef();
									
				String id = attr.getValue("id");	
				act.addProp("id", id);	
				String type = attr.getValue("type");
				if(type != null && !type.equals(""))									
					act.addProp("type", type);													
				
				String style = attr.getValue("style");
				if(style != null && !style.equals(""))									
					act.addProp("style", style);				
				figureStack.push(act);
			
			} else if (localName.equalsIgnoreCase("line")) {								
				
				Transition trans = new Transition();
									
				String id = attr.getValue("id");	
				trans.addProp("id", id);	
				String type = attr.getValue("type");
				if(type != null && !type.equals(""))
					trans.addProp("type", type);
				
				String style = attr.getValue("style");
				if(style != null && !style.equals(""))
					trans.addProp("style", style);				
				figureStack.push(trans);
			
			} else if (localName.equalsIgnoreCase("process")) {						
				// Kept in the field as well as on the stack so readProcDef can return it after the
				// parse.
				procDef = new ProcDef();						
				
				String id = attr.getValue("id");	
				procDef.addProp("id", id);	
				String type = attr.getValue("type");
				if(type != null && !type.equals(""))
					procDef.addProp("type", type);
				
				String style = attr.getValue("style");
				if(style != null && !style.equals(""))
					procDef.addProp("style", style);				
				figureStack.push(procDef);
				
			} else if (localName.equalsIgnoreCase("data")) {							
				
				RelData data = new RelData();		
				
				String id = attr.getValue("id");	
				data.addProp("id", id);	
				String type = attr.getValue("type");
				if(type != null && !type.equals(""))
					data.addProp("type", type);
				
				String style = attr.getValue("style");
				if(style != null && !style.equals(""))
					data.addProp("style", style);				
				figureStack.push(data);
			
			} else if (localName.equalsIgnoreCase("application")) {	
				
				Program program = new Program();	
				
				String id = attr.getValue("id");	
				program.addProp("id", id);	
				String type = attr.getValue("type");
				if(type != null && !type.equals(""))
					program.addProp("type", type);
				
				String style = attr.getValue("style");
				if(style != null && !style.equals(""))
					program.addProp("style", style);				
				figureStack.push(program);			
							
			} else if (localName.equalsIgnoreCase("event")) {								
				Event event = new Event();						
				
				String id = attr.getValue("id");	
				event.addProp("id", id);	
				String type = attr.getValue("type");
				if(type != null && !type.equals(""))
					event.addProp("type", type);
				
				String style = attr.getValue("style");
				if(style != null && !style.equals(""))
					event.addProp("style", style);				
				figureStack.push(event);							
			
			} else if (localName.equalsIgnoreCase("server")) {						
				Server server = new Server();			
				
				String id = attr.getValue("id");	
				server.addProp("id", id);	
				String type = attr.getValue("type");
				if(type != null && !type.equals(""))
					server.addProp("type", type);
				
				String style = attr.getValue("style");
				if(style != null && !style.equals(""))
					server.addProp("style", style);				
				figureStack.push(server);
			
			} else if (localName.equalsIgnoreCase("user")) {						
				User user = new User();		
				
				String id = attr.getValue("id");	
				user.addProp("id", id);	
				String type = attr.getValue("type");
				if(type != null && !type.equals(""))
					user.addProp("type", type);
				
				String style = attr.getValue("style");
				if(style != null && !style.equals(""))
					user.addProp("style", style);				
				figureStack.push(user);
			
			} else if (localName.equalsIgnoreCase("eventvar")) {						
				
				EventVar eventVar = new EventVar();	
				
				String id = attr.getValue("id");	
				eventVar.addProp("id", id);	
				String type = attr.getValue("type");
				if(type != null && !type.equals(""))
					eventVar.addProp("type", type);
				
				String style = attr.getValue("style");
				if(style != null && !style.equals(""))
					eventVar.addProp("style", style);								
				figureStack.push(eventVar);
			
			} else if (localName.equalsIgnoreCase("personnel")) {				
				
				Personnel personnel = new Personnel();
				
				String id = attr.getValue("id");	
				personnel.addProp("id", id);	
				String type = attr.getValue("type");
				if(type != null && !type.equals(""))
					personnel.addProp("type", type);
				
				String style = attr.getValue("style");
				if(style != null && !style.equals(""))
					personnel.addProp("style", style);				
				figureStack.push(personnel);
			
			} else if (localName.equalsIgnoreCase("role")) {						
								
				Role role = new Role();						
				
				String id = attr.getValue("id");	
				role.addProp("id", id);	
				String type = attr.getValue("type");
				if(type != null && !type.equals(""))
					role.addProp("type", type);
				
				String style = attr.getValue("style");
				if(style != null && !style.equals(""))
					role.addProp("style", style);				
				figureStack.push(role);		
				
			} else if (localName.equalsIgnoreCase("unit")) {							
				
				Unit unit = new Unit();	
				
				String id = attr.getValue("id");	
				unit.addProp("id", id);	
				String type = attr.getValue("type");
				if(type != null && !type.equals(""))
					unit.addProp("type", type);
				
				String style = attr.getValue("style");
				if(style != null && !style.equals(""))
					unit.addProp("style", style);				
				figureStack.push(unit);			
			
			} else if (localName.equalsIgnoreCase("property")) {						
				// Only the name is taken now; the value arrives as character data and is stored
				// when the element ends.
				propertyName = attr.getValue("name");									
			}
			
		} catch (Exception cnfe) {
			// Any exception while building an entity is printed and parsing carries on with the
			// next callback.
			cnfe.printStackTrace();
		}
	}

	protected void parseEndElement(String namespaceURI, String localName,
			String qName) {

		// Here the name must match exactly; the text is trimmed, so <property name="x"> a
		// </property> sets x to "a" on the current top entity.
		if (localName.equals("property")) {						
			EntityProps figure = (EntityProps)figureStack.peek();						
			figure.setProp(propertyName, contents.toString().trim());			
		} else if (localName.equalsIgnoreCase("activity")) {									
			// Activities, lines and data elements are expected to sit directly inside a process,
			// whose ProcDef is then on top of the stack after the pop.
			ActDef act = (ActDef) figureStack.pop();						
			Object parent = figureStack.peek();	
			((ProcDef) parent).addAct(act);	
			
		} else if (localName.equalsIgnoreCase("line")) {					
			Transition trans = (Transition) figureStack.pop();						
			Object parent = figureStack.peek();		
			((ProcDef) parent).addTransition(trans);	
			
		} else if (localName.equalsIgnoreCase("data")) {									
			RelData data = (RelData) figureStack.pop();						
			Object parent = figureStack.peek();						
			((ProcDef) parent).addRelData(data);			
			
		} else if (localName.equalsIgnoreCase("application")) {				
			// Placement order is resource first, then the program list, then an enclosing ProcDef;
			// under readProgList res is null and appList is set, so the program lands in appList.
			Program program = (Program) figureStack.pop();

			if (res != null) {
				res.addProgram(program);
			} else if (appList != null) {
				appList.add(program);
			} else {
				// When no container was created and no process encloses the element, the program
				// is dropped.
				if (!figureStack.isEmpty()) {
					Object parent = figureStack.peek();
					if (parent instanceof ProcDef) {
						((ProcDef) parent).addApp(program);
					}

				}
			}	
			
		} else if (localName.equalsIgnoreCase("event")) {						
			// Unlike applications, an event can be added both to the resource and to the event
			// list when both exist.
			Event event = (Event) figureStack.pop();						
			if (res != null) {
				res.addEvent(event);
			}
			if (eventList != null) {
				eventList.add(event);
			}
		} else if (localName.equalsIgnoreCase("eventvar")) {						
			// Event variables are attached to the event element that encloses them.
			EventVar eventVar = (EventVar) figureStack.pop();
			Object parent = figureStack.peek();			
			((Event) parent).addVar(eventVar);		

		} else if (localName.equalsIgnoreCase("server")) {						
			// Servers and users are kept only when the matching list was created; otherwise they
			// are popped and discarded.
			Server server = (Server) figureStack.pop();			
			if (serverList != null) {
				serverList.add(server);
			}

		} else if (localName.equalsIgnoreCase("user")) {						
			User user = (User) figureStack.pop();
			if (userList != null) {
				userList.add(user);
			}

		} else if (localName.equalsIgnoreCase("personnel")) {				
			// Personnel, roles and units are collected only when readOrg has created the
			// organization.
			Personnel personnel = (Personnel) figureStack.pop();
			if (org != null) {
				org.addPersonnel(personnel);
			}

		} else if (localName.equalsIgnoreCase("role")) {						
			Role role = (Role) figureStack.pop();						
			if (org != null) {
				org.addRole(role);
			}
								
		} else if (localName.equalsIgnoreCase("unit")) {						
			Unit unit = (Unit) figureStack.pop();						
			if (org != null) {
				org.addUnit(unit);
			}			
		 
		} else if (localName.equalsIgnoreCase("process")) {						
			// The finished process is added to the list only under readProcList; the procDef field
			// still points to it either way.
			ProcDef proc = (ProcDef) figureStack.pop();	
			if (procList != null) {
				procList.add(proc);
			}							
		}

	}

	protected void parseFile() throws SAXException, IOException {
		// Uses the Xerces SAX parser by class name; the features below turn off external general
		// and parameter entities and loading of external DTDs before this object is set as the
		// content handler.
		XMLReader xr = XMLReaderFactory
				.createXMLReader("org.apache.xerces.parsers.SAXParser");
		// keep external entities and DTDs from being resolved
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		xr.setContentHandler(this);
		xr.parse(new InputSource(reader));
	}

	/**
	 * Returns null when the document has no process element, and the last one when it has several.
	 */
	public ProcDef readProcDef() throws SAXException, IOException {
		parseFile();
		return procDef;
	}
		
	/**
	 * Creating the organization before parsing is what makes personnel, role and unit end handlers
	 * store their entities.
	 */
	public Organization readOrg() throws SAXException, IOException {
		org = new Organization();
		parseFile();
		return org;
	}

	/**
	 * A non-null resource takes applications and events ahead of any list or enclosing process.
	 */
	public Resource readRes() throws SAXException, IOException {
		res = new Resource();
		parseFile();
		return res;
	}

	/**
	 * Collects applications not claimed by a resource; res stays null on a fresh instance, so
	 * every application goes here.
	 */
	public Vector readProgList() throws SAXException, IOException {
		appList = new Vector();
		parseFile();
		return appList;
	}

	/**
	 * Collects every event element, whatever its nesting.
	 */
	public Vector readEventList() throws SAXException, IOException {
		eventList = new Vector();
		parseFile();
		return eventList;
	}

	/**
	 * Collects every process in document order, each with its activities, transitions and data
	 * attached.
	 */
	public Vector readProcList() throws SAXException, IOException {
		procList = new Vector();
		parseFile();
		return procList;
	}

	/**
	 * Servers are gathered only through this list.
	 */
	public Vector readServerlist() throws SAXException, IOException {
		serverList = new Vector();
		parseFile();
		return serverList;
	}

	/**
	 * Users are gathered only through this list.
	 */
	public Vector readUserlist() throws SAXException, IOException {
		userList = new Vector();
		parseFile();
		return userList;
	}
}
