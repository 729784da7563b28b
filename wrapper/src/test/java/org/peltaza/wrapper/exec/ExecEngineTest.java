/*
 * Builds programs for the exec engine in code, runs them with start() against pages from a local
 * Pages server, and checks the records left in the program's output document. The helpers chain,
 * load, extract and write put actions together; chain stores the server's base URL in the variable
 * site, which each ${site} URI expands. The server is started once before all tests and stopped
 * after them, so every test shares it. Further tests cover the error handlers, TagFinder lookups
 * and the WrapHolder, which reads its commands from standard input.
 */
package org.peltaza.wrapper.exec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.peltaza.wrapper.Pages;
import org.peltaza.wrapper.core.CoreEngineTest;
import org.peltaza.wrapper.exec.actions.Action;
import org.peltaza.wrapper.exec.actions.DoAllBranches;
import org.peltaza.wrapper.exec.actions.DoWhileNextLink;
import org.peltaza.wrapper.exec.actions.ExtractData;
import org.peltaza.wrapper.exec.actions.FollowLink;
import org.peltaza.wrapper.exec.actions.ForEachTag;
import org.peltaza.wrapper.exec.actions.LoadPage;
import org.peltaza.wrapper.exec.actions.SimpleAction;
import org.peltaza.wrapper.exec.actions.WriteObject;
import org.peltaza.wrapper.exec.actions.errorhandler.ExecuteCommandErrorHandler;
import org.peltaza.wrapper.exec.actions.errorhandler.IgnoreContinueErrorHandler;
import org.peltaza.wrapper.exec.actions.errorhandler.ReturnBackErrorHandler;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The older exec engine: programs built in code and run with start().
 */
public class ExecEngineTest {
	private static Pages pages;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void serve() throws Exception {
		// links.html has two anchors, p1 to p3 form a chain of next links, and nohref.html holds
		// an anchor with no href.
		pages = new Pages().page("/table.html", CoreEngineTest.TABLE)
				.page("/links.html", "<html><body><a href='p1.html'>1</a> <a href='p2.html'>2</a></body></html>")
				.page("/p1.html", "<html><body><h1>First</h1><a href='p2.html'>next</a></body></html>")
				.page("/p2.html", "<html><body><h1>Second</h1><a href='p3.html'>next</a></body></html>")
				.page("/p3.html", "<html><body><h1>Third</h1></body></html>")
				.page("/nohref.html", "<html><body><a name='top'>top</a></body></html>");
	}

	@AfterClass
	public static void stop() {
		pages.stop();
	}

	/** A program whose actions run one after another, the first first. */
	public static WrapperProgram chain(Action... actions) {
		// actions needs at least one element; the first becomes the start action, the rest are
		// registered and each linked as the next action of the one before it.
		WrapperProgram program = new WrapperProgram("offers");
		program.getContext().getVariables().put("site", new Variable(pages.url("")));
		program.setFirstAction(actions[0]);
		for (int i = 1; i < actions.length; i++) {
			program.registerAction(actions[i]);
			actions[i - 1].addNextAction(actions[i]);
		}
		return program;
	}

	public static LoadPage load(String uri) {
		LoadPage load = new LoadPage();
		load.setName("load");
		load.setUri(new Variable(uri));
		return load;
	}

	public static ExtractData extract(String document, String xpath, String object, String path) throws Exception {
		ExtractData extract = new ExtractData();
		// Named after the output path; a path starting with @, such as @city, ends up as an
		// attribute of the record, which records reads back.
		extract.setName(path);
		extract.setTagFinder(new TagFinder(document, xpath, null));
		extract.setOutObject(object);
		extract.setOutObjectPath(path);
		return extract;
	}

	public static WriteObject write(String object) {
		WriteObject write = new WriteObject();
		write.setName("write");
		write.setObjectName(object);
		return write;
	}

	/** LoadPage -> ForEachTag row -> ExtractData title, city -> WriteObject. */
	public static WrapperProgram tableProgram() throws Exception {
		ForEachTag rows = new ForEachTag();
		rows.setName("rows");
		// Each TR of the loaded page becomes a document named row, which the two extracts address
		// with relative XPaths.
		rows.setTagsFinder(new TagFinder("MainDocument", "//TR", null));
		rows.setAsDocument(new Variable("row"));
		ExtractData city = extract("row", "TD[2]", "offer", "@city");
		// Only a value ending in ice is rewritten: Kosice becomes KosICE, Bratislava stays as it
		// is.
		city.setRegexFind("ice$");
		city.setRegexReplace("ICE");
		// After the run lastCity holds the last value extracted, KosICE.
		city.setContVariable("lastCity");
		return chain(load("${site}/table.html"), rows, extract("row", "TD[1]", "offer", "title"), city,
				write("offer"));
	}

