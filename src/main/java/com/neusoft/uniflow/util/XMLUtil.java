package com.neusoft.uniflow.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DOM helpers for the configuration files, XML variables and WSDL messages. Failures are thrown
 * as IllegalStateException carrying the cause.
 */
public class XMLUtil {

	/**
	 * A namespace-aware builder, as WSDL messages need.
	 */
	public static DocumentBuilder getDocumentBuilder() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static Document newDocument() {
		return getDocumentBuilder().newDocument();
	}

	public static Document parse(InputStream in) {
		try {
			return getDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static Document parse(File file) {
		try {
			return getDocumentBuilder().parse(file);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Parses XML text; the bytes are UTF-8, which the parser reads when the declaration names no
	 * other encoding.
	 */
	public static Document parse(String xml) {
		try {
			return parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The document as text, XML declaration first.
	 */
	public static String documentToString(Document doc) {
		StringWriter writer = new StringWriter();
		transform(doc, new StreamResult(writer), false);
		return writer.toString();
	}

	/**
	 * Writes the document, indented, to the file at path.
	 */
	public static void serializeDocument(Document doc, String path) {
		transform(doc, new StreamResult(new File(path)), true);
	}

	private static void transform(Document doc, StreamResult result, boolean indent) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			if (indent)
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), result);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The prefix of a qualified name ("xsd" of "xsd:string"), or null when it has none.
	 */
	public static String extractPrefix(String qName) {
		if (qName == null)
			return null;
		int index = qName.indexOf(':');
		return index < 0 ? null : qName.substring(0, index);
	}

	/**
	 * The prefix that the element or its ancestors declare for the namespace, or null.
	 */
	public static String getPrefixForNamespace(Element element, String namespace) {
		return element.lookupPrefix(namespace);
	}
}
