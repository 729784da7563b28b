/*
 * Tests the helper tools: encoding conversion in both directions, HTML-to-text parsing, splitting
 * a file into numbered parts, merging a folder of parts, and downloading a page. Input files are
 * written with NalitTest.write into a per-test temporary folder, and results are read back through
 * ConvertEncoding. The download test serves a page from a local HttpServer, so no outside network
 * is needed.
 */
package sk.lorbetia.nazou.nalit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import sk.lorbetia.nazou.nalit.convert_encoding.ConvertEncoding;
import sk.lorbetia.nazou.nalit.nalit_exceptions.NalitException;
import sk.lorbetia.nazou.nalit.support.HiwaParser;
import sk.lorbetia.nazou.nalit.support.MergeTextFiles;
import sk.lorbetia.nazou.nalit.support.SplitTextFile;
import sk.lorbetia.nazou.nalit.support.WebDownloader;

/**
 * The support tools: encoding conversion, HTML to text, split, merge and
 * download.
 */
public class SupportToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Reads raw bytes and decodes them with the given encoding, so a wrong encoding would show up
	 * as a mismatch.
	 */
	private String read(String file, String encoding) throws Exception {
		ConvertEncoding c = new ConvertEncoding();
		return c.convertBytesToString(c.readBytes(file), encoding);
	}

	@Test
	public void convertEncodingRoundTrip() throws Exception {
		String in = NalitTest.write(tmp.newFile("in.txt"), NalitTest.SK);
		String cp = tmp.getRoot() + "/cp.txt";
		new ConvertEncoding(in, "UTF-8", cp, "windows-1250");
		// windows-1250 stores each Slovak letter in one byte, so the file length in bytes equals
		// the string's character count, where UTF-8 would need two bytes for the accented letters.
		assertEquals(NalitTest.SK.length(), new File(cp).length());
		String back = tmp.getRoot() + "/back.txt";
		new ConvertEncoding(cp, "windows-1250", back, "UTF-8");
		assertEquals(NalitTest.SK, read(back, "UTF-8"));
		try {
			// A target inside a folder that does not exist must end in a NalitException.
			new ConvertEncoding(in, "UTF-8", tmp.getRoot() + "/missing/out.txt", "UTF-8");
			fail("conversion to a missing folder succeeded");
		} catch (NalitException e) {
		}
	}

	@Test
	public void hiwaParserKeepsTheText() throws Exception {
		String html = NalitTest.write(tmp.newFile("p.html"),
				"<html><head><title>T</title></head><body><p>Dobrý deň</p><b>svet</b></body></html>");
		String out = tmp.getRoot() + "/p.txt";
		// Arguments are the HTML file, the output file, and then the two encodings; the asserts
		// check that the text stays and the tags go.
		new HiwaParser(html, out, "UTF-8", "UTF-8");
		String text = read(out, "UTF-8");
		assertTrue(text, text.contains("Dobrý deň") && text.contains("svet"));
		assertFalse(text.contains("<p>"));
	}

	@Test
	public void splitAndMerge() throws Exception {
		String in = NalitTest.write(tmp.newFile("big.txt"), "0123456789abcdefghijKLMNOPQRST");
		String parts = tmp.newFolder("parts").getPath() + "/";
		// The 30 characters split into pieces of 10 give three files, named index-originalname
		// starting at 0.
		new SplitTextFile().split(in, parts, 10);
		assertEquals("0123456789", read(parts + "0-big.txt", "UTF-8"));
		assertEquals("abcdefghij", read(parts + "1-big.txt", "UTF-8"));
		assertEquals("KLMNOPQRST", read(parts + "2-big.txt", "UTF-8"));
		String limited = tmp.newFolder("limited").getPath() + "/";
		// The fourth argument caps the number of parts: 5-character pieces capped at 2 give two
		// files. In the next call, a cap of 5 still gives only the three pieces that exist.
		new SplitTextFile().split(in, limited, 5, 2);
		assertEquals(2, new File(limited).list().length);
		String all = tmp.newFolder("all").getPath() + "/";
		new SplitTextFile().split(in, all, 10, 5);
		assertEquals(3, new File(all).list().length);

		String merged = tmp.getRoot() + "/merged.txt";
		// Merging the two 5-character parts with a limit of 100 keeps all 10 characters; with a
		// limit of 5, the three 10-character parts still give 10 characters.
		new MergeTextFiles().merge(limited, 100, merged, "UTF-8", "UTF-8");
		assertEquals(10, read(merged, "UTF-8").length());
		new MergeTextFiles().merge(parts, 5, merged, "UTF-8", "UTF-8");
		assertEquals(10, read(merged, "UTF-8").length());
	}

	@Test
	public void webDownloaderGetsAPage() throws Exception {
		// Port 0 lets the system pick a free port on the loopback address, and the port is read
		// back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body = "<html>page</html>".getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		try {
			String out = tmp.getRoot() + "/page.html";
			new WebDownloader().getPage("http://127.0.0.1:" + server.getAddress().getPort() + "/", out);
			assertEquals("<html>page</html>", read(out, "UTF-8"));
		} finally {
			// Stopping in finally shuts the server down even when the assertion fails.
			server.stop(0);
		}
		try {
			// A string that is not a URL must end in a NalitException rather than a runtime
			// exception.
			new WebDownloader().getPage("no url", tmp.getRoot() + "/x");
			fail("malformed URL accepted");
		} catch (NalitException e) {
		}
	}
}
