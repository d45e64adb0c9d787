/*
 * Generator variant that marks the binding as an EJB binding by adding a WSIF EJBBinding
 * extensibility element; the port and operation hooks add nothing, and initServiceDesc leaves the
 * description unset, so setServiceDesc must come before run, and the class-name argument is
 * ignored.
 */
package com.neusoft.uniflow.wsdltool;

import com.neusoft.uniflow.wsdltool.description.OperationDesc;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Port;

import org.apache.wsif.wsdl.extensions.ejb.EJBBinding;

public class WSDLGenerator4EJB extends WSDLGenerator {


    protected void addBindingExtElement(Binding aBinding) {
        EJBBinding ejbBinding = new EJBBinding();
        aBinding.addExtensibilityElement(ejbBinding);

    }

    public void initServiceDesc() {
    }

    protected void addPortExtElement(Port port) {
    }
    protected void addBindingOperationExtElement(BindingOperation bindingOperation, OperationDesc aOperationDesc) {
    }
    public WSDLGenerator4EJB(String aClassName) {
        super();
    }


}
