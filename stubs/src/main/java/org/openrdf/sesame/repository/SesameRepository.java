/*
 * Stand-in for Sesame 1.x, the RDF repository client and server, which can't be had.
 * A small working replacement: the service URL names a local folder, each repository
 * is a file of N-Triples in it, and RDF/XML is parsed by rdf4j's Rio.
 */
package org.openrdf.sesame.repository;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

import org.eclipse.rdf4j.model.Model;
import org.eclipse.rdf4j.rio.RDFParseException;
import org.eclipse.rdf4j.rio.Rio;
import org.openrdf.sesame.admin.XmlAdminMsgWriter;
import org.openrdf.sesame.constants.RDFFormat;

/** A repository: its statements are kept as N-Triples in one file. */
public class SesameRepository {
	private final File file;

	public SesameRepository(File file) {
		this.file = file;
	}

	/** Parses the data and adds its statements to the repository; bad data adds nothing. */
	public void addData(String data, String baseURI, RDFFormat format, boolean verifyData,
			XmlAdminMsgWriter listener) throws IOException {
		if (format != RDFFormat.RDFXML)
			throw new IOException("Unsupported format " + format);
		listener.transactionStart();
		try {
			Model statements = Rio.parse(new StringReader(data), baseURI, org.eclipse.rdf4j.rio.RDFFormat.RDFXML);
			synchronized (SesameRepository.class) {
				try (OutputStream out = new FileOutputStream(file, true)) {
					Rio.write(statements, out, org.eclipse.rdf4j.rio.RDFFormat.NTRIPLES);
				}
			}
			listener.status("Added " + statements.size() + " statements");
		} catch (RDFParseException e) {
			listener.error(e.getMessage());
			throw new IOException("Bad RDF/XML: " + e.getMessage(), e);
		} finally {
			listener.transactionEnd();
		}
	}
}
