package com.neusoft.uniflow.wsdl;

import com.neusoft.uniflow.util.Closer;
import com.neusoft.uniflow.util.Util;
import com.neusoft.uniflow.util.XMLUtil;
import com.neusoft.uniflow.wsdl.extension.bpel.IBPELExtendedWSDLConst;
import com.neusoft.uniflow.wsdl.extension.bpel.IPartnerLinkType;
import com.neusoft.uniflow.wsdl.extension.bpel.IProperty;
import com.neusoft.uniflow.wsdl.extension.bpel.IPropertyAlias;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.wsif.wsdl.extensions.format.TypeMap;
import org.apache.wsif.wsdl.extensions.format.TypeMapping;
import org.apache.wsif.wsdl.extensions.java.JavaBinding;
import org.exolab.castor.xml.schema.ComplexType;
import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Group;
import org.exolab.castor.xml.schema.Schema;
import org.exolab.castor.xml.schema.SimpleType;
import org.exolab.castor.xml.schema.Wildcard;
import org.exolab.castor.xml.schema.XMLType;
import org.exolab.castor.xml.schema.reader.SchemaReader;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The <code>ExtendedWSDLDef</code> class represents an extended representation
 * of a WSDL definition together with its BPEL extension elements.
 */

public class ExtendedWSDLDef implements IBPELExtendedWSDLConst {

    /**
     * Binding type codes reported by getBindingType. Only COMMON_APPLICATION and SOAP_BINDING are
     * ever set by this class.
     */
    public static int COMMON_APPLICATION = 1;
    public static int SOAP_BINDING = 2;
    public static int DLL_APPLICATION = 5;
    public static int EXE_APPLICATION = 6;

    private int mBindingType;

    /**
     * Style of the last SOAP binding read; null for an instance that never read one.
     */
    private String style; //记录wsdl文件style

    /**
     * Shared by all instances and returned for the XML Schema namespace instead of a cataloged
     * schema.
     */
    protected static Schema sDefaultSchema = new Schema("http://www.w3.org/2001/XMLSchema");

    /**
     * Maps a target namespace to its Castor Schema. Entries are only added, never removed. Reading
     * into the same instance again therefore keeps schemas from the earlier read and ignores new
     * schemas for namespaces already present.
     */
    protected HashMap mSchemaDefs = new HashMap();

    private List mPartnerLinkTypeElements; // collection of
                                            // IPartnerLinkType
                                            // elements

    private List mPropElements; // collection of IProperty elements

    private List mPropAliasElements; // collection of IPropertyAlias elements

    private List mFormatMap; // collection of format maps

    private List mTypeMapping; // collection of TypeMapping elements

    private WSDLFactory mFactory;

    private Definition mDefinition;

    private Service mDefaultService;

    private String mID;

    /**
     * Constructor for ExtendedWSDLDef. The constructor will create an empty
     * WSDL definition and empty lists of extension elements.
     */
    public ExtendedWSDLDef() {
        // The lists start as the immutable Collections.EMPTY_LIST, so adding to what the getters
        // return throws UnsupportedOperationException until a read installs fresh lists.
        mDefinition = getWSDLFactory().newDefinition();
        mPartnerLinkTypeElements = Collections.EMPTY_LIST;
        mPropElements = Collections.EMPTY_LIST;
        mPropAliasElements = Collections.EMPTY_LIST;
        mFormatMap = Collections.EMPTY_LIST;
        mTypeMapping = Collections.EMPTY_LIST;

    }

    /**
     * Constructs an ExtendedWSDLDef using the given element as the XML DOM
     * representation of a WSDL document.
     * 
     * @param element
     *            The XML DOM representation (as an Element) of a WSDL document.
     *            The Element <b>must</b> represent the <b>definitions</b>
     *            element of a WSDL document. The reader will parse and marshal
     *            the <b>aWSDLElement</b> to generate a WSDL definition
     *            instance.
     * 
     */
    public ExtendedWSDLDef(Element element) throws ExtendedWSDLException {
        read(element);
    }

    /**
     * Constructs an ExtendedWSDLDef using a WSDL document.
     * 
     * @param doc
     *            Document representation of a WSDL document.
     */
    public ExtendedWSDLDef(Document doc) throws ExtendedWSDLException {
        read(doc);
    }

    /**
     * Constructs an ExtendedWSDLDef using the given wsdl content as a String.
     * 
     * @param wsdlContent
     *            The WSDL content as an XML String.
     * 
     */
    public ExtendedWSDLDef(String wsdlContent) throws ExtendedWSDLException {
        StringReader sr = new StringReader(wsdlContent);
        InputSource is = new InputSource(sr);
        read(is);
    }

    /**
     * Constructs an ExtendedWSDLDef using the given directory name and filename
     * of the of the Process WSDL document
     * 
     * @param dir
     *            directory
     * @param filename
     *            process wsdl name
     */
    public ExtendedWSDLDef(String dir, String filename)
            throws ExtendedWSDLException {
       
        // A null filename means dir holds the complete location.
        if (filename == null) {
            read(dir);
        } else {
            read(dir + File.separator + filename);
        }
        
    }

