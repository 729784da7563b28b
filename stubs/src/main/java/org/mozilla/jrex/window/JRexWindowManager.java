/*
 * Stand-in for JRex, the embedded Mozilla browser, which can't be had.
 * Not the real engine: it parses pages with nekohtml and shows them plainly.
 */
package org.mozilla.jrex.window;

import java.awt.Container;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.jrex.event.window.WindowEvent;
import org.mozilla.jrex.event.window.WindowListener;
import org.mozilla.jrex.exception.JRexException;
import org.mozilla.jrex.ui.JRexCanvas;

public class JRexWindowManager {
	private final Map<Integer, JRexCanvas> browsers = new HashMap<Integer, JRexCanvas>();
	private WindowListener listener;
	private int lastPeer;

	public void create(int windowMode) {
	}

	public synchronized void addJRexWindowListener(WindowListener listener) {
		this.listener = listener;
	}

	public synchronized void removeJRexWindowListener() {
		this.listener = null;
	}

	/** Opens a browser window in the panel; its listener hears of it from the engine's own thread. */
	public synchronized void init(Container panel) throws JRexException {
		if (panel == null)
			throw new JRexException("No panel for the browser window");
		final int peer = ++lastPeer;
		browsers.put(peer, new JRexCanvas(peer, panel, this));
		final WindowListener created = listener;
		new Thread("JRex window " + peer) {
			public void run() {
				synchronized (JRexWindowManager.this) {
					// init has returned
				}
				if (created != null)
					created.windowCreated(peer);
			}
		}.start();
	}

	public synchronized JRexCanvas getBrowser(int jrexPeer) {
		return browsers.get(jrexPeer);
	}

	public void setChromeFlags(WindowEvent event) {
	}

	/** Called by a browser whose window has been closed. */
	public void disposed(int jrexPeer) {
		WindowListener current;
		synchronized (this) {
			current = listener;
		}
		if (current != null)
			current.windowDisposing(jrexPeer);
		synchronized (this) {
			browsers.remove(jrexPeer);
		}
	}
}
