/*
 * Stand-in for Sesame 1.x, the RDF repository client and server, which can't be had.
 * A small working replacement: the service URL names a local folder, each repository
 * is a file of N-Triples in it, and RDF/XML is parsed by rdf4j's Rio.
 */
package org.openrdf.sesame.admin;

import java.io.OutputStream;
import java.io.PrintStream;

/** Reports what a repository did with a transaction, as XML. */
public class XmlAdminMsgWriter {
	private final PrintStream out;

	public XmlAdminMsgWriter(OutputStream out) {
		this.out = new PrintStream(out, true);
	}

	public void transactionStart() {
		out.println("<transaction>");
	}

	public void status(String msg) {
		out.println("  <status msg=\"" + escape(msg) + "\"/>");
	}

	public void error(String msg) {
		out.println("  <error msg=\"" + escape(msg) + "\"/>");
	}

	public void transactionEnd() {
		out.println("</transaction>");
		out.close();
	}

	private static String escape(String msg) {
		return String.valueOf(msg).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
