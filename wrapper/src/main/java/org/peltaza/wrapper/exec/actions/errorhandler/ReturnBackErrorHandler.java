/*
 * Error handler that answers RETURN_ERROR for every error, without inspecting it or throwing.
 */
package org.peltaza.wrapper.exec.actions.errorhandler;

import org.peltaza.wrapper.exec.WrapperException;
import org.peltaza.wrapper.exec.actions.ActionError;

public class ReturnBackErrorHandler implements ErrorHandler {

	@Override
	public ErrorResponse handleError(ActionError error) throws WrapperException {
		return ErrorResponse.RETURN_ERROR;
	}

	@Override
    public String toString() {
        return null;
    }

}