    /**
     * determines if the type is a complex type, or array
     */
    public boolean isComplexEncodedType(Part aPart) {
        try {

            // Element-based parts count as complex without any schema lookup. A type that cannot
            // be found, or whose lookup fails, gives false.
            if (aPart.getElementName() != null)
                return true;
            XMLType lType = findType(aPart.getTypeName());
            if (lType != null)
                return lType.isComplexType();
        } catch (ExtendedWSDLException aEx) {
        }
        return false;
    }

    /**
     * Reads the extended WSDL artifact from the specified location. The
     * location can be a typical file location or a URL.
     * 
     * @param aLocation
     *            the location of the WSDL document
     * 
     * @exception ExtendedWSDLException
     *                is thrown if some problem occurs during the reading of the
     *                extended WSDL.
     */
    public void read(String aLocation) throws ExtendedWSDLException {
        Definition lDef;
        ClassLoader lOldCL = null;

        try {
            // The context class loader is switched to this class's loader while the factory and
            // reader are created and used, so they resolve classes from here. It is put back in
            // finally, but only when the caller's loader was not null.
            lOldCL = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(
                    getClass().getClassLoader());
            WSDLReader lReader = getWSDLFactory().newWSDLReader();

            lDef = null;
            lDef = lReader.readWSDL(aLocation);

            processExtElements(lDef);
            setWSDLDef(lDef);
        } catch (Exception aEx) {
            // Any failure is printed and wrapped. setWSDLDef runs last, so on failure the previous
            // definition stays, although the extension lists may already have been replaced.
            aEx.printStackTrace();
            throw new ExtendedWSDLException(aEx);
        } finally {
            if (lOldCL != null) {
                Thread.currentThread().setContextClassLoader(lOldCL);
            }
        }
    }

    /**
     * Reads the extended WSDL artifact from the specified input source.
     * 
     * @param aIS
     *            the input source of the WSDL document
     * 
     * @exception ExtendedWSDLException
     *                is thrown if some problem occurs during the reading of the
     *                extended WSDL.
     */
    public void read(InputSource aIS) throws ExtendedWSDLException {
        try {
            WSDLReader lReader = getWSDLFactory().newWSDLReader();
            Definition lDef = lReader.readWSDL(null, aIS);

            processExtElements(lDef);
            setWSDLDef(lDef);
        } catch (Exception aEx) {
            aEx.printStackTrace();
            throw new ExtendedWSDLException(aEx);
        }
    }

    /**
     * Reads the extended WSDL artifact from the specified document.
     * 
     * @param aDoc
     *            the WSDL document
     * 
     * @exception ExtendedWSDLException
     *                is thrown if some problem occurs during the reading of the
     *                extended WSDL.
     */
    public void read(Document aDoc) throws ExtendedWSDLException {
        read(aDoc.getDocumentElement());
    }

    /**
     * Reads the extended WSDL artifact from the specified element.
     * 
     * @param aWSDLElement
     *            the source WSDL element
     * 
     * @exception ExtendedWSDLException
     *                is thrown if some problem occurs during the reading of the
     *                extended WSDL.
     */
    public void read(Element aWSDLElement) throws ExtendedWSDLException {
        try {
            WSDLReader lReader = getWSDLFactory().newWSDLReader();
            Definition lDef = lReader.readWSDL((String) null, aWSDLElement);

            processExtElements(lDef);
            setWSDLDef(lDef);
        } catch (IllegalArgumentException aEx) {
            throw new ExtendedWSDLException(aEx);
        } catch (WSDLException wsdlEx) {
            throw new ExtendedWSDLException(wsdlEx);
        }
    }

    private WSDLFactory getWSDLFactory() {
        // The factory is created once per instance. If creation fails, the error is printed and
        // null is returned, so the caller's next call on it throws a NullPointerException.
        if (mFactory == null) {
            try {
                mFactory = WSDLFactory
                        .newInstance("com.neusoft.uniflow.wsdl.extension.MyWSDLFactory");
            } catch (WSDLException wex) {
                wex.printStackTrace();
            }
        }
        return mFactory;
    }

