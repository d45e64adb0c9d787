/*
 * Builds a WSDL definition for one service from an IServiceDesc using the javax.wsdl API. run
 * drives a fixed order: namespaces, schema types, the binding, the port type with its operations
 * and messages, binding extensions, then the service and port. It finally serializes the
 * definition to a DOM document into which the collected types are inserted. Subclasses supply the
 * service description through initServiceDesc and the binding, port and binding-operation
 * extensibility elements through the abstract hooks. Message and part writing depend on mTypes, so
 * createTypes must run before any operation is written, and fault messages are cached per
 * exception class for the generator's lifetime.
 */
package com.neusoft.uniflow.wsdltool;

import com.neusoft.uniflow.util.XMLUtil;
import com.neusoft.uniflow.wsdl.WSDLConstants;
import com.neusoft.uniflow.wsdltool.description.FaultDesc;
import com.neusoft.uniflow.wsdltool.description.IServiceDesc;
import com.neusoft.uniflow.wsdltool.description.OperationDesc;
import com.neusoft.uniflow.wsdltool.description.ParameterDesc;
import com.neusoft.uniflow.wsdltool.description.Types;
import com.neusoft.uniflow.wsdltool.encoding.MyTypeMapping;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Output;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

public abstract class WSDLGenerator {

    /**
     * Fully qualified class names of generator subclasses, one per kind of target.
     */
    public static String JAVA_TYPE = "com.neusoft.uniflow.wsdltool.WSDLGenerator4Java";

    public static String EJB_TYPE = "com.neusoft.uniflow.wsdltool.WSDLGenerator4EJB";

    public static String JMS_TYPE = "com.neusoft.uniflow.wsdltool.WSDLGenerator4JMS";

    public static String EXE_TYPE = "com.neusoft.uniflow.wsdltool.WSDLGenerator4EXE";

    public static String DLL_TYPE = "com.neusoft.uniflow.wsdltool.WSDLGenerator4DLL";

    private List mStopClasses;

    private String mDefName;

    private Definition mDef;

    private Document mWSDLDocument;

    /**
     * Owner document for documentation elements, created lazily and reused for every part.
     */
    private Document docHolder;

    private List mAllowedMethods;

    private ArrayList mDisallowedMethods;

    private String mTargetNS;

    private IServiceDesc mServiceDesc;


    private WSDLFactory mFactory;

    private Types mTypes;

    private Namespaces mNamespaces;

    private ArrayList mFieldEncodingList;

    // fault messages already written, keyed by exception class name
    private Map exceptionMsg = new HashMap();

    public WSDLGenerator() {
        init();
    }

    private void init() {
        try {
            // Loads the named factory class; on failure the exception is only printed and mFactory
            // stays null, so later definition and writer creation cannot proceed.
            mFactory = WSDLFactory.newInstance("com.neusoft.uniflow.wsdl.extension.MyWSDLFactory");
        } catch (WSDLException e) {
            e.printStackTrace();
        }
        mNamespaces = Namespaces.getSingleton();
        if (mFieldEncodingList == null) {
            mFieldEncodingList = new ArrayList();
            // The SOAP encoding URI is the only entry.
            mFieldEncodingList.add("http://schemas.xmlsoap.org/soap/encoding/");
        }
    }

    private Definition createDefinition() {
        return getWSDLFactory().newDefinition();
    }

    private WSDLFactory getWSDLFactory() {
        return mFactory;

    }

