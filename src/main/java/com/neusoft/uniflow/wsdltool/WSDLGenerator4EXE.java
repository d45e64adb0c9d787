/*
 * Generator variant with empty extension hooks; initServiceDesc sets nothing, so a description
 * must be given through setServiceDesc before run, and the constructor's class-name argument is
 * unused.
 */
package com.neusoft.uniflow.wsdltool;

import com.neusoft.uniflow.wsdltool.description.OperationDesc;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Port;

public class WSDLGenerator4EXE extends WSDLGenerator {


    protected void addBindingExtElement(Binding aBinding) {
    }

    public void initServiceDesc() {
    }

    protected void addPortExtElement(Port port) {
    }
    protected void addBindingOperationExtElement(BindingOperation bindingOperation, OperationDesc aOperationDesc) {
    }
    public WSDLGenerator4EXE(String aClassName) {
        super();
    }

}
