/*
 * Stand-in for JRex, the embedded Mozilla browser, which can't be had.
 * Not the real engine: it parses pages with nekohtml and shows them plainly.
 */
package org.mozilla.jrex.dom.events;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/** The event target of a node: the document's one hears the events of all its elements. */
public class JRexEventTargetImpl implements EventTarget {
	private final Node node;
	private final List<String> types = new ArrayList<String>();
	private final List<EventListener> listeners = new ArrayList<EventListener>();

	public JRexEventTargetImpl(Node node) {
		this.node = node;
	}

	public Node getNode() {
		return node;
	}

	public synchronized void addEventListener(String type, EventListener listener, boolean useCapture) {
		types.add(type);
		listeners.add(listener);
	}

	public synchronized void removeEventListener(String type, EventListener listener, boolean useCapture) {
		for (int i = 0; i < types.size(); i++)
			if (types.get(i).equals(type) && listeners.get(i) == listener) {
				types.remove(i);
				listeners.remove(i);
				return;
			}
	}

	public boolean dispatchEvent(Event event) {
		List<EventListener> hearing = new ArrayList<EventListener>();
		synchronized (this) {
			for (int i = 0; i < types.size(); i++)
				if (types.get(i).equalsIgnoreCase(event.getType()))
					hearing.add(listeners.get(i));
		}
		for (EventListener listener : hearing)
			listener.handleEvent(event);
		return !((JRexMouseEventImpl) event).isDefaultPrevented();
	}
}
