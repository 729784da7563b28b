package org.peltaza.wrapper.gui.interpreter;

import javax.swing.ImageIcon;

import org.peltaza.wrapper.exec.Context;
import org.peltaza.wrapper.exec.Holder;
import org.peltaza.wrapper.exec.WrapperException;
import org.peltaza.wrapper.exec.WrapperProgram;
import org.peltaza.wrapper.exec.actions.Action;
import org.w3c.dom.Document;

/**
 * The content of this class defines a thread that launches a wrapper program and
 * passes the control to its owner at appropriate moments of execution to let him
 * perform specific actions; the actions depends on whether the wrapper program
 * runs in the normal or debug mode (a breakpoint at each subsequent program action).
 *
 */


public class Interpreter extends Thread implements Holder {
	/** 
	 * The owner of this thread.
	 */
	private InterpreterDialog owner = null;

	
	/**
	 * The {@link WrapperProgram} to be executed.
	 */
	private WrapperProgram program = null;	
	
	
	/** 
	 * Default constructor - not generated
	 */
	private Interpreter() {}
	

	/**
	 * The constructor called normally.
	 */
	public Interpreter(WrapperProgram program) {
		this("output.xml", "document", program);		
	}	
	

	/**
	 * Creates the interpreter for the given program; the output file and root element
	 * name are currently not used.
	 */
	public Interpreter(String outFile, String rootElementName, WrapperProgram program) {
		this.program = program;
	}	
	
	
	/**
	 * Sets the dialog that is the owner of this thread.
	 */
	public void setOwner(InterpreterDialog owner) {
		// Must be called before start(), because run(), hold() and the suspend/resume methods use
		// the owner without a null check.
		this.owner = owner;
	}	
	
	/**
	 * Returns the dialog that is the owner of this thread.
	 */
	public InterpreterDialog getOwner() {
		return owner;
	}
	
	
	/**
	 * Starts execution of the wrapper program and takes care of it until its end.
	 * Depending on whether an error occurred or not, appropriate message will be set as
	 * the final caption of the action label in the owner's dialog.
	 */
	@Override
	public void run() {
		// prepare the dialog for execution:
		// - disable unnecessary buttons this way preventing the user from choosing restricted commands 
		//   like 'Run' or 'Continue',
		// - set the correct caption, icon and command for the 'Abort' button, otherwise changed after 
		//   clicking 'Run'.
		// - start progress indicator that will be spinning to the end of program's execution or
		//   to the interrupt (starting point or breakpoint)
		owner.getButtonRun().setEnabled(false);
		owner.getButtonAbort().setText("Abort");
		// getResource returns null if the icon is not on the classpath, and the ImageIcon
		// constructor then fails.
		owner.getButtonAbort().setIcon(new ImageIcon(getClass().getResource("/jlfgr/toolbarButtonGraphics/media/Stop16.gif")));
		owner.getProgressIndicator().start();
		
		// start program execution
		String result = "Wrapper program has finished successfully";
		try {
			// Runs on this thread until the program ends. A cancel raised in hold() or passivate()
			// arrives here as a WrapperException.
			program.start();
		} catch (WrapperException e) {
			// set an error message and print error's stack trace
			if (e.getActionError() != null) {
				System.err.println(e.getMessage() + " in " + 
						e.getActionError().getAction().toString() + " action.");
				System.err.println(e.getActionError().getException());
			}
			else
				System.err.println(e.getMessage());
			e.printStackTrace();			
			// The shown result becomes the exception message, for example the cancel text.
			result = e.getMessage();
		} 
		
		// prepare the dialog for the end of execution:
		// - stop progress indicator that has been spinning since the beginning of the execution
		// - set the 'Abort' buttons caption to 'Close' and the correct icon,
		// - disable 'Continue' button as it may cause unnecessary problems in the following steps,
		// - set the action label to contain the appropriate message depending on whether the 
		//   execution process has ended and whether it has ended successfully,
		owner.getProgressIndicator().stop();
		owner.getButtonAbort().setText("Close");
		owner.getButtonAbort().setIcon(new ImageIcon(getClass().getResource("/jlfgr/dialogButtonGraphics/Exit16.gif")));	
		// No thread is waiting any more, so 'Continue' has nothing to resume.
		owner.getButtonCont().setEnabled(false);
		owner.setActionLabel(result);	
	}
	
	
	/**
	 * A breakpoint; after reaching one of them the owner is notified and, in debug mode,
	 * the program's execution is suspended to let the owner perform some actions.
	 */
	public void hold(Action action, Context context, Document outDocument) throws WrapperException {
		// notify the owner that a breakpoint has been reached
		owner.setActionLabel(action.getName() + " [" + action.getClass().getSimpleName() + "]");
		// The owner is updated before the cancel check, so even a cancelled run leaves the dialog
		// showing the action where it stopped.
		owner.setCurrentAction(action);
		owner.setActualContext(context);
		owner.setOutDocument(outDocument);
		
		// execution canceled by the user?
		if (isInterrupted())
			throw new WrapperException("Wrapper program has been canceled by user", null);
			
		// suspend execution if debug mode is chosen
		if (owner.getCheckBoxDebug().isSelected())
			passivate();
	}

	/**
	 * Suspend execution of the thread.
	 */
	public synchronized void passivate() throws WrapperException {
		// prepare the dialog for the transition to the state "suspended":
		// - enable the 'Continue' button (this way it will be possible for the user 
		//   to continue the execution),
		// - stop the progress indicator (i.e. stop spinning)
		owner.getButtonCont().setEnabled(true);
		// activate() restarts the indicator when execution resumes.
		owner.getProgressIndicator().stop();
		
		// suspend the execution
		try {
			// Released by activate() through notify(), or by abort() through interrupt(). If
			// abort() came while the program was running, the interrupt flag is still set, so
			// wait() throws at once and the cancel is not lost.
			wait();
		} catch (InterruptedException e) {
			// here we come from abort()
			throw new WrapperException("Wrapper program has been canceled by user", null);
		}
	}	

	/**
	 * Continue execution of the thread.
	 */
	public synchronized void activate() {
		// prepare the dialog for the transition to the state "running":
		// - disable the 'Continue' button (this way the user won't try to continue
		//   an already continued execution)
		// - start the progress indicator (i.e. start spinning)
		owner.getButtonCont().setEnabled(false);
		owner.getProgressIndicator().start();
		
		// let the suspended thread continue execution
		notify();		
	}
	
	
	/**
	 * Stop execution of the thread.
	 */
	public synchronized void abort() {
		// If the thread is suspended, this makes wait() in passivate() throw. Otherwise the flag
		// is picked up by the check in hold() at the next action.
		interrupt();
	}	
}
