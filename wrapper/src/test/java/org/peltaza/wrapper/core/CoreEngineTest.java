/*
 * Builds wrapper programs from actions in code and runs them against a Pages server that is
 * created fresh for each test and stopped after it. It then reads back the XML that
 * XMLOutputWriter wrote and checks the records in it. The static helpers build the usual chain: a
 * LoadPage over HTTP, an ExtractData for each matched element, and PushData actions under it.
 * Other test classes reuse these helpers. The tests cover repeated runs, link following with an
 * iteration limit, failing hosts, output folders and streams, attributes, several writers and
 * serialisation.
 */
package org.peltaza.wrapper.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.peltaza.wrapper.Pages;
import org.peltaza.wrapper.core.actions.Action;
import org.peltaza.wrapper.core.actions.ExtractDataAction;
import org.peltaza.wrapper.core.actions.FollowLinkAction;
import org.peltaza.wrapper.core.actions.LoadPageAction;
import org.peltaza.wrapper.core.actions.PatternAction;
import org.peltaza.wrapper.core.actions.PushDataAction;
import org.peltaza.wrapper.core.actions.pattern.Pattern;
import org.peltaza.wrapper.core.actions.pattern.filter.XPathFilter;
import org.peltaza.wrapper.core.actions.pattern.learning.SimpleXPathExampleLearningStrategy;
import org.peltaza.wrapper.core.output.DOMOutputObject;
import org.peltaza.wrapper.core.resolver.http.HttpDocumentResolver;
import org.peltaza.wrapper.framework.writer.XMLOutputWriter;
import org.peltaza.wrapper.jrex.WrapperJRexException;
import org.peltaza.wrapper.jrex.WrapperJRexFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A core wrapper program built in code, as the designer builds it, run on
 * pages served from 127.0.0.1.
 */
public class CoreEngineTest {
	/**
	 * Two rows, so a correct run over this page yields exactly two offers: Cook/Bratislava and
	 * Driver/Kosice.
	 */
	public static final String TABLE = "<html><body><table>"
			+ "<tr><td>Cook</td><td>Bratislava</td></tr>"
			+ "<tr><td>Driver</td><td>Kosice</td></tr>"
			+ "</table></body></html>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	public Pages pages;

	@Before
	public void serve() throws Exception {
		// links.html links p1 and p2 directly, while p1, p2 and p3 form a chain of next links for
		// the iteration-limit case.
		pages = new Pages().page("/table.html", TABLE)
				.page("/links.html", "<html><body><a href='p1.html'>1</a> <a href='p2.html'>2</a></body></html>")
				.page("/p1.html", "<html><body><h1>First</h1><a href='p2.html'>next</a></body></html>")
				.page("/p2.html", "<html><body><h1>Second</h1><a href='p3.html'>next</a></body></html>")
				.page("/p3.html", "<html><body><h1>Third</h1></body></html>");
	}

	@After
	public void stop() {
		pages.stop();
	}

	public static LoadPageAction loadPage(String uri) throws Exception {
		LoadPageAction load = new LoadPageAction();
		load.setName("load");
		load.setDocumentResolver(new HttpDocumentResolver());
		load.setUri(uri);
		return load;
	}

	/**
	 * Generic in the action type, so callers keep FormAction or FollowLinkAction without a cast;
	 * the filter is set directly, so the learning strategy is given no examples.
	 */
	public static <A extends PatternAction> A withPattern(A action, String name, String xpath) throws Exception {
		action.setName(name);
		Pattern pattern = new Pattern(new SimpleXPathExampleLearningStrategy());
		pattern.setFilter(new XPathFilter(xpath));
		action.setPattern(pattern);
		return action;
	}

	public static ExtractDataAction extract(String xpath, String path) throws Exception {
		ExtractDataAction extract = withPattern(new ExtractDataAction(), "extract", xpath);
		// Extract and push actions share the output object identifier "offers", and the path names
		// the element written for each match.
		extract.setOutputObjectIdentifier("offers");
		extract.setOutputObjectPath(path);
		return extract;
	}

