package org.peltaza.wrapper.framework.writer;

import java.net.URL;

import org.openrdf.sesame.Sesame;
import org.openrdf.sesame.repository.SesameService;

/**
 * Bridge class between Sesame and a wrapper that represents Sesame to a wrapper by implementing the <tt>Singleton</tt>
 * pattern. Instead of the static method calls from the original Sesame class this class represents the Sesame class
 * by giving the capability of making non-static calls to Sesame.
 * 
 * @see ISesame
 */
class SesameBridge implements ISesame {
	private static SesameBridge singleton;

	/**
	 * Constructor is private.
	 */
	private SesameBridge() {
	}

	/**
	 * Returns a singleton instance of this class.
	 * 
	 * @return A singleton instance.
	 */
	static SesameBridge create() {
		// The instance is built on the first call and reused afterwards. The bridge holds no state
		// of its own.
		if (singleton == null) {
			singleton = new SesameBridge();
		}
		return singleton;
	}

	public SesameService getService(URL sesameServerURL) {
		// Wraps the static Sesame.getService in an instance method, so code that depends on
		// ISesame can be given another implementation.
		return Sesame.getService(sesameServerURL);
	}
}
