/*
 * Writes a DOM Document as XML, indented by one space, to the file named at construction, using
 * the Xerces XMLSerializer.
 */
package org.peltaza.wrapper.framework;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public class DocumentFileWriter {
	
	String outFileName;

	public DocumentFileWriter(String outFileName) {
		this.outFileName = outFileName;
	}
	
	public void write(Document outDocument) {
		// Output
		OutputFormat format = new OutputFormat();
		format.setIndent(1);

		try {
			// Opening truncates an existing file, even when serialization later fails.
			FileOutputStream fOutStream = new FileOutputStream(outFileName);
			try {
				XMLSerializer serializer = new XMLSerializer(fOutStream, format);
				serializer.serialize(outDocument);
			} finally {
				fOutStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
