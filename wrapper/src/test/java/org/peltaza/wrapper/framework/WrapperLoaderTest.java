/*
 * Writes wrapper XML into a temporary file, loads it with WrapperLoader into a new program, then
 * either runs it or checks the WrapperException raised. Most inputs are made from
 * samples/offers.xml, read relative to the working directory, by textual replacement.
 */
package org.peltaza.wrapper.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.peltaza.wrapper.Pages;
import org.peltaza.wrapper.core.CoreEngineTest;
import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.WrapperProgram;
import org.peltaza.wrapper.framework.writer.XMLOutputWriter;

/**
 * Wrapper programs loaded from XML, validated against wrapper.xsd.
 */
public class WrapperLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String sample() throws Exception {
		return new String(java.nio.file.Files.readAllBytes(new File("samples/offers.xml").toPath()), "UTF-8");
	}

	private WrapperProgram load(String xml) throws Exception {
		File file = tmp.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(xml.getBytes("UTF-8"));
		out.close();
		WrapperProgram program = new WrapperProgram("offers");
		new WrapperLoader().LoadWrapper(file.getPath(), program);
		return program;
	}

	@Test
	public void sampleLoadsAndRuns() throws Exception {
		Pages pages = new Pages().page("/samples/offers.html", CoreEngineTest.TABLE);
		try {
			// The sample's fixed page address is swapped for the address the local server serves.
			WrapperProgram program = load(sample().replace("http://127.0.0.1:8000/samples/offers.html",
					pages.url("/samples/offers.html")));
			File out = tmp.newFile("out.xml");
			program.addOutputWriter(new XMLOutputWriter("xml", out.getPath(), "result"));
			program.start();
			assertEquals("Cook/Bratislava;Driver/Kosice;", CoreEngineTest.records(out));
			// 9 is the length of </Action>, so the cut keeps the text up to the first closing
			// action tag; appending </Wrapper> closes the root again, leaving a program with only
			// its first action.
			String alone = sample().substring(0, sample().indexOf("</Action>") + 9) + "</Wrapper>";
			assertEquals("load", load(alone).getFirstAction().getName());
		} finally {
			pages.stop();
		}
	}

	@Test
	public void badFilesAreRefused() throws Exception {
		// Without a name the file fails schema validation; an unknown type is named in the
		// message; a link to a missing destination action is refused.
		refused(sample().replace("<Action name=\"rows\"", "<Action"), "schema");
		refused(sample().replace("type=\"ExtractData\"", "type=\"Sleep\""), "Sleep");
		refused(sample().replace("dst=\"city\"", "dst=\"town\""), "Destination action town was not found.");
	}

	private void refused(String xml, String message) throws Exception {
		try {
			load(xml);
			fail("loaded " + message);
		} catch (WrapperException e) {
			// A WrapperException with another message is rethrown so the failure shows it; other
			// exceptions pass straight through.
			if (!e.getMessage().contains(message))
				throw e;
		}
	}
}
