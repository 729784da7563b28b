package org.peltaza.wrapper.core.resolver.http;

/**
 * Thrown when a document can not be resolved.
 */
public class DocumentResolverException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public DocumentResolverException(final String msg) {
		// A checked exception, so every caller of resolveDocument has to handle resolution
		// failures.
		super(msg);
	}
	
	public DocumentResolverException(final String msg, final Throwable e) {
		// Keeps the underlying HTTP, IO, security or parser exception as the cause.
		super(msg, e);
	}
	
}
