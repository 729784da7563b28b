/*
 * Serves a search page holding one form and a result page whose h1 echoes the request. It runs
 * LoadPage, Form, ExtractData and PushData over them and reads the written title back. Other tests
 * check that a redirect loop fails the run, and that a Form action run alone at design time gives
 * the result page or refuses an element that is not a form.
 */
package org.peltaza.wrapper.core.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.peltaza.wrapper.Pages;
import org.peltaza.wrapper.core.CoreEngineTest;
import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.WrapperProgram;
import org.peltaza.wrapper.core.context.Context;
import org.peltaza.wrapper.core.context.subdocument.XmlSubDocument;
import org.peltaza.wrapper.framework.writer.XMLOutputWriter;

/**
 * The Form action submits the form that its pattern selects.
 */
public class FormActionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Pages pages;

	@After
	public void stop() {
		pages.stop();
	}

	private String submit(String method) throws Exception {
		// Pages are built on each call, so each test gets its own server; the form's only input is
		// a submit button with no name, so the tests expect no data to be sent and an h1 holding
		// just the method and a space.
		pages = new Pages()
				.page("/jobs/search.html", "<html><body><p>Search</p><form action='result.html'" + method
						+ "><input type='submit' value='Go'></form></body></html>")
				.page("/jobs/result.html", "<html><body><h1>{query}</h1></body></html>");
		File out = tmp.newFile("out.xml");
		WrapperProgram program = new WrapperProgram("offers");
		Action load = CoreEngineTest.loadPage(pages.url("/jobs/search.html"));
		program.setFirstAction(load);
		FormAction form = CoreEngineTest.withPattern(new FormAction(), "form", "//FORM");
		load.addNextAction(form);
		Action result = CoreEngineTest.extract("//BODY", "offer");
		form.addNextAction(result);
		result.addNextAction(CoreEngineTest.push("H1", "title"));
		result.addNextAction(CoreEngineTest.push("H1", "city"));
		program.addOutputWriter(new XMLOutputWriter("xml", out.getPath(), "result"));
		program.start();
		return CoreEngineTest.texts(out, "title");
	}

	@Test
	public void getFormWithRelativeActionIsSubmitted() throws Exception {
		// The relative action result.html resolves against /jobs/, and with no method given the
		// form is sent as GET.
		assertEquals("GET ;", submit(""));
	}

	@Test
	public void postFormIsSubmitted() throws Exception {
		assertEquals("POST ;", submit(" method='POST'"));
	}

	@Test(timeout = 60000)
	public void postFormRedirectedInALoopFails() throws Exception {
		pages = new Pages();
		// The server must exist before url() can name its port, so loop.html, which redirects to
		// itself, is added afterwards; the timeout stops the test if the redirects are followed
		// forever.
		pages.page("/jobs/search.html", "<html><body><form action='loop.html' method='post'></form></body></html>")
				.page("/jobs/loop.html", "redirect:" + pages.url("/jobs/loop.html"));
		WrapperProgram program = new WrapperProgram("offers");
		Action load = CoreEngineTest.loadPage(pages.url("/jobs/search.html"));
		program.setFirstAction(load);
		load.addNextAction(CoreEngineTest.withPattern(new FormAction(), "form", "//FORM"));
		try {
			program.start();
			fail("endless redirects followed");
		} catch (WrapperException e) {
		}
	}

	@Test
	public void designTimeRunGivesTheResultPage() throws Exception {
		// Called only to serve the pages with a POST form; its own result is not checked.
		submit(" method='post'");
		WrapperProgram program = new WrapperProgram("offers");
		Action load = CoreEngineTest.loadPage(pages.url("/jobs/search.html"));
		program.setFirstAction(load);
		// The load's context holds the page, and the form action is given it both as its context
		// and as the input of the run.
		Context page = load.executeWithContext(new Context());
		FormAction form = CoreEngineTest.withPattern(new FormAction(), "form", "//FORM");
		load.addNextAction(form);
		form.setContext(page);
		XmlSubDocument result = (XmlSubDocument) form.executeWithContext(page).getVariable("subDocument");
		assertEquals("POST ", result.getSubDocumentRoot().getTextContent());

		FormAction notForm = CoreEngineTest.withPattern(new FormAction(), "paragraph", "//P");
		load.addNextAction(notForm);
		notForm.setContext(page);
		try {
			notForm.executeWithContext(page);
			fail("a paragraph submitted as a form");
		} catch (ActionException e) {
			// The wrapped exception's message must name <FORM>.
			assertTrue(e.getOrigException().getMessage(), e.getOrigException().getMessage().contains("<FORM>"));
		}
	}
}
