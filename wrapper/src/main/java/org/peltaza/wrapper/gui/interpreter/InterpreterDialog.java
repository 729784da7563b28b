package org.peltaza.wrapper.gui.interpreter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.peltaza.wrapper.exec.Context;
import org.peltaza.wrapper.exec.WrapperProgram;
import org.peltaza.wrapper.exec.actions.Action;
import org.w3c.dom.Document;

/**
 * The content of this class defines a window which controls behaviour of an 
 * {@link Interpreter} object. It offers the following:
 * -	possibility to start, stop or continue the execution of a chosen wrapper program,
 * -	possibility to view the variables, the output objects built so far or the documents
 * 		in the actual context, and the output document,
 * -	possibility to execute the program step by step in debug mode.
 * 
 *
 */

public class InterpreterDialog extends JFrame {
	/**
	 *  Caption to be set as a heading in a dialog window.
	 */
	private String caption = null;		
	
	/**
	 *  The components of the main content panel:
	 *  -	chckBoxDebug,		// properties
	 *  -	actionLabel,		// label containing the name of an action last executed
	 *  -	indicator,			// progress indicator 
	 *  -	btnRun, btnCont, btnAbort	// buttons
	 */
	private JCheckBox chckBoxDebug = null;	// properties
	private JLabel actionLabel = null;	// label containing the name of an action last executed
	private ProgressIndicator indicator = null;	// progress indicator
	private JButton btnRun = null;
	private JButton btnCont = null;	
	private JButton btnAbort = null;	
	
	/**
	 *  The wrapper program to be executed in order to build an output XML document.
	 */
	private WrapperProgram program = null;	
	
	/**
	 *  The holder of the wrapper program.
	 */
	private Interpreter interpreter = null;	
	
	/**
	 *  The current action assigned to the owner.
	 */
	private Action currentAction = null;	
	
	/**
	 *  The current context assigned to the owner.
	 */
	private Context actualContext = null;	
	
	/**
	 *  The current document built so far.
	 */
	private Document outDocument = null;	
	
	/**
	 * The class constructor. Configures an {@link InterpreterDialog} object. A wrapper program
	 * to be executed must be passed as a parameter. An interpreter (representing the wrapper 
	 * program's owner) is created within this constructor and the dialog is set as the owner's 
	 * dialog. The context and output document are taken from the wrapper program as start
	 * values. Finally, the wrapper program's holder is set as the interpreter - this way the
	 * interpreter will take care of it.
	 */
	public InterpreterDialog(String caption, WrapperProgram program) {
		// set the caption for a dialog
		this.caption = caption;
		
		// set the wrapper program to be executed
		this.program = program;
		
		// create an interpreter and set the dialog as its owner
		interpreter = new Interpreter(program);
		// The interpreter holds this dialog from here on, before initDialog has built the widgets,
		// so getProgressIndicator returns null until the constructor finishes.
		interpreter.setOwner(this);
		
		// set current context as the first context to be executed i.e. a context of the program
		actualContext = program.getContext();	
		// These are only start values. The setters below replace them, and the Context and Output
		// buttons read the fields at click time, so they show whatever was set last.
		outDocument = program.getOutDocument();
	
		// the label with the name of a last executed action
		actionLabel = new JLabel("N/A");
		
		// set the given wrapper program's holder as our "interpreter"
		this.program.setHolder(interpreter);
		
		// configure the dialog
		initDialog();
	}	
	
	/**
	 * Configures the dialog.
	 */
	private void initDialog() {
		// The frame has a fixed size and cannot be resized. The 350 px widths of the caption and
		// the indicator are chosen to fit inside its 400 px width.
		setSize(400, 280);
		setLocation(325, 150);
		setTitle("Interpreter");
		setResizable(false);
		setContentPane(createContentPane());
	}
	
	/**
	 * Sets the given name into the actions label in order to inform the user 
	 * about the next program step.
	 */
	public void setActionLabel(String actionName) {
		actionLabel.setText(actionName);
	}
	
	/**
	 * Returns the progress indicator.
	 */
	public ProgressIndicator getProgressIndicator() {
		// This is null until createDialogWidgets has run. The constructor runs it, so it is set
		// once construction returns.
		return indicator;
	}	
	

	/**
	 * Sets the given action as a "current action".
	 */
	public void setCurrentAction(Action action) {
		this.currentAction = action;
	}	
	
	/**
	 * Returns a the current action, i.e. the action next to process in the wrapper program.
	 */
	public Action getCurrentAction() {
		return currentAction;
	}	
	
	
	/**
	 * Sets the given context as the actual context.
	 */
	public void setActualContext(Context context) {
			this.actualContext = context;
	}	
	
	/**
	 * Returns a the actual context, i.e. the context to be used during the next processing state.
	 */
	public Context getActualContext() {
		return actualContext;
	}
	
	public void setOutDocument(Document outDocument) {
		this.outDocument = outDocument;
	}
	
	public Document getOutDocument() {
		return outDocument;
	}
	
	
	/**
	 * Dialog content.
	 */
	private JPanel createContentPane() {
		JPanel contentPane = new JPanel(new BorderLayout());
		contentPane.add(createDialogCaption(caption), BorderLayout.NORTH);
		contentPane.add(createDialogWidgets(), BorderLayout.CENTER);
		contentPane.add(createDialogControls(), BorderLayout.SOUTH);
		return contentPane;
	}		
	
