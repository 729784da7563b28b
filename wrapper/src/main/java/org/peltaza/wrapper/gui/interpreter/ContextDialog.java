package org.peltaza.wrapper.gui.interpreter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.peltaza.wrapper.exec.Context;
import org.peltaza.wrapper.exec.OutputObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The content of this class defines a dialog that presents a list of documents,
 * a list of output objects and a list of variables in a given context at a specified
 * point in a document building process to explain the current state of the process.
 *
 */

public class ContextDialog extends JDialog {
	/**
	 *  The list of documents, i.e. a list of root elements of documents.
	 */
	private JList documentList = null;	
	
	/**
	 *  The list of output objects generated so far.
	 */
	private JList outputObjectList = null;	
	
	/**
	 *  The list of variables and their actual values.
	 */
	private JTable variableTable = null;	
	
	/**
	 *  The context to be presented.
	 */
	private Context context = null;	

	/**
	 * Default constructor - not generated
	 */
	private ContextDialog() {}	
	

	/**
	 * The class constructor. Configures a {@link ContextDialog} object.
	 */
	public ContextDialog(Context context) {
		// Must be set before initDialog, because building the lists and the table reads the
		// documents, output objects and variables of this context; a null context fails there.
		this.context = context;
		initDialog();
	}	
	
	/**
	 * Configures the dialog.
	 */
	private void initDialog() {
		setTitle("Context");		
		setSize(new Dimension(500, 600));
		setLocation(250, 60);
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
		// Three rows of equal height, in the order documents, output objects, variables.
		JPanel panel = new JPanel(new GridLayout(3, 1));
		
		// documents
		JPanel docPanel = new JPanel(new BorderLayout());
		docPanel.setBorder(BorderFactory.createTitledBorder("Documents"));
		docPanel.add(new JScrollPane(getDocumentList()), BorderLayout.CENTER);			
		panel.add(docPanel);
		
		// output objects
		JPanel objPanel = new JPanel(new BorderLayout());
		objPanel.setBorder(BorderFactory.createTitledBorder("Output objects"));
		objPanel.add(new JScrollPane(getOutputObjectList()), BorderLayout.CENTER);
		panel.add(objPanel);
		
		// variables
		JPanel varPanel = new JPanel(new BorderLayout());
		varPanel.setBorder(BorderFactory.createTitledBorder("Variables"));
		varPanel.add(new JScrollPane(getVariableTable()), BorderLayout.CENTER);
		panel.add(varPanel);		
		
		return panel;
	}
	
	/**
	 * Documnets list.
	 */
	private JList getDocumentList() {
		if (documentList == null) {
			// The list shows the map keys as they are when the dialog is built; entries added to
			// the context later do not appear. The click handler casts each item to String, so the
			// keys are expected to be strings.
			documentList = new JList(context.getDocuments().keySet().toArray());
			documentList.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// double clicked?
					if (e.getClickCount() != 2)
						return;
					
					try {		
						// get the location on the screen where mouse was clicked
						int index = documentList.locationToIndex(e.getPoint());
						// locationToIndex gives -1 for an empty list. On a non-empty list, a click
						// below the last row maps to the nearest item.
						if (index == -1)
							return;
						
						// get the selected item
						String elemName = (String)documentList.getModel().getElementAt(index);
						
						// get the root element for selected document name 
						Element elem = context.getDocuments().get(elemName); 
					
						// prepare empty document
			            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
						DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
						Document doc = documentBuilder.newDocument();
						
						// import a selected element as the root element of the document
						Node node = doc.importNode(elem, true);
						doc.appendChild(node);				
						
						// display document
						OutputDocumentDialog dialog = new OutputDocumentDialog(doc);
						dialog.setVisible(true);					
					}
					catch (ParserConfigurationException ex) {
						// On a parser configuration failure no dialog opens and nothing is shown
						// to the user; the trace goes to standard error.
						ex.printStackTrace();
					}							
				}
			});					
		}
		return documentList;
	}
	
	/**
	 * Output objects list.
	 */
	private JList getOutputObjectList() {
		if (outputObjectList == null) {
			outputObjectList = new JList(context.getOutputObjects().keySet().toArray());
			outputObjectList.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// double clicked?
					if (e.getClickCount() != 2)
						return;
					
					try {		
						// get the location on the screen where mouse was clicked
						int index = outputObjectList.locationToIndex(e.getPoint());
						if (index == -1)
							return;
						
						// get the selected item
						String objName = (String)outputObjectList.getModel().getElementAt(index);
						
						// get the output object for selected output object name 
						OutputObject obj = context.getOutputObjects().get(objName);
					
						// get the root node of the output object
						Node rootNode = obj.getRootNode();
						
						// prepare empty document
			            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
						DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
						Document doc = documentBuilder.newDocument();
						
						// import the root node of the output object as the root node of the document
						Node node = doc.importNode(rootNode, true);
						doc.appendChild(node);				
						
						// display document
						OutputDocumentDialog dialog = new OutputDocumentDialog(doc);
						dialog.setVisible(true);					
					}
					catch (ParserConfigurationException ex) {
						ex.printStackTrace();
					}							
				}
			});
		}
		return outputObjectList;
	}
	
	/**
	 * Variables table.
	 */
	private JTable getVariableTable() {
		// Built once; the table model receives the context's variables at that moment.
		if (variableTable == null) {
			// the table model
			VariableTableData tableData = new VariableTableData(context.getVariables());
			
			// the table 
			variableTable = new JTable(tableData);
		}
		return variableTable;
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
				// OK only closes the dialog; nothing is read back from it.
				dispose();
			}
		});
		return btnOk;
	}	
}
