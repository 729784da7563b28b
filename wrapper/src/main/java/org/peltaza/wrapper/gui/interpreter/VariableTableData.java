/*
 * Presents a name-to-variable map as a two-column Swing table, one row per variable, with names in
 * the first column and values in the second.
 */
package org.peltaza.wrapper.gui.interpreter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import org.peltaza.wrapper.exec.Variable;

/**
 * Table model of the variables of a context: their names and values.
 */
public class VariableTableData extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final String[] COLUMNS = { "Name", "Value" };

	private Map<String, Variable> variables;
	private List<String> names;

	public VariableTableData(Map<String, Variable> variables) {
		this.variables = variables;
		// Row order is fixed here: the keys are copied and sorted once, so keys {b, a} give row 0
		// = a and row 1 = b.
		this.names = new ArrayList<String>(variables.keySet());
		Collections.sort(names);
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public int getRowCount() {
		return names.size();
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	public Object getValueAt(int row, int column) {
		String name = names.get(row);
		return column == 0 ? name : variables.get(name).getValue();
	}

}
