/*
 * Checked exception of the interaction layer, built with no message or cause.
 */
package com.neusoft.uniflow.interaction;

public class NWException  extends Exception
{
  public NWException()
  {
  }
}
