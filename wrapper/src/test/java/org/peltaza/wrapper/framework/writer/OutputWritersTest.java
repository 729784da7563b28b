/*
 * Feeds each writer of framework.writer with DOMOutputObjects built by offer, flushes it, and
 * reads back what landed in a file, on standard output, in a database or in a file-based RDF
 * repository. The database test runs only when WRAPPER_DB_URL is set and takes its connection
 * details from the environment. The two repository tests share the properties that sesameAccess
 * writes and read the stored statements back as N-Triples.
 */
package org.peltaza.wrapper.framework.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.peltaza.wrapper.core.output.DOMOutputObject;

/**
 * Each writer of framework.writer, fed with write(DOMOutputObject) and flush().
 */
public class OutputWritersTest {
	/**
	 * Namespace of the predicates that statement builds.
	 */
	private static final String NS = "http://nazou.fiit.stuba.sk/joboffer#";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** An output object named "offer" with the fields and values given in pairs. */
	public static DOMOutputObject offer(String... fields) throws Exception {
		// fields come in name/value pairs: offer("title", "Cook") sets the path title to Cook; an
		// odd count makes the last fields[i + 1] throw.
		DOMOutputObject offer = new DOMOutputObject("offer",
				new DOMImplementationImpl().createDocument(null, null, null));
		for (int i = 0; i < fields.length; i += 2)
			offer.setPathValue(fields[i], fields[i + 1]);
		return offer;
	}

	/**
	 * Writes text to a file in the temporary folder and returns its path; reusing a name
	 * overwrites the file.
	 */
	private String file(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file.getPath();
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
	}

	@Test
	public void xsltWritesEachTransformedObject() throws Exception {
		String xsl = file("offer.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:output method='text'/><xsl:template match='offer'>Job: <xsl:value-of select='title'/>"
				+ "</xsl:template></xsl:stylesheet>");
		String out = tmp.getRoot() + "/out.txt";
		IOutputWriter facade = new XSLTOutputWriterFacade("xslt", out, xsl);
		facade.write(offer("title", "Cook"));
		facade.write(offer("title", "Driver"));
		facade.flush();
		// Each object is transformed on its own and followed by a newline.
		assertEquals("Job: Cook\nJob: Driver\n", read(out));
		// A second flush with nothing new leaves the file as it was.
		facade.flush();
		assertEquals("Job: Cook\nJob: Driver\n", read(out));

		String built = tmp.getRoot() + "/built.txt";
		IOutputWriter builder = OutputWriterBuilder.buildXSLTOutputWriter("xslt", built, xsl);
		builder.write(offer("title", "Baker"));
		builder.flush();
		assertEquals("Job: Baker\n", read(built));
	}

