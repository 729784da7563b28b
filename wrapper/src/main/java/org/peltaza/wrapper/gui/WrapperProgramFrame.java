package org.peltaza.wrapper.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.peltaza.wrapper.core.WrapperProgram;
import org.peltaza.wrapper.framework.DocumentStringWriter;
import org.peltaza.wrapper.gui.helpers.XMLHighlighter;

/**
 * Internal window for one wrapper program; it shows the program's action tree and tracks whether
 * the program has a file and unsaved changes.
 */
public class WrapperProgramFrame extends JInternalFrame {

	/* WrapperDesigner */
	private WrapperDesigner owner = null;
	
	/* Components */
	private JTextPane jTextPane = null;
	
	/* Wrapper program */
	private WrapperProgram program = null;
	
	/* JDocument */
	private Document doc = null;
	
	/* ActionTree */
	private ActionTree actionTree = null;

	/* XML Highlighter */
	private XMLHighlighter highlighter = null;

	/* True if the current program is not yet saved to a file */
	private boolean isInitial = true;
	
	/* True if the current program is modified since it was last saved*/
	private boolean isChanged = false;
	
	/* File path of the filename on disk (initially null) */
	private String path = null;
	
	public WrapperProgramFrame(WrapperDesigner owner, String title, WrapperProgram program) {
		// Resizable, closable, maximizable and iconifiable.
		super(title, true, true, true, true);
		
		this.owner = owner;
		this.program = program;

		
		// Gives the program a back reference to the frame that displays it.
		program.setWrapperProgramFrame(this);
		
		/* Initialize the frame */
		setName(title);
		setBorder(BorderFactory.createLineBorder(Color.GRAY,1));
		setLocation(new Point(0,0));
		// Closing is left entirely to WrapperProgramFrameListener, so a modified program can
		// prompt before the frame goes away.
		setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		addInternalFrameListener(new WrapperProgramFrameListener());
		setVisible(true);
		setContentPane(createContentPane());
	}

	private JPanel createContentPane() {
		
		/* Initialize */
		JPanel jContentPane = new JPanel();
		jContentPane.setLayout(new BorderLayout());
		
		/* Scrollpane holding the action tree */
		JScrollPane jScrollPane = createDesignScrollPane();
	
		/* Add scrollpane to content pane */
		jContentPane.add(jScrollPane, BorderLayout.CENTER);
		
		return jContentPane;
	}
	
	private JScrollPane createDesignScrollPane() {
		
		/* Initialize */
		JScrollPane designScrollPane = new JScrollPane();
		
		/* Create action tree */
		ActionTree actionTree = new ActionTreeImpl(this);
		
		/* Add to scrollpane */
		designScrollPane.setViewportView((ActionTreeImpl) actionTree);
		
		/* Set reference */
		this.actionTree = actionTree;
		
		return designScrollPane;
	}
	
	/**
	 * Created on the first call; doc and highlighter stay null until then.
	 */
	private JTextPane getJTextPane() {
		if (jTextPane == null) {
			
			/* Create text pane */
			jTextPane = new JTextPane();
		
			/* Text of program is not editable */
			jTextPane.setEditable(false);
			
			/* Set font */
			jTextPane.setFont(new Font("Arial", Font.PLAIN, 13));
			
			/* Set document */
			doc = jTextPane.getDocument();
			
			/* Our highlighter */
			highlighter = new XMLHighlighter(jTextPane);
		}
		return jTextPane;
	}
	
	public Document getDocument() {
		return doc;
	}
	
	public ActionTree getActionTree() {
		return actionTree;
	}
	
	public WrapperProgram getWrapperProgram() {
		return program;
	}

	public void setFilePath(String path) {
		this.path = path;
	}
	public String getFilePath() {
		return path;
	}
	
	public boolean isChanged() {
		return isChanged;
	}
	public void setChanged(boolean setChanged) {
		isChanged = setChanged;
	}
	
	public boolean isInitial() {
		return isInitial;
	}
	public void setInitial(boolean setInitial) {
		isInitial = setInitial;
	}
	
	/**
	 * Goes through the same closing handler as the window's close button, so the save prompt still
	 * applies.
	 */
	public void close() {
		/* Fire closing event for this frame */
		fireInternalFrameEvent(InternalFrameEvent.INTERNAL_FRAME_CLOSING);
	}
	
	/* InternalFrameListener for this frame */
	class WrapperProgramFrameListener extends InternalFrameAdapter {
		@Override
		public void internalFrameClosing(InternalFrameEvent e) {
			/* If the current wrapper program is changed, ask whether to save it */
			if (isChanged()) {
				int returnVal = JOptionPane.showConfirmDialog(null, "Wrapper program \"" + 
										  getName() + "\" has been modified.\nDo you want to save your changes?", 
										  "Close", JOptionPane.YES_NO_CANCEL_OPTION);
				
				// Cancel keeps the frame open and registered with the owner.
				if (returnVal == JOptionPane.CANCEL_OPTION) {
					return;
				}
				else if (returnVal == JOptionPane.YES_OPTION) {
					/* Save the current wrapper program */
					try {
						owner.saveWrapperProgramFrame(WrapperProgramFrame.this, false);
					}
					catch (IOException e1) {
						JOptionPane.showMessageDialog(WrapperProgramFrame.this, 
												"Error while saving wrapper program " + 
												getTitle(), "Window saving", JOptionPane.ERROR_MESSAGE);
						// A failed save keeps the frame open, so the changes are not lost.
						return;
					}
				}
			}
			/* Unregister this frame at the owner */
			owner.removeWrapperProgramFrame(WrapperProgramFrame.this);
			
			/* Free resources */
			dispose();
		}
	}
	
	/**
	 * ChangeListener that refreshes the text view of the program
	 */
	class WrapperProgramFrameChangeListener implements ChangeListener { 
		
		private DocumentStringWriter stringWriter = null;
		
		public WrapperProgramFrameChangeListener() {
			stringWriter = new DocumentStringWriter();
		}

		public void stateChanged(ChangeEvent e) {
			
			try {
			
				// doc stays null until getJTextPane has run, and nothing is refreshed before then.
				// After that the document is cleared first, so an empty or missing program leaves
				// it blank.
				if (doc == null) {
					return;
				}
				
				/* First empty the document */
				doc.remove(0,doc.getLength());
				
				/* Get the program */
				WrapperProgram program = ((ActionTreeImpl)actionTree).getProgram();
				
				if (program != null) {
					
					if (program.getFirstAction() == null) {
						/* The program is empty, nothing to show */
						return;
					}
					
					/* Set the cursor at the start of the document (scroll up) */
					getJTextPane().setCaretPosition(0);
				
					/* Use the XML highlighter to highlight the XML text */
					highlighter.highlight();
				}

			}
			catch (BadLocationException ex) {
				// Errors are only printed; the view stays as far as the refresh got.
				ex.printStackTrace();
			}
		}
	}

}
