/*
 * Stand-in for Sesame 1.x, the RDF repository client and server, which can't be had.
 * A small working replacement: the service URL names a local folder, each repository
 * is a file of N-Triples in it, and RDF/XML is parsed by rdf4j's Rio.
 */
package org.openrdf.sesame;

import java.io.File;
import java.net.URL;

import org.openrdf.sesame.repository.SesameService;

public class Sesame {
	/** The service of the repositories kept in the folder that a file URL names. */
	public static SesameService getService(URL serverURL) {
		return new SesameService(new File(serverURL.getPath()));
	}
}
