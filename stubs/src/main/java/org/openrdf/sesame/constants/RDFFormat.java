/*
 * Stand-in for Sesame 1.x, the RDF repository client and server, which can't be had.
 * A small working replacement: the service URL names a local folder, each repository
 * is a file of N-Triples in it, and RDF/XML is parsed by rdf4j's Rio.
 */
package org.openrdf.sesame.constants;

public class RDFFormat {
	public static final RDFFormat RDFXML = new RDFFormat("RDF/XML");

	private final String name;

	private RDFFormat(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