    /*
     * Initialization of the list of partnerlink type and property extension
     * elements
     */
    private void processExtElements(Definition aDef)
            throws ExtendedWSDLException {
        ArrayList lPartenrLinks = new ArrayList();
        ArrayList lProperties = new ArrayList();
        ArrayList lPropertyAliases = new ArrayList();
        ArrayList lTypeMapping = new ArrayList();
        Map typeMaps = new HashMap();

        Iterator iter = aDef.getExtensibilityElements().iterator();
        while (iter.hasNext()) {
            ExtensibilityElement extElem = (ExtensibilityElement) iter.next();

            if (extElem instanceof IPartnerLinkType) {
                lPartenrLinks.add(extElem);
            } else if (extElem instanceof IProperty) {
                lProperties.add(extElem);
            } else if (extElem instanceof IPropertyAlias) {
                lPropertyAliases.add(extElem);
            } else if (extElem instanceof TypeMapping) {
                lTypeMapping.add(extElem);
            } else if (extElem instanceof TypeMap) {
                typeMaps.put(((TypeMap) extElem).getElementType(),
                        ((TypeMap) extElem).getFormatType());
            }
        }

        Iterator iter1 = aDef.getBindings().values().iterator();
        while (iter1.hasNext()) {
            Binding binding = (Binding) iter1.next();

            Iterator exts = binding.getExtensibilityElements().iterator();
            while (exts.hasNext()) {
                ExtensibilityElement extElem = (ExtensibilityElement) exts
                        .next();
                // Every binding is scanned, and the last JavaBinding or SOAPBinding seen decides
                // the binding type and, for SOAP, the style. When neither appears, the type keeps
                // its previous value, which is 0 for a new instance.
                if (extElem instanceof JavaBinding) {
                    setBindingType(COMMON_APPLICATION);
                } else if (extElem instanceof TypeMapping) {
                    // TypeMapping elements may sit at top level or inside a binding; both end up
                    // in the same list.
                    lTypeMapping.add(extElem);
                } else if (extElem instanceof SOAPBinding) {
                    setBindingType(SOAP_BINDING); // setting binding type

                    SOAPBinding soapBinding = (SOAPBinding) extElem;
                    style = soapBinding.getStyle(); // get wsdl style

                }
            }

        }
        // Each setter replaces the previous list, so extension elements from an earlier read are
        // discarded.
        setPartnerLinkTypeExtElements(lPartenrLinks);
        setPropExtElements(lProperties);
        setPropAliasExtElements(lPropertyAliases);
        setTypeMapping(lTypeMapping);
        buildSchemaMap(aDef);
    }

    /**
     * Writes the extended WSDL to a PrintStream converting all the WSDL
     * artifacts to XML.
     * 
     * @param aStream
     *            the PrintStream that will be used to write the extended WSDL.
     * @exception throws
     *                a WSDLException upnon an error condition.
     */
    public void write(PrintStream aStream) throws WSDLException {
        Definition lDef;

        lDef = getWSDLDef();
        WSDLWriter lWriter = getWSDLFactory().newWSDLWriter();

        lWriter.writeWSDL(lDef, aStream);
        // The stream is flushed but not closed; the caller owns it.
        aStream.flush();
    }

    /**
     * Writes the extended WSDL file using a Writer
     * 
     * @param aWriter
     *            the Writer that will be used to write the extended WSDL.
     * @exception ExtendedWSDLException
     *                upnon an error condition.
     */
    public void write(Writer aWriter) throws ExtendedWSDLException {
        Definition lDef;

        lDef = getWSDLDef();

        try {
            WSDLWriter lWriter = getWSDLFactory().newWSDLWriter();
            lWriter.writeWSDL(lDef, aWriter);
            // The writer is flushed but not closed; the caller owns it.
            aWriter.flush();
        } catch (IOException e) {
            throw new ExtendedWSDLException(e);
        } catch (WSDLException e) {
            throw new ExtendedWSDLException(e);
        }

    }

    /**
     * Writes the WSDL file to a location given either as a file name or a
     * file, http or ftp URL
     * 
     * @param aLocation
     *            the location in which the WSDL document is to be written
     * @exception ExtendedWSDLException
     *                upon an error condition.
     */
    public void write(String aLocation) throws ExtendedWSDLException {
        Writer lWriter = null;
        URLConnection lConn = null;

        try {
            try {
                URL aURL = new URL(aLocation);
                String lProtocol = aURL.getProtocol();
                if ("file".equalsIgnoreCase(lProtocol)) {
                    // file URLs are written through a FileWriter on the URL's path. A string that
                    // is not a URL at all is also taken as a file path.
                    aLocation = (aURL.getFile());
                } else if ("http".equalsIgnoreCase(lProtocol)
                        || "ftp".equalsIgnoreCase(lProtocol)) {
                    // http and ftp locations are written through the connection's output stream.
                    lConn = aURL.openConnection();
                    lConn.setDoOutput(true);
                    OutputStream os = lConn.getOutputStream();
                    lWriter = new OutputStreamWriter(os);
                } else {
                    // Other protocols are rejected. The outer catch rewraps this like any other
                    // failure with the generic message, and the cause is dropped.
                    throw new ExtendedWSDLException(
                            "Unknown URL protocol for location " + aLocation);
                }
            } catch (MalformedURLException ex) {
            }

            if (lWriter == null) {
                lWriter = new FileWriter(aLocation);
            }
            if (lWriter != null) {
                write(lWriter);
                Closer.close(lWriter);
                if (lConn instanceof HttpURLConnection) {
                    lConn.getInputStream().close();
                }
            }

        } catch (Throwable aEx) {
            throw new ExtendedWSDLException(
                    "Error writing WSDL definition to location " + aLocation);
        } finally {
            // Closes the writer also when writing fails.
            Closer.close(lWriter);
        }
    }

    /**
     * Writes the extended WSDL to a W3C Document converting all the WSDL
     * artifacts to XML.
     * 
     * @return org.w3c.dom.Document representing the current WSDL definition
     */
    public Document write() throws ExtendedWSDLException {
        Document lDoc = null;
        Definition lDef = getWSDLDef();
        if (lDef != null) {
            try {
                WSDLWriter lWriter = getWSDLFactory().newWSDLWriter();
                lDoc = lWriter.getDocument(lDef);
            } catch (WSDLException aEx) {
                throw new ExtendedWSDLException(aEx);
            }
        }
        return lDoc;
    }

