/*
 * Static entry points that load and save the workflow entities as XML. Each method builds a fresh
 * XMLInput over an input, or a fresh XMLOutput over an output, through the two protected factory
 * methods. It then makes a single read or write call on it. The file variants differ only in
 * opening the file themselves first. No state is shared between calls, and failures reach the
 * caller through the declared Exception.
 */
package com.neusoft.uniflow.web.toollistener.FileIO;

import com.neusoft.uniflow.web.toollistener.Entity.Organization;
import com.neusoft.uniflow.web.toollistener.Entity.ProcDef;
import com.neusoft.uniflow.web.toollistener.Entity.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class XMLIO {

    /*
     *XML解析器工厂方法 
     */
    protected static XMLInput createXMLInput(InputStream in){
        // Every read method below builds its parser here, so changing the parser type needs only
        // this line. Static calls inside XMLIO always bind to this version, even if a subclass
        // declares its own.
        return new XMLInput(in);
    }

    protected static XMLOutput createXMLOutput(OutputStream out){
        // Likewise the single construction point for every writer below.
        return new XMLOutput(out);
    }

    public static ProcDef readProcFromFile(File file)throws Exception{
        // The file is opened first, so a missing or unreadable file fails with
        // FileNotFoundException before any XML is parsed.
        FileInputStream fileIn = new FileInputStream(file);
        XMLInput xmlInput = createXMLInput(fileIn);
        return xmlInput.readProcDef();
    }

    public static Organization readOrgFromFile(File file)throws Exception{
        FileInputStream fileIn = new FileInputStream(file);
        XMLInput xmlInput = createXMLInput(fileIn);
        return xmlInput.readOrg();
    }

    public static void writeProcListToFile(Vector procList, File file) throws Exception{
        // FileOutputStream creates or truncates the target at once, so an existing file is emptied
        // even if the later write fails.
        FileOutputStream fileOut = new FileOutputStream(file);
        XMLOutput xmlOutput = createXMLOutput(fileOut);
        // The Vector is passed untyped, so nothing here checks that its elements are ProcDef
        // objects.
        xmlOutput.writeProcListToFile(procList);
    }

    public static void writeProcToFile(ProcDef proc, File file) throws Exception{
        FileOutputStream fileOut = new FileOutputStream(file);
        XMLOutput xmlOutput = createXMLOutput(fileOut);
        xmlOutput.writeProcDefToFile(proc);
    }

    public static void writeResToFile(Resource res, File file) throws Exception{
        FileOutputStream fileOut = new FileOutputStream(file);
        XMLOutput xmlOutput = createXMLOutput(fileOut);
        xmlOutput.writeResToFile(res);
    }

    public static void writeServerListToFile(Vector serverList, File file) throws Exception{
        FileOutputStream fileOut = new FileOutputStream(file);
        XMLOutput xmlOutput = createXMLOutput(fileOut);
        // Server and user lists are only written; this class offers no matching read.
        xmlOutput.writeServerListToFile(serverList);
    }

    public static void writeUserListToFile(Vector userList, File file) throws Exception{
        FileOutputStream fileOut = new FileOutputStream(file);
        XMLOutput xmlOutput = createXMLOutput(fileOut);
        xmlOutput.writeUserListToFile(userList);
    }

    public static void writeOrgToFile(Organization org, File file) throws Exception{
        FileOutputStream fileOut = new FileOutputStream(file);
        XMLOutput xmlOutput = createXMLOutput(fileOut);
        xmlOutput.writeOrgToFile(org);
    }

    public static Organization readOrgFromStream(InputStream in)throws Exception{
        // Stream variants take a stream the caller has already opened, so they also suit sources
        // other than files, such as in-memory or network streams.
        XMLInput xmlInput = createXMLInput(in);
        return xmlInput.readOrg();
    }

    public static void writeOrgToStream(Organization org, OutputStream out) throws Exception{
        XMLOutput xmlOutput = createXMLOutput(out);
        // Stream and file writers make the same XMLOutput call, so both produce the same XML for
        // the same organization.
        xmlOutput.writeOrgToFile(org);
    }

    public static ProcDef readProcFromStream(InputStream in)throws Exception{
        XMLInput xmlInput = createXMLInput(in);
        return xmlInput.readProcDef();
    }

    public static void writeProcListToStream(Vector procList, OutputStream out) throws Exception{
        XMLOutput xmlOutput = createXMLOutput(out);
        // Same call as writeProcListToFile; only the destination differs.
        xmlOutput.writeProcListToFile(procList);
    }
    public static void writeProcInfoListToStream(Vector procList, OutputStream out) throws Exception{
        XMLOutput xmlOutput = createXMLOutput(out);
        // Uses writeProcInfoListToFile, not writeProcListToFile, and has no file-based counterpart
        // in this class.
        xmlOutput.writeProcInfoListToFile(procList);
    }

    public static void writeProcToStream(ProcDef proc, OutputStream out) throws Exception{
        XMLOutput xmlOutput = createXMLOutput(out);
        xmlOutput.writeProcDefToFile(proc);
    }

    public static void writeResToStream(Resource res, OutputStream out) throws Exception{
        XMLOutput xmlOutput = createXMLOutput(out);
        xmlOutput.writeResToFile(res);
    }

    public static void writeServerListToStream(Vector serverList, OutputStream out) throws Exception{
        XMLOutput xmlOutput = createXMLOutput(out);
        xmlOutput.writeServerListToFile(serverList);
    }

    public static void writeUserListToStream(Vector userList, OutputStream out) throws Exception{
        XMLOutput xmlOutput = createXMLOutput(out);
        xmlOutput.writeUserListToFile(userList);
    }

    public static Resource readResFromFile(File file)throws Exception{
        FileInputStream fileIn = new FileInputStream(file);
        XMLInput xmlInput = createXMLInput(fileIn);
        // Reads through readRes and returns a Resource, whereas readProgListFromFile and
        // readEventListFromFile below return bare Vectors from the same kind of input.
        return xmlInput.readRes();
    }

    public static Resource readResFromStream(InputStream in)throws Exception{
        XMLInput xmlInput = createXMLInput(in);
        return xmlInput.readRes();
    }

    public static Vector readProgListFromFile(File file)throws Exception{
        FileInputStream fileIn = new FileInputStream(file);
        XMLInput xmlInput = createXMLInput(fileIn);
        // Returns a Vector straight from the parser; element types are not checked here.
        return xmlInput.readProgList();
    }

    public static Vector readProgListFromStream(InputStream in)throws Exception{
        XMLInput xmlInput = createXMLInput(in);
        return xmlInput.readProgList();
    }

    public static Vector readEventListFromFile(File file)throws Exception{
        FileInputStream fileIn = new FileInputStream(file);
        XMLInput xmlInput = createXMLInput(fileIn);
        return xmlInput.readEventList();
    }

    public static Vector readEventListFromStream(InputStream in)throws Exception{
        XMLInput xmlInput = createXMLInput(in);
        return xmlInput.readEventList();
    }

    public static void writeProgListToFile(Vector progList, File file) throws Exception{
        FileOutputStream fileOut = new FileOutputStream(file);
        // Truncates the file on open, as the other file writers do.
        XMLOutput xmlOutput = createXMLOutput(fileOut);
        xmlOutput.writeProgListToFile(progList);
    }

    public static void writeProgListToStream(Vector progList, OutputStream out) throws Exception{
        XMLOutput xmlOutput = createXMLOutput(out);
        xmlOutput.writeProgListToFile(progList);
    }

    public static void writeEventListToFile(Vector eventList, File file) throws Exception{
        FileOutputStream fileOut = new FileOutputStream(file);
        // Event lists are written by their own XMLOutput call rather than through a Resource
        // wrapper.
        XMLOutput xmlOutput = createXMLOutput(fileOut);
        xmlOutput.writeEventListToFile(eventList);
    }

    public static void writeEventListToStream(Vector eventList, OutputStream out) throws Exception{
        XMLOutput xmlOutput = createXMLOutput(out);
        xmlOutput.writeEventListToFile(eventList);
    }
}
