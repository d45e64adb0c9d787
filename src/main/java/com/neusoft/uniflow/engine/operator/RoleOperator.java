/*
 * Declares an empty class with no fields or methods.
 */
package com.neusoft.uniflow.engine.operator;

public class RoleOperator {
}
