/*
 * Stand-in for the host platform's transaction exception
 * (com.neusoft.unieap.transaction.exception.TransactionException), which is not served by any
 * registry: what the stand-in transaction manager throws when a transaction can not begin, end
 * or get its connection.
 */
package com.neusoft.unieap.transaction.exception;

public class TransactionException extends RuntimeException {

	public TransactionException(String message) {
		super(message);
	}

	public TransactionException(String message, Throwable cause) {
		super(message, cause);
	}
}
