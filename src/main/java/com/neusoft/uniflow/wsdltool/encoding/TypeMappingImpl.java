/*
 * Gives a per-instance two-way mapping between classes and QNames that starts empty and falls back
 * to a delegate on a miss. A delegate answer is copied into both local maps, so later lookups for
 * that pair stay local, and getAllClasses and getAllTypeToQName then include it.
 */
package com.neusoft.uniflow.wsdltool.encoding;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

public class TypeMappingImpl
  implements MyTypeMapping
{
  private Map mQName2Type = new HashMap();

  private Map mType2QName = new HashMap();
  private MyTypeMapping mDelegate;

  /**
   * A null result means neither the local maps nor the delegate know the class; misses are not
   * cached, so each one asks the delegate again.
   */
  public QName getTypeQName(Class javaType)
  {
    QName qName = (QName)this.mType2QName.get(javaType);
    if ((qName == null) && (this.mDelegate != null)) {
      qName = this.mDelegate.getTypeQName(javaType);

      if (qName != null) {
        this.mQName2Type.put(qName, javaType);
        this.mType2QName.put(javaType, qName);
      }
    }
    return qName;
  }

  /**
   * Mirrors getTypeQName: a delegate hit stores the pair in both directions, overwriting any
   * existing reverse entry for that class.
   */
  public Class getClassForQName(QName xmlType)
  {
    Class cls = (Class)this.mQName2Type.get(xmlType);
    if ((cls == null) && (this.mDelegate != null)) {
      cls = this.mDelegate.getClassForQName(xmlType);

      if (cls != null) {
        this.mQName2Type.put(xmlType, cls);
        this.mType2QName.put(cls, xmlType);
      }
    }
    return cls;
  }

  public void setDelegate(MyTypeMapping mapping)
  {
    this.mDelegate = mapping;
  }

  public MyTypeMapping getDelegate() {
    return this.mDelegate;
  }

  public Class[] getAllClasses() {
    int size = this.mQName2Type.size();
    Class[] classes = new Class[size];
    Iterator iter = this.mQName2Type.values().iterator();
    int i = 0;
    while ((iter.hasNext()) && (i < size))
      classes[(i++)] = ((Class)iter.next());
    return classes;
  }

  public Map getAllTypeToQName() {
    return this.mType2QName;
  }

  /**
   * The first entry per key wins, so a pair already cached from the delegate is not replaced here.
   */
  public void addTypeAndQName(Class javaType, QName xmlType)
  {
    if (!this.mQName2Type.containsKey(xmlType)) {
      this.mQName2Type.put(xmlType, javaType);
    }

    if (!this.mType2QName.containsKey(javaType))
      this.mType2QName.put(javaType, xmlType);
  }
}
