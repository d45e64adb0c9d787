package com.neusoft.uniflow.wsdl;

/**
 * A WSDL that cannot be read, written, copied or whose schemas cannot be built; wraps the cause where
 * there is one.
 */
public class ExtendedWSDLException extends Exception {

    public ExtendedWSDLException(String aMessage) {
        super(aMessage);
    }

    public ExtendedWSDLException(Exception aCause) {
        super(aCause);
    }
}
