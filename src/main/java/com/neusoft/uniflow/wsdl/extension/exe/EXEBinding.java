package com.neusoft.uniflow.wsdl.extension.exe;

/**
 * Binding extension for EXE applications. The prefix used for the
 * extension namespace is exe.
 */
public class EXEBinding {
}
