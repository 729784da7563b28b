/*
 * Stand-in for Sesame 1.x, the RDF repository client and server, which can't be had.
 * A small working replacement: the service URL names a local folder, each repository
 * is a file of N-Triples in it, and RDF/XML is parsed by rdf4j's Rio.
 */
package org.openrdf.sesame.repository;

import java.io.File;
import java.io.IOException;

public class SesameService {
	private final File folder;
	private String user;

	public SesameService(File folder) {
		this.folder = folder;
	}

	public void login(String user, String password) throws IOException {
		if (!folder.isDirectory())
			throw new IOException("No Sesame server at " + folder);
		this.user = user;
	}

	public SesameRepository getRepository(String id) throws IOException {
		if (user == null)
			throw new IOException("Not logged in");
		return new SesameRepository(new File(folder, id + ".nt"));
	}

	public void logout() {
		user = null;
	}
}