    /**
     * Returns the IPartner Link Type for the give name.
     * 
     * @param aPartnerLinkType
     *            name of an partner link type, without prefix
     * @return an IPartnerLinkType instance representing the element
     */
    public IPartnerLinkType getPartnerLinkType(String aPartnerLinkType) {
        IPartnerLinkType lPartner = null;

        Iterator iterator = getPartnerLinkTypeElements().iterator();
        while (iterator.hasNext()) {
            IPartnerLinkType el = (IPartnerLinkType) iterator.next();

            // Returns the first element with exactly this name, or null when nothing matches.
            // aPartnerLinkType must not be null.
            if (el.getName().compareTo(aPartnerLinkType) == 0) {
                lPartner = el;
                break;
            }
        }
        return lPartner;
    }

    /**
     * Returns the list of operations for a portType with the specified qname
     * 
     * @param aPortType
     *            Qualified name of the port type
     * @return list of operations
     */
    public List getOperations(QName aPortType) {
        Definition lDef = getWSDLDef();
        List lOps = null;
        if (lDef != null) {
            PortType lPort = lDef.getPortType(aPortType);
            if (lPort != null)
                lOps = lPort.getOperations();
        }
        // A missing definition or port type yields an immutable empty list instead of null.
        if (lOps == null) {
            return Collections.EMPTY_LIST;
        }
        return lOps;
    }

    private List getOperations(PortType aPort) {
        List lOps = null;
        if (aPort != null)
            lOps = aPort.getOperations();
        if (lOps == null) {
            return Collections.EMPTY_LIST;
        }
        return lOps;
    }

    /**
     * Checks whether an operation with the specified name exists in the given
     * porttype
     * 
     * @param aPortType
     *            Qualified name of the port type
     * @param aOpName
     *            operation name
     * @return true if the operation exists
     */
    public boolean operationExists(QName aPortType, String aOpName) {
        List lOps = getOperations(aPortType);
        for (int i = 0; i < lOps.size(); i++) {
            Operation oper = (Operation) lOps.get(i);
            // Only the argument is trimmed; operation names are compared as stored. aOpName must
            // not be null.
            if (oper.getName().equals(aOpName.trim()))
                return true;
        }
        return false;
    }

    /*
     * Return operation name for the given operation
     * 
     * @param aOperation @return String
     */
    public String getOperationName(Operation aOperation) {
        if (aOperation != null) {
            return aOperation.getName();
        }
        return null;
    }

    /*
     * Return operation input name
     * 
     * @param aOperation @return String
     */
    public String getOperationInputName(Operation aOperation) {
        // aOperation must not be null, unlike in getOperationName.
        if (aOperation.getInput() != null) {
            return aOperation.getInput().getName();
        }

        return null;
    }

    /*
     * Return operation input message name
     * 
     * @param aOperation @return QName
     */
    public QName getOperationInputMsgName(Operation aOperation) {
        if (aOperation.getInput() != null) {
            return aOperation.getInput().getMessage().getQName();
        }

        return null;
    }

    /*
     * Return operation output name
     * 
     * @param aOperation @return String
     */
    public String getOperationOutputName(Operation aOperation) {
        if (aOperation.getOutput() != null) {
            return aOperation.getOutput().getName();
        }

        return null;
    }

    /*
     * Return operation output message name
     * 
     * @param aOperation @return QName
     */
    public QName getOperationoutputMsgName(Operation aOperation) {
        if (aOperation.getOutput() != null) {
            return aOperation.getOutput().getMessage().getQName();
        }

        return null;
    }

    /**
     * Gets PortType for a specified QName
     * 
     * @param aPortTypeQName
     */
    public PortType getPortType(QName aPortTypeQName) {
        Definition lDef = getWSDLDef();
        PortType lPortType = null;
        if (lDef != null) {
            lPortType = lDef.getPortType(aPortTypeQName);
        }

        return lPortType;
    }

    /**
     * Gets the list of PortTypes found for the given list of QNames
     * 
     * @param aQNameList
     *            List of port type QNames
     * @return List List of PortType
     */
    public List getPortType(List aQNameList) {
        Definition lDef = getWSDLDef();
        PortType lPortType = null;
        List retList = new ArrayList();

        if (lDef != null) {
            Iterator portTypeIter = aQNameList.iterator();
            QName portTypeQName = null;

            while (portTypeIter.hasNext()) {
                portTypeQName = (QName) portTypeIter.next();
                lPortType = lDef.getPortType(portTypeQName);

                // Names with no matching port type are skipped, so the result can be shorter than
                // the input.
                if (lPortType != null) {
                    retList.add(lPortType);
                }
            }

            return retList;
        }

        return retList;
    }

