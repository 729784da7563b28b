/*
 * Stand-in for JRex, the embedded Mozilla browser, which can't be had.
 * Not the real engine: it parses pages with nekohtml and shows them plainly.
 */
package org.mozilla.jrex.event.window;

public interface WindowListener {
	void windowCreated(int jrexPeerID);

	void windowDisposing(int jrexPeerID);
}
