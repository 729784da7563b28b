package org.peltaza.wrapper.gui.interpreter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.peltaza.wrapper.gui.helpers.XMLTextPane;
import org.w3c.dom.Document;

/**
 * The content of this class defines a dialog that shows a given XML document.
 *
 */

public class OutputDocumentDialog extends JFrame {
	/**
	 *  XML document to be presented.
	 */
	private Document outDocument = null;	


	/**
	 * Default constructor - not generated
	 */
	private OutputDocumentDialog() {}	
	
	
	/**
	 * The class constructor. Configures an {@link OutputDocumentDialog} object.
	 */
	public OutputDocumentDialog(Document outDocument) {
		// Must be assigned before initDialog(), because the text pane reads the document while the
		// content is built.
		this.outDocument = outDocument;
		initDialog();
	}	
	
	/**
	 * Configures the dialog.
	 */
	private void initDialog() {
		setSize(500, 600);
		setLocation(250, 60);
		setTitle("Output document");
		setContentPane(createContentPane());	
	}	
	
	/**
	 * Dialog content.
	 */
	private JPanel createContentPane() {
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(createDialogWidgets(), BorderLayout.CENTER);
		contentPane.add(createDialogControls(), BorderLayout.SOUTH);
		return contentPane;
	}
	
	/**
	 * Dialog elements.
	 */
	private Component createDialogWidgets() {
		JScrollPane scrollPane = new JScrollPane();
		// The scroll pane keeps long documents inside the fixed 500x600 frame.
		scrollPane.setViewportView(createXmlTextPane()); 
		return scrollPane;
	}	
	
	/**
	 * Text pane with a document.
	 */
	private XMLTextPane createXmlTextPane() {
		XMLTextPane textPane = new XMLTextPane();
		textPane.setXmlDocument(outDocument);
		return textPane;
	}	
	
	/**
	 * Dialog buttons.
	 */
	private Component createDialogControls() {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createRaisedBevelBorder());
		panel.add(createButtonOk());
		return panel;
	}
	
	/**
	 * Button "Ok"
	 */
	private JButton createButtonOk() {
		JButton btnOk = new JButton("OK");
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This is the only path that disposes the frame. The window's own close button
				// uses the JFrame default of hiding it.
				dispose();
			}
		});
		return btnOk;
	}	
}
