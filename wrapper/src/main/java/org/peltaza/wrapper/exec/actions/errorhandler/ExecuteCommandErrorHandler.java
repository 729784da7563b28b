/*
 * Error handler that runs an external command for a failed action and sends it the exception
 * details on its standard input. It waits for the command to end, then throws WrapperException in
 * every outcome.
 */
package org.peltaza.wrapper.exec.actions.errorhandler;

import java.io.IOException;
import java.io.PrintStream;

import org.peltaza.wrapper.exec.WrapperException;
import org.peltaza.wrapper.exec.actions.ActionError;

public class ExecuteCommandErrorHandler implements ErrorHandler {
	
	String commandPath;
	
	public ExecuteCommandErrorHandler(String command) {
		this.commandPath = command;
	}

	@Override
	public ErrorResponse handleError(ActionError error) throws WrapperException {
		try {
			// Runtime.exec(String) splits the line on whitespace, so the action name becomes the
			// last argument and a command path containing spaces is split too.
			Process p = Runtime.getRuntime().exec(commandPath + " " + error.getAction().getName());
			// pass some data & parameters to the command
			PrintStream ps = new PrintStream(p.getOutputStream());
			if (error.getException() != null) {
				ps.println("[Original Exception]");
				ps.println("Message: " + error.getException().getMessage());
				if (error.getException().getCause() != null) ps.println("Cause: " + error.getException().getCause());
				ps.println("StackTrace:");
				error.getException().printStackTrace(ps);
			}
			// Closing stdin tells the command that its input is over before waitFor blocks.
			ps.close();
			p.getOutputStream().close();
			// wait for the command to finish
			p.waitFor();
		} catch (IOException e) {
			throw new WrapperException("Execute Command Handler Error: " +
					e.getMessage(), 
					error);
		} catch (InterruptedException e) {
			throw new WrapperException("Execute Command Handler Error: " +
					e.getMessage(), 
					error);
		}
		// Reached once the command exits, so handleError never returns a response.
		throw new WrapperException("Wrapping stopped because of ActionError", error);
	}
	
	@Override
    public String toString() {
        return commandPath;
    }

}
