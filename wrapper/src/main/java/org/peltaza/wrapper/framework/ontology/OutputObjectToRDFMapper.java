package org.peltaza.wrapper.framework.ontology;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * The mapping from the name of a DOMOutputObject (created by the extraction of a web page) to an RDF template string.
 * The XML mapping file lists for each output object name the file containing its RDF template.
 * 
 */
public class OutputObjectToRDFMapper {

	/**
	 * Loads the mapping (set of Strings) from the XML file into a hash.
	 */
	public static Map<String, String> getMapping(String XMLfile) {
		// LoadDocument returns null after printing any parse or I/O failure; here that becomes an
		// IllegalArgumentException.
		Document doc = LoadDocument(XMLfile);
		if (doc == null)
			throw new IllegalArgumentException("Mapping file " + XMLfile + " could not be read as XML");
		return getHash(doc.getElementsByTagName("Map"));
	}

	/**
	 * Creates a document node from a XML file.
	 * 
	 * @param fileName
	 *            the name of the XML file
	 * @return a document node to manipulate the loaded document
	 */
	public static Document LoadDocument(String fileName) {
		// Create a new factory to build DOM Level 2 parsers
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Create a new document builder element
			DocumentBuilder builder = dbf.newDocumentBuilder();
			// Parse the document and create the XML document object model
			return builder.parse(fileName);
		} catch (FactoryConfigurationError e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only after a failure was printed.
		return null;

	}

	/**
	 * Creates the hash table from a nodeList of Map document nodes.
	 * 
	 * @param maps
	 *            a nodeList of all Map document nodes
	 * @return the mapping Hash table
	 */
	static Map<String, String> getHash(NodeList maps) {
		// A repeated outObjName keeps the last template.
		Map<String, String> hashMap = new HashMap<String, String>();
		for (int i = 0; i < maps.getLength(); i++) {

			// Each Map element needs both outObjName and rdfTemplate; a missing attribute makes
			// getNamedItem return null and getNodeValue throw NullPointerException.
			String outObjName = maps.item(i).getAttributes().getNamedItem("outObjName").getNodeValue();
			String rdfFileName = maps.item(i).getAttributes().getNamedItem("rdfTemplate").getNodeValue();

			try {
				StringBuffer fileContent = new StringBuffer();
				// Read with the platform default charset, with the path resolved against the
				// working directory.
				FileReader fr = new FileReader(rdfFileName);
				BufferedReader input = new BufferedReader(fr);
				String thisLine;
				try {
					while ((thisLine = input.readLine()) != null) {
						// Line endings are normalized, and every line, the last included, ends in
						// '\n', e.g. "a\r\nb" is stored as "a\nb\n".
						fileContent.append(thisLine).append('\n');
					}
				} finally {
					input.close();
				}
				hashMap.put(outObjName, fileContent.toString());
			} catch (IOException e) {
				// One unreadable template aborts the whole mapping.
				throw new IllegalArgumentException("RDF template " + rdfFileName + " could not be read", e);
			}

		}
		return hashMap;
	}
}
