/*
 * Checked exception for failures in the JRex wrapper, with an optional cause.
 */
package org.peltaza.wrapper.jrex;

public class WrapperJRexException extends Exception {
	private static final long serialVersionUID = 1L;

	public WrapperJRexException(String message){
		super(message);
	}
	
	public WrapperJRexException(String message, Throwable cause){
		super(message, cause);
	}

}
