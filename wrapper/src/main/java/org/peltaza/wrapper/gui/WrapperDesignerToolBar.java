/*
 * Builds the designer's tool bar of six icon buttons in separator-divided groups, each created
 * lazily by its getter and wired to one ActionListener given at construction. The buttons send the
 * same action command strings as the matching menu items (NEW_CMD, OPEN_CMD, SAVE_CMD,
 * SAVE_ALL_CMD, INTERPRET_CMD, CONSOLE_CMD). As a result, a single listener can handle a command
 * the same way whichever control fired it.
 */
package org.peltaza.wrapper.gui;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class WrapperDesignerToolBar extends JToolBar {

	/**
	 * Shared by every button; it must be set before any getter runs, because each getter registers
	 * it on its new button.
	 */
	private ActionListener listener = null;
	
	/* Components */
	private JButton newButton = null;
	private JButton openButton = null;
	private JButton saveButton = null;
	private JButton saveAllButton = null;
	private JButton runButton = null;
	private JButton consoleButton = null;
	
	/**
	 * Private, so the tool bar cannot be built without a listener; this constructor adds no
	 * buttons.
	 */
	@SuppressWarnings("unused")
	private WrapperDesignerToolBar() {}
	
	public WrapperDesignerToolBar(ActionListener listener) {
		this.listener = listener;
		
		// Buttons appear in add order: the four file buttons, then Run, then Console, with each
		// group split by a separator.
		add(getNewButton());
		add(getOpenButton());
		add(getSaveButton());
		add(getSaveAllButton());
		addSeparator();
		add(getRunButton());
		addSeparator();
		add(getConsoleButton());
	}
	
	public JButton getNewButton() {
		// Built once, with later calls returning the same button, so the listener is never added
		// to it twice.
		if (newButton == null) {
			newButton = new JButton(new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/New24.gif")));
			newButton.setActionCommand("NEW_CMD");
			newButton.addActionListener(listener);
			newButton.setToolTipText("New");
		}
		return newButton;
	}
	
	public JButton getOpenButton() {
		if (openButton == null) {
			openButton = new JButton(new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Open24.gif")));
			openButton.setActionCommand("OPEN_CMD");
			openButton.addActionListener(listener);
			openButton.setToolTipText("Open");
		}
		return openButton;
	}
	
	public JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton(new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Save24.gif")));
			saveButton.setActionCommand("SAVE_CMD");
			saveButton.addActionListener(listener);		
			saveButton.setToolTipText("Save");
		}
		return saveButton;
	}
	
	public JButton getSaveAllButton() {
		if (saveAllButton == null) {
			saveAllButton = new JButton(new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/SaveAll24.gif")));
			saveAllButton.setActionCommand("SAVE_ALL_CMD");
			saveAllButton.addActionListener(listener);		
			saveAllButton.setToolTipText("Save all");
		}
		return saveAllButton;
	}
	
	public JButton getRunButton() {
		if (runButton == null) {
			runButton = new JButton(new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Interpret24.gif")));
			// Sends INTERPRET_CMD although its tooltip says Run, matching the Tools menu's
			// Interpret item.
			runButton.setActionCommand("INTERPRET_CMD");
			runButton.addActionListener(listener);		
			runButton.setToolTipText("Run");

		}		
		return runButton;
	}
	
	public JButton getConsoleButton() {
		if (consoleButton == null) {
			consoleButton = new JButton(new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/development/Host24.gif")));
			consoleButton.setActionCommand("CONSOLE_CMD");
			consoleButton.addActionListener(listener);
			consoleButton.setToolTipText("Show console");
		}
		return consoleButton;
	}
	
}
