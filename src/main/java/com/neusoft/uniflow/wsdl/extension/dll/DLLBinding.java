package com.neusoft.uniflow.wsdl.extension.dll;

/**
 * Binding extension for DLL applications. The prefix used for the
 * extension namespace is dll.
 */
public class DLLBinding {
}
