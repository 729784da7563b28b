/*
 * Stand-in for JRex, the embedded Mozilla browser, which can't be had.
 * Not the real engine: it parses pages with nekohtml and shows them plainly.
 */
package org.mozilla.jrex.dom.events;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/** A mouse event of the browser window on an element. */
public class JRexMouseEventImpl implements Event {
	private final String type;
	private final EventTarget target;
	private final boolean ctrlKey;
	private final long timeStamp = System.currentTimeMillis();
	private boolean defaultPrevented;

	public JRexMouseEventImpl(String type, EventTarget target, boolean ctrlKey) {
		this.type = type;
		this.target = target;
		this.ctrlKey = ctrlKey;
	}

	public String getType() {
		return type;
	}

	public EventTarget getTarget() {
		return target;
	}

	public EventTarget getCurrentTarget() {
		return target;
	}

	public short getEventPhase() {
		return AT_TARGET;
	}

	public boolean getBubbles() {
		return true;
	}

	public boolean getCancelable() {
		return true;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void stopPropagation() {
	}

	public void preventDefault() {
		defaultPrevented = true;
	}

	public boolean isDefaultPrevented() {
		return defaultPrevented;
	}

	public void initEvent(String eventType, boolean canBubble, boolean cancelable) {
	}

	public boolean getCtrlKey() {
		return ctrlKey;
	}
}