    public void run() throws WSDLException {
        // getClassLoader returns null here, so the context loader changes only when a subclass
        // returns one.
        if (this.getClassLoader() != null) {
            Thread.currentThread().setContextClassLoader(this.getClassLoader());
        }
        // A subclass fills in the description only when none was set through setServiceDesc.
        if (getServiceDesc() == null)
            initServiceDesc();
        Definition def = createDefinition();

        writeDefinitions(def, getTargetNS());


        if (mDefName != null) {
            def.setQName(new QName("", mDefName));
        }

        try {
			// Types must exist before writePortType, because writing each message part registers
			// its schema type in mTypes; a failure here is printed and run carries on.
			createTypes(def);
		} catch (Exception e) {
			e.printStackTrace();
		}

        // The binding is created first so writePortType can add a binding operation for each
        // operation and then point the binding at the port type.
        Binding binding = writeBinding(def);
        writePortType(def, binding);
        // The binding hook runs after the operations exist, so it sees the filled binding.
        addBindingExtElement(binding);
        writeService(def, binding);
        setDef(def);

        // Serialized right away so the types fragment can be inserted; getWSDLDocument then
        // returns this document rather than rewriting the definition.
        mWSDLDocument = getWSDLFactory().newWSDLWriter().getDocument(def);
        mTypes.insertTypesFragment(mWSDLDocument);

    }

    abstract public void initServiceDesc();

    public String getTargetNS() {
        // Resolved lazily from the service description unless setTargetNS set it first; later
        // changes in the description are not seen.
        if (mTargetNS == null) {
            mTargetNS = getServiceDesc().getTargetNS();
        }

        return mTargetNS;
    }

    public MyTypeMapping getTypeMapping() {
        return getServiceDesc().getTypeMapping();
    }

    public String getPortName() {
        return getServiceDesc().getPortName();
    }

    /**
     * Types gets the definition, namespace map, target namespace, stop classes and service
     * description it uses to write schema types for parts.
     */
    protected Types createTypes(Definition def) throws IOException,
            WSDLException, SAXException, ParserConfigurationException {
        mTypes = new Types(def, mNamespaces, getTargetNS(), mStopClasses,
                getServiceDesc());

        if (getTypeMapping() != null) {

            Class[] mappedTypes = getTypeMapping().getAllClasses();
            for (int i = 0; i < mappedTypes.length; i++) {
                Class mappedType = mappedTypes[i];
                getTypeMapping().getTypeQName(mappedType);
            }

            mTypes.setMappedType(null);
        }
        return mTypes;
    }


    /**
     * Each prefix goes both on the definition and into the service description's Namespaces map,
     * so the two agree.
     */
    public void writeDefinitions(Definition aDef, String aTargetNS) {
        aDef.setTargetNamespace(aTargetNS);
        addNamespace(aDef, "tns", aTargetNS);
        addNamespace(aDef, "xsd", "http://www.w3.org/2001/XMLSchema");
        addNamespace(aDef, "soap", WSDLConstants.URI_DEFAULT_WSDL_SOAP);
        addNamespace(aDef, "format", WSDLConstants.URI_FORMAT_NS);
        addNamespace(aDef, "java", WSDLConstants.URI_JAVA_NS);

    }

    public PortType writePortType(Definition aDef, Binding aBinding) {
        PortType portType = null;
        QName portTypeQName = new QName(getTargetNS(), getPortTypeName());
        // An existing port type with this name is reused: if the binding already has operations
        // nothing more is written, otherwise operations are written into the binding but not added
        // to the old port type.
        portType = aDef.getPortType(portTypeQName);
        boolean newPortType = false;
        if (portType == null) {
            portType = aDef.createPortType();
            portType.setUndefined(false);
            portType.setQName(portTypeQName);
            newPortType = true;
        } else {
            if (aBinding.getBindingOperations().size() > 0)
                return portType;

        }

        // Allowed methods take precedence; when none are set, all operations of the service
        // description are written.
        List operations = getAllowedMethods();
        if ((operations == null) || operations.isEmpty())
            operations = getServiceDesc().getOperations();
        Iterator i = operations.iterator();
        while (i.hasNext()) {
            OperationDesc thisOper = (OperationDesc) i.next();
            BindingOperation bindingOper = writeOperation(aDef, aBinding,
                    thisOper);
            Operation oper = bindingOper.getOperation();

            try {
                writeMessages(aDef, oper, thisOper, bindingOper);
            } catch (WSDLException e) {
                e.printStackTrace();
            }
            addBindingOperationExtElement(bindingOper, thisOper);
            if (newPortType) {
                portType.addOperation(oper);
            }
        }

        if (newPortType) {
            aDef.addPortType(portType);
        }
        aBinding.setPortType(portType);

        return portType;
    }

