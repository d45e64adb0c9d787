/*
 * Invokes a SOAP operation through WSIF and picks document-style or other handling from the style
 * of the extended WSDL definition. Both paths fill the input message the same way: complex parts
 * become a DOM element built by mapInputPart and serializeMessageData, and simple parts go through
 * setSimpleObject. A request-response call that fails puts the fault's faultstring into a
 * WSIFException. In document style the first output part, if it is a DOM Element, is walked by
 * deserialize into the first part of the output message, which is then returned. The other path
 * copies simple output parts through getSimpleObject and returns null.
 */
package com.neusoft.uniflow.appmgr.wsif.agent;

import com.neusoft.uniflow.appmgr.wsif.InvokeException;
import com.neusoft.uniflow.util.XMLUtil;
import com.neusoft.uniflow.wsdl.message.IMessageData;
import com.neusoft.uniflow.wsdl.message.IMessageElement;

import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Part;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.WSIFPort;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class SOAPAgent extends AbstractAgent
{
    /**
     * Read again on every invocation; only the exact value "document" selects document handling.
     */
    private String style;
    
    protected IMessageData invokeApplication() throws InvokeException
    {
        IMessageData returnMessageData = null;
        try
        {
            WSIFPort port = getService().getPort(getInfo().getPortName());

            WSIFOperation operation =
                port.createOperation(
                    getOperationName(),
                    getInputName(),
                    getOutputName());

            WSIFMessage inputmsg = null;
            WSIFMessage outputmsg = null;
            WSIFMessage faultmsg = operation.createFaultMessage();
            
            if (getInputMessageName() != null)
            {
                inputmsg = operation.createInputMessage();
            }

            if (getOutputMessageName() != null)
            {
                outputmsg = operation.createOutputMessage();
            }

            // Any other value, null included, goes to invoke.
            style = getExtendedWSDLDef().getStyle();
            if ("document".equals(style))
            {
                // Document style: complex parts are passed as DOM elements
                returnMessageData = invokeDocument( inputmsg, outputmsg, faultmsg, operation);
            }
            else
            {
                returnMessageData = this.invoke(inputmsg, outputmsg, faultmsg, operation);
            }
        } 
        catch (WSIFException e)
        {
            throw new InvokeException(e);
        }
        
        return returnMessageData;
    }

    private IMessageData invokeDocument(WSIFMessage aInputMessage,
                                         WSIFMessage aOutputMessage,
                                         WSIFMessage aFaultMessage,
                                         WSIFOperation aOperation) throws WSIFException
    {
        Map inputParts = mInfo.getInputMessage().getParts();
        IMessageElement messageElement;		
        Part part;

        boolean isReqRes = false;
        
        if (aOutputMessage != null)
        {
            isReqRes = true;
        }
        
        Iterator partsIterator = aInputMessage.getMessageDefinition().getParts().values().iterator();
        
        while (partsIterator.hasNext())
        {
            part = (Part) partsIterator.next();
            
            messageElement = (IMessageElement) inputParts.get(part.getName());
            // Complexity is decided by the message element itself, not by a class mapping.
            if (messageElement.isComplexType())
            {
                aInputMessage.setObjectPart(part.getName(), mapInputPart(messageElement));
            }
            else
            {
                this.setSimpleObject(aInputMessage, part, messageElement);
            }
        }
        
        if (isReqRes)
        {
            // executeRequestResponseOperation returns false when the service answered with a
            // fault; the faultstring part goes into the exception text.
            if (!aOperation.executeRequestResponseOperation(aInputMessage, aOutputMessage, aFaultMessage))
                throw new WSIFException("SOAP fault: " + aFaultMessage.getObjectPart("faultstring"));
            
            // Only the first output part is mapped, and mapOutput returns null unless it is a DOM
            // Element.
            Object object = aOutputMessage.getParts().next();
            if (object != null)
            {
                return mapOutput(object);
            }
        }
        else
        {
            aOperation.executeInputOnlyOperation(aInputMessage);
        }
        // Reached for input-only calls and when the first output part is null.
        return null;
    }

    private IMessageData invoke( WSIFMessage aInputMessage,
                								WSIFMessage aOutputMessage,
                								WSIFMessage aFaultMessage,
                								WSIFOperation aOperation)
    throws WSIFException
    {
        Map inputParts = mInfo.getInputMessage().getParts();
        IMessageElement messageElement;		
        Part part;
        boolean isReqRes = false;

        if (aOutputMessage != null)
        {
            isReqRes = true;
        }
    
        Iterator partsIterator = aInputMessage.getMessageDefinition().getParts().values().iterator();
        
        while (partsIterator.hasNext())
        {
            part = (Part) partsIterator.next();
            
            messageElement = (IMessageElement) inputParts.get(part.getName());
            if (messageElement.isComplexType())
            {
                aInputMessage.setObjectPart(part.getName(), mapInputPart(messageElement));
            }
            else
            {
                this.setSimpleObject(aInputMessage, part, messageElement);
            }
        }
        
        if (isReqRes)
        {
            if (!aOperation.executeRequestResponseOperation(aInputMessage, aOutputMessage, aFaultMessage))
                throw new WSIFException("SOAP fault: " + aFaultMessage.getObjectPart("faultstring"));
            
            // Output values are written into the info's output message in place, although this
            // method returns null.
            Map outputParts = mInfo.getOutputMessage().getParts();
            IMessageElement outputMessageElement;
            Iterator outputPartsIterator = aOutputMessage.getMessageDefinition().getParts().values().iterator();
            
            while (outputPartsIterator.hasNext())
            {
                part = (Part) outputPartsIterator.next();
                
                outputMessageElement = (IMessageElement) outputParts.get(part.getName());
                // Complex output parts are not mapped on this path.
                if (!outputMessageElement.isComplexType())
                {
                    this.getSimpleObject(aOutputMessage, part, outputMessageElement);
                }
            }
        }
        else
        {
            aOperation.executeInputOnlyOperation(aInputMessage);
        }
        
        return null;
    }

	/**
     * 
     * @param aComplexPart
     * @return
     */
    private Element mapInputPart(IMessageElement aComplexPart)
	{
		Document doc = XMLUtil.newDocument();
		// The namespace comes from the part's element declaration; the root is named after the
		// type's local part, so a type {tns}Order gives an Order element in tns.
		String tns = aComplexPart.getElement().getNamespaceURI();
		Element element = doc.createElementNS(tns, aComplexPart.getType().getLocalPart());
		serializeMessageData(doc, element, aComplexPart);
		// The root is set on the document after its children are filled, and the returned element
		// belongs to this new document.
		doc.appendChild(element);

		return element;
	}

    /**
     * @param aDocument
     * @param aElement
     * @param aComplexPart
     */
    private void serializeMessageData(
		Document aDocument,
		Element aElement,
		IMessageElement aComplexPart)
	{
        Map elements = aComplexPart.getElements();
        Iterator it = elements.values().iterator();

        while (it.hasNext())
        {
            IMessageElement data = (IMessageElement) it.next();

            String elementNS = data.getElement().getNamespaceURI();
            // Each child is named after its member, in the namespace of its own element
            // declaration.
            Element element = aDocument.createElementNS(elementNS, data.getName());

            // Nested complex members become nested elements.
            if (data.isComplexType())
            {
				serializeMessageData(aDocument, element, data);
            }
            else
            {
                setText(element, data.getSimpleValue());
            }
            // Children are appended in the iteration order of getElements.
            aElement.appendChild(element);
        }
	}

    
    /**
     * @param aObject
     * 
     */
    private IMessageData mapOutput(Object aObject)
    {
        IMessageData messageData = this.mInfo.getOutputMessage();
        Element element;
        Map parts;
		IMessageElement part;
        
        if(aObject instanceof Element)
        {
            element = (Element) aObject;
            parts = messageData.getParts();
            
            Iterator it = parts.values().iterator();
            // Only the first part in the output message's map receives the element's content.
            part = (IMessageElement) it.next();
            
            deserialize(element, part);
            
        	return messageData;
        }
        
        return null;
    }

    /**
	 * @param element
	 * @param messageElement
	 */
	private void deserialize(Element element, IMessageElement messageElement)
	{
		if(messageElement.isComplexType())
		{
			Map childMessageElements = messageElement.getElements();
			NodeList childElements = element.getChildNodes();
			for (Iterator it = childMessageElements.values().iterator(); it.hasNext();)
			{
				IMessageElement childMessageElement = (IMessageElement) it.next();
				Element childElement = null;
				// A linear search takes the first child element whose node name equals the member
				// name, skipping text and other non-element nodes. getNodeName includes any
				// prefix, so ns:id does not match a member named id.
				for(int i=0; i<childElements.getLength(); i++)
				{
					if(!(childElements.item(i) instanceof Element))
					{
						continue;
					}
					Element candidate = (Element) childElements.item(i);
					if(candidate.getNodeName().equals(childMessageElement.getName()))
					{
						childElement = candidate;
						break;
					}
				}
				// A member with no matching child element keeps whatever value it had before.
				if(childElement != null)
				{

					deserialize(childElement, childMessageElement);
				}
			}
		}
		else
		{
			// A leaf member takes the element's leading text.
			String vlaue = getText(element);
			messageElement.setSimpleValue(vlaue);
		}
	}
    
    private String getText(Element element)
    {
        String value = null;
        // Reads only a leading text node, so an element holding 5 gives "5", and null comes back
        // when the element is empty or starts with another node type.
        if (element.getFirstChild() instanceof Text)
        {
            value = ((Text) element.getFirstChild()).getData();
        }
        return value;
    }
    
    /**
     * Used by serializeMessageData to give each simple member exactly one text child.
     */
    private void setText(Element element, String value)
    {
        // Remove any existing child nodes (e.g. comments and text)
        while (element.getFirstChild() != null)
        {
            element.removeChild(element.getFirstChild());
        }

        // Add the new content
        element.appendChild(
            element.getOwnerDocument().createTextNode(value));
    }
}
