package org.peltaza.wrapper.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

public class ConsoleFrame extends JFrame{
	
	/**
	 * These must match the tab order in getTabbedPane: Stdout is added first (index 0) and Stderr
	 * second (index 1). Reordering the tabs breaks the Clear button.
	 */
	static private int STD_OUT = 0;
	static private int STD_ERR = 1;
		
	private JTabbedPane tabbedPane = null;
	private JTextArea stdOut = null;
	private JTextArea stdErr = null;

	public ConsoleFrame() {
		super();
		initDialog();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initDialog() {
		this.setSize(400, 500);
		this.setTitle("Console");
		this.setContentPane(createContentPane());
	}
	
	/**
	 * This method creates the content pane for this frame and returns it.
	 * 
	 * @return The newly created content pane for this frame.
	 */
	private JPanel createContentPane() {
		final JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(getTabbedPane(), BorderLayout.CENTER);
		contentPane.add(createControlsPanel(), BorderLayout.SOUTH);
		return contentPane;
	}
	
	/**
	 * This method creates and initializes the tabbedPane
	 * 
	 * @return The newly created (and filled) JTabbedPane
	 */
	private JTabbedPane getTabbedPane() {
		if (tabbedPane == null) {	
			tabbedPane = new JTabbedPane();
			// The order of addTab calls fixes the indices that STD_OUT and STD_ERR rely on.
			tabbedPane.addTab("Stdout", null, new JScrollPane(createStdOutPanel())
					, "Contains all messages sent to stdout");
			tabbedPane.addTab("Stderr", null, new JScrollPane(createStdErrPanel())
					, "Contains all messages sent to stderr");
		}
		return tabbedPane;
	}
	
	/**
	 * This method creates and initializes the control panel of this frame.
	 * 
	 * @return The newly created (and filled) control panel.
	 */
	private Component createControlsPanel() {
		final JPanel panel = new JPanel();
		panel.add(createButtonClear());
		return panel;
	}
	
	/**
	 * This method creates and initializes the Stdout panel of the tabbedPane.
	 * 
	 * @return The newly created (and filled) JPanel 
	 */
	private JPanel createStdOutPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(getStdOutTextArea(), BorderLayout.CENTER);
		return panel;
	}
	
	/**
	 * This method creates and initializes the Stderr panel of the tabbedPane.
	 * 
	 * @return The newly created (and filled) JPanel 
	 */
	private JPanel createStdErrPanel() {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(getStdErrTextArea(), BorderLayout.CENTER);
		return panel;
	}
	
	/**
	 * This method creates (on first use) and returns the Stdout TextArea
	 *  
	 * @return The Stdout JTextArea 
	 */
	public JTextArea getStdOutTextArea() {
		// Created lazily, so the panel and any code writing output share one instance whichever
		// calls first.
		if (stdOut == null) {
			stdOut = new JTextArea();
			// Only blocks typing by the user. setText and append from code still work.
			stdOut.setEditable(false);
			stdOut.setFont(new Font("Lucida Console", Font.PLAIN, 12));
		}
		return stdOut;
	}
	
	/**
	 * This method creates (on first use) and returns the Stderr TextArea
	 *  
	 * @return The Stderr JTextArea 
	 */
	public JTextArea getStdErrTextArea() {
		if (stdErr == null) {
			stdErr = new JTextArea();
			stdErr.setEditable(false);
			stdErr.setFont(new Font("Lucida Console", Font.PLAIN, 12));
		}
		return stdErr;
	}
	
	/**
	 * Creates a button to clear the active tab in the console.
	 * 
	 * @return  The newly created "Clear" button.
	 */
	private JButton createButtonClear() {
		final JButton buttonClear = new JButton("Clear");
		buttonClear.addActionListener(new ActionListener() {		
			public void actionPerformed(ActionEvent e) {
				// This is -1 when no tab is selected, and then nothing is cleared.
				int index = getTabbedPane().getSelectedIndex();
				if (index == STD_OUT)
					getStdOutTextArea().setText("");
				else if (index == STD_ERR)
					getStdErrTextArea().setText("");
			}
		});
		return buttonClear;
	}
}
