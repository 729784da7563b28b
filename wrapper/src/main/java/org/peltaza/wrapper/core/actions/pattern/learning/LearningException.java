package org.peltaza.wrapper.core.actions.pattern.learning;

/**
 * Thrown when a learning strategy can not learn from an example.
 */
public class LearningException extends Exception {

	private static final long serialVersionUID = 1L;

	public LearningException(final String msg) {
		super(msg);
	}

	/**
	 * Without its own message, the exception's message becomes the cause's toString().
	 */
	public LearningException(final Throwable e) {
		super(e);
	}

	public LearningException(final String msg, final Throwable e) {
		super(msg, e);
	}

}
