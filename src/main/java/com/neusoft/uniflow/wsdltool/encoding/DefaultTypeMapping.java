/*
 * Holds one shared two-way lookup between XML Schema type QNames and Java classes, filled with the
 * built-in simple types when the class loads. One HashMap goes from QName to class and the other
 * from class to QName. myRegisterSimple overwrites both directions, so the last registration for a
 * key wins. addTypeAndQName fills only keys that are still absent.
 */
package com.neusoft.uniflow.wsdltool.encoding;

import com.neusoft.uniflow.wsdl.WSDLConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

public class DefaultTypeMapping
  implements MyTypeMapping
{
  /**
   * Forward map: several QNames may point to one class, e.g. XSD_ANYSIMPLETYPE and XSD_STRING both
   * lead to String.
   */
  private Map mQNameToTypeMap = new HashMap();

  /**
   * Reverse map: holds one QName per class, taken from the latest myRegisterSimple for that class;
   * a wrapper and its primitive both map to the same QName.
   */
  private Map mTypeToQNameMap = new HashMap();
  /**
   * Stored and returned by setDelegate and getDelegate; the lookups in this class read only the
   * two maps.
   */
  private MyTypeMapping mDelegate;
  /**
   * Created during static initialization; the cache fields below have no initializers, so the
   * values init stores into them are not reset afterwards.
   */
  private static DefaultTypeMapping instance = new DefaultTypeMapping();
  // Lazily resolved class references used by init()
  static Class stringClassCache;
  static Class booleanClassCache;
  static Class doubleClassCache;
  static Class floatClassCache;
  static Class integerClassCache;
  static Class bigIntegerClassCache;
  static Class bigDecimalClassCache;
  static Class longClassCache;
  static Class shortClassCache;
  static Class byteClassCache;
  static Class unusedClassCache10;
  static Class unusedClassCache11;
  static Class unusedClassCache12;
  static Class unusedClassCache13;
  static Class unusedClassCache14;
  static Class unusedClassCache15;
  static Class unusedClassCache16;
  static Class objectClassCache;
  static Class calendarClassCache;

  /**
   * Private, so the instance built above is the only one, and it is fully populated before
   * getSingleton can return it.
   */
  private DefaultTypeMapping()
  {
    init(this);
  }

  public static DefaultTypeMapping getSingleton() {
    return instance;
  }

  /**
   * Registers wrapper and reference classes first and primitive classes after them; because the
   * forward map keeps the latest entry, getClassForQName(XSD_INT) ends as int.class, while
   * Integer.class and int.class both map back to XSD_INT. Swapping the order would make the
   * wrappers win the forward lookup.
   */
  private void init(DefaultTypeMapping defaultTypeMapping) {
    Class cls = stringClassCache;
    if (cls == null) {
      try {
        // A ClassNotFoundException is rethrown as NoClassDefFoundError with the same message,
        // which fails construction and so the static initialization of this class.
        cls = Class.forName("java.lang.String"); } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
		stringClassCache = cls;
    }
    myRegisterSimple(WSDLConstants.XSD_ANYSIMPLETYPE, cls);

    // Reuses the cached String class; this second registration makes XSD_STRING the reverse entry
    // for String, replacing XSD_ANYSIMPLETYPE.
    cls = stringClassCache;
    if (cls == null) {
      try {
        cls = Class.forName("java.lang.String"); } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      stringClassCache = cls;
    }myRegisterSimple(WSDLConstants.XSD_STRING, cls);

    cls = booleanClassCache;
    if (cls == null) {
      try {
        cls = Class.forName("java.lang.Boolean"); } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      booleanClassCache = cls;
    }myRegisterSimple(WSDLConstants.XSD_BOOLEAN, cls);

    cls = doubleClassCache;
    if (cls == null) {
      try {
        cls = Class.forName("java.lang.Double"); } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      doubleClassCache = cls;
    }myRegisterSimple(WSDLConstants.XSD_DOUBLE, cls);

    cls = floatClassCache;
    if (cls == null) {
      try {
        cls = Class.forName("java.lang.Float"); } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      floatClassCache = cls;
    }myRegisterSimple(WSDLConstants.XSD_FLOAT, cls);

    cls = integerClassCache;
    if (cls == null) {
      try {
        cls = Class.forName("java.lang.Integer");
      } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
      }
      integerClassCache = cls;
    }

    myRegisterSimple(WSDLConstants.XSD_INT, cls);

    cls = bigIntegerClassCache;
    if (cls == null) {
      try {
        cls = Class.forName("java.math.BigInteger"); } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      bigIntegerClassCache = cls;
    }myRegisterSimple(WSDLConstants.XSD_INTEGER, cls);

    cls = bigDecimalClassCache;
    if (cls == null) {
      try {
        cls = Class.forName("java.math.BigDecimal"); } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      bigDecimalClassCache = cls;
    }myRegisterSimple(WSDLConstants.XSD_DECIMAL, cls);

    cls = longClassCache;
    if (cls == null) {
      try {
        cls = Class.forName("java.lang.Long"); } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      longClassCache = cls;
    }myRegisterSimple(WSDLConstants.XSD_LONG, cls);

    cls = shortClassCache;
    if (cls == null) {
      try {
        cls = Class.forName("java.lang.Short"); } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      shortClassCache = cls;
    }myRegisterSimple(WSDLConstants.XSD_SHORT, cls);

    cls = byteClassCache;
    if (cls == null) {
      try {
        cls = Class.forName("java.lang.Byte"); } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      byteClassCache = cls;
    }myRegisterSimple(WSDLConstants.XSD_BYTE, cls);

    // Replaces XSD_BOOLEAN's forward entry, Boolean, with boolean; Boolean keeps its reverse
    // entry, so both classes resolve to XSD_BOOLEAN.
    myRegisterSimple(WSDLConstants.XSD_BOOLEAN, Boolean.TYPE);

    myRegisterSimple(WSDLConstants.XSD_DOUBLE, Double.TYPE);
    myRegisterSimple(WSDLConstants.XSD_FLOAT, Float.TYPE);

    myRegisterSimple(WSDLConstants.XSD_INT, Integer.TYPE);

    myRegisterSimple(WSDLConstants.XSD_LONG, Long.TYPE);

    myRegisterSimple(WSDLConstants.XSD_SHORT, Short.TYPE);

    myRegisterSimple(WSDLConstants.XSD_BYTE, Byte.TYPE);

    cls = objectClassCache;
    if (cls == null) {
      try {
        cls = Class.forName("java.lang.Object"); } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      objectClassCache = cls;
    }myRegisterSimple(WSDLConstants.XSD_ANYTYPE, cls);

    // Calendar is registered for dateTime, date and time; each call replaces its reverse entry, so
    // Calendar's reverse entry is set back to XSD_DATETIME after the last one.
    cls = calendarClassCache;
    if (cls == null) {
      try {
        cls = Class.forName("java.util.Calendar"); } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      calendarClassCache = cls;
    }myRegisterSimple(WSDLConstants.XSD_DATETIME, cls);

    cls = calendarClassCache;
    if (cls == null) {
      try {
        cls = Class.forName("java.util.Calendar"); } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      calendarClassCache = cls;
    }myRegisterSimple(WSDLConstants.XSD_DATE, cls);

    cls = calendarClassCache;
    if (cls == null) {
      try {
        cls = Class.forName("java.util.Calendar"); } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
      calendarClassCache = cls;
    }myRegisterSimple(WSDLConstants.XSD_TIME, cls);
    this.mTypeToQNameMap.put(cls, WSDLConstants.XSD_DATETIME);
  }

  /**
   * Puts unconditionally into both maps; registering a QName or class again replaces its previous
   * partner, so call order decides the result.
   */
  public void myRegisterSimple(QName xmlType, Class javaType)
  {
    this.mQNameToTypeMap.put(xmlType, javaType);
    this.mTypeToQNameMap.put(javaType, xmlType);
  }

  /**
   * Returns null for an unregistered class; the lookup uses the exact Class key, so a subclass
   * such as GregorianCalendar does not match Calendar.
   */
  public QName getTypeQName(Class javaType) {
    return (QName)this.mTypeToQNameMap.get(javaType);
  }

  /**
   * Returns null for an unknown QName; after init the numeric and boolean QNames resolve to
   * primitive classes, not wrappers.
   */
  public Class getClassForQName(QName xmlType) {
    return (Class)this.mQNameToTypeMap.get(xmlType);
  }

  public void setDelegate(MyTypeMapping mapping) {
    this.mDelegate = mapping;
  }

  public MyTypeMapping getDelegate() {
    return this.mDelegate;
  }

  /**
   * Copies the forward-map values in HashMap iteration order, which is unspecified; duplicates
   * appear, e.g. String twice and Calendar three times after init. The i < size guard keeps writes
   * inside the array.
   */
  public Class[] getAllClasses() {
    int size = this.mQNameToTypeMap.size();
    Class[] classes = new Class[size];
    Iterator iter = this.mQNameToTypeMap.values().iterator();
    int i = 0;
    while ((iter.hasNext()) && (i < size))
      classes[(i++)] = ((Class)iter.next());
    return classes;
  }

  /**
   * Returns the live reverse map, so changes made through it alter this shared mapping.
   */
  public Map getAllTypeToQName() {
    return this.mTypeToQNameMap;
  }

  /**
   * Unlike myRegisterSimple, fills each direction only when its key is absent:
   * addTypeAndQName(String.class, q) with a new q adds q to String but leaves String mapped to
   * XSD_STRING.
   */
  public void addTypeAndQName(Class javaType, QName xmlType) {
    if (!this.mQNameToTypeMap.containsKey(xmlType)) {
      this.mQNameToTypeMap.put(xmlType, javaType);
    }

    if (!this.mTypeToQNameMap.containsKey(javaType)) {
      this.mTypeToQNameMap.put(javaType, xmlType);
    }
  }
}
