/*
 * Generalizes an XPath filter from positive examples. The first positive example supplies its own
 * source filter. Each later one produces a new XPathFilter whose expression is the shared leading
 * steps of the current expression and the example's, with differing bracket predicates dropped.
 * Negative examples return null and are not recorded. generalizedMerge splits both paths into
 * steps with tokenizeString and reconciles differing steps with mergeSquareBrackets.
 */
package org.peltaza.wrapper.core.actions.pattern.learning;

import java.util.LinkedList;
import java.util.List;

import org.peltaza.wrapper.core.Platform;
import org.peltaza.wrapper.core.RegistrationItem;
import org.peltaza.wrapper.core.actions.pattern.filter.Filter;
import org.peltaza.wrapper.core.actions.pattern.filter.FilterException;
import org.peltaza.wrapper.core.actions.pattern.filter.XPathFilter;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;

public class SimpleXPathExampleLearningStrategy extends XpathLearningStrategy {
	private static final long serialVersionUID = 1L;

	public static void registerClass() {
		RegistrationItem regItem = new RegistrationItem("SimpleXPathExampleLearningStrategy");
		regItem.addSubItem("Description", "Simple XPath Strategy");
		Platform.register("LearningStrategies", regItem);
	}

	@Override
	protected Filter addNegativeExampleInternal(SubDocument example) {
		// simple XPath: negative example cannot change filter
		return null;
	}

	/**
	 * The casts need both the current filter and the example's source filter to be XPathFilter
	 * instances. If the merged expression is rejected, the FilterException is wrapped in a
	 * LearningException.
	 */
	@Override
	protected Filter addPositiveExampleInternal(SubDocument example)
			throws LearningException {
		XPathFilter actualFilter = (XPathFilter) getActualFilter();
		if (actualFilter == null) {
			return example.getSourceFilter();  
		}
		try {
			return new XPathFilter(generalizedMerge(actualFilter
					.getExpression(), ((XPathFilter) example
					.getSourceFilter()).getExpression()));
		} catch (FilterException e) {
			throw new LearningException(e);
		}
	}

	/**
	 * Walks both step lists in parallel up to the shorter length and keeps steps while they match,
	 * either exactly or after mergeSquareBrackets makes them equal. The first step that cannot be
	 * reconciled ends the result. For /html/body/div[1]/span and /html/body/div[2]/p the result is
	 * /html/body/div. The output starts with "/", or is empty when the first steps already differ.
	 */
	protected String generalizedMerge(String XPath1, String XPath2) {
		String outputXPath = "";
		List<String> XPathElements1 = tokenizeString(XPath1, '/');
		List<String> XPathElements2 = tokenizeString(XPath2, '/');
		String comparedElement1, comparedElement2;
		String mergedElement1, mergedElement2;
		int elementsCountXPath1 = XPathElements1.size();
		int elementsCountXPath2 = XPathElements2.size();
		List<String> elementsPairWithJoinedConditions;
		int maxCount = elementsCountXPath1 < elementsCountXPath2 ? elementsCountXPath1
				: elementsCountXPath2;
		for (int i = 0; i < maxCount; i++) {
			comparedElement1 = XPathElements1.get(i);
			comparedElement2 = XPathElements2.get(i);
			// ak su prvky rovnake
			if (comparedElement1.equals(comparedElement2)) {
				outputXPath += "/" + comparedElement1;
			}
			// prvky nie su rovnake
			// ak obsahuju [ pokusame sa spravit merge
			// ak sa nepodari merge tak return
			else if (comparedElement1.indexOf('[') >= 0
					|| comparedElement2.indexOf('[') >= 0) {
				elementsPairWithJoinedConditions = mergeSquareBrackets(
						comparedElement1, comparedElement2);
				mergedElement1 = elementsPairWithJoinedConditions.get(0);
				mergedElement2 = elementsPairWithJoinedConditions.get(1);
				if (mergedElement1.equals(mergedElement2)) {
					// pokracuj dalej s addovanim
					outputXPath += "/" + elementsPairWithJoinedConditions.get(0);
				} else {
					return outputXPath;
				}

			} else
				// ani [ neobsahuju, merge sa nepodari tak return
				return outputXPath;

		}
		return outputXPath;
	}

