package com.neusoft.uniflow.wsdltool.description;

import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.wsdl.OperationType;
import javax.xml.namespace.QName;

/**
 * An operation made from a public Java method: its parameters in0, in1 ... in the order of the
 * method's arguments, a fault for each exception it declares, and its return value. Such an
 * operation is rpc: its messages name no schema element, and the generator names the return part
 * and works out the schema types from the Java types.
 */
public class OperationDesc {

	private Method mMethod;

	private ArrayList mParameters = new ArrayList();

	private ArrayList mFaults = new ArrayList();

	public OperationDesc(Method aMethod) {
		mMethod = aMethod;
		Class[] types = aMethod.getParameterTypes();
		for (int i = 0; i < types.length; i++) {
			ParameterDesc parameter = new ParameterDesc();
			parameter.setQName(new QName("", "in" + i));
			parameter.setJavaType(types[i]);
			mParameters.add(parameter);
		}
		Class[] exceptions = aMethod.getExceptionTypes();
		for (int i = 0; i < exceptions.length; i++) {
			mFaults.add(new FaultDesc(exceptions[i]));
		}
	}

	public String getName() {
		return mMethod.getName();
	}

	public Method getMethod() {
		return mMethod;
	}

	public QName getElementQName() {
		return null;
	}

	public QName getReturnQName() {
		return null;
	}

	public QName getReturnType() {
		return null;
	}

	public Class getReturnClass() {
		return mMethod.getReturnType();
	}

	/**
	 * A void method with no out parameter is one-way; any other is request-response.
	 */
	public OperationType getMep() {
		if (mMethod.getReturnType() == void.class && getAllOutParams().isEmpty())
			return OperationType.ONE_WAY;
		return OperationType.REQUEST_RESPONSE;
	}

	public ArrayList getParameters() {
		return mParameters;
	}

	public ArrayList getFaults() {
		return mFaults;
	}

	public ArrayList getAllInParams() {
		return getParams(ParameterDesc.OUT);
	}

	public ArrayList getAllOutParams() {
		return getParams(ParameterDesc.IN);
	}

	/**
	 * The parameters whose mode is not aSkippedMode (in-out ones go both ways).
	 */
	private ArrayList getParams(byte aSkippedMode) {
		ArrayList params = new ArrayList();
		for (int i = 0; i < mParameters.size(); i++) {
			ParameterDesc parameter = (ParameterDesc) mParameters.get(i);
			if (parameter.getMode() != aSkippedMode)
				params.add(parameter);
		}
		return params;
	}
}
