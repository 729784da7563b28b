package org.peltaza.wrapper.core.actions.errorhandler;

import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.actions.ActionError;

/**
 * Predstavuje error handler, ktory pri chybe vzniknutej v operacii v akcii, vyhodi novu chybu pri spracovani.
 */
public class StopThrowErrorHandler implements ErrorHandler{

	private static final long serialVersionUID = 1L;

	/** @see ErrorHandler#handleError(ActionError) */
	@Override
	public ErrorResponse handleError(ActionError error) throws WrapperException {
		// Never returns a response: every error becomes a WrapperException wrapping the original
		// ActionError, so processing stops here.
		throw new WrapperException("ActionError",error);
	}

	/** @see java.lang.Object#toString() */
	@Override
	public String toString() {
		return null;
	}

}
