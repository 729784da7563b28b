/*
 * Stand-in for JRex, the embedded Mozilla browser, which can't be had.
 * Not the real engine: it parses pages with nekohtml and shows them plainly.
 */
package org.mozilla.jrex.exception;

public class JRexException extends Exception {
	private static final long serialVersionUID = 1L;

	public JRexException(String message) {
		super(message);
	}

	public JRexException(String message, Throwable cause) {
		super(message, cause);
	}
}
