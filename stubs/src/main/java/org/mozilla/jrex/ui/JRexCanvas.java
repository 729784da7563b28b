/*
 * Stand-in for JRex, the embedded Mozilla browser, which can't be had.
 * Not the real engine: it parses pages with nekohtml and shows them plainly.
 */
package org.mozilla.jrex.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.HierarchyEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.mozilla.jrex.dom.JRexDocumentImpl;
import org.mozilla.jrex.event.progress.ProgressEvent;
import org.mozilla.jrex.event.progress.ProgressListener;
import org.mozilla.jrex.event.progress.StateChangeEventParam;
import org.mozilla.jrex.exception.JRexException;
import org.mozilla.jrex.navigation.JRexNavigation;
import org.mozilla.jrex.window.JRexWindowManager;

/** One browser window: its page, its progress listeners and its view in the panel. */
public class JRexCanvas {
	private final int jrexPeer;
	private final Container panel;
	private final List<ProgressListener> listeners = new CopyOnWriteArrayList<ProgressListener>();
	private final JRexNavigation navigator = new JRexNavigation(this);
	private byte[] content;

	public JRexCanvas(final int jrexPeer, final Container panel, final JRexWindowManager manager) {
		this.jrexPeer = jrexPeer;
		this.panel = panel;
		panel.addHierarchyListener(e -> {
			if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0 && !panel.isDisplayable())
				manager.disposed(jrexPeer);
		});
	}

	public void addProgressListener(ProgressListener listener) {
		listeners.add(listener);
	}

	public void removeProgressListener(ProgressListener listener) {
		listeners.remove(listener);
	}

	public JRexNavigation getNavigator() {
		return navigator;
	}

	/** Writes the loaded page, as it came, to the file. */
	public synchronized void saveCurrentDocument(String file, String dataPath, String mimeType, int flags,
			int wrapColumn, Object persistListener) throws JRexException {
		if (content == null)
			throw new JRexException("No document has been loaded");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		} catch (IOException e) {
			throw new JRexException("Could not save the document to " + file, e);
		}
	}

	/** Called by the navigator, on the engine's thread, once a page is parsed: tells the listeners, then shows it. */
	public void loaded(byte[] page, final JRexDocumentImpl document) {
		synchronized (this) {
			content = page;
		}
		ProgressEvent event = new ProgressEvent(jrexPeer, false,
				new StateChangeEventParam(StateChangeEventParam.LOAD_ENDED));
		for (ProgressListener listener : listeners)
			listener.onStateChange(event);
		SwingUtilities.invokeLater(() -> {
			panel.removeAll();
			panel.setLayout(new BorderLayout());
			panel.add(new JScrollPane(new DocumentView(document)));
			panel.validate();
		});
	}
}
