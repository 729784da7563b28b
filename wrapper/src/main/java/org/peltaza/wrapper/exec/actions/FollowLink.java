/*
 * Resolves an anchor element's href against its document's base URI, fetches the target through
 * LoadPage and stores the parsed page under a document name in the context. The static followLink
 * is also used by the paging loop action, so its requirement of an element named "A" with an href
 * holds there too. executeStep turns a missing link and every library failure into
 * ActionException, which SimpleAction passes to its error handler.
 */
package org.peltaza.wrapper.exec.actions;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.URI;
import org.jaxen.JaxenException;
import org.peltaza.wrapper.exec.TagFinder;
import org.peltaza.wrapper.exec.Variable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class FollowLink extends SimpleAction {
	/**
	 * Name of the document slot the loaded page goes into; it is evaluated against the context
	 * variables at run time and defaults to MainDocument.
	 */
	private Variable asDocument=new Variable("MainDocument");
	private TagFinder linkTagFinder=new TagFinder();

	public FollowLink() {
		super("FollowLink");
	}
	
	
	public static Document followLink(HttpClient lHttpClient, DocumentBuilder lHTMLParser, Node lLinkNode) throws HttpException, IOException, ParserConfigurationException, SAXException
	{
		// The name comparison is exact and case-sensitive, so only nodes named upper-case "A"
		// pass; anything else, including an anchor without href, raises InvalidParameterException.
		if (Element.class.isAssignableFrom(lLinkNode.getClass()) && ((Element) lLinkNode).getNodeName().equals("A")
				&&((Element) lLinkNode).hasAttribute("href") )
		{
			String actualUri= ((Element) lLinkNode).getOwnerDocument().getBaseURI();
			String linkUri=((Element) lLinkNode).getAttribute("href");
			// Standard reference resolution: a relative href is resolved against the base URI's
			// directory, while an absolute href replaces the base entirely.
			String newUri=(new URI(new URI(actualUri,true),linkUri,true)).toString();
			return LoadPage.loadPage(lHttpClient, lHTMLParser, newUri);
		} 
		else 
		{
			throw new InvalidParameterException("Tag doesnt seems to be valid <A> tag");
		}
	}
	
	public Integer executeStep() throws ActionException {
		Node linkNode;
		try {
			linkNode = linkTagFinder.findNode(this.getProgramContext());
		} catch (JaxenException e1) {
			throw new ActionException(e1.getMessage(), e1);
		} catch (ActionException e1) {
			throw e1;
		} catch (IOException e1) {
			throw new ActionException(e1.getMessage(), e1);
		}
		if (linkNode == null) {
			// Unlike the paging loop, which stops quietly when no link is found, a missing link
			// here is an error.
			throw new ActionException("Link tag has not been found", null);
		}
		Document document;
		try {
			document = followLink(this.getHttpClient(), this.getHTMLParser(), linkNode);
		} catch (HttpException e1) {
			throw new ActionException(e1.getMessage(), e1);
		} catch (IOException e1) {
			throw new ActionException(e1.getMessage(), e1);
		} catch (ParserConfigurationException e1) {
			throw new ActionException(e1.getMessage(), e1);
		}
		catch (SAXException e1) {
			throw new ActionException(e1.getMessage(), e1);
		} catch (InvalidParameterException e1) {
			throw new ActionException(e1.getMessage(), e1);
		}			
		// The root element, not the Document, is stored, replacing any page previously held under
		// that name.
		this.getProgramContext().getDocuments().put(this.evaluateStringParam(asDocument), document.getDocumentElement());
		return 0;
	}
	
	public Variable getAsDocument() {
		return asDocument;
	}

	public void setAsDocument(Variable asDocument) {
		this.asDocument = asDocument;
	}

	public TagFinder getLinkTagFinder() {
		return linkTagFinder;
	}

	@Override
	public TagFinder getLocation() {
		return getLinkTagFinder();
	}
	
	public void setLinkTagFinder(TagFinder linkTagFinder) {
		this.linkTagFinder = linkTagFinder;
	}
	
	private final static String[] SERIALIZABLEATTR={"asDocument","linkTagFinder"};
	
	public final List<String> getOwnSerializableAttr() {
		return Arrays.asList(SERIALIZABLEATTR);
	}
}
