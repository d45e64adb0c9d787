/*
 * Shared base for agents that call an application through Apache WSIF. invoke works as a template:
 * it stores the invocation info and its parsed definition in fields, gets the WSIF service, runs
 * the setTypeMapping hook, and then hands off to the subclass's invokeApplication. Subclasses can
 * therefore rely on those fields being set when their method runs. getSimpleObject and
 * setSimpleObject copy values between WSIF message parts and message elements for a fixed set of
 * XSD simple types, which are held as strings on the element side.
 */
package com.neusoft.uniflow.appmgr.wsif.agent;

import com.neusoft.uniflow.appmgr.AppLogger;
import com.neusoft.uniflow.appmgr.wsif.InvokeException;
import com.neusoft.uniflow.appmgr.wsif.WSInvokeInfo;
import com.neusoft.uniflow.util.Util;
import com.neusoft.uniflow.wsdl.ExtendedWSDLDef;
import com.neusoft.uniflow.wsdl.WSDLConstants;
import com.neusoft.uniflow.wsdl.message.IMessageData;
import com.neusoft.uniflow.wsdl.message.IMessageElement;

import javax.wsdl.Definition;
import javax.wsdl.Part;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFService;
import org.apache.wsif.WSIFServiceFactory;

/**
 *<p>Description: application management  module<br>
 *</p>
 */

public abstract class AbstractAgent implements IAgent {

    private AppLogger logger;

    protected WSInvokeInfo mInfo;
    protected ExtendedWSDLDef mExtendedWSDLDef;
    /**
     * Cached WSIF service. Once it is set, getService returns it unchanged, so a reused agent
     * keeps the service built from the first definition it saw.
     */
    protected WSIFService mService;

    protected abstract IMessageData invokeApplication() throws InvokeException;

    /**
     * The info's definition must already be loaded, as UniflowWSIFService.getProperAgent does,
     * because getService and the definition getters read it from the info.
     */
    public IMessageData invoke(WSInvokeInfo aInfo) throws InvokeException {
        mInfo = aInfo;
        mExtendedWSDLDef = aInfo.getWSDLDef();
        mService = getService();
        setTypeMapping();
        return invokeApplication();
    }

    /**
     * Hook that does nothing here and runs just before invokeApplication. A subclass may override
     * it to adjust the service before the call.
     */
    protected void setTypeMapping() throws InvokeException {
    }

    protected WSIFService getService() throws InvokeException {
        if (mService == null) {
            WSIFServiceFactory factory = WSIFServiceFactory.newInstance();
            try {
                // Switches the calling thread's context class loader to the info's loader before
                // WSIF builds the service, and does not switch it back. Any failure is wrapped in
                // an InvokeException.
                Thread.currentThread().setContextClassLoader(
                        getInfo().getClassLoader());
                mService = factory.getService(mInfo.getWSDLDef().getWSDLDef());
            } catch (Exception e) {
                throw new InvokeException(e);
            }
        }
        return mService;
    }

    public Definition getDefinition() {
        return mExtendedWSDLDef.getWSDLDef();
    }

    public ExtendedWSDLDef getExtendedWSDLDef() {
        return mExtendedWSDLDef;
    }

    public String getOperationName() {
        return mInfo.getOperationName();
    }

    protected WSInvokeInfo getInfo() {
        return mInfo;
    }

    /**
     * Returns the local part of the input message's qualified name, or null when the info has no
     * input message.
     */
    protected String getInputMessageName() {
        IMessageData message = getInfo().getInputMessage();
        if (message != null)
            return message.getMessageName().getLocalPart();
        return null;
    }

    protected String getInputName() {
        return getInfo().getInputName();
    }

    protected String getOutputName() {
        return getInfo().getOutputName();
    }

    protected String getOutputMessageName() {
        IMessageData message = getInfo().getOutputMessage();
        if (message != null)
            return message.getMessageName().getLocalPart();
        return null;
    }

