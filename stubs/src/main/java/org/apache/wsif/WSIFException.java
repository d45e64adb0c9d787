/*
 * Stands in for Apache WSIF (not served by Maven Central): the failure of a WSIF service, port,
 * operation or message.
 */
package org.apache.wsif;

public class WSIFException extends Exception {

	public WSIFException(String aMessage) {
		super(aMessage);
	}

	public WSIFException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}
}
