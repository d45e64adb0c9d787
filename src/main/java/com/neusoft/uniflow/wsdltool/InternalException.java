package com.neusoft.uniflow.wsdltool;

/**
 * A service description or schema type the generator cannot build, for example a class that
 * cannot be loaded or introspected. Unchecked, so it ends the generator's run.
 */
public class InternalException extends RuntimeException {

    public InternalException(Exception aCause) {
        super(aCause);
    }
}
