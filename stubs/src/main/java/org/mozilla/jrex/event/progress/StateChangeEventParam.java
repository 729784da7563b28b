/*
 * Stand-in for JRex, the embedded Mozilla browser, which can't be had.
 * Not the real engine: it parses pages with nekohtml and shows them plainly.
 */
package org.mozilla.jrex.event.progress;

public class StateChangeEventParam {
	/** STATE_STOP | STATE_IS_NETWORK | STATE_IS_WINDOW: the whole load has ended. */
	public static final int LOAD_ENDED = 0x10 | 0x40000 | 0x80000;

	private final int stateFlags;

	public StateChangeEventParam(int stateFlags) {
		this.stateFlags = stateFlags;
	}

	public int getStateFlags() {
		return stateFlags;
	}
}
