/*
 * Base for builders that lay out a pattern's widgets in a GridBagLayout panel. buildWidget asks
 * fillPanel for a map from constraints to components and adds each component with its constraints.
 * Because each component carries its own grid position, the unordered HashMap iteration does not
 * affect the layout. Subclasses must override fillPanel: putAll on the null returned here throws a
 * NullPointerException.
 */
package org.peltaza.wrapper.gui.pattern;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JPanel;

import org.peltaza.wrapper.core.actions.PatternAction;
import org.peltaza.wrapper.core.actions.pattern.filter.Filter;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;

public abstract class PatternWidgetBuilder {
	
	protected PatternAction action;
	
	public PatternWidgetBuilder(PatternAction action) {
		super();
		this.action = action;
	}
	
	public JPanel buildWidget() {
		JPanel topPanel = new JPanel();

		GridBagLayout layout = new GridBagLayout();

		topPanel.setLayout(layout);
		
		Map<GridBagConstraints,Component> allWidgets = new HashMap<GridBagConstraints,Component>();
		
		allWidgets.putAll(this.fillPanel());

		Iterator<Map.Entry<GridBagConstraints,Component>> it = allWidgets.entrySet().iterator();
		
		while (it.hasNext()) {
			Map.Entry<GridBagConstraints,Component> entry = it.next();
			
			GridBagConstraints position = entry.getKey();
			Component component = entry.getValue();
			
			topPanel.add(component, position);
		}
		
		return topPanel;
	}
	
	public Map<GridBagConstraints,Component> fillPanel() {
		return null;	
	}
	
	/**
	 * Returns null here. PatternDialog hands back whatever the concrete builder returns.
	 */
	public LinkedHashMap<SubDocument,Filter> getLearningHistory() {
		return null;
	}
}
