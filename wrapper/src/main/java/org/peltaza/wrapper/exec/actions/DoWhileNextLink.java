/*
 * Runs its first child action over a page, then finds a next-page link with its tag finder and
 * loads that page into the same document slot the finder searches. It repeats until no link is
 * found or the iteration limit is reached. followNextLink wraps library errors from finding or
 * loading as ActionException, and execute wraps those as WrapperException. An error returned by
 * the child is thrown as a WrapperException rather than returned.
 */
package org.peltaza.wrapper.exec.actions;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.HttpException;
import org.jaxen.JaxenException;
import org.peltaza.wrapper.exec.TagFinder;
import org.peltaza.wrapper.exec.WrapperException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class DoWhileNextLink extends Action{
	private TagFinder nextLinkTagFinder=new TagFinder();
	/**
	 * Defaults to Integer.MAX_VALUE, so without a configured limit only a missing link ends the
	 * loop.
	 */
	private Integer	iterationLimit = Integer.MAX_VALUE;
	
	public DoWhileNextLink() {
		super("DoWhileNextLink");
	}

	public ActionError execute() throws WrapperException
	{
		this.breakPoint();
		Integer iteration = 0;
		try
		{
			do
			{
				// The limit is checked before the child runs, so a limit of 0 runs nothing. With a
				// limit of 3 the child runs three times and the link is followed after each run;
				// the fourth pass returns here, and the last loaded page is never processed.
				if(iteration >= iterationLimit){
					return null;
				}
				if(this.getNextActions().size() > 0) 
				{
					// Only the first child runs; its own chain of next actions carries the rest of
					// the work.
					ActionError gotError = this.getNextActions().firstElement().execute();
					if(gotError != null)
						throw new WrapperException("This action got error from subtree", gotError); 
				}
				iteration++;
			}
			while(followNextLink());
		}
		catch (ActionException e)
		{
			throw new WrapperException("This action code failed", new ActionError(this, e));
		}
		return null;
	}
	
	private boolean followNextLink() throws ActionException {
		Node linkNode;
		try {
			linkNode = this.nextLinkTagFinder.findNode(this.getProgramContext());
		} catch (JaxenException e1) {
			throw new ActionException(e1.getMessage(), e1);
		} catch (ActionException e1) {
			throw e1;
		} catch (IOException e1) {
			throw new ActionException(e1.getMessage(), e1);
		}
		// No link means the last page has been processed, which ends the loop normally.
		if(linkNode==null)
			return false;
		Document newDocument;
		
		try {
			newDocument = FollowLink.followLink(this.getHttpClient(), this.getHTMLParser(), linkNode);
		} catch (HttpException e) {
			throw new ActionException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ActionException(e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new ActionException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new ActionException(e.getMessage(), e);
		} catch (InvalidParameterException e) {
			throw new ActionException(e.getMessage(), e);
		}
		
		
		// Storing under the finder's own input-document key makes the next findNode call search
		// the newly loaded page.
		this.getProgramContext().getDocuments().put(this.nextLinkTagFinder.getInDocument(), newDocument.getDocumentElement());
		return true;
	}
	
	private static final String[] SERIALIZABLEATTR={"nextLinkTagFinder","iterationLimit"};

	public final List<String> getSerializableAttr() {
		return Arrays.asList(SERIALIZABLEATTR);
	}
	
	public final Integer getIterationLimit() {
		return this.iterationLimit;
	}
	
	public final void setIterationLimit(Integer lIterationLimit) {
		this.iterationLimit = lIterationLimit;
	}

	public final TagFinder getNextLinkTagFinder() {
		return this.nextLinkTagFinder;
	}

	public TagFinder getLocation() {
		return getNextLinkTagFinder();
	}
	
	public final void setNextLinkTagFinder(TagFinder lNextLinkTagFinder) {
		this.nextLinkTagFinder = lNextLinkTagFinder;
	}
}
