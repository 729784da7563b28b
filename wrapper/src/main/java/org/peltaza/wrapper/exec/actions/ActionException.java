/*
 * Checked failure of one action's own step, wrapping the library exception that caused it. Each
 * construction logs the message, and the wrapped exception's message and cause, at debug level.
 */
package org.peltaza.wrapper.exec.actions;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ActionException extends Exception {
	static {
		// Runs once when the class loads and reads log4j settings from a relative path, so the
		// working directory decides which file is used.
		PropertyConfigurator.configure("conf/log4j.properties");
	}
	private final static Logger logger = Logger.getLogger("WrapperProgram");
	Exception origException;
	private static final long serialVersionUID = 106592618268082896L;
	
	public ActionException(String message, Exception lOrigException) {
		super(message);
		this.origException = lOrigException;
		logger.debug("ActionException: " + message);
		if (lOrigException != null) {
			Throwable cause = lOrigException.getCause();
			logger.debug("OriginalException:" + lOrigException.getMessage()+ ", cause: "+(cause != null ? cause.getMessage() : null));
		}
	}
	
	public final Exception getOrigException() {
		return origException;
	}
}
