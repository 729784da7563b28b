/*
 * Follows hyperlinks. The inherited pattern selects sub-documents that carry a link, the link
 * target is fetched over HTTP through one HttpDocumentResolver, and the fetched page becomes the
 * "subDocument" for each following action. Credentials and cookies move both ways between the
 * context and the resolver, so an earlier login is reused and cookies from fetched pages are
 * passed on. executeStep repeats the pattern-and-fetch cycle up to iterationLimit times. Each
 * fetch also rewrites this action's own context, so each round works on the page fetched by the
 * round before, which lets the action walk a series of linked pages.
 */
package org.peltaza.wrapper.core.actions;

import java.util.List;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.context.Context;
import org.peltaza.wrapper.core.context.subdocument.DocumentException;
import org.peltaza.wrapper.core.context.subdocument.ISubDocumentWithLinks;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;
import org.peltaza.wrapper.core.context.subdocument.XmlSubDocument;
import org.peltaza.wrapper.core.resolver.http.DocumentResolverException;
import org.peltaza.wrapper.core.resolver.http.HttpDocumentResolver;
import org.w3c.dom.Document;

public class FollowLinkAction extends PatternAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Value for iterationLimit that removes the cap, so executeStep repeats until a step returns
	 * an error or the pattern finds no link.
	 */
	public static final int INFINITY = -1;
	/**
	 * Kept across calls: setupDocumentResolver gives it credentials only while it has none, and
	 * hands it cookies on every fetch.
	 */
	private HttpDocumentResolver documentResolver;
	private int iterationLimit;

	/**
	 * Leaves the resolver null, so setDocumentResolver must be called before setUri or any
	 * execution, since they all dereference it.
	 */
	public FollowLinkAction() throws ActionException {
		super("Navigation");
		this.documentResolver = null;
		this.iterationLimit = 1;
	}

	public FollowLinkAction(String lType) throws ActionException {
		super(lType);

		try {
			this.documentResolver = new HttpDocumentResolver();
		} catch (DocumentResolverException e) {
			throw new ActionException("Could not create follow link action", e);
		}
		this.iterationLimit = 1;
	}

	/*************************************************************************************
	 * Implementation of abstract methods of Action class and overrides of Action methods
	 ************************************************************************************/
	protected ActionError executeStep() throws ActionException, WrapperException {
		ActionError error = null;
		int iterate = iterationLimit;
		do {

			// Trace: with iterationLimit 1 the first check sees 1 and runs a step, and the second
			// sees 0 and returns null, so one step runs; a limit of 3 runs three steps. With
			// INFINITY the counter goes negative but the second condition keeps looping. A limit
			// of 0, or any negative value other than -1, returns before any step.
			if (iterate-- <= 0 && iterationLimit != INFINITY) {
				return null;
			}
			// Runs the pattern on this action's current subDocument, which the previous round
			// replaced with the page it fetched.
			error = super.executeStep();
			if (error != null) {
				String message = error.getException().getMessage();
				// An empty pattern result means there is no further link to follow, so the walk
				// ends normally instead of reporting an error.
				if (message == NO_CHILD_DOCUMENTS) {
					return null;
				}
			}
		} while (error == null);
		// Reached only with an error other than the no-children case, such as an unhandled error
		// from a following action.
		return error;
	}

	protected ActionError executeStepWithSubDocument(SubDocument subDocument)
	throws ActionException, WrapperException {
		if (!(subDocument instanceof ISubDocumentWithLinks))
			throw new ActionException("Could not follow link. SubDocument type does not contain links");
		Document document = null;
		try {
			String linkUri = ((ISubDocumentWithLinks) subDocument).getLinkContent();
			documentResolver.setUri(linkUri);
			// Must run after setUri and before resolveDocument, so the request carries the
			// credentials and cookies currently in this action's context.
			setupDocumentResolver();
			document = documentResolver.resolveDocument(getHTMLParser(),getHttpClient());
		} catch (DocumentException e) {
			throw new ActionException("Could not follow link",e);

		} catch (DocumentResolverException e) {
			throw new ActionException("Could not follow link",e);

		}

		if (document != null) {
			SubDocument newSubDocument = new XmlSubDocument(null,document.getDocumentElement());
			// Writing the fetched page into this action's own context is what makes the next
			// executeStep round start from it.
			updateContext(newSubDocument,getContext());
			/* Iterate through all next actions */
			for (Action action : nextActions) {
				// Each following action gets a new Context built from this action's context, with
				// the fetched page, cookies and credentials set on it.
				Context newContext = new Context(getContext());
				updateContext(newSubDocument,newContext);
				action.setContext(newContext);
				ActionError error = action.execute();
				if (error != null) {
					ActionError errorHandlerError = handleError(gotErrorHandler, error);
					// An error the handler cannot absorb stops the remaining following actions for
					// this link, and PatternAction then skips the remaining matches too.
					if (errorHandlerError != null) {	/* errorHadlerError != null if error is not handled */
						return errorHandlerError;
					}
				}
			}
		} else {
			// The resolver's URI at this point is the link just followed.
			throw new ActionException("No document found on uri: "+documentResolver.getUri(),null);
		}
		return null;
	}

	/**
	 * Performs one fetch without running the following actions. The inherited version puts the
	 * first pattern match into the context, and this version replaces it with the page behind that
	 * match's link. If no document comes back, the match stays.
	 */
	public Context executeWithContext(Context context) throws ActionException {
		Context newContext =super.executeWithContext(context);
		SubDocument currentSubDoc = (SubDocument) newContext.getVariable("subDocument");
		if (currentSubDoc != null) {
			SubDocument subDocument = this.resolveSubDocument(currentSubDoc);
			if (subDocument != null) {
				updateContext(subDocument, newContext);
			}
		}
		return newContext;
	}

	/**
	 * Same fetch as executeStepWithSubDocument, but it returns the page as a sub-document, or null
	 * when the resolver returns no document, instead of passing it to following actions.
	 */
	private SubDocument resolveSubDocument(SubDocument subDocument) throws ActionException {
		if (!(subDocument instanceof ISubDocumentWithLinks))
			throw new ActionException("Could not follow link. SubDocument type does not contain links");
		Document document = null;
		try {
			String linkUri = ((ISubDocumentWithLinks) subDocument).getLinkContent();
			documentResolver.setUri(linkUri);
			setupDocumentResolver();
			document = documentResolver.resolveDocument(getHTMLParser(),getHttpClient());
		} catch (DocumentException e) {
			throw new ActionException("Could not follow link",e);

		} catch (DocumentResolverException e) {
			throw new ActionException("Could not follow link",e);

		}
		SubDocument newSubDocument = null;			
		if (document != null) {
			newSubDocument = new XmlSubDocument(null,document.getDocumentElement());
		}
		return newSubDocument;
	}

	/**
	 * Reads credentials and cookies from this action's own context, not from any context passed to
	 * executeWithContext. Credentials are applied only while the resolver has none, so the first
	 * set seen is kept.
	 */
	private void setupDocumentResolver()  {
		Context context = getContext();
		UsernamePasswordCredentials loginCredentials = (UsernamePasswordCredentials) context.getVariable("credentials");
		if (loginCredentials != null && this.documentResolver.getCredentials() == null) {
			documentResolver.setCredentials(loginCredentials);
		}
		@SuppressWarnings("unchecked")
		List<Cookie>  loginCookies = (List<Cookie>) context.getVariable("cookies");
		if (loginCookies != null) {
			documentResolver.addCookies(loginCookies);
		}



	}


	private void updateContext(SubDocument subDocument,Context newContext) {
		newContext.setVariable("subDocument", subDocument);
		// Cookies are written only when the resolver holds at least one and they differ from what
		// the context already has.
		if (documentResolver.getCookies() != null && documentResolver.getCookies().size() > 0 && !documentResolver.getCookies().equals(newContext.getVariable("cookies"))) {
			newContext.setVariable("cookies", documentResolver.getCookies());
		}
		if (documentResolver.getCredentials() != null) {
			newContext.setVariable("credentials", documentResolver.getCredentials());
		}
	}
	/*************************************************************************************
	 * Setters and getters for FollowLinkAction
	 ************************************************************************************/
	public void setDocumentResolver(HttpDocumentResolver documentResolver) {
		this.documentResolver = documentResolver;
	}

	public HttpDocumentResolver getDocumentResolver() {
		return documentResolver;
	}


	public void setUri(String string) {
		this.documentResolver.setUri(string);
	}

	public String getUri() {
		return this.documentResolver.getUri();
	}

	/**
	 * Accepts INFINITY (-1) for no cap; 0 or any other negative value makes executeStep do
	 * nothing.
	 */
	public void setIterationlimit(int iterationLimit) {
		this.iterationLimit = iterationLimit;
	}

	public int getIterationLimit() {
		return this.iterationLimit;
	}
}