    /**
     * The operation name prefers the element QName's local part over the description name; the
     * binding operation returned is already attached to the binding.
     */
    protected BindingOperation writeOperation(Definition def, Binding binding,
                                              OperationDesc desc) {
        Operation oper = def.createOperation();
        QName elementQName = desc.getElementQName();
        if (elementQName != null && elementQName.getLocalPart() != null)
            oper.setName(elementQName.getLocalPart());
        else
            oper.setName(desc.getName());
        oper.setUndefined(false);
        BindingOperation bindingOper = writeBindingOperation(def, binding,
                oper, desc);

        return bindingOper;
    }

    protected void writeMessages(Definition aDef, Operation oper,
                                 OperationDesc aDesc, BindingOperation bindingOper)
            throws WSDLException, InternalException {
        Input portTypeInput = aDef.createInput();
        // The input message's name without the word Message becomes the name of both the port type
        // input and the binding input, so they match.
        Message inputMessage = writeRequestMessage(aDef, aDesc, bindingOper);
        portTypeInput.setMessage(inputMessage);
        String inputName = getInputOrOutputName(inputMessage);
        portTypeInput.setName(inputName);
        bindingOper.getBindingInput().setName(inputName);
        oper.setInput(portTypeInput);
        aDef.addMessage(inputMessage);

        // Output exists only for request-response operations; writeBindingOperation creates a
        // binding output under the same test, so getBindingOutput is non-null here.
        if (aDesc.getMep() == OperationType.REQUEST_RESPONSE) {
            Message outputMessage = writeResponseMessage(aDef, aDesc,
                    bindingOper);
            Output portTypeOutput = aDef.createOutput();


            portTypeOutput.setMessage(outputMessage);
            String outputName = getInputOrOutputName(outputMessage);

            portTypeOutput.setName(outputName);
            bindingOper.getBindingOutput().setName(outputName);
            oper.setOutput(portTypeOutput);
            aDef.addMessage(outputMessage);
        }

        ArrayList exceptions = aDesc.getFaults();
        for (int i = 0; ((exceptions != null) && (i < exceptions.size())); i++) {
            FaultDesc faultDesc = (FaultDesc) exceptions.get(i);
            // writeFaultMessage also sets the fault description's name to the simple class name,
            // which the next lines use, so it must run first.
            Message faultMessage = writeFaultMessage(aDef, faultDesc);
            Fault fault = aDef.createFault();
            fault.setMessage(faultMessage);
            fault.setName(faultDesc.getName());
            oper.addFault(fault);

            BindingFault bindingFault = aDef.createBindingFault();
            bindingFault.setName(faultDesc.getName());
            bindingOper.addBindingFault(bindingFault);

            // A cached fault message may already be in this definition from another operation, so
            // it is added only once.
            if (aDef.getMessage(faultMessage.getQName()) == null)
                aDef.addMessage(faultMessage);
        }

        // The ordering lists every parameter name, header parameters included, in declaration
        // order.
        ArrayList parameters = aDesc.getParameters();
        Vector names = new Vector();

        for (int i = 0; i < parameters.size(); i++) {
            ParameterDesc param = (ParameterDesc) parameters.get(i);
            names.add(param.getName());
        }

        oper.setParameterOrdering(names);
    }

    /**
     * Removes the first occurrence of "Message": GetUserRequestMessage gives GetUserRequest, and a
     * renamed GetUserRequestMessage1 gives GetUserRequest1.
     */
    private String getInputOrOutputName(Message msg) {
        String messageName = msg.getQName().getLocalPart();
        int index = messageName.indexOf("Message");
        return messageName.substring(0, index)
                + messageName.substring(index + "Message".length());

    }

