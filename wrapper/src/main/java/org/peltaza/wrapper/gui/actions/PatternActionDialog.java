/*
 * Base dialog for pattern-based actions that adds a button to start interactive pattern learning
 * in a JRex browser. A click validates the form. It then makes sure the action carries a pattern
 * whose learning strategy is exactly the class selected in the dialog, creating the pattern by
 * reflection when none is set. Finally it passes the action to a new JRexLearningController. Each
 * caught failure, and a failed validation, ends in an error dialog instead of propagating.
 */
package org.peltaza.wrapper.gui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.actions.PatternAction;
import org.peltaza.wrapper.core.actions.pattern.Pattern;
import org.peltaza.wrapper.core.actions.pattern.filter.FilterException;
import org.peltaza.wrapper.core.actions.pattern.learning.LearningException;
import org.peltaza.wrapper.core.actions.pattern.learning.LearningStrategy;
import org.peltaza.wrapper.framework.Reflections;
import org.peltaza.wrapper.gui.actions.learning.dom.JRexLearningController;
import org.peltaza.wrapper.gui.helpers.WidgetGenerator;

public abstract class PatternActionDialog extends ActionDialog {

	public PatternActionDialog(PatternAction action) {
		super(action);
	}

	/**
	 * tabName must name a tab already in tabs, otherwise tabPanel is null and the final put fails.
	 */
	protected void addJRexButton(String tabName) {
		TabPanel tabPanel = tabs.get(tabName);

		JButton jRexButton = WidgetGenerator.createButton("JRexOkno",
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (validateDialog()) {
							try {
								// A strategy class is needed both to build a new pattern and to
								// compare against an existing one.
								if (selectedLearningStrategy == null) {
									throw new LearningException(
											"Learning strategy must be set.");
								}

								// link pattern
								PatternAction patternAction = (PatternAction) action;

								if (patternAction.getPattern() == null) {
									patternAction
											.setPattern(new Pattern(
													(LearningStrategy) Reflections
															.createObject(selectedLearningStrategy
																	.getName())));
								} else {
									// Exact classes are compared, so a strategy that is a subclass
									// of the selected one also counts as a mismatch and learning
									// is refused.
									if (!patternAction
											.getPattern()
											.getStrategy()
											.getClass()
											.equals(selectedLearningStrategy)) {
										throw new LearningException(
												"Pattern has different learning strategy set");
									}
								}

								// A new controller is made on each click, so no learning state
								// carries over from an earlier click.
								JRexLearningController controller = new JRexLearningController();
								controller
										.learnPattern((PatternAction) action);
							} catch (LearningException ex) {
								ex.printStackTrace();
								JOptionPane.showMessageDialog(
										PatternActionDialog.this,
										"Internal error during learning process",
										"Learning error",
										JOptionPane.ERROR_MESSAGE);
							} catch (FilterException ex) {
								ex.printStackTrace();
								JOptionPane.showMessageDialog(
										PatternActionDialog.this,
										"Internal error during filtering",
										"Filter error",
										JOptionPane.ERROR_MESSAGE);

							} catch (WrapperException ex) {
								ex.printStackTrace();
								JOptionPane
										.showMessageDialog(
												PatternActionDialog.this,
												"Could not create learning strategy",
												"Learning error",
												JOptionPane.ERROR_MESSAGE);
							}
						} else {
							// On failed validation the action is left untouched.
							JOptionPane.showMessageDialog(
									PatternActionDialog.this,
									"Incorect input values",
									"Form validation",
									JOptionPane.ERROR_MESSAGE);
						}
					}
				});

		tabPanel.put("GetExamples", jRexButton);
	}

}
