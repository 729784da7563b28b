/*
 * Stand-in for JRex, the embedded Mozilla browser, which can't be had.
 * Not the real engine: it parses pages with nekohtml and shows them plainly.
 */
package org.mozilla.jrex.event.progress;

public class ProgressEvent {
	private final int jrexPeer;
	private final boolean loadingDocument;
	private final Object eventTypeParam;

	public ProgressEvent(int jrexPeer, boolean loadingDocument, Object eventTypeParam) {
		this.jrexPeer = jrexPeer;
		this.loadingDocument = loadingDocument;
		this.eventTypeParam = eventTypeParam;
	}

	public int getJRexPeer() {
		return jrexPeer;
	}

	public boolean isLoadingDocument() {
		return loadingDocument;
	}

	public Object getEventTypeParam() {
		return eventTypeParam;
	}
}
