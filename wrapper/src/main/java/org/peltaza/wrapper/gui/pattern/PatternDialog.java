/*
 * Shows a modal dialog whose central panel comes from a PatternWidgetBuilder chosen for the
 * action's pattern strategy. showDialog asks the factory for a builder. If there is none, it
 * disposes the dialog without showing it and marks the strategy as not implemented. Otherwise the
 * built panel sits in a scroll pane above the Ok/Cancel row. After showDialog returns, callers
 * read isChecked to see whether Ok was pressed and getLearningHistory to obtain the builder's
 * history.
 */
package org.peltaza.wrapper.gui.pattern;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.peltaza.wrapper.core.actions.PatternAction;
import org.peltaza.wrapper.core.actions.pattern.filter.Filter;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;
import org.peltaza.wrapper.gui.helpers.WidgetGenerator;

public class PatternDialog extends JDialog {
	private PatternAction action;
	
	private PatternWidgetBuilderFactory patternWidgetBuilderFactory;
	
	private boolean checked = false;

	private PatternWidgetBuilder patternWidgetBuilder;
	
	private boolean implementedStrategy = false;

	/**
	 * Creates the dialog for the given pattern action
	 */
	public PatternDialog(PatternAction action) {
		super();

		this.action = action;

		this.initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {

		this.patternWidgetBuilderFactory = new PatternWidgetBuilderFactory(this.action);

		// This starts as true and becomes false only when showDialog finds no builder, so
		// isImplemented is meaningful only after showDialog has been called.
		this.implementedStrategy = true;

		this.setSize(new Dimension(550, 391));
		this.setLocation(200, 150);
		this.setTitle("Pattern dialog");
		this
				.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {

					}
				});
		// Because the dialog is modal, setVisible in showDialog blocks until Ok or Cancel disposes
		// it, and only then can callers read isChecked.
		this.setModal(true);
		this.setResizable(false);
	}

	/**
	 * This method builds the content pane
	 * 
	 * @return javax.swing.JPanel, or null if no widget builder exists for the strategy
	 */
	private JPanel getJContentPane() {
		JPanel topPanel = new JPanel();

		BorderLayout border = new BorderLayout();

		topPanel.setLayout(border);

		JPanel panel = this.getJPanelCenter();

		if (panel == null) {
			return null;
		}

		JScrollPane jsp = new JScrollPane(panel);

		topPanel.add(jsp, BorderLayout.CENTER);

		topPanel.add(this.getJPanelSouth(), BorderLayout.SOUTH);
						
		return topPanel;
	}

	private JPanel getJPanelCenter() {

		// The builder is kept in a field because getLearningHistory delegates to it later. That
		// call therefore needs showDialog to have run with a builder present.
		this.patternWidgetBuilder = this.patternWidgetBuilderFactory.createPatternWidgetBuilder();

		if (this.patternWidgetBuilder == null) {
			this.implementedStrategy = false;
			return null;
		}

		return this.patternWidgetBuilder.buildWidget();
	}

	public boolean isImplemented() {
		return this.implementedStrategy;
	}

	private JPanel getJPanelSouth() {
		JPanel southPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		southPanel.setLayout(gridbag);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		JButton okJButton = WidgetGenerator.createButton(
			"Ok",
			50,
			20,
			new ActionListener(){
				public void actionPerformed (ActionEvent e) {
					PatternDialog.this.checked = true;
					PatternDialog.this.dispose();
				}
			}
		);
		
		// GridBagLayout copies the constraints when a component is added, so the same object can
		// be changed afterwards for the Cancel button without moving Ok.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets.bottom = 10; 
		gridBagConstraints.insets.right = 15;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        
		southPanel.add(okJButton, gridBagConstraints);
		
		gridBagConstraints.gridx = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		
		JButton cancelJButton = WidgetGenerator.createButton(
			"Cancel",
			80,
			20,
			new ActionListener(){
				public void actionPerformed (ActionEvent e) {
					PatternDialog.this.dispose();
				}
			}
		);
		
		southPanel.add(cancelJButton,gridBagConstraints);

		return southPanel;
	}

	public void showDialog() {

		JPanel panel = this.getJContentPane();

		// A null panel means no builder exists for the strategy. The dialog is released without
		// being shown, and isImplemented now returns false.
		if (panel == null) {
			this.dispose();
			return;
		}
		
		setContentPane(panel);
		
		this.setVisible(true);
	}
	
	/**
	 * This is true only when Ok was pressed. Cancel or closing the window leaves it false.
	 */
	public boolean isChecked() {
		return this.checked;
	}
	
	public LinkedHashMap<SubDocument,Filter> getLearningHistory() {
		return this.patternWidgetBuilder.getLearningHistory();
	}
}
