/*
 * Checked exception raised by an action step, optionally wrapping the lower-level exception behind
 * it. Each constructor logs the message at debug level, and with a wrapped exception also that
 * exception's message and, when present, its cause's message. Loading the class configures log4j
 * from conf/log4j.properties.
 */
package org.peltaza.wrapper.core.actions;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class ActionException extends Exception {
	private static final Logger logger = Logger.getLogger("WrapperProgram");

	/**
	 * Null when the one-argument constructor is used.
	 */
	Exception origException;
	
	private static final long serialVersionUID = 106592618268082896L;
	
	public ActionException(String lException, Exception lOrigException) {
		super(lException);
		origException = lOrigException;
		logger.debug("ActionException: " + lException);
		if (lOrigException != null && lOrigException.getCause() != null)
			logger.debug("OriginalException:" + lOrigException.getMessage() + 
					", cause: " + lOrigException.getCause().getMessage());
		else if (lOrigException != null)
			logger.debug("OriginalException:" + lOrigException.getMessage());
	}

	public ActionException(String lException) {
		super(lException);
		logger.debug("ActionException: " + lException);
	}

	public final Exception getOrigException() {
		return origException;
	}
	
	static
    {
        PropertyConfigurator.configure("conf/log4j.properties");
    }
}
