/*
 * Parses one three-row table once with the engine's own parser and checks patterns against it. The
 * patterns use filters given as a fixed or compound XPath, and strategies that learn a filter from
 * positive and negative examples. Each example is the whole page with an absolute path as its
 * filter. Results are compared as the text of each selected element, joined with ';'.
 */
package org.peltaza.wrapper.core.actions.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.peltaza.wrapper.core.actions.pattern.filter.CompoundXPathFilter;
import org.peltaza.wrapper.core.actions.pattern.filter.FilterException;
import org.peltaza.wrapper.core.actions.pattern.filter.XPathFilter;
import org.peltaza.wrapper.core.actions.pattern.learning.AttributeSelectionLearningStrategy;
import org.peltaza.wrapper.core.actions.pattern.learning.LearningException;
import org.peltaza.wrapper.core.actions.pattern.learning.RepeatingXPathExampleLearningStrategy;
import org.peltaza.wrapper.core.actions.pattern.learning.SimpleXPathExampleLearningStrategy;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;
import org.peltaza.wrapper.core.context.subdocument.XmlSubDocument;
import org.peltaza.wrapper.jrex.DOMHelper;
import org.peltaza.wrapper.jrex.WrapperJRexFactory;
import org.w3c.dom.Document;

/**
 * Patterns, their filters and the strategies that learn them from examples, on
 * a page parsed as the engine parses it.
 */
public class PatternLearningTest {
	/**
	 * The source HTML has no TBODY, so the tests rely on the parser adding one and writing tag
	 * names in upper case.
	 */
	private static final String ROW = "/HTML[1]/BODY[1]/TABLE[1]/TBODY[1]/TR";
	private static XmlSubDocument page;

	@BeforeClass
	public static void parse() throws Exception {
		Document document = WrapperJRexFactory.getInstance().createJRexParser().parse(new ByteArrayInputStream(
				("<html><body><table><tr><td>Cook</td><td>BA</td></tr><tr><td>Driver</td><td>KE</td></tr>"
						+ "<tr><td>Baker</td><td>ZA</td></tr></table></body></html>").getBytes("UTF-8")));
		page = new XmlSubDocument(null, document.getDocumentElement());
	}

	/** An example as the learning window gives it: the absolute XPath of the clicked element. */
	private static XmlSubDocument example(String xpath) throws FilterException {
		// The root stays the whole page, so the clicked element is known only through the filter's
		// path.
		return new XmlSubDocument(new XPathFilter(xpath), page.getSubDocumentRoot());
	}

	private static String texts(List<SubDocument> subDocuments) {
		StringBuilder text = new StringBuilder();
		for (SubDocument subDocument : subDocuments)
			text.append(((XmlSubDocument) subDocument).getSubDocumentRoot().getTextContent()).append(';');
		return text.toString();
	}

	@Test
	public void filtersSelectElements() throws Exception {
		Pattern pattern = new Pattern(new SimpleXPathExampleLearningStrategy());
		pattern.setFilter(new XPathFilter("//TR/TD[2]"));
		assertEquals("BA;KE;ZA;", texts(pattern.applyOn(page)));
		// The compound filter gives the cells of both paths: row 1's two cells, then the first
		// cell of row 3.
		pattern.setFilter(new CompoundXPathFilter(new LinkedList<String>(Arrays.asList("//TR[1]/TD", "//TR[3]/TD[1]"))));
		assertEquals("Cook;BA;Baker;", texts(pattern.applyOn(page)));
	}

	@Test
	public void simpleStrategyGeneralisesTwoExamples() throws Exception {
		Pattern pattern = new Pattern(new SimpleXPathExampleLearningStrategy());
		pattern.addPositiveExample(example(ROW + "[1]/TD[1]"));
		assertEquals("Cook;", texts(pattern.applyOn(page)));
		pattern.addPositiveExample(example(ROW + "[3]/TD[1]"));
		// The two paths differ only in the row index, [1] and [3]; dropping it gives ROW/TD[1],
		// which matches all three rows.
		assertEquals(ROW + "/TD[1]", ((XPathFilter) pattern.getFilter()).getExpression());
		assertEquals("Cook;Driver;Baker;", texts(pattern.applyOn(page)));
	}

	@Test
	public void simpleStrategyDropsEveryDifferingCondition() throws Exception {
		Pattern pattern = new Pattern(new SimpleXPathExampleLearningStrategy());
		pattern.addPositiveExample(example(ROW + "[1][TD='Cook']/TD[1][.='Cook']"));
		pattern.addPositiveExample(example(ROW + "[3][TD='Baker']/TD[2][.='ZA']"));
		// The row index, row condition, cell index and cell condition all differ, so each is
		// dropped, and ROW/TD matches every cell.
		assertEquals(ROW + "/TD", ((XPathFilter) pattern.getFilter()).getExpression());
	}

	@Test
	public void learningWindowPathOfAMissingElementGivesNoNode() throws Exception {
		DOMHelper helper = new DOMHelper();
		helper.createDOM(page.getSubDocumentRoot().getOwnerDocument());
		assertEquals("Baker", helper.evaluateXpath(ROW + "[3]/TD[1]").getTextContent());
		// A path to an element the page lacks gives null rather than an exception.
		assertNull(helper.evaluateXpath("/HTML[1]/BODY[1]/UL[1]/LI[1]"));
	}

	@Test
	public void repeatingStrategyKeepsTheLatestExample() throws Exception {
		Pattern pattern = new Pattern(new RepeatingXPathExampleLearningStrategy());
		pattern.addPositiveExample(example(ROW + "[1]/TD[1]"));
		pattern.addPositiveExample(example(ROW + "[2]/TD[2]"));
		// Only the latest example counts, so the first is forgotten and row 2, cell 2 selects KE
		// alone.
		assertEquals("KE;", texts(pattern.applyOn(page)));
	}

	@Test
	public void attributeSelectionClassifiesEachElement() throws Exception {
		Pattern pattern = new Pattern(new AttributeSelectionLearningStrategy());
		pattern.addPositiveExample(example(ROW + "[1]/TD[1]"));
		pattern.addPositiveExample(example(ROW + "[2]/TD[1]"));
		pattern.addNegativeExample(example(ROW + "[1]/TD[2]"));
		pattern.addNegativeExample(example(ROW + "[2]"));
		pattern.addNegativeExample(example("/HTML[1]/BODY[1]"));
		// First cells are positive, while a second cell, a whole row and the body are negative;
		// Baker, never given as an example, is still selected.
		assertEquals("Cook;Driver;Baker;", texts(pattern.applyOn(page)));
	}

	@Test
	public void repeatedExampleAndBadXPathAreRefused() throws Exception {
		Pattern pattern = new Pattern(new SimpleXPathExampleLearningStrategy());
		pattern.addPositiveExample(example(ROW + "[1]/TD[1]"));
		try {
			// Adding the same example twice must throw LearningException.
			pattern.addPositiveExample(example(ROW + "[1]/TD[1]"));
			fail("repeated example accepted");
		} catch (LearningException e) {
		}
		try {
			// An unclosed predicate is refused when the filter is built, not when it is applied.
			new XPathFilter("//TD[");
			fail("invalid XPath accepted");
		} catch (FilterException e) {
		}
	}
}
