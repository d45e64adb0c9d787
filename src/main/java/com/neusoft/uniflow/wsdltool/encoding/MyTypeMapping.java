/*
 * Declares a two-way mapping between Java classes and XML Schema type QNames, with an optional
 * delegate mapping, a bulk view of the class side and a way to add pairs.
 */
package com.neusoft.uniflow.wsdltool.encoding;

import java.util.Map;

import javax.xml.namespace.QName;

public abstract interface MyTypeMapping
{
  public abstract QName getTypeQName(Class javaType);

  public abstract Class getClassForQName(QName xmlType);

  public abstract void setDelegate(MyTypeMapping mapping);

  public abstract MyTypeMapping getDelegate();

  public abstract Class[] getAllClasses();

  public abstract Map getAllTypeToQName();

  public abstract void addTypeAndQName(Class javaType, QName xmlType);
}
