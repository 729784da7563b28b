package org.peltaza.wrapper.framework.writer;

import java.io.PrintWriter;

public class ConsoleOutputWriter extends SimpleOutputWriter {
	/**
	 * Constructor of the ConsoleOutputWriter class. Calls the constructor
	 * of the super class with parameters name and the print writer connected to the
	 * console output stream. 
	 * 
	 * @param name Name of the writer object.
	 */
	public ConsoleOutputWriter(String name){
		// This PrintWriter has no automatic line flushing, so text reaches the console only when
		// it is flushed.
		super(name, new PrintWriter(System.out));
	}
}
