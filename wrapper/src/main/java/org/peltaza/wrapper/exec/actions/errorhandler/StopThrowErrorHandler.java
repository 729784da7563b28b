/*
 * Error handler that never returns a response: every error is rethrown as a WrapperException
 * carrying the ActionError.
 */
package org.peltaza.wrapper.exec.actions.errorhandler;

import org.peltaza.wrapper.exec.WrapperException;
import org.peltaza.wrapper.exec.actions.ActionError;

public class StopThrowErrorHandler implements ErrorHandler {

	@Override
	public ErrorResponse handleError(ActionError error) throws WrapperException {
		throw new WrapperException("ActionError", error);

	}

	@Override
    public String toString() {
        return null;
    }

}