    protected Message writeFaultMessage(Definition def, FaultDesc exception)
            throws WSDLException, InternalException {
        String pkgAndClsName = exception.getClassName();
        // Simple name after the last dot, e.g. com.x.MyError gives MyError; a name with no dot is
        // used whole, since lastIndexOf returns -1.
        String clsName = pkgAndClsName.substring(
                pkgAndClsName.lastIndexOf('.') + 1, pkgAndClsName.length());
        exception.setName(clsName);
        // Cache keyed by full class name, so operations throwing the same exception share one
        // message.
        Message msg = (Message) exceptionMsg.get(pkgAndClsName);
        if (msg == null) {
            msg = def.createMessage();
            QName qName = createMessageName(def, clsName);
            msg.setQName(qName);
            msg.setUndefined(false);

            ArrayList parameters = exception.getParameters();
            if (parameters != null) {
                for (int i = 0; i < parameters.size(); i++) {
                    ParameterDesc parameter = (ParameterDesc) parameters.get(i);
                    writePartToMessage(def, msg, true, parameter);

                }
            }
            exceptionMsg.put(pkgAndClsName, msg);
        }
        return msg;
    }

    protected Message writeRequestMessage(Definition aDef,
                                          OperationDesc aOperDesc, BindingOperation bindop)
            throws WSDLException, InternalException {
        ArrayList bodyParts = new ArrayList();

        ArrayList parameters = aOperDesc.getAllInParams();

        Message msg = aDef.createMessage();
        // The name is the element local part or operation name plus RequestMessage, first letter
        // raised: getUser gives GetUserRequestMessage, then made unique by createMessageName.
        String messageName = getRequestQName(aOperDesc).getLocalPart()
                + "RequestMessage";
        QName qName = createMessageName(aDef, changeFirstToUpper(messageName));
        msg.setQName(qName);
        msg.setUndefined(false);


        for (int i = 0; i < parameters.size(); i++) {
            ParameterDesc parameter = (ParameterDesc) parameters.get(i);
            // Header parameters get no body part.
            if (!parameter.isInHeader() && !parameter.isOutHeader()) {
                String partName = writePartToMessage(aDef, msg, true, parameter);

                bodyParts.add(partName);
            }
        }

        return msg;
    }

    private String changeFirstToUpper(String messageName) {

        // Needs a non-empty name; callers always pass a name ending in a fixed suffix.
        char c = messageName.charAt(0);
        return String.valueOf(Character.toUpperCase(c))
                + messageName.substring(1);

    }

    protected String writePartToMessage(Definition def, Message msg,
                                        boolean request, ParameterDesc param) throws WSDLException,
            InternalException {
        // Returns null without adding a part for a missing parameter or a void type.
        if ((param == null) || (param.getJavaType() == void.class)) {
            return null;
        }

        // mode 1 is in, mode 2 is out
        if ((request) && (param.getMode() == 2)) {
            return null;
        } else if ((!request) && (param.getMode() == 1)) {
            return null;
        }

        Part part = def.createPart();

        if (param.getDocumentation() != null) {
            part.setDocumentationElement(
                    createDocumentationElement(param.getDocumentation()));
        }

        Class javaType = param.getJavaType();
        QName typeQName = param.getTypeQName();

        // When a Java type is known, mTypes writes its schema type and sub-types and returns the
        // QName to use, which replaces the parameter's own type QName.
        if (javaType != null) {
            typeQName = mTypes.writeTypeAndSubTypeForPart(javaType, typeQName);
        }

        // Without a type QName no part is added, yet the parameter name is still returned.
        if (typeQName != null) {
            part.setName(param.getName());
            part.setTypeName(typeQName);
            msg.addPart(part);
        }
        return param.getName();
    }

