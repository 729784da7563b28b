/*
 * Stand-in for JRex, the embedded Mozilla browser, which can't be had.
 * Not the real engine: it parses pages with nekohtml and shows them plainly.
 */
package org.mozilla.jrex.event.progress;

public interface ProgressListener {
	void onStateChange(ProgressEvent event);

	void onProgressChange(ProgressEvent event);

	void onLocationChange(ProgressEvent event);

	void onStatusChange(ProgressEvent event);

	void onSecurityChange(ProgressEvent event);

	void onLinkStatusChange(ProgressEvent event);
}
