/*
 * Stand-in for JRex, the embedded Mozilla browser, which can't be had.
 * Not the real engine: it parses pages with nekohtml and shows them plainly.
 */
package org.mozilla.jrex.event.window;

/** A window event, such as the chrome flags a browser window is given; the stand-in has no chrome to set. */
public class WindowEvent {
	public WindowEvent(int jrexPeer, int eventType, long chromeFlags) {
	}
}
