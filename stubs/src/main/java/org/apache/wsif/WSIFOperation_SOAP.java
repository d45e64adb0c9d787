/*
 * Stands in for Apache WSIF (not served by Maven Central): the SOAP provider. Posts a SOAP 1.1
 * envelope over HTTP to the port's soap:address, in rpc style (the parts inside an element named
 * after the operation) or document style (the parts as the body's elements), and reads the parts of
 * the reply: simple XML Schema types as their Java values, anything else as a DOM element.
 */
package org.apache.wsif;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.wsdl.util.xml.DOMUtils;

class WSIFOperation_SOAP extends WSIFOperation {

	private static final String NS_URI_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final String NS_URI_XSD = "http://www.w3.org/2001/XMLSchema";

	private String mLocation;

	private String mSoapAction;

	private String mStyle;

	private String mNamespace;

	WSIFOperation_SOAP(BindingOperation aOperation, Binding aBinding, SOAPAddress aAddress) {
		super(aOperation);
		mLocation = aAddress.getLocationURI();
		for (Iterator it = aBinding.getExtensibilityElements().iterator(); it.hasNext();) {
			Object ext = it.next();
			if (ext instanceof SOAPBinding)
				mStyle = ((SOAPBinding) ext).getStyle();
		}
		for (Iterator it = aOperation.getExtensibilityElements().iterator(); it.hasNext();) {
			Object ext = it.next();
			if (ext instanceof SOAPOperation) {
				mSoapAction = ((SOAPOperation) ext).getSoapActionURI();
				if (((SOAPOperation) ext).getStyle() != null)
					mStyle = ((SOAPOperation) ext).getStyle();
			}
		}
		if (aOperation.getBindingInput() != null) {
			for (Iterator it = aOperation.getBindingInput().getExtensibilityElements().iterator(); it.hasNext();) {
				Object ext = it.next();
				if (ext instanceof SOAPBody)
					mNamespace = ((SOAPBody) ext).getNamespaceURI();
			}
		}
	}

	private boolean isRpc() {
		return "rpc".equals(mStyle);
	}

	public boolean executeRequestResponseOperation(WSIFMessage aInput, WSIFMessage aOutput, WSIFMessage aFault)
			throws WSIFException {
		Element content = DOMUtils.getFirstChildElement(call(aInput));
		if (isFault(content)) {
			aFault.setObjectPart("faultcode", childText(content, "faultcode"));
			aFault.setObjectPart("faultstring", childText(content, "faultstring"));
			return false;
		}
		Message message = aOutput.getMessageDefinition();
		List parts = message == null ? null : message.getOrderedParts(null);
		// rpc: the parts are the children of the reply element, found by name; document: the
		// body's elements, one a part
		Element element = isRpc() ? null : content;
		for (int i = 0; parts != null && i < parts.size(); i++) {
			Part part = (Part) parts.get(i);
			if (isRpc() && content != null) {
				element = DOMUtils.getFirstChildElement(content);
				while (element != null && !part.getName().equals(element.getLocalName()))
					element = DOMUtils.getNextSiblingElement(element);
			}
			if (element != null)
				aOutput.setObjectPart(part.getName(), toValue(part, element));
			if (!isRpc() && element != null)
				element = DOMUtils.getNextSiblingElement(element);
		}
		return true;
	}

	public void executeInputOnlyOperation(WSIFMessage aInput) throws WSIFException {
		Element content = DOMUtils.getFirstChildElement(call(aInput));
		if (isFault(content))
			throw new WSIFException("SOAP fault " + childText(content, "faultcode") + ": "
					+ childText(content, "faultstring"));
	}

	private boolean isFault(Element aElement) {
		return aElement != null && NS_URI_ENVELOPE.equals(aElement.getNamespaceURI())
				&& "Fault".equals(aElement.getLocalName());
	}

	private String childText(Element aElement, String aName) {
		for (Element child = DOMUtils.getFirstChildElement(aElement); child != null; child = DOMUtils
				.getNextSiblingElement(child)) {
			if (aName.equals(child.getLocalName()))
				return child.getTextContent();
		}
		return null;
	}

	private Object toValue(Part aPart, Element aElement) {
		QName type = aPart.getTypeName();
		if (type == null || !NS_URI_XSD.equals(type.getNamespaceURI()))
			return aElement;
		String text = aElement.getTextContent().trim();
		String name = type.getLocalPart();
		if ("int".equals(name))
			return Integer.valueOf(text);
		if ("short".equals(name))
			return Short.valueOf(text);
		if ("byte".equals(name))
			return Byte.valueOf(text);
		if ("long".equals(name))
			return Long.valueOf(text);
		if ("float".equals(name))
			return Float.valueOf(text);
		if ("double".equals(name))
			return Double.valueOf(text);
		if ("boolean".equals(name))
			return Boolean.valueOf(text);
		if ("char".equals(name))
			return text.length() == 0 ? null : Character.valueOf(text.charAt(0));
		return aElement.getTextContent();
	}

	/**
	 * Sends the input parts and returns the reply's SOAP body.
	 */
	private Element call(WSIFMessage aInput) throws WSIFException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().newDocument();
			Element envelope = doc.createElementNS(NS_URI_ENVELOPE, "soapenv:Envelope");
			doc.appendChild(envelope);
			Element body = doc.createElementNS(NS_URI_ENVELOPE, "soapenv:Body");
			envelope.appendChild(body);
			Element parent = body;
			if (isRpc()) {
				String name = mBindingOperation.getName();
				parent = doc.createElementNS(mNamespace, mNamespace == null ? name : "ns:" + name);
				body.appendChild(parent);
			}
			Message message = aInput == null ? null : aInput.getMessageDefinition();
			List parts = message == null ? null : message.getOrderedParts(null);
			for (int i = 0; parts != null && i < parts.size(); i++) {
				Part part = (Part) parts.get(i);
				Object value = aInput.getObjectPart(part.getName());
				if (value instanceof Node) {
					parent.appendChild(doc.importNode((Node) value, true));
				} else {
					QName name = isRpc() ? null : part.getElementName();
					Element element = name == null ? doc.createElementNS(null, part.getName())
							: doc.createElementNS(name.getNamespaceURI(), "ns" + i + ":" + name.getLocalPart());
					if (value != null)
						element.setTextContent(value.toString());
					parent.appendChild(element);
				}
			}

			HttpURLConnection connection = (HttpURLConnection) new URL(mLocation).openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + (mSoapAction == null ? "" : mSoapAction) + "\"");
			OutputStream out = connection.getOutputStream();
			try {
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
			} finally {
				out.close();
			}
			// a SOAP fault comes with HTTP status 500
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream()
					: connection.getInputStream();
			Document reply;
			try {
				reply = factory.newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
			for (Element child = DOMUtils.getFirstChildElement(reply.getDocumentElement()); child != null; child = DOMUtils
					.getNextSiblingElement(child)) {
				if (NS_URI_ENVELOPE.equals(child.getNamespaceURI()) && "Body".equals(child.getLocalName()))
					return child;
			}
			throw new WSIFException("The reply from " + mLocation + " has no SOAP body");
		} catch (WSIFException e) {
			throw e;
		} catch (Exception e) {
			throw new WSIFException("SOAP call to " + mLocation + " failed: " + e, e);
		}
	}
}