	public static PushDataAction push(String xpath, String path) throws Exception {
		// The path also serves as the action name; a path such as "@city" is expected to be
		// written as an attribute rather than an element.
		PushDataAction push = withPattern(new PushDataAction(), path, xpath);
		push.setOutputObjectIdentifier("offers");
		push.setOutputObjectPath(path);
		return push;
	}

	/** LoadPage -> ExtractData (each row) -> PushData title and city, written to the file. */
	public static WrapperProgram tableProgram(String uri, File out) throws Exception {
		WrapperProgram program = new WrapperProgram("offers");
		Action load = loadPage(uri);
		program.setFirstAction(load);
		// //TR matches each row, and the push XPaths TD[1] and TD[2] are evaluated relative to
		// that row.
		Action rows = extract("//TR", "offer");
		load.addNextAction(rows);
		rows.addNextAction(push("TD[1]", "title"));
		rows.addNextAction(push("TD[2]", "city"));
		program.addOutputWriter(new XMLOutputWriter("xml", out.getPath(), "result"));
		return program;
	}

	public static Document read(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	public static String records(File file) throws Exception {
		StringBuilder text = new StringBuilder();
		Document doc = read(file);
		// Each offer must hold a title and a city; for the table page the result reads
		// "Cook/Bratislava;Driver/Kosice;".
		for (int i = 0; i < doc.getElementsByTagName("offer").getLength(); i++) {
			Element offer = (Element) doc.getElementsByTagName("offer").item(i);
			text.append(offer.getElementsByTagName("title").item(0).getTextContent()).append('/')
					.append(offer.getElementsByTagName("city").item(0).getTextContent()).append(';');
		}
		return text.toString();
	}

	public static String texts(File file, String tag) throws Exception {
		StringBuilder text = new StringBuilder();
		Document doc = read(file);
		// Appends the text of every element with the tag in document order, each followed by ';',
		// so two titles give "First;Second;".
		for (int i = 0; i < doc.getElementsByTagName(tag).getLength(); i++)
			text.append(doc.getElementsByTagName(tag).item(i).getTextContent()).append(';');
		return text.toString();
	}

	@Test
	public void runWritesOneElementPerRecord() throws Exception {
		File out = tmp.newFile("out.xml");
		WrapperProgram program = tableProgram(pages.url("/table.html"), out);
		program.start();
		assertEquals("Cook/Bratislava;Driver/Kosice;", records(out));
		assertEquals(2, read(out).getElementsByTagName("title").getLength());
		// A second start must replace the file rather than add to it: there are still two offers,
		// and no holders remain once the run ends.
		program.start();
		assertEquals("Cook/Bratislava;Driver/Kosice;", records(out));
		assertEquals(2, read(out).getElementsByTagName("offer").getLength());
		assertTrue(program.getHolders().isEmpty());
	}

	@Test
	public void followLinkExtractsFromEachFollowedPage() throws Exception {
		File out = tmp.newFile("out.xml");
		WrapperProgram program = new WrapperProgram("offers");
		LoadPageAction load = loadPage(pages.url("/links.html"));
		program.setFirstAction(load);
		Action list = extract("//BODY", "list");
		load.addNextAction(list);
		FollowLinkAction follow = withPattern(new FollowLinkAction("Navigation"), "follow", "//A");
		list.addNextAction(follow);
		follow.addNextAction(push("//H1", "title"));
		program.addOutputWriter(new XMLOutputWriter("xml", out.getPath(), "result"));
		program.start();
		// links.html holds two links, so two pages are followed, giving First and Second.
		assertEquals("First;Second;", texts(out, "title"));

		load.setUri(pages.url("/p1.html"));
		// From p1 the only link leads to p2; a limit of 2 follows p2 and then its next link to p3,
		// giving Second and Third.
		follow.setIterationlimit(2);
		program.start();
		assertEquals("Second;Third;", texts(out, "title"));
	}

	@Test
	public void unreachableHostFailsAndEmptyPatternEndsQuietly() throws Exception {
		File out = tmp.newFile("out.xml");
		// Nothing is expected to listen on port 1, so the load fails; start must throw
		// WrapperException and still leave no holders.
		WrapperProgram program = tableProgram("http://127.0.0.1:1/table.html", out);
		try {
			program.start();
			fail("unreachable host accepted");
		} catch (WrapperException e) {
		}
		assertTrue(program.getHolders().isEmpty());

		WrapperProgram empty = new WrapperProgram("offers");
		Action load = loadPage(pages.url("/table.html"));
		empty.setFirstAction(load);
		// //UL matches nothing on the table page, so start returns 0 instead of failing.
		load.addNextAction(extract("//UL", "offer"));
		assertEquals(Integer.valueOf(0), empty.start());
	}

	@Test
	public void outputToAMissingFolderFailsTheRun() throws Exception {
		try {
			// The writer's folder does not exist, and that failure must surface from start as
			// WrapperException.
			tableProgram(pages.url("/table.html"), new File(tmp.getRoot(), "missing/out.xml")).start();
			fail("output written to a missing folder");
		} catch (WrapperException e) {
		}
	}

	/**
	 * The timeout stops a parser that blocks from hanging the build; the stream fails on its first
	 * read, and the parser must report that as WrapperJRexException.
	 */
	@Test(timeout = 60000)
	public void parserReportsAStreamThatCanNotBeRead() throws Exception {
		try {
			WrapperJRexFactory.getInstance().createJRexParser().parse(new InputStream() {
				public int read() throws IOException {
					throw new IOException("unreadable");
				}
			});
			fail("an unreadable stream parsed");
		} catch (WrapperJRexException e) {
		}
	}

	@Test
	public void pushDataWritesAnAttributeAndNotifyReachesEveryWriter() throws Exception {
		File out = tmp.newFile("out.xml");
		WrapperProgram program = tableProgram(pages.url("/table.html"), out);
		// Adds a third push under the row extraction; TD[2] of the second row is Kosice, which
		// must appear as the second offer's city attribute.
		program.getFirstAction().getNextActions().get(0).addNextAction(push("TD[2]", "@city"));
		program.start();
		assertEquals("Kosice", ((Element) read(out).getElementsByTagName("offer").item(1)).getAttribute("city"));

		File second = tmp.newFile("second.xml");
		program.addOutputWriter(new XMLOutputWriter("second", second.getPath(), "result"));
		// An offer built by hand over an empty Xerces document; after notify on title, flush must
		// write it to both writers, so the single Cook replaces the two earlier titles in out.xml.
		DOMOutputObject offer = new DOMOutputObject("offer", new DOMImplementationImpl().createDocument(null, null,
				null), program);
		offer.setPathValue("title", "Cook");
		offer.notify("title");
		program.flush();
		assertEquals("Cook;", texts(out, "title"));
		assertEquals("Cook;", texts(second, "title"));
	}

	@Test
	public void savedProgramOpensAndRunsAgainAfterAFailedRun() throws Exception {
		File out = tmp.newFile("out.xml");
		WrapperProgram program = tableProgram(pages.url("/table.html"), out);
		// Writers are cleared so the failed run writes nothing, and the copy gets a fresh writer
		// after it is deserialised.
		program.getOutputWriters().clear();
		LoadPageAction load = (LoadPageAction) program.getFirstAction();
		load.setUri("http://127.0.0.1:1/table.html");
		try {
			program.start();
			fail("unreachable host accepted");
		} catch (WrapperException e) {
		}
		load.setUri(pages.url("/table.html"));
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		ObjectOutputStream objects = new ObjectOutputStream(saved);
		// The program is serialised after a failed run, and the copy read back must run normally
		// with the URI that was set before saving.
		objects.writeObject(program);
		objects.close();
		WrapperProgram opened = (WrapperProgram) new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray()))
				.readObject();
		opened.addOutputWriter(new XMLOutputWriter("xml", out.getPath(), "result"));
		opened.start();
		assertEquals("Cook/Bratislava;Driver/Kosice;", records(out));
	}
}
