package org.peltaza.wrapper.core.context.subdocument;

/**
 * Thrown when a sub-document does not hold the content asked for.
 */
public class DocumentException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentException(final String msg) {
		super(msg);
	}

	/**
	 * Carries the underlying failure as the cause alongside the message.
	 */
	public DocumentException(final String msg, final Throwable e) {
		super(msg, e);
	}

}
