package org.peltaza.wrapper.gui;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class WrapperDesignerToolBar extends JToolBar {

	private ActionListener listener = null;
	
	/* Components */
	private JButton jButton1 = null;
	private JButton jButton2 = null;
	private JButton jButton3 = null;
	private JButton jButton4 = null;
	private JButton jButton5 = null;
	private JButton jButton6 = null;
	
	@SuppressWarnings("unused")
	private WrapperDesignerToolBar() {}
	
	public WrapperDesignerToolBar(ActionListener listener) {
		this.listener = listener;
		
		add(getButton1());
		add(getButton2());
		add(getButton3());
		add(getButton4());
		addSeparator();
		add(getButton5());
		addSeparator();
		add(getButton6());
	}
	
	public JButton getButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton(new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/New24.gif")));
			jButton1.setActionCommand("NEW_CMD");
			jButton1.addActionListener(listener);
			jButton1.setToolTipText("New");
		}
		return jButton1;
	}
	
	public JButton getButton2() {
		if (jButton2 == null) {
			jButton2 = new JButton(new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Open24.gif")));
			jButton2.setActionCommand("OPEN_CMD");
			jButton2.addActionListener(listener);
			jButton2.setToolTipText("Open");
		}
		return jButton2;
	}
	
	public JButton getButton3() {
		if (jButton3 == null) {
			jButton3 = new JButton(new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Save24.gif")));
			jButton3.setActionCommand("SAVE_CMD");
			jButton3.addActionListener(listener);		
			jButton3.setToolTipText("Save");
		}
		return jButton3;
	}
	
	public JButton getButton4() {
		if (jButton4 == null) {
			jButton4 = new JButton(new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/SaveAll24.gif")));
			jButton4.setActionCommand("SAVE_ALL_CMD");
			jButton4.addActionListener(listener);		
			jButton4.setToolTipText("Save all");
		}
		return jButton4;
	}
	
	public JButton getButton5() {
		if (jButton5 == null) {
			jButton5 = new JButton(new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Interpret24.gif")));
			jButton5.setActionCommand("INTERPRET_CMD");
			jButton5.addActionListener(listener);		
			jButton5.setToolTipText("Run");

		}		
		return jButton5;
	}
	
	public JButton getButton6() {
		if (jButton6 == null) {
			jButton6 = new JButton(new ImageIcon(this.getClass().getResource("/jlfgr/toolbarButtonGraphics/development/Host24.gif")));
			jButton6.setActionCommand("CONSOLE_CMD");
			jButton6.addActionListener(listener);
			jButton6.setToolTipText("Show console");
		}
		return jButton6;
	}
	
}