    protected Element createDocumentationElement(String documentation) {
        // docHolder is created on first use.
        if (docHolder == null) {
            docHolder = XMLUtil.newDocument();
        }
        Element element = docHolder.createElementNS(
                WSDLConstants.NS_URI_DEFAULT_WSDL, "documentation");
        // The prefix makes the element serialize as wsdl:documentation.
        element.setPrefix("wsdl");

        Text textNode = docHolder.createTextNode(documentation);
        element.appendChild(textNode);

        return element;
    }

    protected QName createMessageName(Definition def, String methodName) {
        QName qName = new QName(getTargetNS(), methodName);
        int messageNumber = 1;

        // Appends a counter to the base name until the name is free: with Foo taken, Foo1 is
        // tried, then Foo2, and so on.
        while ((def.getMessage(qName)) != null) {
            StringBuffer namebuf = new StringBuffer(methodName);
            namebuf.append(messageNumber);

            qName = new QName(getTargetNS(), namebuf.toString());
            messageNumber++;

        }

        return qName;
    }

    protected QName getRequestQName(OperationDesc oper) {
        QName qname = oper.getElementQName();
        if (qname == null) {
            // Without an element QName the operation name is used with no namespace.
            qname = new QName(oper.getName());
        }

        return qname;
    }

    protected Message writeResponseMessage(Definition def, OperationDesc desc,
                                           BindingOperation bindop) throws WSDLException,
            InternalException {
        ArrayList bodyParts = new ArrayList();

        ArrayList parameters = desc.getAllOutParams();
        Message msg = def.createMessage();
        String messageName = getResponseQName(desc).getLocalPart()
                + "ResponseMessage";
        QName qName = createMessageName(def, changeFirstToUpper(messageName));
        msg.setQName(qName);
        msg.setUndefined(false);

        // The return value is written as the first response part, with mode 2 so the response
        // filter keeps it; a void return class adds no part.
        ParameterDesc retParam = new ParameterDesc();
        if (desc.getReturnQName() == null) {
            String ns = getTargetNS();
            // The default return name is the operation name plus Return in the target namespace,
            // e.g. getUserReturn.
            retParam.setQName(
                    new QName(ns, desc.getName() + "Return"));
        } else {
            retParam.setQName(desc.getReturnQName());
        }
        retParam.setTypeQName(desc.getReturnType());
        retParam.setMode((byte) 2);
        retParam.setIsReturn(true);
        retParam.setJavaType(desc.getReturnClass());
        String returnPartName = writePartToMessage(def, msg, false, retParam);

        bodyParts.add(returnPartName);

        for (int i = 0; i < parameters.size(); i++) {
            ParameterDesc parameter = (ParameterDesc) parameters.get(i);
            if (!parameter.isInHeader() && !parameter.isOutHeader()) {
                String partName = writePartToMessage(def, msg, false, parameter);

                bodyParts.add(partName);
            }
        }

        return msg;
    }

    private String getPortTypeName() {
        return getServiceDesc().getPortTypeName();
    }

    protected QName getResponseQName(OperationDesc oper) {
        QName qname = oper.getElementQName();
        if (qname == null) {
            return new QName(oper.getName());
        }
        // A fresh QName with the same namespace and local part, dropping any prefix.
        return new QName(qname.getNamespaceURI(), qname.getLocalPart());
    }
    public Binding writeBinding(Definition aDef) {
        Binding binding = null;

        QName bindingQName = new QName(getTargetNS(), getBindingName());
        // An existing binding of the same name is returned as is, which lets writePortType see
        // that operations were already written.
        binding = aDef.getBinding(bindingQName);

        if (binding != null) {
            return binding;
        }

        binding = aDef.createBinding();
        binding.setUndefined(false);
        binding.setQName(bindingQName);
        aDef.addBinding(binding);

        return binding;
    }
    protected abstract void addBindingExtElement(Binding aBinding);

