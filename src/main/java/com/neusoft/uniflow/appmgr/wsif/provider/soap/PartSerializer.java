package com.neusoft.uniflow.appmgr.wsif.provider.soap;

import javax.xml.namespace.QName;

import org.apache.soap.util.xml.Deserializer;
import org.apache.soap.util.xml.Serializer;

/**
 * Serializer and deserializer that is bound to a message part.
 *
 * @see org.apache.soap.util.xml.Deserializer
 * @see org.apache.soap.util.xml.Serializer
 */
public interface PartSerializer extends Serializer, Deserializer {
	
    /**
     * Holds the message part this serializer is bound to; the part's QName is set separately
     * through setPartQName.
     */
    public void setPart(Object part);
    public Object getPart();
    public Object getPart(Class type);
    
    public QName getPartQName();
    public void setPartQName(QName qn);
}
