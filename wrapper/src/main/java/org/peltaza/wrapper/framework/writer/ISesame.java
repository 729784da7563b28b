package org.peltaza.wrapper.framework.writer;

import java.net.URL;

import org.openrdf.sesame.repository.SesameService;

/**
 * Interface for functionality that Sesame needs to be represented by a "special needs" class.
 */
interface ISesame {
	/**
	 * has the same behavior as Sesame.getService() method
	 * 
	 * @return An instance of the {@link SesameService} class.
	 */
	public SesameService getService(URL sesameServerURL);
}
