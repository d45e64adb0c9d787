/*
 * Fills the WSDLGenerator hooks for a JMS generator, but every override here has an empty body, so
 * the binding, port and binding operations receive no extension elements and initServiceDesc
 * creates no service description.
 */
package com.neusoft.uniflow.wsdltool;

import com.neusoft.uniflow.wsdltool.description.OperationDesc;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Port;

public class WSDLGenerator4JMS extends WSDLGenerator
{
	
	/**
	 * The class name argument is not kept, and no state is set up.
	 */
	public WSDLGenerator4JMS(String aClassName){

	}

	/**
	 * @see com.neusoft.uniflow.wsdltool.WSDLGenerator#addBindingExtElement(javax.wsdl.Binding)
	 */
	protected void addBindingExtElement(Binding aBinding) {

	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.WSDLGenerator#initServiceDesc()
	 */
	public void initServiceDesc() {

	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.WSDLGenerator#addPortExtElement(javax.wsdl.Port)
	 */
	protected void addPortExtElement(Port port) {

	}

	/* (non-Javadoc)
	 * @see com.neusoft.uniflow.wsdltool.WSDLGenerator#addBindingOperationExtElement(javax.wsdl.BindingOperation, com.neusoft.uniflow.wsdltool.description.OperationDesc)
	 */
	protected void addBindingOperationExtElement(
		BindingOperation bindingOperation,
		OperationDesc aOperationDesc) 
	{
	}
	
	


}
