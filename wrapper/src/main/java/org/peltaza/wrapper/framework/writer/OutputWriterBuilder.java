/*
 * Builds an output writer: a SimpleOutputWriter printing to a named file, wrapped in an
 * XSLTOutputWriterDecorator given a reader on a second file.
 */
package org.peltaza.wrapper.framework.writer;

import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.xml.transform.TransformerConfigurationException;

public class OutputWriterBuilder {
	public static IOutputWriter buildXSLTOutputWriter(String name, String filename, String xslFileName)
			throws TransformerConfigurationException, IOException {
		// The PrintWriter is opened first and truncates or creates the output file, even when
		// opening xslFileName then fails with an IOException.
		return new XSLTOutputWriterDecorator(new SimpleOutputWriter(name, new PrintWriter(filename)),
				new FileReader(xslFileName));
	}
}