	/**
	 * Joins each record's text and, if present, its city attribute as text/city followed by a
	 * semicolon, so a Cook record in Bratislava gives Cook/Bratislava;. Every child of the root
	 * must be an Element, since each one is cast.
	 */
	private static String records(WrapperProgram program) {
		StringBuilder text = new StringBuilder();
		NodeList records = program.getOutDocument().getDocumentElement().getChildNodes();
		for (int i = 0; i < records.getLength(); i++) {
			Element record = (Element) records.item(i);
			text.append(record.getTextContent());
			if (record.hasAttribute("city"))
				text.append('/').append(record.getAttribute("city"));
			text.append(';');
		}
		return text.toString();
	}

	@Test
	public void rowsAreExtractedIntoTheOutputDocument() throws Exception {
		WrapperProgram program = tableProgram();
		// start() returns 0 when the run ends normally.
		assertEquals(Integer.valueOf(0), program.start());
		assertEquals("Cook/Bratislava;Driver/KosICE;", records(program));
		assertEquals("KosICE", program.getContext().getVariables().get("lastCity").getValue());
	}

	/** LoadPage p1 -> DoWhileNextLink -> ExtractData the heading -> WriteObject, run. */
	private static WrapperProgram walk(Integer limit) throws Exception {
		// This local pages hides the static server field inside walk; chain still reads the static
		// one.
		DoWhileNextLink pages = new DoWhileNextLink();
		pages.setName("pages");
		pages.setNextLinkTagFinder(new TagFinder("MainDocument", "//A", null));
		// The limit counts pages handled, the first one included: with 2 the walk stops after p2.
		pages.setIterationLimit(limit);
		WrapperProgram program = chain(load("${site}/p1.html"), pages,
				extract("MainDocument", "//H1", "page", "title"), write("page"));
		program.start();
		return program;
	}

	@Test
	public void linksAreFollowedAndBranchesRun() throws Exception {
		FollowLink follow = new FollowLink();
		follow.setName("follow");
		// //A[2] picks the second anchor of links.html, which leads to p2.
		follow.setLinkTagFinder(new TagFinder("MainDocument", "//A[2]", null));
		WrapperProgram followed = chain(load("${site}/links.html"), follow,
				extract("MainDocument", "//H1", "page", "title"), write("page"));
		followed.start();
		assertEquals("Second;", records(followed));

		assertEquals("First;Second;Third;", records(walk(Integer.MAX_VALUE)));
		assertEquals("First;Second;", records(walk(2)));

		DoAllBranches all = new DoAllBranches();
		all.setName("all");
		// DoAllBranches runs each of its next actions on the same page, so both branches extract
		// the heading of p1.
		WrapperProgram branches = chain(load("${site}/p1.html"), all);
		for (String object : new String[] { "a", "b" }) {
			Action extract = extract("MainDocument", "//H1", object, "title");
			Action write = write(object);
			branches.registerAction(extract);
			branches.registerAction(write);
			all.addNextAction(extract);
			extract.addNextAction(write);
		}
		branches.start();
		assertEquals("First;First;", records(branches));
	}

	@Test
	public void errorHandlersDoWhatTheirNamesSay() throws Exception {
		try {
			// The load fails at this address; with no own handler the run stops with an
			// ActionError.
			chain(load("http://127.0.0.1:1/")).start();
			fail("stop-throw went on");
		} catch (WrapperException e) {
			assertEquals("ActionError", e.getMessage());
		}

		LoadPage returning = load("http://127.0.0.1:1/");
		// With ReturnBackErrorHandler the exception names the failing action, and no holders are
		// left afterwards.
		returning.setOwnErrorHandler(new ReturnBackErrorHandler());
		WrapperProgram returned = chain(returning);
		try {
			returned.start();
			fail("return-back went on");
		} catch (WrapperException e) {
			assertEquals("First action returned ActionError", e.getMessage());
			assertEquals(returning, e.getActionError().getAction());
		}
		assertTrue(returned.getHolders().isEmpty());

		// no link, a link that is not an anchor, an anchor without href
		for (String[] link : new String[][] { { "/p1.html", "//UL" }, { "/p1.html", "//H1" }, { "/nohref.html", "//A" } }) {
			FollowLink follow = new FollowLink();
			follow.setName("follow");
			follow.setLinkTagFinder(new TagFinder("MainDocument", link[1], null));
			try {
				// Each of the three cases must make the FollowLink fail with an ActionError.
				chain(load("${site}" + link[0]), follow).start();
				fail(link[1] + " followed");
			} catch (WrapperException e) {
				assertEquals("ActionError", e.getMessage());
			}
		}

		LoadPage ignored = load("http://127.0.0.1:1/");
		// The failed load is skipped and the chain goes on to the second load, so one record is
		// written and start returns 0.
		ignored.setOwnErrorHandler(new IgnoreContinueErrorHandler());
		WrapperProgram goesOn = chain(ignored, load("${site}/p1.html"),
				extract("MainDocument", "//H1", "page", "title"), write("page"));
		assertEquals(Integer.valueOf(0), goesOn.start());
		assertEquals("First;", records(goesOn));

		File script = tmp.newFile("handler.sh");
		// The script writes its standard input to error-<first argument>.txt beside itself; the
		// test expects that argument to be the action name, giving error-load.txt. It needs sh on
		// the path.
		Files.write(script.toPath(), "cat > \"$(dirname \"$0\")/error-$1.txt\"\n".getBytes("UTF-8"));
		SimpleAction commanded = load("http://127.0.0.1:1/");
		commanded.setOwnErrorHandler(new ExecuteCommandErrorHandler("sh " + script.getPath()));
		try {
			chain(commanded).start();
			fail("execute-command went on");
		} catch (WrapperException e) {
			assertEquals("Wrapping stopped because of ActionError", e.getMessage());
		}
		String report = new String(Files.readAllBytes(new File(tmp.getRoot(), "error-load.txt").toPath()), "UTF-8");
		assertTrue(report, report.startsWith("[Original Exception]\nMessage: "));
	}

