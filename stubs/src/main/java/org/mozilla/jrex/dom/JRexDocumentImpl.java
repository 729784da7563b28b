/*
 * Stand-in for JRex, the embedded Mozilla browser, which can't be had.
 * Not the real engine: it parses pages with nekohtml and shows them plainly.
 */
package org.mozilla.jrex.dom;

import org.apache.xerces.dom.DocumentImpl;
import org.mozilla.jrex.dom.events.JRexEventTargetImpl;

/** A page in the browser: a DOM document whose event target hears the window's mouse events. */
public class JRexDocumentImpl extends DocumentImpl {
	private static final long serialVersionUID = 1L;
	private final JRexEventTargetImpl eventTarget = new JRexEventTargetImpl(this);

	public JRexEventTargetImpl getEventTarget() {
		return eventTarget;
	}
}
