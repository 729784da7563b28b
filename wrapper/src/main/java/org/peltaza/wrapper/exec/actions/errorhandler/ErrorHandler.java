/*
 * Contract for answering an ActionError with one of three responses, or with a WrapperException
 * when handling fails or stops.
 */
package org.peltaza.wrapper.exec.actions.errorhandler;

import org.peltaza.wrapper.exec.WrapperException;
import org.peltaza.wrapper.exec.actions.ActionError;

public interface ErrorHandler {
	public enum ErrorResponse {
		IGNORE_CONTINUE,
		RETURN_ERROR,
		RETURN_NOERROR
	};
	
	public abstract ErrorResponse handleError(ActionError error) throws WrapperException;
}
