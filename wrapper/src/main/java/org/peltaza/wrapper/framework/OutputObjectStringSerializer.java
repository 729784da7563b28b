/*
 * Serializes an output object's root node to an indented XML string, building a new serializer for
 * each call. It returns null if writing fails with IOException.
 */
package org.peltaza.wrapper.framework;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.peltaza.wrapper.exec.OutputObject;
import org.w3c.dom.Element;

public class OutputObjectStringSerializer {
	
	public static int DEFAULT_INDENT = 4;

	public static String serialize(OutputObject outObject) {
		String result = null;

		OutputFormat outputFormat = new OutputFormat();
		outputFormat.setIndent(DEFAULT_INDENT);
		XMLSerializer serializer = new XMLSerializer(outputFormat);

		StringWriter writer = null;
		try {
			writer = new StringWriter();
			serializer.setOutputCharStream(writer);
			// The root node must be an Element; any other node type fails this cast with
			// ClassCastException.
			serializer.serialize((Element) outObject.getRootNode());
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
