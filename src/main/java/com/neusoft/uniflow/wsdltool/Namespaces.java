package com.neusoft.uniflow.wsdltool;

import java.util.HashMap;
import java.util.Map;

/**
 * The prefixes the generators use for namespaces, shared by all of them, and the namespace made
 * from a class name.
 */
public class Namespaces {

    private static Namespaces sSingleton = new Namespaces();

    private Map mPrefixes = new HashMap();

    private int mPrefixCount;

    public static Namespaces getSingleton() {
        return sSingleton;
    }

    /**
     * The package reversed, then the simple name: "com.foo.Calc" gives "http://foo.com/Calc"; a
     * name without a package gives "http://" and the name.
     */
    public static String makeNamespace(String aClassName) {
        int last = aClassName.lastIndexOf('.');
        if (last < 0)
            return "http://" + aClassName;
        String[] packages = aClassName.substring(0, last).split("\\.");
        StringBuffer ns = new StringBuffer("http://");
        for (int i = packages.length - 1; i >= 0; i--) {
            ns.append(packages[i]);
            ns.append(i > 0 ? "." : "/");
        }
        return ns.append(aClassName.substring(last + 1)).toString();
    }

    public synchronized void putPrefix(String aNamespace, String aPrefix) {
        mPrefixes.put(aNamespace, aPrefix);
    }

    /**
     * The prefix put for the namespace, else a new one: ns1, ns2 and so on.
     */
    public synchronized String getCreatePrefix(String aNamespace) {
        String prefix = (String) mPrefixes.get(aNamespace);
        if (prefix == null) {
            prefix = "ns" + (++mPrefixCount);
            mPrefixes.put(aNamespace, prefix);
        }
        return prefix;
    }
}
