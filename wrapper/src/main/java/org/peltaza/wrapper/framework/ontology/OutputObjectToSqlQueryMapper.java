package org.peltaza.wrapper.framework.ontology;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The mapping from the name of a DOMOutputObject (created by the extraction of a web page) to a list of SQL queries.
 * The XML mapping file lists for each output object name an XML file whose SQLQuery elements hold the queries.
 * 
 */
public class OutputObjectToSqlQueryMapper {
	
	/**
	 * Loads the mapping (list of Strings stored in the XML file) into a hash.
	 */
	public static Map<String, List<String>> getMapping(String XMLfile) {
		Document doc = LoadDocument(XMLfile);
		// Every Map element becomes one entry wherever it sits in the tree, since
		// getElementsByTagName searches all descendants.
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

		// When parsing or parser configuration fails, the stack trace is printed and callers
		// receive null instead of an exception.
		return null;

	}

	/**
	 * Creates the hash table from a nodeList of Map document nodes.
	 * 
	 * @param maps
	 *            a nodeList of all Map document nodes
	 * @return the mapping Hash table
	 */
	static Map<String, List<String>> getHash(NodeList maps) {
		Map<String, List<String>> hashMap = new HashMap<String, List<String>>();
		for (int i = 0; i < maps.getLength(); i++) {

			// Both outObjName and dbTemplate attributes are read unconditionally, so each Map
			// element is expected to carry both.
			String outObjName = maps.item(i).getAttributes().getNamedItem("outObjName").getNodeValue();
			String dbFileName = maps.item(i).getAttributes().getNamedItem("dbTemplate").getNodeValue();

			// dbTemplate names a second XML file. It is loaded with the same parser settings, and
			// its SQLQuery elements supply the query list.
			Document doc = LoadDocument(dbFileName);
			NodeList sqlQueries = doc.getElementsByTagName("SQLQuery");

			List<String> sqlList = new LinkedList<String>();

			for (int j = 0; j < sqlQueries.getLength(); j++) {
				if (sqlQueries.item(j).getTextContent() != null) {
					sqlList.add(sqlQueries.item(j).getTextContent());
				}
			}
			// A later Map with the same outObjName replaces the earlier list. A template without
			// SQLQuery elements yields an empty list rather than an absent key.
			hashMap.put(outObjName, sqlList);

		}
		return hashMap;
	}
}
