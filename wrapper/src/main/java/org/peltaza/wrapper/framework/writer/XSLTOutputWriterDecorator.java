package org.peltaza.wrapper.framework.writer;

import java.io.Reader;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.peltaza.wrapper.core.output.DOMOutputObject;

/**
 * Use together with its facade to have full functionality out of the box.
 * 
 * This class shouldn't be instantiated directly.
 *   
 * Deceoration of IOutputWriter implementation which converts DOM outputs
 * to an output with the defined XSL-File.
 * 
 * @see IOutputWriter
 *
 */
class XSLTOutputWriterDecorator extends AbstractOutputWriterDecorator {

	private Transformer transformer;
	
	/**
	 * Initiated version of the class with a default decorated output writer.
	 * 
	 * @param decorated_writer
	 * @param xslReader
	 * @throws TransformerConfigurationException
	 */
	XSLTOutputWriterDecorator(IInternalOutputWriter decorated_writer, 
			Reader xslReader) throws TransformerConfigurationException{
		// The base constructor stores the wrapped writer before the stylesheet is compiled.
		super(decorated_writer);
		
		setXslReader(xslReader);
	}
	
	/* (non-Javadoc)
	 * @see org.peltaza.wrapper.framework.writer.IOutputWriter#storeOutputObject(org.peltaza.wrapper.core.output.DOMOutputObject)
	 */
	@Override
	public void storeOutputObject(DOMOutputObject outObj) throws Exception {
		// Each object becomes one in-memory string that is passed on with a single storeString
		// call.
		StringWriter flushWriter = new StringWriter();
		StreamResult resultStream = new StreamResult(flushWriter);
		
		// One Transformer is reused for every object. A JAXP Transformer must not be used by
		// several threads at once.
		this.transformer.transform(
				new DOMSource(outObj.getRootNode()), 
				resultStream);
		
		this.decorated_writer.storeString(flushWriter.toString());
	}
	
	/**
	 * Use this method to set the xsl output. The xslReader should be 
	 * volatile non-saving reader, as just one read shall be made during the
	 * initialization. 
	 * 
	 * @param xslReader a generic reader with the content of the xsl-stylesheet
	 */
	public void setXslReader(Reader xslReader) throws TransformerConfigurationException{
		// Compiles the stylesheet now and reads the reader only here. If compiling throws, the old
		// transformer stays in place.
		TransformerFactory tFactory;
		tFactory = TransformerFactory.newInstance();
		this.transformer = tFactory.newTransformer(
				new StreamSource(xslReader));
		
	}
}
