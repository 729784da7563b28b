/*
 * Learns by adopting the filter each positive example came from: a positive example returns its
 * own source filter, which becomes the current filter. A negative example returns null, so the
 * history and the current filter stay unchanged.
 */
package org.peltaza.wrapper.core.actions.pattern.learning;

import org.peltaza.wrapper.core.Platform;
import org.peltaza.wrapper.core.RegistrationItem;
import org.peltaza.wrapper.core.actions.pattern.filter.Filter;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;

public class RepeatingXPathExampleLearningStrategy extends XpathLearningStrategy {
	private static final long serialVersionUID = 1L;

	public static void registerClass() {
		RegistrationItem regItem = new RegistrationItem("RepeatingXPathExampleLearningStrategy");
		regItem.addSubItem("Description", "Repeating XPath Strategy");
		Platform.register("LearningStrategies", regItem);
	}


	@Override
	protected Filter addNegativeExampleInternal(SubDocument example) {
		return null;
	}

	@Override
	protected Filter addPositiveExampleInternal(SubDocument example) {
		return example.getSourceFilter();
	}

}
