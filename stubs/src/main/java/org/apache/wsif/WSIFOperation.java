/*
 * Stands in for Apache WSIF (not served by Maven Central): one operation of a port, with the
 * messages it takes and gives.
 */
package org.apache.wsif;

import javax.wsdl.BindingOperation;
import javax.wsdl.Operation;

public abstract class WSIFOperation {

	protected BindingOperation mBindingOperation;

	protected WSIFOperation(BindingOperation aBindingOperation) {
		mBindingOperation = aBindingOperation;
	}

	public WSIFMessage createInputMessage() {
		Operation operation = mBindingOperation.getOperation();
		return new WSIFMessage(operation.getInput() == null ? null : operation.getInput().getMessage());
	}

	public WSIFMessage createOutputMessage() {
		Operation operation = mBindingOperation.getOperation();
		return new WSIFMessage(operation.getOutput() == null ? null : operation.getOutput().getMessage());
	}

	/**
	 * A fault message has no WSDL message until a fault fills it.
	 */
	public WSIFMessage createFaultMessage() {
		return new WSIFMessage(null);
	}

	/**
	 * Fills the output message; returns false when the call ended in a fault, put in aFault.
	 */
	public abstract boolean executeRequestResponseOperation(WSIFMessage aInput, WSIFMessage aOutput,
			WSIFMessage aFault) throws WSIFException;

	public abstract void executeInputOnlyOperation(WSIFMessage aInput) throws WSIFException;
}
