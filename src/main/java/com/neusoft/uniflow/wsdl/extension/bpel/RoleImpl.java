package com.neusoft.uniflow.wsdl.extension.bpel;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * There is a <partnerRole> element that mirrors the <partnerRole> element in the
 * <partnerLink> element. Each <partnerRole> element points to one interface defined to
 * implement. So the portType this specifies must be among the ones defined in the
 * partnerLinkType. This means that the <partnerRole> element models an interface provided
 * by the corresponding partner and available for invocation by this process.
 *
 */
public class RoleImpl
implements IRole, IBPELExtendedWSDLConst
{
	private String mName;

	private QName mElementType;

	private IPortType mPortType;


	public RoleImpl(String aName)
	{
		setName(aName);
		// A role built from a name alone has no port type until setPortType is called.
		setElementType(new QName("http://schemas.xmlsoap.org/ws/2003/05/partner-link/", "role"));
	}

	/**
	 * Reads the role's name attribute; only the first partner-link portType child is used, and if
	 * there is none the port type stays null until setPortType is called.
	 */
	public RoleImpl(Element aRoleElem, Definition aDefinition)
	{
		setName(aRoleElem.getAttribute("name"));
		setElementType(new QName("http://schemas.xmlsoap.org/ws/2003/05/partner-link/", "role"));
		// The search covers all descendants in the partner-link namespace, not only direct
		// children.
		NodeList nodes = aRoleElem.getElementsByTagNameNS("http://schemas.xmlsoap.org/ws/2003/05/partner-link/", "portType");
		if(nodes.getLength() > 0)
		{
			Element portTypeElem = (Element)nodes.item(0);
			mPortType = new PortTypeImpl(portTypeElem, aDefinition);
		}
	}

	public String getName() {
		return mName;
	}

	public void setName(String aName) {
		this.mName = aName;
	}

	public void setPortType(IPortType aPortType) {
		mPortType = aPortType;
	}

	public IPortType getPortType() {
		return mPortType;
	}

    public QName getElementType() {
        return mElementType;
    }

    public void setElementType(QName elementType) {
        mElementType = elementType;
    }
}
