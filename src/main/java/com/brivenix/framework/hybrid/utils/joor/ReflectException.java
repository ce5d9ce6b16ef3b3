package com.brivenix.framework.hybrid.utils.joor;

/**
 * A <code>RuntimeException</code> wrapping any checked exceptions thrown by
 * the underlying Java reflection API.
 */
public class ReflectException extends RuntimeException {

	/**
	 * Generated UID
	 */
	private static final long serialVersionUID = -6213149635297151442L;

	public ReflectException(String message) {
		super(message);
	}

	public ReflectException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * The no-argument form leaves both message and cause null, so getMessage() returns null.
	 */
	public ReflectException() {
	}

	public ReflectException(Throwable cause) {
		super(cause);
	}
}
