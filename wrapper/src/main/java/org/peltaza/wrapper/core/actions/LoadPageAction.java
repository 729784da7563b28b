/*
 * Loads the page at a fixed URI set on its HttpDocumentResolver, with no pattern. The fetched page
 * becomes the "subDocument" of each following action, together with the resolver's cookies and
 * credentials. Credentials and cookies in the incoming context are applied to the resolver before
 * the request, so the action can start a chain or continue a logged-in one.
 */
package org.peltaza.wrapper.core.actions;

import java.util.List;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.context.Context;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;
import org.peltaza.wrapper.core.context.subdocument.XmlSubDocument;
import org.peltaza.wrapper.core.resolver.http.DocumentResolverException;
import org.peltaza.wrapper.core.resolver.http.HttpDocumentResolver;
import org.w3c.dom.Document;

public class LoadPageAction extends Action {

	private static final long serialVersionUID = 1L;
	/**
	 * No constructor creates this, so it must be supplied through setDocumentResolver before
	 * setUri or any execution.
	 */
	private HttpDocumentResolver documentResolver;


	public LoadPageAction() throws ActionException {
		super("Navigation");
	}

	/*************************************************************************************
	 * Implementation of abstract methods of Action class and overridses of Action methods
	 ************************************************************************************/

	protected ActionError executeStep()
	throws ActionException, WrapperException {

		// Takes credentials and cookies for the request from this action's own context.
		SubDocument subDocument = resolveSubDocument(getContext());
		if (subDocument != null) {
			/* Iterate through all next actions */
			for (Action action : nextActions) {
				// Each following action gets a new Context built from this action's context, with
				// the page, cookies and credentials set on it.
				Context newContext = new Context(getContext());
				updateContext(subDocument,newContext);
				action.setContext(newContext);
				ActionError error = action.execute();
				if (error != null) {
					ActionError errorHandlerError = handleError(gotErrorHandler,error);
					if (errorHandlerError != null) {	/* errorHandlerError != null if error is not handled */
						return errorHandlerError;
					}
				}
			}
		} else {
			// A null document is an error here, whereas executeWithContext just leaves the
			// subDocument unset.
			throw new ActionException("No document found on uri: "+documentResolver.getUri(),null);
		}
		return null;
	}


	/**
	 * Fetches without running following actions, using the passed context for credentials and
	 * cookies, and places the page in a new Context built from it.
	 */
	public Context executeWithContext(Context context) throws ActionException {
		SubDocument subDocument = resolveSubDocument(context);
		Context newContext = new Context(context);
		if (subDocument != null) {
			updateContext(subDocument, newContext);
		}	
		return newContext;
	}

	private SubDocument resolveSubDocument(Context context) throws ActionException {
		Document document;
		try {
			setupDocumentResolver(context);
			document = documentResolver.resolveDocument(getHTMLParser(),getHttpClient());
		} catch (DocumentResolverException e) {
			throw new ActionException("Error while resolving document",e);
		}
		SubDocument subDocument = null;
		if (document != null) {
			subDocument = new XmlSubDocument(null,document.getDocumentElement());
		}
		return subDocument;
	}

	private void updateContext(SubDocument subDocument,Context newContext) {
		newContext.setVariable("subDocument", subDocument);
		// Cookies are written whenever there are some, even if they equal the context's current
		// list.
		if (documentResolver.getCookies() != null && documentResolver.getCookies().size() > 0) {
			newContext.setVariable("cookies", documentResolver.getCookies());
		}
		if (documentResolver.getCredentials() != null) {
			newContext.setVariable("credentials", documentResolver.getCredentials());
		}
	}

	private void setupDocumentResolver(Context context)  {
		// A null context only skips copying credentials and cookies; the request is still made.
		if (context != null) {
			UsernamePasswordCredentials loginCredentials = (UsernamePasswordCredentials) context.getVariable("credentials");
			// Only the first credentials seen are kept while the resolver holds some.
			if (loginCredentials != null && this.documentResolver.getCredentials() == null) {
				documentResolver.setCredentials(loginCredentials);
			}
			@SuppressWarnings("unchecked")
			List<Cookie>  loginCookies = (List<Cookie>) context.getVariable("cookies");
			if (loginCookies != null) {
				documentResolver.addCookies(loginCookies);
			}
		}
	}

	/*************************************************************************************
	 * Setters and getters for LoadPageAction
	 ************************************************************************************/
	public void setUri(String uri) {
		// Delegates to the resolver, so setDocumentResolver must be called first.
		this.documentResolver.setUri(uri);
	}

	public String getUri() {
		return this.documentResolver.getUri();
	}

	public void setDocumentResolver(HttpDocumentResolver documentResolver) {
		this.documentResolver = documentResolver;
	}

	public HttpDocumentResolver getDocumentResolver() {
		return documentResolver;
	}
}