    private void writeService(Definition aDef, Binding aBinding) {
        Service service = aDef.createService();
        // The service QName uses the description's own target namespace, not getTargetNS, so
        // setTargetNS does not change it.
        service.setQName(new QName(mServiceDesc.getTargetNS(), mServiceDesc
                .getName()));
        Port port = aDef.createPort();
        // The port hook runs before the name and binding are set.
        addPortExtElement(port);

        port.setName(getPortName());

        port.setBinding(aBinding);
        service.addPort(port);

        aDef.addService(service);
    }
    protected abstract void addPortExtElement(Port port);
    private BindingOperation writeBindingOperation(Definition aDef,
                                                   Binding aBinding, Operation aOperation,
                                                   OperationDesc aOperationDesc) {
        BindingOperation bindingOper = aDef.createBindingOperation();
        BindingInput bindingInput = aDef.createBindingInput();
        BindingOutput bindingOutput=null;
        // Output binding only for request-response, matching the output message written in
        // writeMessages.
        if (aOperationDesc.getMep() == OperationType.REQUEST_RESPONSE)
            bindingOutput = aDef.createBindingOutput();
        bindingOper.setName(aOperation.getName());
        bindingOper.setOperation(aOperation);
        bindingOper.setBindingInput(bindingInput);
        if (bindingOutput != null)
            bindingOper.setBindingOutput(bindingOutput);

        aOperationDesc.getFaults();

        aBinding.addBindingOperation(bindingOper);
        return bindingOper;
    }
    protected abstract void addBindingOperationExtElement(BindingOperation bindingOperation, OperationDesc aOperationDesc);
    private void addNamespace(Definition aDef, String aPrefix,
                              String aNamespace) {
        aDef.addNamespace(aPrefix, aNamespace);
        getNamespace().putPrefix(aNamespace, aPrefix);
    }


    public List getAllowedMethods() {
        // A null or empty list is fetched again from the service description on every call.
        if ((mAllowedMethods == null) || mAllowedMethods.isEmpty()) {
            mAllowedMethods = getServiceDesc().getAllowedMethods();
        }
        return mAllowedMethods;
    }

    public List getOperations() {
        if (getServiceDesc() == null)
            initServiceDesc();
        return getServiceDesc().getOperations();
    }

    public void setAllowedMethods(List allowedMethods) {
        this.mAllowedMethods = allowedMethods;
        // Needs the service description set first; the list is passed on to it as well.
        getServiceDesc().setAllowedMethods(allowedMethods);
    }

    public Definition getDef() throws WSDLException {

        return mDef;
    }

    public void setDef(Definition aDef) {
        this.mDef = aDef;
    }

    public ArrayList getDisallowedMethods() {
        return mDisallowedMethods;
    }

    public void setDisallowedMethods(ArrayList disallowedMethods) {
        // Also needs the service description set first.
        this.mDisallowedMethods = disallowedMethods;
        getServiceDesc().setDisallowedMethods(disallowedMethods);
    }

    public Document getWSDLDocument() throws WSDLException {
        // Built here only if run has not set it; a document built this way does not get the types
        // fragment.
        if (mWSDLDocument == null) {
            WSDLWriter writer = getWSDLFactory().newWSDLWriter();
            mWSDLDocument = writer.getDocument(getDef());
        }
        return mWSDLDocument;
    }

    public void setWSDLDocument(Document file) {
        this.mWSDLDocument = file;
    }

    public String getBindingName() {
        return getServiceDesc().getBindingName();
    }

    public IServiceDesc getServiceDesc() {
        return mServiceDesc;
    }

    public void setServiceDesc(IServiceDesc aServiceDesc) {
        this.mServiceDesc = aServiceDesc;
    }

    public Namespaces getNamespace() {
        return getServiceDesc().getNamespace();
    }

    public void setTargetNS(String targetNS) {
        this.mTargetNS = targetNS;
    }

    public void setClassName(String aClassName) {
    }

    public void setClasspath(String path) {
    }

    public void setDefName(String aDefName) {
        this.mDefName = aDefName;
    }


    /**
     * Subclasses override this to have run install their loader as the context class loader.
     */
    public ClassLoader getClassLoader() {
        return null;
    }
}
