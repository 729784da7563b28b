/*
 * Builds the widgets for XPath-based learning strategies: a combo box of learned examples, a
 * button that removes an example, and a read-only text area showing the XPath expression of the
 * selected example. All three work on learningHistory, the strategy's map from each example to its
 * filter, kept in the order it iterates. fillPanel runs fillExamples before fillFilters because
 * fillFilters reads the combo box. The combo and button listeners in turn use the text area that
 * fillFilters creates. Removing an example also drops every example after it, then refills the
 * combo box and text area from what remains.
 */
package org.peltaza.wrapper.gui.pattern;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.peltaza.wrapper.core.actions.PatternAction;
import org.peltaza.wrapper.core.actions.pattern.filter.Filter;
import org.peltaza.wrapper.core.actions.pattern.filter.XPathFilter;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;
import org.peltaza.wrapper.gui.helpers.WidgetGenerator;

public class XPathPatternWidgetBuilder extends PatternWidgetBuilder {
	private JComboBox exampleComboBox;
	
	private JButton removeButton;
	
	private JTextArea filterText;
	
	private LinkedHashMap<SubDocument,Filter> learningHistory;

	public XPathPatternWidgetBuilder(PatternAction action) {
		super(action);

		// Every value in this map is later cast to XPathFilter, so a value of any other Filter
		// type raises a ClassCastException when it is shown.
		this.learningHistory = action.getPattern().getStrategy().getLearningHistory();
	}
	
	public Map<GridBagConstraints,Component> fillPanel() {
		
		Map<GridBagConstraints,Component> widgets = new HashMap<GridBagConstraints,Component>();
		
		widgets.putAll(this.fillExamples());
		widgets.putAll(this.fillFilters());
		
		return widgets;
	}	
	
