package org.peltaza.wrapper.framework.writer;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.PrintWriter;

import javax.xml.transform.TransformerConfigurationException;

/**
 * A facade which helps to simplify the object lifetime management. A few 
 * inflexibilities have to be taken into account. Thus no generalized 
 * use of decorator is recommended.
 * 
 * @see XSLTOutputWriterDecorator
 */
public class XSLTOutputWriterFacade extends AbstractOutputWriterDecorator {
	
	/**
	 * The SimpleOutputWriter to store the transformed xml document.
	 */
	private SimpleOutputWriter simpleOutputWriter;
	
	/**
	 * The XSLTOutputWriterDecorator to transform the XML document.
	 */
	private XSLTOutputWriterDecorator xsltOutputWriter;
	
	/**
	 * The filename of the output file.
	 */
	private String outputFileName;
	
	/**
	 * The filename of the xsl-stylesheet.
	 */
	private String xslFileName;
	
	/**
	 * Create a new decorator-facade for an XSLT-Transformer.
	 * NOTE: Setters for file-setting are available.
	 * 
	 * @param name the name of the writer
	 * @param outputFileName the target filename
	 * @param xslFileName the stylesheet filename
	 * @throws FileNotFoundException No file found
	 * @throws TransformerConfigurationException Transformer wrong config
	 */
	public XSLTOutputWriterFacade(
			String name,
			String outputFileName,
			String xslFileName)
	throws FileNotFoundException, TransformerConfigurationException{
		
		// Kept for the getters; the writers hold their own open streams.
		this.outputFileName = outputFileName;
		this.xslFileName = xslFileName;
		
		// create std writer
		this.simpleOutputWriter = 
			new SimpleOutputWriter(name, 
					new PrintWriter(outputFileName));
		
		// create xslt writer
		this.xsltOutputWriter =
			new XSLTOutputWriterDecorator(
					this.simpleOutputWriter,
					new FileReader(xslFileName));

		// inject xsl decorator to the decorated_writer field of the Abstract Decorator.
		this.decorated_writer = this.xsltOutputWriter;
	}
	
	
	public String getFileName() {
		return outputFileName;
	}

	
	/** Please create a new facade, when changing the file name,
	 * as the buffered data cannot be output. As this changes
	 * the nature of the output. Setter are provided nevertheless.
	 * @throws FileNotFoundException 
	 * 
	 */
	public void setFileName(String fileName) throws FileNotFoundException {
		this.outputFileName = fileName;
		// Swaps the stream inside the existing SimpleOutputWriter, so the decorator chain stays
		// intact. The new file is created or truncated at once.
		this.simpleOutputWriter.writer = new PrintWriter(fileName);
	}

	public String getXslFileName() {
		return xslFileName;
	}
	
	/** Please create a new facade, when changing the file name,
	 * as the buffered data cannot be output. As this changes
	 * the nature of the output. Setter are provided nevertheless.
	 * @throws FileNotFoundException 
	 * 
	 */
	public void setXslFileName(String xslFileName)
			throws TransformerConfigurationException, FileNotFoundException {
		// Set before compiling, so the name changes even when setXslReader throws and the old
		// stylesheet stays active.
		this.xslFileName = xslFileName;
		this.xsltOutputWriter.setXslReader(new FileReader(xslFileName));
	}
}