	@Test
	public void consolePrintsTheObjectsXml() throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output goes to a buffer and is restored in finally.
		System.setOut(new PrintStream(printed, true));
		try {
			IOutputWriter console = new ConsoleOutputWriter("console");
			console.write(offer("title", "Cook"));
			console.flush();
		} finally {
			System.setOut(original);
		}
		assertTrue(printed.toString(), printed.toString().contains("<offer>") && printed.toString().contains("<title>Cook</title>"));
	}

	@Test
	public void databaseRowsFromTemplates() throws Exception {
		String url = System.getenv("WRAPPER_DB_URL");
		// Skipped rather than failed when no database is configured.
		Assume.assumeTrue("WRAPPER_DB_URL names the test database", url != null);
		String user = System.getenv("WRAPPER_DB_USER"), password = System.getenv("WRAPPER_DB_PASSWORD");
		Connection db = DriverManager.getConnection(url, user, password);
		db.createStatement().executeUpdate("DROP TABLE IF EXISTS offers");
		// title is the primary key, so the second Cook cannot be added and only two rows are
		// expected.
		db.createStatement().executeUpdate("CREATE TABLE offers (id VARCHAR(40), title VARCHAR(40) PRIMARY KEY)");
		// ${RANDOM_ID} and ${title} are filled in for each object; the test expects an id of 36
		// characters.
		String template = file("offer.sql", "INSERT INTO offers (id, title) VALUES ('${RANDOM_ID}', '${title}')");
		// Maps objects named offer to the SQL template file.
		String mapping = file("mapping.xml", "<Maps><Map outObjName='offer' rdfTemplate='" + template + "'/></Maps>");
		String access = file("db.properties", "access.database.driver=org.mariadb.jdbc.Driver\naccess.database.url=" + url
				+ "\naccess.database.username=" + user + "\naccess.database.password=" + password + "\n");
		IOutputWriter writer = new DbOutputWriterFacade("db", access, mapping, 2);
		writer.write(offer("title", "Cook"));
		writer.write(offer("title", "Driver"));
		writer.write(offer("title", "Cook"));
		writer.flush();
		ResultSet rows = db.createStatement().executeQuery("SELECT title, LENGTH(id) FROM offers ORDER BY title");
		assertTrue(rows.next());
		assertEquals("Cook", rows.getString(1));
		assertEquals(36, rows.getInt(2));
		assertTrue(rows.next());
		assertEquals("Driver", rows.getString(1));
		assertTrue(!rows.next());
		db.close();

		IOutputWriter wrong = new DbOutputWriterFacade("db", file("wrong.properties", read(access).replace(
				"password=" + password, "password=wrong")), mapping, 0);
		wrong.write(offer("title", "Baker"));
		try {
			// The test expects write to pass and flush to raise the SQLException for the wrong
			// password.
			wrong.flush();
			fail("wrong password accepted");
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Access denied"));
		}
		try {
			// A mapping that is not XML is refused in the constructor, with the file name in the
			// message.
			new DbOutputWriterFacade("db", access, file("bad.xml", "not xml"), 0);
			fail("mapping that is not XML accepted");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("bad.xml"));
		}
	}

	private String sesameAccess() throws Exception {
		// The repository URL is a new folder named sesame; newFolder fails if the folder exists,
		// so this can run only once per test.
		return file("sesame.properties", "access.repository.url=" + tmp.newFolder("sesame").toURI() + "\n"
				+ "access.repository.id=jobs\naccess.user.name=wrapper\naccess.user.password=secret\n");
	}

	/** The statements of the repository, as N-Triples. */
	private String repository() throws Exception {
		// The repository with id jobs keeps its statements in jobs.nt inside that folder.
		return read(tmp.getRoot() + "/sesame/jobs.nt");
	}

	private static String statement(String predicate, String literal) {
		// Builds the end of an N-Triples line, predicate and literal: statement("name", "Cook")
		// gives the namespace plus name in angle brackets, then "Cook" and a full stop.
		return "<" + NS + predicate + "> \"" + literal + "\" .";
	}

	@Test
	public void sesameStoresTheFilledTemplates() throws Exception {
		String template = file("offer.rdf", "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#' "
				+ "xmlns:j='" + NS + "'><rdf:Description rdf:about='" + NS + "${RANDOM_ID}'>"
				+ "<j:name>${title}</j:name></rdf:Description></rdf:RDF>");
		String mapping = file("mapping.xml", "<Maps><Map outObjName='offer' rdfTemplate='" + template + "'/></Maps>");
		IOutputWriter writer = new SesameOutputWriterFacade("rdf", sesameAccess(), mapping, NS);
		writer.write(offer("title", "Cook"));
		writer.write(offer("title", "Driver"));
		writer.flush();
		String statements = repository();
		// One name statement per offer, so two lines.
		assertEquals(2, statements.split("\n").length);
		assertTrue(statements, statements.contains(statement("name", "Driver")));

		// Overwrites the template with unclosed RDF/XML.
		file("offer.rdf", "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'><rdf:Description>");
		// Reuses the properties file by path, since a second sesameAccess would fail on the
		// existing folder.
		IOutputWriter broken = new SesameOutputWriterFacade("rdf", tmp.getRoot() + "/sesame.properties", mapping, NS);
		broken.write(offer("title", "Baker"));
		try {
			broken.flush();
			fail("bad RDF/XML stored");
		} catch (java.io.IOException e) {
		}
		// The failed flush stores nothing; the two earlier statements remain.
		assertEquals(2, repository().split("\n").length);
	}

	@Test
	public void jobOffersAreUploadedAsTheyFillTheBuffer() throws Exception {
		// With 1 as last argument the test expects the first write to upload at once and leave
		// getJobOffers empty.
		JobOfferOntologyOutputWriter writer = new JobOfferOntologyOutputWriter("jobs", sesameAccess(),
				"conf/jobOfferTransformer.xml", 1);
		writer.write(offer("JobTitle", "Cook", "Company", "Hotel Tatra", "Location", "Poprad", "Salary", "900 EUR",
				"Description", "Cooking for guests"));
		assertTrue(writer.getJobOffers().isEmpty());
		String statements = repository();
		// Each field of the offer is expected to become one statement holding the field's value.
		assertTrue(statements, statements.contains(statement("offersPosition", "Cook")));
		assertTrue(statements, statements.contains(statement("text", "Cooking for guests")));
		assertTrue(statements, statements.contains(statement("name", "Hotel Tatra")));
		assertTrue(statements, statements.contains(statement("label", "Poprad")));
		assertTrue(statements, statements.contains(statement("text", "900 EUR")));
	}
}