	/**
	 * Dialog caption.
	 */
	private Component createDialogCaption(String caption) {
		// A disabled button serves as the caption: it shows the icon, the text and an etched
		// border, but does not react to clicks.
		JButton button = new JButton();
		
		button.setEnabled(false);
		button.setBorder(BorderFactory.createEtchedBorder());
		button.setText(caption);
		button.setFont(new Font("Arial", Font.PLAIN, 12));
		button.setHorizontalTextPosition(SwingConstants.TRAILING);
		button.setHorizontalAlignment(SwingConstants.LEFT);
		// The image must be on the classpath. If getResource returns null, constructing the
		// ImageIcon fails and the dialog cannot be built.
		button.setIcon(new ImageIcon(getClass().getResource("/jlfgr/toolbarButtonGraphics/general/New24.gif")));
		button.setPreferredSize(new Dimension(350, 50));
		button.setBackground(Color.white);
		
		return button;
	}
	
	/**
	 * Dialog elements.
	 */
	private Component createDialogWidgets() {
		JPanel propPanel = new JPanel();
		propPanel.setBorder(BorderFactory.createTitledBorder("Properties"));	
		propPanel.add(getCheckBoxDebug());	
		propPanel.add(createTargetEnvButton());	
		
		// Two rows in one column with a 10 px vertical gap: the action label above, the Context
		// and Output buttons below.
		JPanel statePanel = new JPanel(new GridLayout(2, 1, 0, 10));
		statePanel.setBorder(BorderFactory.createTitledBorder("Execution state"));	
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(new JLabel("Current action: "));
		panel.add(actionLabel);
		statePanel.add(panel);
		
		panel = new JPanel(new GridLayout(1, 2, 7, 0));
		panel.setSize(new Dimension(350, 30));
		panel.add(createButtonContext());
		panel.add(createButtonOutput());
		statePanel.add(panel);
		
		JPanel progressPanel = new JPanel(new GridLayout(1, 1));
		indicator = new ProgressIndicator();
		indicator.setSize(new Dimension(350, 25));
		indicator.setBorder(BorderFactory.createLoweredBevelBorder());
		progressPanel.add(indicator);
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(propPanel);
		mainPanel.add(statePanel);
		mainPanel.add(progressPanel);
		
		return mainPanel;
	}
	
	/**
	 * Dialog buttons.
	 */
	private Component createDialogControls() {
		// Three equal-width buttons in one row with a 2 px gap between them.
		JPanel panel = new JPanel(new GridLayout(1, 3, 2, 0));
		panel.setBorder(BorderFactory.createRaisedBevelBorder());
		panel.add(getButtonRun());
		panel.add(getButtonCont());
		panel.add(getButtonAbort());
		return panel;
	}	
	
	

	/**
	 * Check box "Debug mode".
	 */
	public JCheckBox getCheckBoxDebug() {
		// The box is created lazily and the same instance is returned on every call, so callers
		// read the state of the box shown in the dialog.
		if (chckBoxDebug == null) {
			chckBoxDebug = new JCheckBox("Debug mode");
			chckBoxDebug.setSelected(false);
		}
		return chckBoxDebug;
	}	
	
	private JButton createTargetEnvButton() {
		JButton targetEnvBtn = new JButton("Target Environments");
		targetEnvBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Every click opens a new dialog for the same program.
				TargetEnvironmentsDialog dialog = new TargetEnvironmentsDialog(program);
				dialog.setVisible(true);
			}
		});
		return targetEnvBtn;
	}
	
	/**
	 * Button "Run".
	 */
	public JButton getButtonRun() {
		// The button is created once and the same instance is returned, so code holding it can
		// change its state and label as execution proceeds.
		if (btnRun == null) {
			btnRun = new JButton("Run");
			btnRun.setIcon(new ImageIcon(getClass().getResource("/jlfgr/toolbarButtonGraphics/media/Play16.gif")));	
			btnRun.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// starts interpreter execution mechanism
					interpreter.start();
				}
			});
		}
		return btnRun;
	}
	
	
	/**
	 * Button "Continue".
	 */
	public JButton getButtonCont() {
		if (btnCont == null) {
			btnCont = new JButton("Continue");
			btnCont.setIcon(new ImageIcon(getClass().getResource("/jlfgr/toolbarButtonGraphics/media/StepForward16.gif")));	
			// Continue starts disabled and does nothing until some caller enables it through
			// getButtonCont.
			btnCont.setEnabled(false);
			btnCont.setDefaultCapable(true);
			btnCont.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					interpreter.activate();
				}
			});
		}
		return btnCont;
	}	
	
	/**
	 * Button "Abort"/"Close".
	 */
	public JButton getButtonAbort() {
		if (btnAbort == null) {
			// The label starts as "Close".
			btnAbort = new JButton("Close");
			btnAbort.setIcon(new ImageIcon(getClass().getResource("/jlfgr/dialogButtonGraphics/Exit16.gif")));	
			btnAbort.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The action depends on the button's current text: exactly "Abort" aborts the
					// interpreter, and any other text closes the dialog. Relabelling the button
					// switches what it does.
					JButton button = (JButton)e.getSource();
					String title = button.getText();
					if ("Abort".equals(title))
						interpreter.abort();
					else 
						dispose();
				}
			});
		}
		return btnAbort;
	}		
	
	
	private JButton createButtonContext() {
		JButton button = new JButton("Context");
		button.setBorder(BorderFactory.createEtchedBorder());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// actualContext is read at click time, and each click opens a new dialog.
				ContextDialog contextDialog = new ContextDialog(actualContext);
				contextDialog.setVisible(true);
			}
		});
		return button;
	}

	private JButton createButtonOutput() {
		JButton button = new JButton("Output document");
		button.setBorder(BorderFactory.createEtchedBorder());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// outDocument is read at click time, and each click opens a new dialog.
				OutputDocumentDialog outputDocDialog = new OutputDocumentDialog(outDocument);
				outputDocDialog.setVisible(true);
			}
		});
		return button;
	}	
}