    /**
     * Reads the output part under the WSDL part's name and stores it on the element as text, so an
     * xsd:int part holding 42 becomes "42". A part whose type matches none of the eight branches
     * leaves the element unchanged.
     */
    protected void getSimpleObject(WSIFMessage output, Part part,
            IMessageElement messageElement) throws WSIFException {
        // String parts are read as plain objects and cast, so a null part value is stored as null.
        if (Util.compareObjects(part.getTypeName(), WSDLConstants.XSD_STRING)) {
            messageElement
                    .setSimpleValue((String) output.getObjectPart(part
                            .getName()));
        } else if (Util.compareObjects(part.getTypeName(),
                WSDLConstants.XSD_INT)) {
            messageElement.setSimpleValue(String.valueOf(output
                    .getIntPart(part.getName())));
        } else if (Util.compareObjects(part.getTypeName(),
                WSDLConstants.XSD_SHORT)) {
            messageElement.setSimpleValue(String.valueOf(output
                    .getShortPart(part.getName())));
        } else if (Util.compareObjects(part.getTypeName(),
                WSDLConstants.XSD_BYTE)) {
            messageElement.setSimpleValue(String.valueOf(output
                    .getBytePart(part.getName())));
        } else if (Util.compareObjects(part.getTypeName(),
                WSDLConstants.XSD_CHAR)) {
            messageElement.setSimpleValue(String.valueOf(output
                    .getCharPart(part.getName())));
        } else if (Util.compareObjects(part.getTypeName(),
                WSDLConstants.XSD_DOUBLE)) {
            messageElement.setSimpleValue(String.valueOf(output
                    .getDoublePart(part.getName())));
        } else if (Util.compareObjects(part.getTypeName(),
                WSDLConstants.XSD_FLOAT)) {
            messageElement.setSimpleValue(String.valueOf(output
                    .getFloatPart(part.getName())));
        } else if (Util.compareObjects(part.getTypeName(),
                WSDLConstants.XSD_LONG)) {
            messageElement.setSimpleValue(String.valueOf(output
                    .getLongPart(part.getName())));
        }
    }

    /**
     * Parses the element's text into the part's declared XSD type and sets it on the WSIF input.
     * Text that does not parse as the numeric type throws NumberFormatException, which is not
     * wrapped. A type that matches no branch sets nothing.
     */
    protected void setSimpleObject(WSIFMessage input, Part part,
            IMessageElement messageElement) throws WSIFException {
        String data = messageElement.getSimpleValue();
        if (Util.compareObjects(part.getTypeName(), WSDLConstants.XSD_STRING)) {
            input.setObjectPart(part.getName(), data);
        } else if (Util.compareObjects(part.getTypeName(),
                WSDLConstants.XSD_INT)) {
            input.setIntPart(part.getName(), Integer.valueOf(data).intValue());
        } else if (Util.compareObjects(part.getTypeName(),
                WSDLConstants.XSD_SHORT)) {
            input.setShortPart(part.getName(), Short.valueOf(data).shortValue());
        } else if (Util.compareObjects(part.getTypeName(),
                WSDLConstants.XSD_BYTE)) {
            input.setBytePart(part.getName(), Byte.valueOf(data).byteValue());
        } else if (Util.compareObjects(part.getTypeName(),
                WSDLConstants.XSD_CHAR)) {
            // Only the first character is sent, so "abc" sets 'a'.
            input.setCharPart(part.getName(), data.toCharArray()[0]);
        } else if (Util.compareObjects(part.getTypeName(),
                WSDLConstants.XSD_DOUBLE)) {
            input.setDoublePart(part.getName(), Double.valueOf(data)
                    .doubleValue());
        } else if (Util.compareObjects(part.getTypeName(),
                WSDLConstants.XSD_FLOAT)) {
            input.setFloatPart(part.getName(), Float.valueOf(data)
                    .floatValue());
        } else if (Util.compareObjects(part.getTypeName(),
                WSDLConstants.XSD_LONG)) {
            input.setLongPart(part.getName(), Long.valueOf(data).longValue());
        }
    }

    public void setLogger(AppLogger logger) {
        this.logger = logger;
    }

    public AppLogger getLogger() {
        return logger;
    }

}
