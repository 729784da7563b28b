/*
 * Drives interactive pattern learning in a JRex browser over the sub-document stored in the parent
 * action's learned context. learnPattern captures the action and that sub-document, then opens the
 * browser, marking the current pattern's matches when a pattern exists. The add-example methods
 * feed XPath-selected parts of the same sub-document to the pattern as positive or negative
 * examples and mark its new matches. They therefore need learnPattern to have run first and
 * setBrowser to have supplied the browser.
 */
package org.peltaza.wrapper.gui.actions.learning.dom;

import java.util.ArrayList;
import java.util.List;

import org.peltaza.wrapper.core.actions.PatternAction;
import org.peltaza.wrapper.core.actions.pattern.Pattern;
import org.peltaza.wrapper.core.actions.pattern.filter.FilterException;
import org.peltaza.wrapper.core.actions.pattern.filter.XPathFilter;
import org.peltaza.wrapper.core.actions.pattern.learning.LearningException;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;
import org.peltaza.wrapper.core.context.subdocument.XmlSubDocument;
import org.peltaza.wrapper.gui.actions.learning.LearningController;
import org.peltaza.wrapper.jrex.JRexBrowser;
import org.peltaza.wrapper.jrex.WrapperJRexException;
import org.peltaza.wrapper.jrex.WrapperJRexFactory;
import org.w3c.dom.Element;

public class JRexLearningController implements LearningController {

	private JRexBrowser browser;
	private PatternAction patternAction;
	private XmlSubDocument xmlSubDocument;

	public void learnPattern(PatternAction action) throws LearningException,
			FilterException {
		patternAction = action;
		// The context variable must hold an XmlSubDocument; any other type fails this cast with a
		// ClassCastException.
		xmlSubDocument = (XmlSubDocument) action.getProgram()
				.getLearnedContext(action.getParentAction())
				.getVariable("subDocument");

		if (xmlSubDocument == null) {
			throw new FilterException("No subdocument in context", null);
		}

		try {
			if (patternAction.getPattern() != null) {
				WrapperJRexFactory.getInstance().createJRexBrowser(
						xmlSubDocument.getSubDocumentRoot(),
						getFilteredElementsToMark(patternAction.getPattern()),
						this);
			} else {
				WrapperJRexFactory.getInstance().createJRexBrowser(
						xmlSubDocument.getSubDocumentRoot(), this);
			}
		} catch (WrapperJRexException e) {
			throw new LearningException(
					"Could not start JRex learning browser", e);
		}
	}

	public void addPositiveExample(String xpathExample) throws FilterException {
		Element rootElement = xmlSubDocument.getSubDocumentRoot();
		// The example is a sub-document over the same root element, selected by the given XPath
		// expression.
		XmlSubDocument newXmlSubDocument = new XmlSubDocument(new XPathFilter(
				xpathExample), rootElement);

		try {
			Pattern pattern = patternAction.getPattern();
			pattern.addPositiveExample(newXmlSubDocument);

			viewPattern(pattern);
		} catch (Exception e) {
			throw new FilterException("Cannot add positive example.", e);
		}
	}

	public void addNegativeExample(String xpathExample) throws FilterException {
		Element rootElement = xmlSubDocument.getSubDocumentRoot();
		XmlSubDocument newXmlSubDocument = new XmlSubDocument(new XPathFilter(
				xpathExample), rootElement);

		try {
			Pattern pattern = patternAction.getPattern();
			pattern.addNegativeExample(newXmlSubDocument);
			System.out.println("Negative example: " + xpathExample);

			viewPattern(pattern);
		} catch (Exception e) {
			throw new FilterException("Cannot add negative example.", e);
		}
	}

	/**
	 * Applies the pattern to the whole sub-document and collects the root element of each match;
	 * with no matches the whole root is marked instead, so the browser always receives at least
	 * one element.
	 */
	private List<Element> getFilteredElementsToMark(Pattern pattern)
			throws FilterException {
		List<Element> markedElements = new ArrayList<Element>();
		List<SubDocument> subDocuments = pattern.applyOn(xmlSubDocument);
		for (SubDocument subDocument : subDocuments) {	
			XmlSubDocument xmlSubDoc = (XmlSubDocument) subDocument;
			markedElements.add(xmlSubDoc.getSubDocumentRoot());
		}

		if (markedElements.size() == 0) {
			markedElements.add(xmlSubDocument.getSubDocumentRoot());
		}

		return markedElements;
	}

	private void viewPattern(Pattern pattern) throws FilterException {
		List<Element> markedElements = getFilteredElementsToMark(pattern);

		try {
			browser.selectPatternElements(markedElements);
		} catch (WrapperJRexException e) {
			throw new FilterException("Could not select filtered elements", e);
		}
	}

	/**
	 * The browser must be set before viewPattern runs, because it is used there without a null
	 * check.
	 */
	public void setBrowser(JRexBrowser browser) {
		this.browser = browser;
	}

}
