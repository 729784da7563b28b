/*
 * Lists the output writers of a WrapperProgram and lets the user add, remove and edit them. The
 * list model is filled once from the program's writer collection, the first time the list is
 * requested. From then on, Add and Remove change the list model and the program's collection
 * together to keep them in step. Edit hands the selected writer to an EditTargetEnvironmentDialog
 * and then repaints the list. containsWriter searches the same model by each writer's text form.
 */
package org.peltaza.wrapper.gui.interpreter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.peltaza.wrapper.exec.WrapperProgram;
import org.peltaza.wrapper.framework.writer.IOutputWriter;

public class TargetEnvironmentsDialog extends JDialog 
{
	private JList targEnvList = null;
	
	private WrapperProgram program = null;
	
	@SuppressWarnings("unused")
	private TargetEnvironmentsDialog()
	{
	}
		
	/**
	 * The program must be stored before initDialog runs, because building the widgets calls
	 * getTargEnvList, which reads the program's writers.
	 */
	public TargetEnvironmentsDialog(WrapperProgram program)
	{
		super();
		this.program = program;
		initDialog();
	}

	private void initDialog()	
	{
		setSize(400, 300);
		setLocation(250, 60);
		this.setTitle("Target Environments");	
		setContentPane(createContentPane());
	}
	
	private JPanel createContentPane()
	{
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(createDialogWidgets(), BorderLayout.CENTER);
		contentPane.add(createDialogControls(), BorderLayout.SOUTH);
		return contentPane;
	}
	
	private JPanel createDialogWidgets()
	{
		JPanel tarEnvPanel = new JPanel(new BorderLayout());
		tarEnvPanel.setBorder(BorderFactory.createTitledBorder(""));
		tarEnvPanel.add(new JScrollPane(getTargEnvList()), BorderLayout.CENTER);		
		
		// One row of three equal cells with 5-pixel horizontal gaps, filled in the order Add,
		// Remove, Edit.
		JPanel ctrlPanel = new JPanel(new GridLayout(1, 3, 5, 0));
		ctrlPanel.add(createAddButton());
		
		ctrlPanel.add(createRemoveButton());
		ctrlPanel.add(createEditButton());
		
		tarEnvPanel.add(ctrlPanel, BorderLayout.SOUTH);
		
		// panel with one widget to fill in the remained space
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(tarEnvPanel, BorderLayout.CENTER);	
		
		return panel;		
	}

	/**
	 * The list is created lazily on the first call, and every later call returns the same
	 * instance. The model copies the program's writers only at that moment, so writers added to
	 * the program later by other code do not appear unless they go through the Add button.
	 */
	public JList getTargEnvList() 
	{
		if (targEnvList == null)
		{
			DefaultListModel listModel = new DefaultListModel();
			for (IOutputWriter writer : program.getOutputWriters())
				listModel.addElement(writer);
			
			targEnvList = new JList(listModel);
			targEnvList.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e) 
				{
					if (e.getClickCount() != 2)
						return;
				}
			});
		}
		return targEnvList;
	}
	
	private Component createAddButton()
	{
		JButton btnAdd = new JButton("Add");
		btnAdd.setIcon(new ImageIcon(getClass().getResource("/jlfgr/toolbarButtonGraphics/general/New16.gif")));
		btnAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				// The result is read as soon as setVisible returns, so this code relies on that
				// call blocking until the user closes the edit dialog.
				EditTargetEnvironmentDialog dialog = 
					new EditTargetEnvironmentDialog(TargetEnvironmentsDialog.this);
				dialog.setVisible(true);
				if (dialog.isCanceled())
					return;
				
				IOutputWriter writer = dialog.getOutputWriter();				
				DefaultListModel listModel = (DefaultListModel)getTargEnvList().getModel();
				listModel.addElement(writer);
				// The writer is added both to the visible model and to the program's collection so
				// the two stay in step.
				program.getOutputWriters().add(writer);
			}
		});
		return btnAdd;
	}

	private Component createEditButton()
	{
		JButton btnEdit = new JButton("Edit");
		btnEdit.setIcon(new ImageIcon(getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Edit16.gif")));
		btnEdit.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				IOutputWriter writer = 
					(IOutputWriter)getTargEnvList().getSelectedValue();
				
				if (writer == null)
				{
					JOptionPane.showMessageDialog(TargetEnvironmentsDialog.this, 
							"Select target environment to edit", 
							"Edit target environment", JOptionPane.WARNING_MESSAGE);
					return;
				}

				EditTargetEnvironmentDialog dialog = 
					new EditTargetEnvironmentDialog(TargetEnvironmentsDialog.this, writer);
				
				dialog.setVisible(true);				
				// Repaints after the edit dialog returns so each row shows the writer's current
				// toString text.
				getTargEnvList().repaint();
			}
		});
		return btnEdit;
	}

	private Component createRemoveButton()
	{
		JButton btnRemove = new JButton("Remove");
		btnRemove.setIcon(new ImageIcon(getClass().getResource("/jlfgr/toolbarButtonGraphics/general/Remove16.gif")));
		btnRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				int index = getTargEnvList().getSelectedIndex();
				if (index == -1)
				{
					JOptionPane.showMessageDialog(TargetEnvironmentsDialog.this, 
							"Select target environment to remove", 
							"Remove target environment", JOptionPane.WARNING_MESSAGE);
					return;
				}
				
				DefaultListModel listModel = (DefaultListModel)getTargEnvList().getModel();
				// The writer object is fetched before the row is removed, so the same object can
				// then be removed from the program's collection.
				IOutputWriter writer = (IOutputWriter)listModel.getElementAt(index);
				listModel.remove(index);
				
				program.getOutputWriters().remove(writer);
			}
		});
		return btnRemove;
	}
	
	private Component createDialogControls()
	{
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createRaisedBevelBorder());
		panel.add(createButtonClose());
		return panel;		
	}
	
    // creates the button that closes the dialog
	private JButton createButtonClose()
	{
		JButton btnClose = new JButton("Close");
		btnClose.setIcon(new ImageIcon(getClass().getResource("/jlfgr/dialogButtonGraphics/Exit16.gif")));
		btnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Closes only this dialog. The writers already added or removed stay changed in
				// the program.
				dispose();
			}
		});
		return btnClose;
	}

	/**
	 * Does a linear, case-sensitive match of name against each writer's toString. For example,
	 * with writers shown as "csv" and "xml", "xml" gives true and "XML" gives false.
	 */
	public boolean containsWriter(String name)
	{
		DefaultListModel model = (DefaultListModel)getTargEnvList().getModel();
		for (int i = 0; i < model.getSize(); i++)
		{
			IOutputWriter writer = (IOutputWriter)model.getElementAt(i);
			if (writer.toString().equals(name))
				return true;
		}
		return false;
	}
}
