package com.neusoft.uniflow.wsdl;

import javax.xml.namespace.QName;

/**
 * Namespaces of WSDL, its SOAP and WSIF extensions, and the XML Schema types the agents and the WSDL
 * generators map to Java.
 */
public class WSDLConstants {

    public static final String NS_URI_DEFAULT_WSDL = "http://schemas.xmlsoap.org/wsdl/";

    public static final String URI_DEFAULT_WSDL_SOAP = "http://schemas.xmlsoap.org/wsdl/soap/";

    public static final String URI_JAVA_NS = "http://schemas.xmlsoap.org/wsdl/java/";

    public static final String URI_FORMAT_NS = "http://schemas.xmlsoap.org/wsdl/formatbinding/";

    public static final String SCHEMA_NS = "http://www.w3.org/2001/XMLSchema";

    public static final String SCHEMA_NS_INSTANCE = "http://www.w3.org/2001/XMLSchema-instance";

    public static final QName XSD_STRING = new QName(SCHEMA_NS, "string");
    public static final QName XSD_BOOLEAN = new QName(SCHEMA_NS, "boolean");
    public static final QName XSD_DOUBLE = new QName(SCHEMA_NS, "double");
    public static final QName XSD_FLOAT = new QName(SCHEMA_NS, "float");
    public static final QName XSD_INT = new QName(SCHEMA_NS, "int");
    public static final QName XSD_INTEGER = new QName(SCHEMA_NS, "integer");
    public static final QName XSD_LONG = new QName(SCHEMA_NS, "long");
    public static final QName XSD_SHORT = new QName(SCHEMA_NS, "short");
    public static final QName XSD_BYTE = new QName(SCHEMA_NS, "byte");
    public static final QName XSD_CHAR = new QName(SCHEMA_NS, "char");
    public static final QName XSD_DECIMAL = new QName(SCHEMA_NS, "decimal");
    public static final QName XSD_ANYTYPE = new QName(SCHEMA_NS, "anyType");
    public static final QName XSD_ANYSIMPLETYPE = new QName(SCHEMA_NS, "anySimpleType");
    public static final QName XSD_DATETIME = new QName(SCHEMA_NS, "dateTime");
    public static final QName XSD_DATE = new QName(SCHEMA_NS, "date");
    public static final QName XSD_TIME = new QName(SCHEMA_NS, "time");
}