	private Map<GridBagConstraints,Component> fillExamples() {
		Map<GridBagConstraints,Component> widgets = new HashMap<GridBagConstraints,Component>();

		GridBagConstraints gridBagConstraintsExample = new GridBagConstraints();

		JLabel exampleLabel = new JLabel();

		exampleLabel.setText("Examples:");

		gridBagConstraintsExample.gridx = 0;
		gridBagConstraintsExample.gridy = 0;
		gridBagConstraintsExample.insets.bottom = 5;
        gridBagConstraintsExample.anchor = GridBagConstraints.WEST;
		
		widgets.put(gridBagConstraintsExample, exampleLabel);
		
		GridBagConstraints gridBagConstraintsExampleComboBox = new GridBagConstraints();

		// The combo items follow the map's iteration order. For a LinkedHashMap that is the order
		// in which the examples were learned.
		ArrayList<Object> items = new ArrayList<Object>();

		Iterator<SubDocument> iter = this.learningHistory.keySet().iterator();

		while (iter.hasNext()) {
			SubDocument example = iter.next();

			items.add(example);
		}

		this.exampleComboBox = (JComboBox) WidgetGenerator.createComboBox(
				300, 20, items, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						SubDocument selectedExample = (SubDocument)XPathPatternWidgetBuilder.this.exampleComboBox.getSelectedItem();
						
						if (selectedExample != null) {
							// Selecting an example shows the expression learned for it. A null
							// selection, as when the combo is empty, leaves the text unchanged.
							XPathFilter selectedFilter = (XPathFilter)XPathPatternWidgetBuilder.this.learningHistory.get(selectedExample);
							
							XPathPatternWidgetBuilder.this.filterText.setText(selectedFilter.getExpression());
						}
					}
				});
		gridBagConstraintsExampleComboBox.gridx = 0;
		gridBagConstraintsExampleComboBox.gridy = 1;
		gridBagConstraintsExampleComboBox.anchor = GridBagConstraints.WEST;
		widgets.put(gridBagConstraintsExampleComboBox, this.exampleComboBox);
		
		// These insets are set after the put, yet they still apply. The map keeps this same
		// constraints object, and buildWidget only passes it to the layout later.
		gridBagConstraintsExampleComboBox.insets.bottom = 15;
		gridBagConstraintsExampleComboBox.insets.right = 20;

		GridBagConstraints gridBagConstraintsRemoveButton = new GridBagConstraints();

		this.removeButton = WidgetGenerator.createButton("Remove Example", 150,
				20, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						SubDocument selectedExample = (SubDocument)XPathPatternWidgetBuilder.this.exampleComboBox.getSelectedItem();
						
						// Rollback has to run first so that removeExamples refills the combo box
						// from the already shortened history. With no selection, null matches no
						// key and nothing is removed.
						XPathPatternWidgetBuilder.this.rollbackLearning(selectedExample);
						XPathPatternWidgetBuilder.this.removeExamples(selectedExample);
					}

				});
		gridBagConstraintsRemoveButton.gridx = 1;
		gridBagConstraintsRemoveButton.gridy = 1;
		gridBagConstraintsRemoveButton.insets.bottom = 15;
		gridBagConstraintsRemoveButton.anchor = GridBagConstraints.EAST;
		widgets.put(gridBagConstraintsRemoveButton, this.removeButton);
		
		return widgets;
	}		
	

	private Map<GridBagConstraints,Component> fillFilters() {
		
		Map<GridBagConstraints,Component> widgets = new HashMap<GridBagConstraints,Component>();
				
		GridBagConstraints gridBagConstraintsFilterLabel = new GridBagConstraints();

		JLabel filterLabel = new JLabel();

		filterLabel.setText("Filters:");

		gridBagConstraintsFilterLabel.gridx = 0;
		gridBagConstraintsFilterLabel.gridy = 2;
		gridBagConstraintsFilterLabel.insets.bottom = 5;
		gridBagConstraintsFilterLabel.anchor = GridBagConstraints.WEST;
		
		widgets.put(gridBagConstraintsFilterLabel, filterLabel);

		GridBagConstraints gridBagConstraintsFilterText = new GridBagConstraints();

		this.filterText = new JTextArea("");

		JScrollPane scrollPane = new JScrollPane(this.filterText);

		scrollPane.setPreferredSize(new Dimension(300, 100));

		gridBagConstraintsFilterText.gridx = 0;
		gridBagConstraintsFilterText.gridy = 3;
		gridBagConstraintsFilterText.anchor = GridBagConstraints.WEST;

		// The text area starts with the expression of the combo's initial selection, or stays
		// empty if nothing is selected.
		SubDocument selectedExample = (SubDocument)this.exampleComboBox.getSelectedItem();
		
		if (selectedExample != null) {
			XPathFilter selectedFilter = (XPathFilter)this.learningHistory.get(selectedExample);
			
			this.filterText.setText(selectedFilter.getExpression());
		}
		
		this.filterText.setEditable(false);
		
		widgets.put(gridBagConstraintsFilterText, scrollPane);
		
		return widgets;
	}

	private void removeExamples(SubDocument fromExample) {
		// The combo box is rebuilt from the current keys of learningHistory, in their iteration
		// order.
		this.exampleComboBox.removeAllItems();

		Iterator<SubDocument> iter = this.learningHistory.keySet().iterator();
		while (iter.hasNext()) {
			SubDocument example = iter.next();

			this.exampleComboBox.addItem(example);
		}

		// This stays empty when the history is now empty, which clears the text area.
		String filterStr = new String("");
		
		if (this.learningHistory.size() > 0) {
			// This relies on the refilled combo box having an item selected whenever the history
			// is not empty.
			SubDocument selectedExample = (SubDocument) this.exampleComboBox.getSelectedItem();

			XPathFilter selectedFilter = (XPathFilter)this.learningHistory.get(selectedExample);
			
			filterStr = selectedFilter.getExpression();
		}
		
		this.filterText.setText(filterStr);		
	}

	// removes the given example and every example learned after it
	public void rollbackLearning(SubDocument fromExample) {

		// Once the given example is found, it and every later key are removed. For history A, B,
		// C, a rollback from B leaves only A. Removal goes through the iterator to avoid a
		// ConcurrentModificationException.
		boolean removing = false;

		Iterator<SubDocument> iter = this.learningHistory.keySet().iterator();

		while (iter.hasNext()) {
			SubDocument example = iter.next();

			if (example.equals(fromExample)) {
				removing = true;
			}

			if (removing) {
				iter.remove();
			}
		}
	}
	
	public LinkedHashMap<SubDocument,Filter> getLearningHistory() {
		return this.learningHistory;
	}

}
