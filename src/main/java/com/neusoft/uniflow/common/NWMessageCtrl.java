/*
 * Declares an empty class with no fields or methods.
 */
package com.neusoft.uniflow.common;

public class NWMessageCtrl {
}
