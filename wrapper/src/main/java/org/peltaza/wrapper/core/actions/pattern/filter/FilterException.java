package org.peltaza.wrapper.core.actions.pattern.filter;

/**
 * Thrown when a filter can not be created or applied.
 */
public class FilterException extends Exception {

	private static final long serialVersionUID = 1L;

	public FilterException(final String msg) {
		super(msg);
	}

	/**
	 * Keeps the underlying exception as the cause, e.g. an XPath compile error.
	 */
	public FilterException(final String msg, final Throwable e) {
		super(msg, e);
	}

}
