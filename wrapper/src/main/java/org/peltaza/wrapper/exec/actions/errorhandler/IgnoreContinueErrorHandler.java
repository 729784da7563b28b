/*
 * Error handler that answers IGNORE_CONTINUE for every error, without inspecting it or throwing.
 */
package org.peltaza.wrapper.exec.actions.errorhandler;

import org.peltaza.wrapper.exec.WrapperException;
import org.peltaza.wrapper.exec.actions.ActionError;

public class IgnoreContinueErrorHandler implements ErrorHandler {

	@Override
	public ErrorResponse handleError(ActionError error) throws WrapperException {
		return ErrorResponse.IGNORE_CONTINUE;
	}
	
	@Override
    public String toString() {
        return null;
    }

}
