/*
 * Lets an interpreter read and write variable values by key.
 */
package com.neusoft.uniflow.parser;

public interface IVariableContext {
    Object getValue(Object key);
    void setValue(Object key, Object value);

}
