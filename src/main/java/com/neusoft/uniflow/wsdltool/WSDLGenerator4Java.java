/*
 * Generates WSDL for a plain Java class through the WSIF Java binding. initServiceDesc builds a
 * JavaServiceDesc for the configured class name; the generator hooks then attach a java:binding
 * with a format type map to the binding, a java:address to the port and a java:operation to each
 * binding operation. The class name must be supplied through the one-argument constructor or
 * setClassName before initServiceDesc, because both the description and the address read
 * mClassName. setClasspath separately builds a URLClassLoader over every jar in a directory plus
 * the directory itself, and getClassLoader exposes it.
 */
package com.neusoft.uniflow.wsdltool;

import com.neusoft.uniflow.util.Util;
import com.neusoft.uniflow.wsdltool.description.JavaServiceDesc;
import com.neusoft.uniflow.wsdltool.description.OperationDesc;
import com.neusoft.uniflow.wsdltool.encoding.MyTypeMapping;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.xml.namespace.QName;

import org.apache.wsif.wsdl.extensions.format.TypeMap;
import org.apache.wsif.wsdl.extensions.format.TypeMapping;
import org.apache.wsif.wsdl.extensions.java.JavaAddress;
import org.apache.wsif.wsdl.extensions.java.JavaBinding;
import org.apache.wsif.wsdl.extensions.java.JavaOperation;

public class WSDLGenerator4Java extends WSDLGenerator
{
	private String mClassName;
	
	/**
	 * Stays null until setClasspath finds a readable directory; getClassLoader returns it as it
	 * is.
	 */
	private ClassLoader defaultLoader;
	
	private List mStopClasses;

	private ArrayList mAllowedMethods;

	private ArrayList mDisallowedMethods;

	public WSDLGenerator4Java(String aClassName){
		mClassName = aClassName;
	}

	public WSDLGenerator4Java(){

	}
	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.WSDLGenerator#initServiceDesc()
	 */
	public void initServiceDesc() {
		// Only the first call builds a description; later calls keep the existing one even if the
		// class name has changed since.
		if(getServiceDesc()==null){
			setServiceDesc(new JavaServiceDesc(mClassName));
			getServiceDesc().setStopClasses(mStopClasses);
			getServiceDesc().setAllowedMethods(mAllowedMethods);
			getServiceDesc().setDisallowedMethods(mDisallowedMethods);
		}
	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.WSDLGenerator#addBindingExtElement(javax.wsdl.Binding)
	 */
	protected void addBindingExtElement(Binding aBinding) {
		JavaBinding javaBinding = new JavaBinding();  
		aBinding.addExtensibilityElement(javaBinding);

		TypeMapping tm = new TypeMapping();
		tm.setEncoding("Java");
		tm.setStyle("Java");
		MyTypeMapping typeMapping = getTypeMapping();
		Map types = typeMapping.getAllTypeToQName();
		TypeMap typeMap = null;
		// Each registered type gets one TypeMap that pairs its XML QName with the Java class name,
		// so java.lang.String mapped to its QName gives formatType "java.lang.String".
		for(Iterator it = types.entrySet().iterator();it.hasNext();){
			Map.Entry entry = (Map.Entry)it.next();	
			Class type = (Class)entry.getKey();
			QName qname = (QName)entry.getValue();
			typeMap = new TypeMap();
			typeMap.setTypeName(qname);
			typeMap.setFormatType(type.getName());						
			tm.addMap(typeMap);
		}
		aBinding.addExtensibilityElement(tm);

	}

	protected void addPortExtElement(Port port) {
		// Add java:address.
		JavaAddress javaAddress = new JavaAddress();
		javaAddress.setClassName(mClassName);
		javaAddress.setClassPath("");
		javaAddress.setClassLoader("");
		port.addExtensibilityElement(javaAddress);

	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.WSDLGenerator#addBindingOperationExtElement(javax.wsdl.BindingOperation, com.neusoft.uniflow.wsdltool.description.OperationDesc)
	 */
	protected void addBindingOperationExtElement(
		BindingOperation bindingOperation,
		OperationDesc aOperationDesc) 
	{
		// Add <java:operation methodName="methodName" methodType="instance" parameterOrder="parameterName parameterName"/>
		JavaOperation javaOperation = new JavaOperation();
		Operation operation = bindingOperation.getOperation();
		Method method = aOperationDesc.getMethod();
		// The method name comes from the abstract WSDL operation name, not from the reflected
		// Method.
		javaOperation.setMethodName(operation.getName());
		String methodType = "";
		// Static methods are tagged "static"; non-static ones fall through to the later branches.
		if(Modifier.isStatic(method.getModifiers()))
			methodType = "static";
		else if(method.getName().equals(method.getClass().getName()))
			methodType = "constructor";
		else
			methodType = "instance";
		javaOperation.setMethodType(methodType);
        // set parameterOrder
        StringBuffer parameterOrder = new StringBuffer("");
        List list = operation.getParameterOrdering();
        // Each name is followed by a space and the result is trimmed, so ["a","b"] becomes "a b"
        // and an empty ordering gives an empty string.
        for (int i = 0; i < list.size(); ++i) {
            parameterOrder.append(((String) list.get(i)) + " ");
        }		
        javaOperation.setParameterOrder(parameterOrder.toString().trim());
        bindingOperation.addExtensibilityElement(javaOperation);
        
        
	}

	/**
	 * @param aClassName The aClassName to set.
	 */
	public void setClassName(String aClassName) {
		mClassName = aClassName;
	}

	public void setClasspath(String path){
		try {
			
			String[] fileNames = getFileList(path);
			// File.list returns null when the path is not a directory, and in that case the
			// previous loader is kept.
			if(fileNames!=null){
				java.util.List currentDeployments = new ArrayList();
			    for(int i=0; i<fileNames.length; i++) {
					currentDeployments.add(fileNames[i]);
				}
				URL[] urls = getURL(currentDeployments,path);
				// The parent is this class's own loader, so classes it can already see are
				// resolved there first.
				defaultLoader = new URLClassLoader(urls, this.getClass().getClassLoader());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
 	}
	
	private URL[] getURL(List files,String path){
		// One extra slot holds the directory itself, so class files directly under it are found as
		// well; for lib containing a.jar and b.jar the URLs are lib/a.jar, lib/b.jar and lib/.
		URL[] urls = new URL[files.size()+1];		
		try{
			for (int i = 0; i < files.size(); i++) {
				urls[i] = new File(path,(String)files.get(i)).toURL();
			}		
			urls[files.size()] = new File(path).toURL();
			return urls;
		}	
		catch(MalformedURLException e){
			e.printStackTrace();
		}
		return urls;
	}
	
	public ClassLoader getClassLoader(){		
		return defaultLoader;
	}
	
	protected String[] getFileList(String path)
	{
		String[] files = (String[]) null;
		File aDirectory = new File(path);
		files = aDirectory.list(this.getFileFilter());
		return files;
	}
	
	
	
	private FilenameFilter getFileFilter()
	{
		FilenameFilter fileFilter = new JarFileFilter();
		return fileFilter;
	}
	
		// filter for jar files
	class JarFileFilter implements FilenameFilter
	{
		public boolean accept(File aDir, String aName)
		{
			// The match is case-sensitive, so a name ending in .JAR is rejected.
			if (!Util.isNullOrEmpty(aName) && aName.endsWith(".jar"))
				return true;
			return false;
		}
	}
}
