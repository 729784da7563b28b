package org.peltaza.wrapper.core.resolver.http;

/**
 * Thrown when a document can not be resolved.
 */
public class DocumentResloverException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public DocumentResloverException(final String msg) {
		super(msg);
	}
	
	public DocumentResloverException(final String msg, final Throwable e) {
		super(msg, e);
	}
	
}
