package org.peltaza.wrapper.exec;

import java.util.UUID;

/**
 * A random GUID, made once for each instance.
 */
public class RandomGUID {

	/**
	 * Made once per instance and upper-cased, so repeated toString calls return the same text.
	 */
	private String guid = UUID.randomUUID().toString().toUpperCase();

	public String toString() {
		return guid;
	}
}
