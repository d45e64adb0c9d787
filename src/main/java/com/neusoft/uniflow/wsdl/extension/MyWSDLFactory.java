package com.neusoft.uniflow.wsdl.extension;

import com.ibm.wsdl.extensions.schema.SchemaConstants;
import com.ibm.wsdl.factory.WSDLFactoryImpl;
import com.neusoft.uniflow.wsdl.extension.bpel.BPELExtensionSerializer;

import javax.wsdl.Types;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.UnknownExtensionDeserializer;
import javax.wsdl.extensions.UnknownExtensionSerializer;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.apache.wsif.wsdl.extensions.WSIFExtensionSerializer;

/**
 * The wsdl4j factory that ExtendedWSDLDef and the WSDL generators name: its readers, writers and
 * definitions know the WSIF Java, EJB and format binding elements and the BPEL partnerLinkType,
 * property and propertyAlias elements, and keep each XML schema under
 * types as its DOM element (an UnknownExtensibilityElement), which ExtendedWSDLDef hands to Castor.
 */
public class MyWSDLFactory extends WSDLFactoryImpl {

    public ExtensionRegistry newPopulatedExtensionRegistry() {
        ExtensionRegistry registry = super.newPopulatedExtensionRegistry();
        QName[] schemas = { SchemaConstants.Q_ELEM_XSD_1999, SchemaConstants.Q_ELEM_XSD_2000,
                SchemaConstants.Q_ELEM_XSD_2001 };
        for (int i = 0; i < schemas.length; i++) {
            registry.registerDeserializer(Types.class, schemas[i], new UnknownExtensionDeserializer());
            registry.registerSerializer(Types.class, schemas[i], new UnknownExtensionSerializer());
        }
        WSIFExtensionSerializer.registerSerializer(registry);
        BPELExtensionSerializer.registerSerializer(registry);
        return registry;
    }

    public WSDLReader newWSDLReader() {
        WSDLReader reader = super.newWSDLReader();
        reader.setExtensionRegistry(newPopulatedExtensionRegistry());
        return reader;
    }
}
