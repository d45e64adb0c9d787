/*
 * Variable context whose lookups all return 2.0 and whose writes are discarded.
 */
package com.neusoft.uniflow.parser;

class Context implements IVariableContext{
    public Object getValue(Object key) {
        return new Double(2);
    }

    public void setValue(Object key, Object value) {
    }
}
