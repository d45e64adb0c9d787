/*
 * Declares an empty engine class with no fields or methods.
 */
package com.neusoft.uniflow.engine;

public class LicenseManager {
}
