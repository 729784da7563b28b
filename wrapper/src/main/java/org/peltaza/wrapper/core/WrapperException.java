/*
 * Checked exception for a whole wrapper run, optionally carrying the ActionError of the action
 * that failed; each construction logs its message at debug level. Loading the class configures
 * log4j from conf/log4j.properties, a path resolved against the working directory.
 */
package org.peltaza.wrapper.core;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.peltaza.wrapper.core.actions.ActionError;

public class WrapperException extends Exception {
	private static final Logger logger = Logger.getLogger("WrapperProgram");

	private static final long serialVersionUID = 1L;
	
	private ActionError actionError = null;
	
	public WrapperException(String lException, ActionError lActionError) {
		super(lException);
		actionError = lActionError;
		logger.debug("WrapperException: " + lException);  
	}	

	public WrapperException(String lException) {
		super(lException);
		logger.debug("WrapperException: " + lException);
	}

	public final ActionError getActionError() {
		return actionError;
	}

	public void setActionError(ActionError lActionError) {
		actionError = lActionError;
	}
	
	static
    {
        PropertyConfigurator.configure("conf/log4j.properties");
    }
}
