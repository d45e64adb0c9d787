package com.neusoft.uniflow.wsdltool.description;

import com.neusoft.uniflow.wsdltool.InternalException;
import com.neusoft.uniflow.wsdltool.Namespaces;
import com.neusoft.uniflow.wsdltool.encoding.DefaultTypeMapping;
import com.neusoft.uniflow.wsdltool.encoding.TypeMappingImpl;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The service of a Java class: one operation for each public method, except those of Object and of
 * the stop classes, and those whose names are disallowed. The service is named after the class's
 * simple name, in a namespace made from the class name; its type mapping starts from the default
 * XML Schema types and takes in the classes the generator writes schema types for.
 */
public class JavaServiceDesc extends AbstractServiceDesc {

	private String mClassName;

	private List mStopClasses;

	public JavaServiceDesc(String aClassName) {
		mClassName = aClassName;
		setName(aClassName.substring(aClassName.lastIndexOf('.') + 1));
		setTargetNS(Namespaces.makeNamespace(aClassName));
		TypeMappingImpl typeMapping = new TypeMappingImpl();
		typeMapping.setDelegate(DefaultTypeMapping.getSingleton());
		setTypeMapping(typeMapping);
	}

	/**
	 * The class is loaded through the thread's context class loader, which the generator sets to
	 * its class path, else through this class's loader.
	 */
	protected void loadServiceDescByIntrospection() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Class cls;
		try {
			cls = Class.forName(mClassName, true, loader != null ? loader : getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new InternalException(e);
		}
		Method[] methods = cls.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Class declaring = methods[i].getDeclaringClass();
			if (declaring == Object.class
					|| (mStopClasses != null && mStopClasses.contains(declaring.getName()))
					|| (getDisallowedMethods() != null && getDisallowedMethods().contains(methods[i].getName())))
				continue;
			addOperationDesc(new OperationDesc(methods[i]));
		}
	}

	public void addOperationDesc(OperationDesc aOperation) {
		getOperations().add(aOperation);
	}

	public void setStopClasses(List aStopClasses) {
		mStopClasses = aStopClasses;
	}
}
