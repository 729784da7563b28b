/*
 * Turns a DOM Document or Element into an indented XML string. One XMLSerializer is created per
 * instance and reused by both methods; each call points it at a new StringWriter and returns that
 * writer's text, or null when serialization throws IOException.
 */
package org.peltaza.wrapper.framework;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocumentStringWriter {
	
	/**
	 * Public and mutable, but read only in the constructor, so a change affects only writers
	 * created afterwards.
	 */
	public static int DEFAULT_INDENT = 4;
	private OutputFormat outputFormat = null;
	private XMLSerializer serializer = null;

	public DocumentStringWriter() {
		outputFormat = new OutputFormat();
		outputFormat.setIndent(DEFAULT_INDENT);
		serializer = new XMLSerializer(outputFormat);
	}
	
	public String getStringFromDocument(Document doc) {
		String result = null;
		StringWriter writer = null;
		try {

			// Document represented as string
			writer = new StringWriter();
			// Redirecting the shared serializer first keeps each result free of an earlier call's
			// output.
			serializer.setOutputCharStream(writer);
			serializer.serialize(doc);
			result = writer.toString();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public String getStringFromElement(Element element) {
		String result = null;
		StringWriter writer = null;
		try {

			// Element represented as string
			writer = new StringWriter();
			serializer.setOutputCharStream(writer);
			serializer.serialize(element);
			result = writer.toString();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
			
	}

}
