/*
 * Stand-in for JRex, the embedded Mozilla browser, which can't be had.
 * Not the real engine: it parses pages with nekohtml and shows them plainly.
 */
package org.mozilla.jrex.event.window;

public class WindowEvent {
	private final int jrexPeer;
	private final int eventType;
	private final long chromeFlags;

	public WindowEvent(int jrexPeer, int eventType, long chromeFlags) {
		this.jrexPeer = jrexPeer;
		this.eventType = eventType;
		this.chromeFlags = chromeFlags;
	}

	public int getJRexPeer() {
		return jrexPeer;
	}

	public long getChromeFlags() {
		return chromeFlags;
	}
}
