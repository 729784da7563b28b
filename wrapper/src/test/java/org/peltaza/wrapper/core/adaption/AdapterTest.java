/*
 * Parses a small HTML page with one English and one Slovak paragraph, wraps its root element as an
 * XmlSubDocument, picks each paragraph with an XPathFilter and checks three adapters got through
 * getAdapter: text content, attributes and language. The test expects a Lang value set through the
 * attribute adapter to be what the language adapter then reports.
 */
package org.peltaza.wrapper.core.adaption;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.peltaza.wrapper.core.Platform;
import org.peltaza.wrapper.core.actions.pattern.filter.XPathFilter;
import org.peltaza.wrapper.core.context.subdocument.AttributeSubDocument;
import org.peltaza.wrapper.core.context.subdocument.LangStringSubDocument;
import org.peltaza.wrapper.core.context.subdocument.StringSubDocument;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;
import org.peltaza.wrapper.core.context.subdocument.XmlSubDocument;
import org.peltaza.wrapper.jrex.WrapperJRexFactory;
import org.w3c.dom.Document;

/**
 * The adapters that core.Platform registers for XmlSubDocument.
 */
public class AdapterTest {
	@Test
	public void xmlSubDocumentAdaptsToTextAttributesAndLanguage() throws Exception {
		// Resets the Platform before any adapter is asked for, so the test does not rest on state
		// left by other tests.
		Platform.reset();
		// The bytes are UTF-8 and the meta tag declares UTF-8, so the accented Slovak letters
		// parse intact.
		Document document = WrapperJRexFactory.getInstance().createJRexParser().parse(new ByteArrayInputStream(
				("<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'></head><body>"
						+ "<p>We offer a friendly team and training for the new employee.</p>"
						+ "<p>Ponúkame priateľský kolektív a školenia pre nového zamestnanca.</p></body></html>")
						.getBytes("UTF-8")));
		XmlSubDocument page = new XmlSubDocument(null, document.getDocumentElement());
		// Tag names come out of the parser in upper case, hence //P and the Name value P; get(0)
		// takes the first match.
		SubDocument english = new XPathFilter("//P[1]").filter(page).get(0);
		SubDocument slovak = new XPathFilter("//P[2]").filter(page).get(0);

		assertEquals("We offer a friendly team and training for the new employee.",
				((StringSubDocument) english.getAdapter(StringSubDocument.class)).getTextContent());

		AttributeSubDocument attributes = (AttributeSubDocument) slovak.getAdapter(AttributeSubDocument.class);
		assertEquals("P", attributes.getValue("Name"));
		// Index is a Double, 2.0 for the second paragraph.
		assertEquals(2.0, attributes.getValue("Index"));
		AttributeSubDocument given = (AttributeSubDocument) english.getAdapter(AttributeSubDocument.class);
		given.setValue("Lang", "en");
		assertEquals("en", given.getValue("Lang"));

		assertEquals("en", ((LangStringSubDocument) english.getAdapter(LangStringSubDocument.class)).getLangCode());
		// No Lang was set on the Slovak paragraph, so the sk code has to come from the adapter
		// itself.
		assertEquals("sk", ((LangStringSubDocument) slovak.getAdapter(LangStringSubDocument.class)).getLangCode());
	}
}