    /**
     * methods adds the list of QNames to the definition.
     */
    public void addQNames(Collection aQnames) {
        Definition lDef = getWSDLDef();
        if ((aQnames.size() > 0) && (lDef != null)) {
            Set inUsePrefixes = lDef.getNamespaces().keySet();
            Iterator iter = aQnames.iterator();
            QName name = null;
            while (iter.hasNext()) {
                name = (QName) iter.next();
                String uri = name.getNamespaceURI();
                String prefix = lDef.getPrefix(uri);
                // Namespaces that already have a non-empty prefix are left as they are.
                if ((prefix == null) || (prefix.length() <= 0)) {
                    // Tries ns1 up to ns999 and takes the first prefix not in use. For example,
                    // with ns1 and ns2 taken, the namespace is bound to ns3. If all are taken, the
                    // namespace stays unbound.
                    for (int i = 1; i < 1000; i++) {
                        prefix = "ns" + i;
                        if (!inUsePrefixes.contains(prefix)) {
                            lDef.addNamespace(prefix, uri);
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * Gets the WSDL message for a given message type
     * 
     * @param aMsgTypeName
     *            String message type Name
     * @return Message The WSDL Message instance corresponding to the given
     *         message type
     */

    public Message getMessage(String aMsgTypeName) {
        Message lMessage = null;
        Definition lDef = getWSDLDef();

        if (lDef != null) {
            // A string without a colon gives a null QName, so aMsgTypeName must be prefixed, as in
            // "tns:OrderMsg".
            QName lQname = parseQName(aMsgTypeName);
            lMessage = lDef.getMessage(lQname);
        }

        return lMessage;
    }

    /**
     * returns the Type instance for this WSDL document.
     */
    public Types getTypes() {
        return getWSDLDef().getTypes();
    }

    /**
     * Gets the list of Schema definitions cataloged for this WSDL.
     * 
     * @exception ExtendedWSDLException
     *                thrown in the case of exceptions with the XML Schema model.
     */
    public Iterator getSchemas() throws ExtendedWSDLException {
        return mSchemaDefs.values().iterator();
    }

    /**
     * Reads through all the schema elements within this WSDL definition and
     * obtains the Schema object from Exolab Castor and populates the schema map
     * keyed by the schema namepsace to the Schema object returned by Castor.
     * 
     * @exception ExtendedWSDLException
     *                is thrown in the case of any problems with the Schema
     *                object model.
     */
    protected void buildSchemaMap(Definition aDef) throws ExtendedWSDLException {
        Types lTypes = aDef.getTypes();
        if (lTypes != null
                && !lTypes.getExtensibilityElements().isEmpty()) {
            Iterator it = lTypes.getExtensibilityElements().iterator();

            while (it.hasNext()) {
                // Every extensibility element under types is cast to UnknownExtensibilityElement;
                // any other kind raises a ClassCastException, which is not caught here. Elements
                // whose local name is not schema are skipped.
                UnknownExtensibilityElement extElement = (UnknownExtensibilityElement) it
                        .next();
                if ("schema".equals(extElement.getElement().getLocalName())) {
                    Element schemaNode = extractSchemaElement(extElement);
                    try {
                        // The schema subtree is serialized to text and parsed again with Castor's
                        // SchemaReader. The first schema that fails aborts the build with an
                        // ExtendedWSDLException, and schemas cataloged before it stay in the map.
                        StringWriter sw = new StringWriter(2048);
                        StreamResult result = new StreamResult(sw);
                        TransformerFactory transFactory = TransformerFactory
                                .newInstance();
                        Transformer transformer = transFactory.newTransformer();
                        transformer.transform(new DOMSource(schemaNode), result);
                        InputSource input = new InputSource(new StringReader(sw
                                .toString()));

                        SchemaReader reader = new SchemaReader(input);
                        Schema schemaObj = reader.read();

                        if (schemaObj != null) {
                            catalogSchemaAndImports(schemaObj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new ExtendedWSDLException(e);
                    }
                }
            }
        }
    }

    private Element extractSchemaElement(UnknownExtensibilityElement aExtElement) {
        // copy namespace declarations from parents before creating a subtree
        // for this <schema> tag.

        Node appendNode = aExtElement.getElement();
        // A deep clone is used so that the added declarations never change the element held by the
        // WSDL definition.
        Element schemaNode = (Element) appendNode.cloneNode(true);

        Node parent = appendNode;

        // Walks every ancestor up to the document so that the detached copy carries the namespace
        // declarations its prefixes depend on. Without this, a reference such as tns:Order inside
        // the schema could not be resolved once the schema is serialized on its own. The document
        // node is not an element and is skipped.
        while ((parent = parent.getParentNode()) != null) {
            if (parent.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            NamedNodeMap attrs = ((Element) parent).getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr attr = (Attr) attrs.item(i);
                // copy namespace declarations for which the current document
                // does not have a mapping.
                if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI
                        .equals(attr.getNamespaceURI())
                        && !schemaNode.hasAttribute(attr.getNodeName())) {
                    // Nearer ancestors are visited first, and a prefix already declared on the
                    // copy is never overwritten, so the innermost declaration of each prefix wins.
                    schemaNode.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI,
                            attr.getNodeName(), attr.getNodeValue());
                }
            }
        }

        // get the prefix associated with each import namespace and, if none
        // is found, declare a temporary one for later lookups.
        Node theNode = schemaNode.getFirstChild();
        int tempNSCount = 1;
        // Only direct children of the schema are examined. An import whose namespace has no prefix
        // in scope gets a generated one: ae__temp_ns1, then ae__temp_ns2 and so on, with numbering
        // restarting for each schema element.
        while (theNode != null) {
            if (theNode.getNodeType() == Node.ELEMENT_NODE
                    && "import".equals(theNode.getLocalName())) {
                Element importTag = (Element) theNode;
                String locationURI = importTag.getAttribute("namespace");
                if (!Util.isNullOrEmpty(locationURI)) {
                    String prefix = XMLUtil.getPrefixForNamespace(importTag,
                            locationURI);
                    if (Util.isNullOrEmpty(prefix)) {
                        prefix = "ae__temp_ns" + (tempNSCount++);
                        schemaNode.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI,
                                "xmlns:" + prefix, locationURI);
                    }
                }
            }
            theNode = theNode.getNextSibling();
        }
        return schemaNode;
    }

    protected void catalogSchemaAndImports(Schema aSchema) {
        String nsUri = aSchema.getTargetNamespace();
        // A namespace already in the map is not processed again, which also stops import cycles
        // between namespaced schemas. The first schema read for a namespace wins; a later schema
        // with the same target namespace, and its imports, are ignored rather than merged.
        if (getSchema(nsUri) == null) {
            if (!Util.isNullOrEmpty(nsUri)) {
                // Schemas without a target namespace are still fixed up and their imports
                // followed, but they are never stored, so they cannot be found by namespace.
                putSchema(nsUri, aSchema);
            }

            // adding support to treat Array type specially.
            fixupArray(aSchema);

            // A null enumeration from getImportedSchema is treated as no imports.
            for (Enumeration z = aSchema.getImportedSchema(); z != null
                    && z.hasMoreElements();) {
                catalogSchemaAndImports((Schema) z.nextElement());
            }
        }
    }

    protected void fixupArray(Schema aSchema) {
        // Any exception, such as a base type that is not a ComplexType or has no name, is printed
        // and ends the scan of this schema. Types fixed up before it stay changed.
        try {
            for (Enumeration types = aSchema.getComplexTypes(); types
                    .hasMoreElements();) {
                ComplexType complexType = (ComplexType) types.nextElement();
                // Targets SOAP-encoded arrays: a restriction with no particles whose base type is
                // Array from the SOAP encoding namespace. Such a type gets one group holding a
                // wildcard for any namespace with minOccurs 0 and maxOccurs -1, so instances may
                // carry any number of child elements.
                if (complexType.isRestricted()
                        && complexType.getParticleCount() == 0) {
                    ComplexType baseType = (ComplexType) complexType
                            .getBaseType();
                    if (baseType.getName().equals("Array")
                            && baseType
                                    .getSchema()
                                    .getTargetNamespace()
                                    .equals(
                                            "http://schemas.xmlsoap.org/soap/encoding/")) {
                        // put no element constraint wild card.
                        Group group = new Group();
                        Wildcard wc = new Wildcard(group);
                        wc.addNamespace("##any");
                        wc.setMinOccurs(0);
                        wc.setMaxOccurs(-1);

                        group.addWildcard(wc);
                        complexType.addGroup(group);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Iterates through the list of schemas and obtains the simple types
     * defined.
     * 
     * @return Iterator over simple type QNames.
     */
    public Iterator getSchemaSimpleTypeNames() throws ExtendedWSDLException {
        List simpleTypeList = new ArrayList();
        for (Iterator z = getSchemas(); z.hasNext();) {
            Schema schema = (Schema) z.next();
            String tns = schema.getTargetNamespace();
            // A schema with a null target namespace contributes names in the empty namespace.
            if (tns == null) {
                tns = "";
            }
            Enumeration en = schema.getSimpleTypes();
            while (en.hasMoreElements()) {
                SimpleType simpleType = (SimpleType) en.nextElement();
                QName qname = new QName(tns, simpleType.getName());
                simpleTypeList.add(qname);
            }
        }

        return simpleTypeList.iterator();
    }

    /**
     * Iterates through the list of schemas and obtains the global elements
     * declared.
     * 
     * @return Iterator over global element QNames.
     */
    public Iterator getSchemaGlobalElementNames() throws ExtendedWSDLException {
        List simpleTypeList = new ArrayList();
        for (Iterator z = getSchemas(); z.hasNext();) {
            Schema schema = (Schema) z.next();
            String tns = schema.getTargetNamespace();
            if (tns == null) {
                tns = "";
            }
            Enumeration en = schema.getElementDecls();
            while (en.hasMoreElements()) {
                ElementDecl element = (ElementDecl) en.nextElement();
                QName qname = new QName(tns, element.getName());
                simpleTypeList.add(qname);
            }
        }

        return simpleTypeList.iterator();
    }

    /**
     * Returns the schema cataloged for the given namespace.
     */
    public synchronized Schema getSchemaForNamespace(String aURI)
            throws ExtendedWSDLException {
        // Built-in XML Schema types resolve against the shared default schema. Every other
        // namespace goes through the catalog, where an unknown or null namespace yields null.
        if ("http://www.w3.org/2001/XMLSchema".equals(aURI)) {
            return sDefaultSchema;
        }
        return getSchema(aURI);
    }

    /**
     * finds the type matching a QName.
     */
    public XMLType findType(QName aType) throws ExtendedWSDLException {
        XMLType lType = null;
        // aType must not be null. A namespace without a cataloged schema gives null.
        Schema lSchema = getSchemaForNamespace(aType.getNamespaceURI());
        if (lSchema != null) {
            lType = lSchema.getType(aType.getLocalPart());
        }

        return lType;
    }

    /**
     * finds the ElementDecl matching a QName.
     */
    public ElementDecl findElement(QName aType) throws ExtendedWSDLException {
        ElementDecl lDecl = null;

        Schema lSchema = getSchemaForNamespace(aType.getNamespaceURI());
        if (lSchema != null) {
            lDecl = lSchema.getElementDecl(aType.getLocalPart());
        }

        return lDecl;
    }

    /*
     * This method gets the message type definition for the given message name
     */
    public Message getMessage(QName aMsgName) {
        Message lMessage = null;
        Definition lDef = getWSDLDef();
        if (lDef != null) {
            lMessage = lDef.getMessage(aMsgName);
        }
        return lMessage;
    }

    /**
     * Sets the namespace for the current document.
     * 
     * @param aPrefix
     *            the given prefix.
     * @param aNameSpaceURI
     *            the namespace URI that corresponds to the given prefix.
     */
    public void setNamespace(String aPrefix, String aNamespaceURI) {
        Definition lDef = getWSDLDef();
        if (lDef != null) {
            lDef.addNamespace(aPrefix, aNamespaceURI);
        }
    }

    /**
     * Sets the namespace for the given definition.
     * 
     * @param aPrefix
     *            the given prefix.
     * @param aNameSpaceURI
     *            the namespace URI that corresponds to the given prefix.
     */
    public void setNamespace(Definition aDef, String aPrefix,
            String aNamespaceURI) {
        if (aDef != null) {
            aDef.addNamespace(aPrefix, aNamespaceURI);
        }
    }

    /**
     * Gets the namespaceURI corresponding to the given prefix.
     * 
     * @param aPrefix
     *            the given prefix.
     * @return the namespace URI that corresponds to the given prefix.
     */
    public String getNamespace(String aPrefix) {
        return getWSDLDef().getNamespace(aPrefix);
    }

    /**
     * Obtain the target namespace URI for the current document.
     */
    public String getTargetNamespace() {
        return getWSDLDef().getTargetNamespace();
    }

    /**
     * @see javax.wsdl.Definition#getMessages()
     */
    public Map getMessages() {
        return getWSDLDef().getMessages();
    }

    /**
     * Returns the ordered parts of the message with the given name, or an
     * empty iterator if the message does not exist.
     */
    public Iterator getMessageParts(QName aMessageName) {
        Message lMessage = getMessage(aMessageName);
        if (lMessage != null) {
            Map lMap = lMessage.getParts();
            if (lMap != null) {
                // Passing null returns all parts in their declared order.
                List lParts = lMessage.getOrderedParts(null);

                return lParts.iterator();
            }
        }
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * @see javax.wsdl.Definition#getPortTypes()
     */
    public Map getPortTypes() {
        return getWSDLDef().getPortTypes();
    }

    /**
     * Get the names of all ports of the default (first) service.
     * 
     * @return List the list of port names for the default service.
     * 
     */
    public List getPorts() {
        Port port;
        List results = new ArrayList();

        // The default service is looked up once and cached, so a later read does not refresh it.
        if (mDefaultService == null)
            mDefaultService = getDefaultService();

        Map map = mDefaultService.getPorts();
        Iterator j = map.values().iterator();
        while (j.hasNext()) {

            port = (Port) j.next();
            results.add(port.getName());

        }

        return results;
    }

    private Service getDefaultService() {
        // The default service is the first value the services map yields; with no services this
        // throws NoSuchElementException.
        return (javax.wsdl.Service) getServices().values().iterator().next();
    }

    /**
     * Get the list of all the operations supported by a port within the
     * default service.
     * 
     * 
     * @param aPort
     *            String defining the name for the port
     * @return List The list of operations for the given port.
     * 
     */
    public List getOperations(String aPort) {
        if (mDefaultService == null)
            mDefaultService = getDefaultService();
        // aPort must name a port of the default service that has a binding; otherwise a
        // NullPointerException follows.
        Port port = mDefaultService.getPort(aPort);
        Binding binding = port.getBinding();
        PortType portType = binding.getPortType();
        List operationList = getOperations(portType);
        return operationList;
    }

    /**
     * @see javax.wsdl.Definition#getBindings()
     */
    public Map getBindings() {
        return getWSDLDef().getBindings();
    }

    /**
     * @see javax.wsdl.Definition#getServices()
     */
    public Map getServices() {
        return getWSDLDef().getServices();
    }

    /**
     * @returns if IBPEL partnerlinks exist within the document - a list of
     *          partner link element (of type IPartnerLinkType) or else empty
     *          list.
     */
    public List getPartnerLinkTypeElements() {
        return mPartnerLinkTypeElements;
    }

    /**
     * Set the list of extension elements of type IPartnerLinkType to the
     * aPartnerLnkExtElements
     * 
     * @param <code>List</code> list of extension elements
     */
    public void setPartnerLinkTypeExtElements(List aPartnerLnkExtElements) {
        mPartnerLinkTypeElements = aPartnerLnkExtElements;
    }

    /**
     * @returns List of IProperty extension elements
     */
    public List getPropExtElements() {
        return mPropElements;
    }

    public Iterator getFormtMaps() {
        // Built on the first call after the TypeMapping elements were last set, in list order.
        // An instance made by the no-argument constructor keeps the empty list until a read or
        // setTypeMapping.
        if (mFormatMap == null) {

            mFormatMap = new ArrayList();

            Iterator iter = mTypeMapping.iterator();
            while (iter.hasNext()) {
                TypeMapping element = (TypeMapping) iter.next();
                for (int i = 0; i < element.getMaps().size(); i++) {
                    mFormatMap.add(element.getMaps().get(i));
                }
            }

        }
        return mFormatMap.iterator();
    }

    /**
     * Set the list of property elements
     * 
     * @param List
     *            list of property elements
     */
    public void setPropExtElements(List aPropElements) {
        mPropElements = aPropElements;
    }

    /**
     * Set the list of <code>TypeMapping<code> elements extracted from the WSDL Definition.
     * 
     * @param List
     *            list of TypeMapping elements
     */
    public void setTypeMapping(List mTypeMapping) {
        this.mTypeMapping = mTypeMapping;
        mFormatMap = null;
    }

    /**
     * @returns List of IPropertyAlias elements
     */
    public List getPropAliasExtElements() {
        return mPropAliasElements;
    }

    /**
     * Set the list of property alias elements
     * 
     * @param List
     *            list of property alias elements
     */
    public void setPropAliasExtElements(List aPropAliasElements) {
        mPropAliasElements = aPropAliasElements;
    }

    /**
     * @returns the Definition instance for this ExtendedWSDLArtifact
     */
    public Definition getWSDLDef() {
        return mDefinition;
    }

    /**
     * Returns the binding type, e.g. COMMON_APPLICATION or SOAP_BINDING.
     */
    public int getBindingType() {
        return mBindingType;
    }

    private void setWSDLDef(Definition aDef) {
        mDefinition = aDef;
    }

    private void setBindingType(int aBndgTyp) {
        mBindingType = aBndgTyp;
    }

    private Schema getSchema(String aSchemaDefNS) {
        return (Schema) mSchemaDefs.get(aSchemaDefNS);
    }

    private void putSchema(String aSchemaDefNS, Schema aSchemaDef) {
        mSchemaDefs.put(aSchemaDefNS, aSchemaDef);
    }

    /**
     * Returns the prefix for a specified QName
     * 
     * @param aQName
     * @return the prefix, or an empty string if the QName is null
     */
    public String getPrefix(QName aQName) {
        if (aQName == null) {
            return "";
        }
        // Returns null when the namespace has no prefix in the definition; only a null QName gives
        // the empty string.
        String prefix = getWSDLDef().getPrefix(aQName.getNamespaceURI());
        return prefix;
    }

    /**
     * parses the QName String and returns the equivalent QName
     */
    public QName parseQName(String aQstr) {

        return parseQName(aQstr, getWSDLDef());
    }

    /*
     * Convert a QName to String using prefix
     * 
     * @param aQName @return String converted using this definitions prefix
     */
    public String qNameToString(QName aQName) {
        // A namespace with no prefix in the definition produces text such as "null:Order".
        return getWSDLDef().getPrefix(aQName.getNamespaceURI()) + ":"
                + aQName.getLocalPart();
    }

    public Iterator getImports(String aNamespace) {
        List importList = getWSDLDef().getImports(aNamespace);
        if (importList != null) {
            return importList.iterator();
        } else {
            return Collections.EMPTY_LIST.iterator();
        }
    }

    /**
     * parses the QName String and returns the equivalent QName, resolving the
     * prefix with the given Definition
     */
    public static QName parseQName(String aQstr, Definition aDef) {
        QName lQname = null;

        // Splits at the first colon, so "tns:Order" gives prefix tns and local part Order. Without
        // a colon the error is printed and null is returned. An undeclared prefix yields a null
        // namespace, which QName stores as the empty namespace.
        int i = aQstr.indexOf(":"); // first : in aQstr
        if (i == -1) {
            System.err
                    .println("Malformed QName String argument: \"" + aQstr
                            + "\", a ':' character expected.");
        } else {
            String lNsPrefix = aQstr.substring(0, i);
            
            lQname = new QName(aDef.getNamespace(lNsPrefix), aQstr
                    .substring(i + 1));
          
        }
        return lQname;
    }

    /**
     * @return the default schema instance.
     */
    public static Schema getDefaultSchema() {
        return sDefaultSchema;
    }

    /**
     * Creates a new definition with an empty WSDL definition.
     * 
     * @return a new ExtendedWSDLDef
     */
    public static ExtendedWSDLDef getDefaultDef() {
        ExtendedWSDLDef def = new ExtendedWSDLDef();
        return def;
    }

    public String getID() {
        return this.mID;
    }

    /**
     * Returns a string representation of this WSDL definition. This method
     * traps any exception by ExtendedWSDLDef and returns null incase of any
     * exceptions to produce a string representation
     * 
     * @return the WSDL as a string, or null on error
     */
    public String toString() {
        String sWSDLString = null;
        try {
            // Any write failure is printed and yields null rather than an exception.
            sWSDLString = XMLUtil.documentToString(this.write());
        } catch (ExtendedWSDLException ex) {
            ex.printStackTrace();
        }

        return sWSDLString;
    }

    public String getStyle() {
        return style;
    }

}
