/*
 * Generator variant whose extension hooks add nothing and whose initServiceDesc leaves the
 * description unset, so setServiceDesc must be called before run; the constructor ignores its
 * class-name argument.
 */
package com.neusoft.uniflow.wsdltool;

import com.neusoft.uniflow.wsdltool.description.OperationDesc;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Port;

public class WSDLGenerator4DLL extends WSDLGenerator {


    protected void addBindingExtElement(Binding aBinding) {

    }

    public void initServiceDesc() {
    }

    protected void addPortExtElement(Port port) {

    }
    protected void addBindingOperationExtElement(BindingOperation bindingOperation, OperationDesc aOperationDesc) {
    }
    public WSDLGenerator4DLL(String aClassName) {
        super();
    }


}
