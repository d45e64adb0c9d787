package com.neusoft.uniflow.wsdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Iterator;

import javax.wsdl.Message;
import javax.xml.namespace.QName;

import com.neusoft.uniflow.wsdl.extension.bpel.IPartnerLinkType;
import com.neusoft.uniflow.wsdl.extension.bpel.IProperty;
import com.neusoft.uniflow.wsdl.extension.bpel.IPropertyAlias;
import com.neusoft.uniflow.wsdl.extension.bpel.IRole;
import com.neusoft.uniflow.wsdl.message.IMessageData;
import com.neusoft.uniflow.wsdl.message.MessageFactory;

import org.apache.wsif.wsdl.extensions.format.TypeMap;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * ExtendedWSDLDef reading a WSDL with the WSIF Java and format extensions and a schema, and writing it back.
 */
public class ExtendedWSDLDefTest {

	private static final String HEAD = "<definitions targetNamespace='urn:shop' xmlns='http://schemas.xmlsoap.org/wsdl/'"
			+ " xmlns:tns='urn:shop' xmlns:xsd='http://www.w3.org/2001/XMLSchema'";

	private static final String JAVA_WSDL = HEAD + " xmlns:java='http://schemas.xmlsoap.org/wsdl/java/'>"
			+ "<types><xsd:schema targetNamespace='urn:shop'><xsd:complexType name='Item'><xsd:sequence>"
			+ "<xsd:element name='sku' type='xsd:string'/></xsd:sequence></xsd:complexType></xsd:schema></types>"
			+ "<message name='In'><part name='item' type='tns:Item'/><part name='note' type='xsd:string'/></message>"
			+ "<portType name='ShopPT'><operation name='buy'><input message='tns:In'/></operation></portType>"
			+ "<binding name='ShopBinding' type='tns:ShopPT'><java:binding/>"
			// the typeMap's prefix is declared on the typeMapping element only
			+ "<f:typeMapping xmlns:f='http://schemas.xmlsoap.org/wsdl/formatbinding/' xmlns:s='urn:shop'"
			+ " encoding='Java' style='Java'><f:typeMap typeName='s:Item' formatType='shop.Item'/></f:typeMapping>"
			+ "<operation name='buy'><java:operation methodName='buy' methodType='static'/><input/></operation></binding>"
			+ "<service name='Shop'><port name='ShopPort' binding='tns:ShopBinding'>"
			+ "<java:address className='shop.Shop'/></port></service></definitions>";

	@Test
	public void readsTheJavaBindingItsTypeMapsAndTheSchemaAndWritesThemBack() throws Exception {
		ExtendedWSDLDef def = new ExtendedWSDLDef(JAVA_WSDL);
		ExtendedWSDLDef rewritten = new ExtendedWSDLDef(def.toString());

		ExtendedWSDLDef[] defs = { def, rewritten };
		for (int i = 0; i < defs.length; i++) {
			assertEquals(ExtendedWSDLDef.COMMON_APPLICATION, defs[i].getBindingType());
			Iterator maps = defs[i].getFormtMaps();
			TypeMap map = (TypeMap) maps.next();
			assertEquals(new QName("urn:shop", "Item"), map.getTypeName());
			assertEquals("shop.Item", map.getFormatType());
			assertFalse(maps.hasNext());

			Message in = defs[i].getMessage(new QName("urn:shop", "In"));
			assertTrue(defs[i].isComplexEncodedType(in.getPart("item")));
			assertFalse(defs[i].isComplexEncodedType(in.getPart("note")));
		}
	}

	@Test
	public void anEmptyDefinitionThenReadReportsTheReadTypeMaps() throws Exception {
		ExtendedWSDLDef def = new ExtendedWSDLDef();
		def.read(new InputSource(new StringReader(JAVA_WSDL)));

		Iterator maps = def.getFormtMaps();
		assertTrue(maps.hasNext());
		assertEquals("shop.Item", ((TypeMap) maps.next()).getFormatType());
	}

	@Test
	public void buildsTheMessageOfATypeWithANestedChoice() throws Exception {
		ExtendedWSDLDef def = new ExtendedWSDLDef(JAVA_WSDL.replace("</xsd:sequence>",
				"<xsd:choice><xsd:element name='ean' type='xsd:string'/></xsd:choice></xsd:sequence>"));

		IMessageData in = MessageFactory.createMessageData(def, new QName("urn:shop", "In"));
		assertTrue(in.getPart("item").getMessageElement("sku") != null);
	}

	private static final String BPEL_WSDL = HEAD + " xmlns:plnk='http://schemas.xmlsoap.org/ws/2003/05/partner-link/'"
			+ " xmlns:bpws='http://schemas.xmlsoap.org/ws/2003/03/business-process/'>"
			+ "<message name='Order'><part name='order' type='xsd:string'/></message>"
			+ "<portType name='ShopPT'><operation name='buy'><input message='tns:Order'/></operation></portType>"
			+ "<plnk:partnerLinkType name='ShopLink'><plnk:role name='seller'><plnk:portType name='tns:ShopPT'/>"
			+ "</plnk:role><plnk:role name='buyer'/></plnk:partnerLinkType>"
			+ "<bpws:property name='orderID' type='xsd:int'/>"
			+ "<bpws:propertyAlias propertyName='tns:orderID' messageType='tns:Order' part='order' query='/id'/>"
			+ "</definitions>";

	@Test
	public void readsThePartnerLinkTypePropertyAndAliasAndWritesThemBack() throws Exception {
		ExtendedWSDLDef def = new ExtendedWSDLDef(BPEL_WSDL);
		ExtendedWSDLDef rewritten = new ExtendedWSDLDef(def.toString());

		ExtendedWSDLDef[] defs = { def, rewritten };
		for (int i = 0; i < defs.length; i++) {
			IPartnerLinkType link = defs[i].getPartnerLinkType("ShopLink");
			IRole seller = (IRole) link.getRoles().get(0);
			assertEquals("seller", seller.getName());
			assertEquals(new QName("urn:shop", "ShopPT"), seller.getPortType().getName());
			assertEquals("buyer", ((IRole) link.getRoles().get(1)).getName());
			assertEquals(2, link.getRoles().size());

			IProperty property = (IProperty) defs[i].getPropExtElements().get(0);
			assertEquals("orderID", property.getName());
			assertEquals(new QName("http://www.w3.org/2001/XMLSchema", "int"), property.getType());
			IPropertyAlias alias = (IPropertyAlias) defs[i].getPropAliasExtElements().get(0);
			assertEquals(new QName("urn:shop", "orderID"), alias.getPropertyName());
			assertEquals(new QName("urn:shop", "Order"), alias.getMessageType());
			assertEquals("order /id", alias.getPart() + " " + alias.getQuery());
		}
	}
}
