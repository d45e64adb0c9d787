/*
 * Mutable bean describing one application invocation. It holds where the WSDL is and how it is
 * stored, the service, port, operation, input and output names, the input and output message data,
 * an invoke type and the class loader for the call. UniflowWSIFService fills in the parsed
 * definition on first use, and agents read the rest through the getters.
 */
package com.neusoft.uniflow.appmgr.wsif;

import com.neusoft.uniflow.wsdl.ExtendedWSDLDef;
import com.neusoft.uniflow.wsdl.message.IMessageData;

/**
 *<p>Description: application management  module<br>
 *</p>
 *
 */

public class WSInvokeInfo {
    private String mWSDL;
    /**
     * Zero makes UniflowWSIFService build the definition straight from the WSDL string. Any other
     * value is passed to the WSDL catalog as the store type.
     */
    private int mWSDLStoreType;
    private String mServiceName;
    private String mOperationName;
    private String mInputName;
    private String mOutputName;
    private String mPortName;
    private IMessageData mInputMessage;
    private IMessageData mOutputMessage;
    private int mInvokeType;
    /**
     * Cached parsed definition: null until UniflowWSIFService loads it, then reused for this info.
     */
    private ExtendedWSDLDef mWSDLDef;
    /**
     * AbstractAgent installs this loader as the thread's context class loader before asking WSIF
     * for the service.
     */
    private ClassLoader classLoader;

    public void setPortName(String aPortName) {
        mPortName = aPortName;
    }

    public String getPortName() {
        return mPortName;
    }

    public IMessageData getInputMessage() {
        return mInputMessage;
    }

    public void setInputMessage(IMessageData inputMessage) {
        mInputMessage = inputMessage;
    }

    public int getInvokeType() {
        return mInvokeType;
    }

    public void setInvokeType(int invokeType) {
        mInvokeType = invokeType;
    }

    public String getOperationName() {
        return mOperationName;
    }

    public String getInputName() {
        return mInputName;
    }

    public void setInputName(String inputName) {
        mInputName = inputName;
    }

    public String getOutputName() {
        return mOutputName;
    }

    public void setOutputName(String outputName) {
        mOutputName = outputName;
    }

    public void setOperationName(String operationName) {
        mOperationName = operationName;
    }    

    public IMessageData getOutputMessage() {
        return mOutputMessage;
    }

    public void setOutputMessage(IMessageData outputMessage) {
        mOutputMessage = outputMessage;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public void setServiceName(String serviceName) {
        mServiceName = serviceName;
    }

    public String getWSDL() {
        return mWSDL;
    }

    public void setWSDL(String location) {
        mWSDL = location;
    }

    public int getWSDLType() {
        return mWSDLStoreType;
    }

    public void setWSDLType(int type) {
        mWSDLStoreType = type;
    }

    public ExtendedWSDLDef getWSDLDef() {
        return mWSDLDef;
    }

    public void setWSDLDef(ExtendedWSDLDef def) {
        mWSDLDef = def;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }
}
