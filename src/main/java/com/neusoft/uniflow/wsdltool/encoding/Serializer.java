/*
 * Declares one operation that builds a schema DOM element for a Java class within a given Types.
 */
package com.neusoft.uniflow.wsdltool.encoding;

import com.neusoft.uniflow.wsdltool.description.Types;

import org.w3c.dom.Element;

public abstract interface Serializer
{
  public abstract Element writeSchema(Class javaType, Types types)
    throws Exception;
}
