package com.neusoft.uniflow.appmgr.wsif.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.neusoft.uniflow.appmgr.wsif.InvokeException;
import com.neusoft.uniflow.appmgr.wsif.WSInvokeInfo;
import com.neusoft.uniflow.util.XMLUtil;
import com.neusoft.uniflow.wsdl.ExtendedWSDLDef;
import com.neusoft.uniflow.wsdl.message.IMessageData;
import com.neusoft.uniflow.wsdl.message.IMessageElement;
import com.neusoft.uniflow.wsdl.message.MessageFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The SOAP agent against a SOAP service on this machine, in rpc style with simple parts and in
 * document style with a complex part.
 */
public class SOAPAgentTest {

	private static HttpServer sServer;

	private static String sSoapAction;

	private static String sWrapper;

	private static Document sRequest;

	private static String text(Document aDoc, String aName) {
		return aDoc.getElementsByTagNameNS("*", aName).item(0).getTextContent();
	}

	@BeforeClass
	public static void startServer() throws Exception {
		sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		sServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange aExchange) {
				try {
					sSoapAction = aExchange.getRequestHeaders().getFirst("SOAPAction");
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setNamespaceAware(true);
					InputStream in = aExchange.getRequestBody();
					Document request = factory.newDocumentBuilder().parse(in);
					sRequest = request;
					Element body = (Element) request.getElementsByTagNameNS(
							"http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
					Element first = (Element) body.getElementsByTagNameNS("*", "*").item(0);
					sWrapper = "{" + first.getNamespaceURI() + "}" + first.getLocalName();
					String reply;
					if (aExchange.getRequestURI().getPath().equals("/rpc")) {
						String twice = text(request, "text") + text(request, "text");
						reply = "<ns:twiceResponse xmlns:ns='urn:echo'><result>" + twice + "</result><length>"
								+ twice.length() + "</length></ns:twiceResponse>";
					} else {
						reply = "<ns:Order xmlns:ns='urn:echo'><id>" + text(request, "id") + "-ok</id><qty>"
								+ 2 * Integer.parseInt(text(request, "qty")) + "</qty></ns:Order>";
					}
					byte[] bytes = ("<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'>"
							+ "<soapenv:Body>" + reply + "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
					aExchange.sendResponseHeaders(200, bytes.length);
					OutputStream out = aExchange.getResponseBody();
					out.write(bytes);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		sServer.start();
	}

	@AfterClass
	public static void stopServer() {
		sServer.stop(0);
	}

	private static String wsdl(String aStyle, String aMessages, String aTypes) {
		return "<definitions targetNamespace='urn:echo' xmlns='http://schemas.xmlsoap.org/wsdl/'"
				+ " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:tns='urn:echo'"
				+ " xmlns:xsd='http://www.w3.org/2001/XMLSchema'>" + aTypes + aMessages
				+ "<portType name='EchoPT'><operation name='twice'><input message='tns:In'/>"
				+ "<output message='tns:Out'/></operation></portType>"
				+ "<binding name='EchoBinding' type='tns:EchoPT'><soap:binding style='" + aStyle
				+ "' transport='http://schemas.xmlsoap.org/soap/http'/><operation name='twice'>"
				+ "<soap:operation soapAction='urn:echo#twice'/><input><soap:body use='literal' namespace='urn:echo'/>"
				+ "</input><output><soap:body use='literal' namespace='urn:echo'/></output></operation></binding>"
				+ "<service name='Echo'><port name='EchoPort' binding='tns:EchoBinding'><soap:address location='http://127.0.0.1:"
				+ sServer.getAddress().getPort() + "/" + aStyle + "'/></port></service></definitions>";
	}

	private static WSInvokeInfo info(ExtendedWSDLDef aDef) {
		WSInvokeInfo info = new WSInvokeInfo();
		info.setWSDLDef(aDef);
		info.setPortName("EchoPort");
		info.setOperationName("twice");
		// as the program does: the messages built from the WSDL are stored as text and parsed back
		info.setInputMessage(MessageFactory.createMessageData(
				MessageFactory.createMessageData(aDef, new QName("urn:echo", "In")).toString()));
		info.setOutputMessage(MessageFactory.createMessageData(
				MessageFactory.createMessageData(aDef, new QName("urn:echo", "Out")).toString()));
		return info;
	}

	@Test
	public void rpcCallSendsTheSimplePartsAndReadsTheReplyParts() throws Exception {
		ExtendedWSDLDef def = new ExtendedWSDLDef(wsdl("rpc", "<message name='In'><part name='text' type='xsd:string'/>"
				+ "</message><message name='Out'><part name='result' type='xsd:string'/>"
				+ "<part name='length' type='xsd:int'/></message>", ""));
		assertEquals(ExtendedWSDLDef.SOAP_BINDING, def.getBindingType());
		WSInvokeInfo info = info(def);
		info.getInputMessage().getPart("text").setSimpleValue("ab");

		new SOAPAgent().invoke(info);

		assertEquals("\"urn:echo#twice\"", sSoapAction);
		assertEquals("{urn:echo}twice", sWrapper);
		assertEquals("abab", info.getOutputMessage().getPart("result").getSimpleValue());
		assertEquals("4", info.getOutputMessage().getPart("length").getSimpleValue());
	}

	@Test
	public void rpcCallSendsTheComplexPartsToo() throws Exception {
		ExtendedWSDLDef def = new ExtendedWSDLDef(wsdl("rpc", "<message name='In'><part name='text' type='xsd:string'/>"
				+ "<part name='order' type='tns:Order'/></message><message name='Out'><part name='result' type='xsd:string'/>"
				+ "</message>", "<types><xsd:schema targetNamespace='urn:echo'><xsd:complexType name='Order'><xsd:sequence>"
						+ "<xsd:element name='id' type='xsd:string'/><xsd:element name='qty' type='xsd:int'/>"
						+ "</xsd:sequence></xsd:complexType></xsd:schema></types>"));
		WSInvokeInfo info = info(def);
		info.getInputMessage().getPart("text").setSimpleValue("ab");
		IMessageElement order = info.getInputMessage().getPart("order");
		order.getMessageElement("id").setSimpleValue("A7");
		order.getMessageElement("qty").setSimpleValue("3");

		new SOAPAgent().invoke(info);

		assertEquals("A7", text(sRequest, "id"));
		assertEquals("3", text(sRequest, "qty"));
	}

	@Test
	public void documentCallSendsTheComplexPartAsTheBodyAndMapsTheReplyElement() throws Exception {
		ExtendedWSDLDef def = new ExtendedWSDLDef(wsdl("document", "<message name='In'><part name='order' type='tns:Order'/>"
				+ "</message><message name='Out'><part name='order' type='tns:Order'/></message>",
				"<types><xsd:schema targetNamespace='urn:echo'><xsd:complexType name='Order'><xsd:sequence>"
						+ "<xsd:element name='id' type='xsd:string'/><xsd:element name='qty' type='xsd:int'/>"
						+ "</xsd:sequence></xsd:complexType></xsd:schema></types>"));
		WSInvokeInfo info = info(def);
		IMessageElement order = info.getInputMessage().getPart("order");
		order.getMessageElement("id").setSimpleValue("A7");
		order.getMessageElement("qty").setSimpleValue("3");

		IMessageData output = new SOAPAgent().invoke(info);

		assertEquals("{urn:echo}Order", sWrapper);
		IMessageElement reply = output.getPart("order");
		assertEquals("A7-ok", reply.getMessageElement("id").getSimpleValue());
		assertEquals("6", reply.getMessageElement("qty").getSimpleValue());
	}

	@Test
	public void aServiceThatCannotBeReachedEndsInAnInvokeException() throws Exception {
		ExtendedWSDLDef def = new ExtendedWSDLDef(wsdl("rpc", "<message name='In'><part name='text' type='xsd:string'/>"
				+ "</message><message name='Out'><part name='result' type='xsd:string'/></message>", "")
				.replace(":" + sServer.getAddress().getPort() + "/", ":1/"));
		WSInvokeInfo info = info(def);
		info.getInputMessage().getPart("text").setSimpleValue("ab");
		try {
			new SOAPAgent().invoke(info);
			fail();
		} catch (InvokeException e) {
		}
	}
}
