/*
 * Fetches a page with an HTTP GET, parses the response body with the program's HTML parser into a
 * DOM document, and stores its root element in the context under a document name. The URI and
 * document name are variables evaluated against the context at run time. Every library failure is
 * wrapped as ActionException for SimpleAction's error handling.
 */
package org.peltaza.wrapper.exec.actions;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.peltaza.wrapper.exec.Variable;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class LoadPage extends SimpleAction{
	Variable uri=null;
	Variable asDocument=new Variable("MainDocument");
	Boolean http11=true;
	
	public LoadPage() {
		super("LoadPage");
	}
	
	static Document loadPage(HttpClient lHttpClient, DocumentBuilder lHTMLParser,String lUri) throws HttpException, IOException, ParserConfigurationException, SAXException
	{
		GetMethod getMethod = new GetMethod(lUri);
		try {
			lHttpClient.executeMethod(getMethod);
			Document document = lHTMLParser.parse(getMethod.getResponseBodyAsStream());
			// Records the request URI as the document URI, which by DOM rules becomes the base URI
			// that FollowLink resolves relative links against.
			document.setDocumentURI(getMethod.getURI().toString());
			return document;
		} finally {
			// Releasing in finally returns the connection to the client even when the request or
			// the parsing throws.
			getMethod.releaseConnection();
		}
	}

	public Integer executeStep() throws ActionException {
		if(uri == null)
		{
			// Checked before any request is made; a null uri goes through the error handler like
			// any other step failure.
			throw new ActionException("URI is null",null);
		}
		Document document;
		try {
			document = loadPage(this.getHttpClient(), this.getHTMLParser(), this.evaluateStringParam(uri));
		} catch (HttpException e1) {
			throw new ActionException(e1.getMessage(), e1);
		} catch (IOException e1) {
			throw new ActionException(e1.getMessage(), e1);
		} catch (ParserConfigurationException e1) {
			throw new ActionException(e1.getMessage(), e1);
		}
		catch (SAXException e1) {
			throw new ActionException(e1.getMessage(), e1);
		}
		this.getProgramContext().getDocuments().put(this.evaluateStringParam(asDocument), document.getDocumentElement());
		return 0;
	}
	
	public void setAsDocument(Variable asDocument) {
		this.asDocument = asDocument;
	}

	public void setUri(Variable uri) {
		this.uri = uri;
	}
	
	public void setHttp11(Boolean http11) {
		this.http11 = http11;
	}
	
	public Variable getAsDocument() {
		return asDocument;
	}
	public Variable getUri() {
		return uri;
	}

	private final static String[] SERIALIZABLEATTR={"uri","asDocument"};
	public final List<String> getOwnSerializableAttr() {	
		return Arrays.asList(SERIALIZABLEATTR);
	}
}