	@Test
	public void tagFinderFindsByXPathAndRegularExpression() throws Exception {
		WrapperProgram program = chain(load("${site}/table.html"));
		program.start();
		// table.html has four TD cells; the regex is matched against each cell's text, so only the
		// Kosice cell passes.
		assertEquals(4, new TagFinder("MainDocument", "//TD", null).findNodes(program.getContext()).size());
		assertEquals("Kosice", new TagFinder("MainDocument", "//TD", ".*Kosice.*").findNode(program.getContext())
				.getTextContent());
		try {
			new TagFinder("Missing", "//TD", null).findNodes(program.getContext());
			fail("missing document found");
		} catch (org.peltaza.wrapper.exec.actions.ActionException e) {
			assertEquals("Document Missing not found in context", e.getMessage());
		}
		try {
			// ExtractData needs an element; a text node picked by text() makes the action fail.
			chain(load("${site}/table.html"), extract("MainDocument", "//TD/text()", "offer", "title")).start();
			fail("a text node was extracted");
		} catch (WrapperException e) {
			assertEquals("ActionError", e.getMessage());
		}
	}

	/** Standard input that gives one line a read, as a terminal does. */
	static class Lines extends InputStream {
		/**
		 * Lines are handed out in order; next is the index of the one the next read returns.
		 */
		private final String[] lines;
		private int next;

		Lines(String... lines) {
			this.lines = lines;
		}

		public int read() {
			// Single-byte reads are refused, so the reader must ask for whole arrays.
			throw new UnsupportedOperationException();
		}

		public int read(byte[] buffer, int offset, int length) {
			if (next == lines.length)
				return -1;
			// Each call returns one whole line plus a newline in the platform charset; the buffer
			// must be large enough, since length is not checked. After the last line every read
			// returns -1, the end of input.
			byte[] line = (lines[next++] + "\n").getBytes();
			System.arraycopy(line, 0, buffer, offset, line.length);
			return line.length;
		}
	}

	@Test
	public void wrapHolderStopsAtEachActionForCommands() throws Exception {
		WrapperProgram program = tableProgram();
		WrapHolder debugger = new WrapHolder();
		// Breaks at the WriteObject action.
		debugger.addBreakPoint("write");
		program.setHolder(debugger);
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		File saved = new File(tmp.getRoot(), "out.xml");
		// The holder reads these one line at a time; the file at the given path is checked after
		// the run.
		System.setIn(new Lines("V", "U", "C", "s", saved.getPath(), ""));
		System.setOut(new PrintStream(printed, true));
		try {
			program.start();
		} finally {
			// Standard streams are restored even if start throws, since other tests share them.
			System.setIn(in);
			System.setOut(out);
		}
		String shown = printed.toString();
		assertTrue(shown, shown.contains("Action: write (WriteObject)"));
		// At the first break only the first row has been processed, so lastCity still holds
		// Bratislava.
		assertTrue(shown, shown.contains("lastCity=Bratislava"));
		assertTrue(shown, shown.contains("Output Document:"));
		// Counts the occurrences of Action: in the output; exactly two are expected.
		assertEquals(2, shown.split("Action: ").length - 1);
		String document = new String(Files.readAllBytes(saved.toPath()), "UTF-8");
		assertTrue(document, document.contains("<title>Cook</title>"));
	}
}
