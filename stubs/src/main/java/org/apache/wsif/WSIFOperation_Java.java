/*
 * Stands in for Apache WSIF (not served by Maven Central): the Java provider. Calls the method (or
 * constructor) that the binding operation's java:operation names, on the class that the port's
 * java:address names, with the input parts as arguments, and puts the result in the output message.
 */
package org.apache.wsif;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.wsdl.BindingOperation;
import javax.wsdl.Message;
import javax.wsdl.Part;

import org.apache.wsif.wsdl.extensions.java.JavaAddress;
import org.apache.wsif.wsdl.extensions.java.JavaOperation;

class WSIFOperation_Java extends WSIFOperation {

	private WSIFService mService;

	private JavaAddress mAddress;

	private JavaOperation mJavaOperation;

	WSIFOperation_Java(WSIFService aService, BindingOperation aOperation, JavaAddress aAddress)
			throws WSIFException {
		super(aOperation);
		mService = aService;
		mAddress = aAddress;
		for (Iterator it = aOperation.getExtensibilityElements().iterator(); it.hasNext();) {
			Object ext = it.next();
			if (ext instanceof JavaOperation)
				mJavaOperation = (JavaOperation) ext;
		}
		if (mJavaOperation == null)
			throw new WSIFException("Operation " + aOperation.getName() + " has no java:operation");
	}

	public boolean executeRequestResponseOperation(WSIFMessage aInput, WSIFMessage aOutput, WSIFMessage aFault)
			throws WSIFException {
		Object result = invoke(aInput);
		String returnPart = mJavaOperation.getReturnPart();
		Message message = aOutput.getMessageDefinition();
		if (returnPart == null && message != null && !message.getOrderedParts(null).isEmpty())
			returnPart = ((Part) message.getOrderedParts(null).get(0)).getName();
		if (returnPart != null)
			aOutput.setObjectPart(returnPart, result);
		return true;
	}

	public void executeInputOnlyOperation(WSIFMessage aInput) throws WSIFException {
		invoke(aInput);
	}

	private Object invoke(WSIFMessage aInput) throws WSIFException {
		// the arguments: the parts named by parameterOrder, else all input parts in order
		List parts = new ArrayList();
		Message message = aInput == null ? null : aInput.getMessageDefinition();
		if (mJavaOperation.getParameterOrder() != null && message != null) {
			StringTokenizer names = new StringTokenizer(mJavaOperation.getParameterOrder());
			while (names.hasMoreTokens())
				parts.add(message.getPart(names.nextToken()));
		} else if (message != null) {
			parts.addAll(message.getOrderedParts(null));
		}
		Object[] args = new Object[parts.size()];
		Class[] mapped = new Class[parts.size()];
		for (int i = 0; i < args.length; i++) {
			Part part = (Part) parts.get(i);
			if (part == null)
				throw new WSIFException("parameterOrder names a part the input message lacks");
			args[i] = aInput.getObjectPart(part.getName());
			mapped[i] = part.getTypeName() == null ? null : mService.getMappedType(part.getTypeName());
		}

		String methodName = mJavaOperation.getMethodName() != null ? mJavaOperation.getMethodName()
				: mBindingOperation.getName();
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null)
				loader = getClass().getClassLoader();
			Class target = Class.forName(mAddress.getClassName(), true, loader);
			if ("constructor".equals(mJavaOperation.getMethodType())) {
				Constructor[] constructors = target.getConstructors();
				for (int i = 0; i < constructors.length; i++) {
					if (accepts(constructors[i].getParameterTypes(), args, mapped))
						return constructors[i].newInstance(args);
				}
			} else {
				Method[] methods = target.getMethods();
				for (int i = 0; i < methods.length; i++) {
					if (methods[i].getName().equals(methodName)
							&& accepts(methods[i].getParameterTypes(), args, mapped)) {
						Object object = Modifier.isStatic(methods[i].getModifiers()) ? null : target.newInstance();
						return methods[i].invoke(object, args);
					}
				}
			}
		} catch (InvocationTargetException e) {
			throw new WSIFException(methodName + " of " + mAddress.getClassName() + " failed: "
					+ e.getTargetException(), e.getTargetException());
		} catch (Exception e) {
			throw new WSIFException("Cannot call " + methodName + " of " + mAddress.getClassName() + ": " + e, e);
		}
		throw new WSIFException("No public " + methodName + " of " + mAddress.getClassName() + " takes "
				+ args.length + " such arguments");
	}

	/**
	 * Each argument must fit its parameter (a primitive through its wrapper); a part whose type is
	 * mapped to a class needs a parameter of that class.
	 */
	private boolean accepts(Class[] aTypes, Object[] aArgs, Class[] aMapped) {
		if (aTypes.length != aArgs.length)
			return false;
		for (int i = 0; i < aTypes.length; i++) {
			if (aMapped[i] != null && !aMapped[i].equals(aTypes[i]))
				return false;
			Class type = aTypes[i].isPrimitive() ? Array.get(Array.newInstance(aTypes[i], 1), 0).getClass()
					: aTypes[i];
			if (aArgs[i] == null ? aTypes[i].isPrimitive() : !type.isInstance(aArgs[i]))
				return false;
		}
		return true;
	}
}
