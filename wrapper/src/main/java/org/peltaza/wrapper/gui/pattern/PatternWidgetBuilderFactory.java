/*
 * Chooses a widget builder by the simple class name of the action's pattern strategy. Both
 * recognised names map to XPathPatternWidgetBuilder. A null pattern or any other name gives null,
 * which PatternDialog treats as an unimplemented strategy.
 */
package org.peltaza.wrapper.gui.pattern;

import org.peltaza.wrapper.core.actions.PatternAction;

public class PatternWidgetBuilderFactory {
	
	private PatternAction action;
	
	public PatternWidgetBuilderFactory(PatternAction action) {
		super();
		this.action = action;
	}
	
	public PatternWidgetBuilder createPatternWidgetBuilder() {
		if (this.action.getPattern() == null) {
			return null;
		}
		
		// Only the simple name is compared, so a same-named class in any package matches, while a
		// subclass with a different name does not.
		if (this.action.getPattern().getStrategy().getClass().getSimpleName().equals("SimpleXPathExampleLearningStrategy")) {
			return new XPathPatternWidgetBuilder(this.action);
		} else if (this.action.getPattern().getStrategy().getClass().getSimpleName().equals("RepeatingXPathExampleLearningStrategy")) {
			return new XPathPatternWidgetBuilder(this.action);
		} else {
			return null;
		}
	}
}