	/**
	 * Strips one leading and one trailing separator, then prepends a separator so every token
	 * follows one, and cuts between consecutive separators. "/a/b/" gives [a, b], and "//a" gives
	 * ["", a] because doubled separators yield empty tokens. The input must be non-empty, since
	 * charAt(0) throws on an empty string.
	 */
	protected List<String> tokenizeString(String inputString, char separator) {
		List<String> outputTokens = new LinkedList<String>();
		int i = -1;
		String tmp;
		outputTokens.clear();

		if (inputString.charAt(0) == separator)
			inputString = inputString.substring(1);
		if (inputString.length() > 0 && inputString.charAt(inputString.length() - 1) == separator)
			inputString = inputString.substring(0, inputString.length() - 1);
		if (inputString.length() == 0)
			return outputTokens;
		inputString = separator + inputString;
		while ((i = inputString.indexOf(separator, i + 1)) > -1) {
			if (i == inputString.length() - 1)
				return outputTokens;
			int j = inputString.indexOf(separator, i + 1);
			if (j < 0)
				// posledna polozka
				tmp = inputString.substring(i + 1);
			else
				tmp = inputString.substring(i + 1, j);// ostatne polozky
			outputTokens.add(tmp);
		}
		return outputTokens;
	}

	// zluci podmienky v hranatych zatvorkach oboch retazcov,
	// rozdielne podmienky odstrani
	protected List<String> mergeSquareBrackets(String string1, String string2) {
		List<String> mergedPair = new LinkedList<String>();
		String substr1 = "", substr2 = "";
		int bracketsPosition1 = 0, bracketsPosition2 = 0, leftBracketIndex1, rightBracketIndex1, leftBracketIndex2, rightBracketIndex2;
		// Compares the bracket groups of both strings in turn: identical groups stay in both, and
		// differing ones are cut from both. Each pass resumes just after the replacement. For
		// example, "div[1]" and "div[2]" both become "div", and the loop then stops because the
		// position reaches the end. Each '[' is expected to have a ']' after it, since the closing
		// index is searched from the same position.
		while (true) {
			//check boundaries
			if(bracketsPosition1 >= string1.length() || bracketsPosition2 >= string2.length())
				break;
			leftBracketIndex1 = string1.indexOf('[', bracketsPosition1);
			rightBracketIndex1 = string1.indexOf(']', bracketsPosition1);
			leftBracketIndex2 = string2.indexOf('[', bracketsPosition2);
			rightBracketIndex2 = string2.indexOf(']', bracketsPosition2);

			// ak nemá ani jeden substr [ -> break;
			if (leftBracketIndex1 < 0 && leftBracketIndex2 < 0)
				break;
			// ak obsahuje [
			if (leftBracketIndex1 >= 0) {
				substr1 = string1.substring(leftBracketIndex1,
						rightBracketIndex1 + 1);
				// dalsie hladanie pokracuje za touto zatvorkou
				bracketsPosition1 = leftBracketIndex1 + 1;
			}
			else 
				substr1 = "";

			if (leftBracketIndex2 >= 0) {
				substr2 = string2.substring(leftBracketIndex2,
						rightBracketIndex2 + 1);
				bracketsPosition2 = leftBracketIndex2 + 1;
			}
			else
				substr2 = "";
			// aby ak nema oba [ .. o ] tak nemergujem
			if (leftBracketIndex1 < 0)
				substr2 = "";
			if (leftBracketIndex2 < 0)
				substr1 = "";
			if (!substr1.equals( substr2)) {
				substr1= "" ;
				substr2 = "";
			}
			
			//nahradi substr1, dalsie hladanie pokracuje za nahradou
			if(leftBracketIndex1 >= 0) {
			string1 = string1.substring(0, leftBracketIndex1) + substr1 + string1.substring(rightBracketIndex1+1);
				bracketsPosition1 = leftBracketIndex1 + substr1.length();
			}
			
			if(leftBracketIndex2 >= 0) {
				string2 = string2.substring(0, leftBracketIndex2) + substr2 + string2.substring(rightBracketIndex2+1);
				bracketsPosition2 = leftBracketIndex2 + substr2.length();
			}
		}
		mergedPair.clear();
		mergedPair.add(string1);
		mergedPair.add(string2);
		assert (2 == mergedPair.size());
		return mergedPair;
	}

}
