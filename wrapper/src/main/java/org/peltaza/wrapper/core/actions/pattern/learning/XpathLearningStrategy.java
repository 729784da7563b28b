/*
 * Base for strategies whose filters are XPath expressions: null or an XPathFilter counts as
 * compatible, and examples are used as given. isPositive runs the example's source XPathFilter
 * over the sub-document stored in the context variable "subDocument". A filter error or an empty
 * result becomes a LearningException; otherwise the example is classified as negative.
 */
package org.peltaza.wrapper.core.actions.pattern.learning;

import java.util.List;

import org.peltaza.wrapper.core.actions.pattern.filter.Filter;
import org.peltaza.wrapper.core.actions.pattern.filter.FilterException;
import org.peltaza.wrapper.core.actions.pattern.filter.XPathFilter;
import org.peltaza.wrapper.core.context.Context;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;

public abstract class XpathLearningStrategy extends LearningStrategy {

	@Override
	public boolean isCompatibleFilter(Filter filter) {
		if (filter == null) {
			return true;
		}
		if (filter instanceof XPathFilter) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isPositive(SubDocument example, Context context)
			throws LearningException {
		List<SubDocument> exampleSubDocuments = null;
		XPathFilter exampleFilter = (XPathFilter) example.getSourceFilter();
		try {
			exampleSubDocuments = exampleFilter.filter((SubDocument) context
					.getVariable("subDocument"));
		} catch (FilterException e) {
			e.printStackTrace();
			throw new LearningException(e.getMessage());
		}
		if (exampleSubDocuments == null || exampleSubDocuments.isEmpty()) {
			throw new LearningException(
					"Zadany priklad nic nevyfiltroval");
		}
		return false;
	}

	@Override
	protected SubDocument prepareExample(SubDocument example, Context context)
			throws LearningException {
		return example;
	}
}
