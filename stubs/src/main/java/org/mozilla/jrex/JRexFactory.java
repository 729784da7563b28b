/*
 * Stand-in for JRex, the embedded Mozilla browser, which can't be had.
 * Not the real engine: it parses pages with nekohtml and shows them plainly.
 */
package org.mozilla.jrex;

import org.mozilla.jrex.exception.JRexException;
import org.mozilla.jrex.window.JRexWindowManager;

public class JRexFactory {
	private static final JRexFactory INSTANCE = new JRexFactory();
	private final JRexWindowManager windowManager = new JRexWindowManager();
	private boolean started;

	public static JRexFactory getInstance() {
		return INSTANCE;
	}

	public void setAutoShutdown(boolean autoShutdown) {
	}

	public void startEngine() throws JRexException {
		started = true;
	}

	/** Gives the engine's implementation of a named service; the stand-in has the "WindowManager". */
	public Object getImplInstance(String name) {
		if (!started || !"WindowManager".equals(name))
			return null;
		return windowManager;
	}
}
