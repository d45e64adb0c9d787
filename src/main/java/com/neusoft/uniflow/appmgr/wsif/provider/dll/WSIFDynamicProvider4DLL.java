/*
 * Declares an empty public class in this package that has no fields, methods or behavior.
 */
package com.neusoft.uniflow.appmgr.wsif.provider.dll;

public class WSIFDynamicProvider4DLL {
}
