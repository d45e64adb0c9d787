package com.neusoft.uniflow.wsdl.message;

import com.neusoft.uniflow.appmgr.wsif.InvokeException;
import com.neusoft.uniflow.wsdl.ExtendedWSDLDef;

import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;

/**
 * This class is modeled for a message element defined in its WSDL file.
 * A WSDL message element is "collection of xml element which has no global
 * one to contain it, we call the collection as "message data".
 *
 *
 */
public interface IMessageData
{
	/**
	 * This function is modeled for the condition of wrapping
	 * a appication into a Web service.
	 */
	public Document constructMessage(ExtendedWSDLDef aDef, QName aMessage) throws InvokeException;

	/**
	 * Get the name of related message element defined in WSDL file
	 */
	public QName getMessageName();

	/**
	 * Returns the DOM document that backs this message data.
	 */
	public Document getDocument();

	/**
	 * Get all nsnames with prefix.
	 */
	public Map getPrefixToNS();

	/**
	 * Get all related parts as a map
	 */
	public Map getParts();

	/**
	 * Get one part
	 */
	public IMessageElement getPart(String aPartName);

    /**
     * Gives the message as serialized XML text.
     */
    public String toString();
}
