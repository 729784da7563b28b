/*
 * Submits an HTML form. For each sub-document picked by the inherited pattern, the form's URL and
 * method go into a lazily created HttpDocumentResolver, context credentials and cookies are
 * applied, and the response page is handed as "subDocument" to every following action. The
 * resolver lasts as long as the action: its URI and method are replaced on each submit, while
 * credentials, once set, and added cookies carry over. Parameters already set on the resolver are
 * checked against the form before sending. The action runs a single round and does not replace its
 * own context's subDocument.
 */
package org.peltaza.wrapper.core.actions;

import java.util.HashSet;
import java.util.List;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.peltaza.wrapper.core.WrapperException;
import org.peltaza.wrapper.core.context.Context;
import org.peltaza.wrapper.core.context.subdocument.DocumentException;
import org.peltaza.wrapper.core.context.subdocument.SubDocument;
import org.peltaza.wrapper.core.context.subdocument.XmlSubDocument;
import org.peltaza.wrapper.core.context.subdocument.form.Form;
import org.peltaza.wrapper.core.resolver.http.DocumentResolverException;
import org.peltaza.wrapper.core.resolver.http.HttpDocumentResolver;
import org.w3c.dom.Document;

public class FormAction extends PatternAction {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setupDocumentResolver creates it on the first submit.
	 */
	private HttpDocumentResolver documentResolver; 

	public FormAction() {
		super("Navigation");
	}

	public FormAction(String lType) {
		super(lType);
	}

	/*************************************************************************************
	 * Implementation of abstract methods of Action class and overrides of Action methods
	 ************************************************************************************/

	protected ActionError executeStepWithSubDocument(SubDocument subDocument)
	throws ActionException, WrapperException {
		Document document = null;
		try {
			// A failure reading the form, or the parameter check in setupDocumentResolver failing,
			// surfaces below as an ActionException with the same message.
			Form form = subDocument.getFormContent();
			setupDocumentResolver(form);

			document = documentResolver.resolveDocument(getHTMLParser(),getHttpClient());
		} catch (DocumentException e) {
			throw new ActionException("Could not follow link",e);

		} catch (DocumentResolverException e) {
			throw new ActionException("Could not follow link",e);

		}
		if (document != null) {
			// The response page is not written to this action's own context, so it reaches only
			// the following actions.
			SubDocument newSubDocument = new XmlSubDocument(null,document.getDocumentElement());

			/* Iterate through all next actions */
			for (Action action : nextActions) {
				// Each following action gets a new Context built from this action's context, with
				// the response page, cookies and credentials set on it.
				Context newContext = new Context(getContext());
				updateContext(newSubDocument,newContext);
				action.setContext(newContext);
				ActionError error = action.execute();
				if (error != null) {
					ActionError errorHandlerError = handleError(gotErrorHandler,error);
					// An unhandled error stops the remaining following actions and, through
					// PatternAction, the remaining matched forms.
					if (errorHandlerError != null) {	/* errorHadlerError != null if error is not handled */
						return errorHandlerError;
					}
				}
			}
		} else {
			throw new ActionException("No document found on uri: "+documentResolver.getUri(),null);
		}
		return null;
	}


	/**
	 * Submits the first matched form without running the following actions and puts the response
	 * page into the returned context. If no document comes back, the matched form sub-document
	 * stays.
	 */
	public Context executeWithContext(Context context) throws ActionException  {
		Context newContext =  super.executeWithContext(context);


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
	 * Same submit as executeStepWithSubDocument, but it returns the response as a sub-document, or
	 * null, instead of passing it on.
	 */
	private SubDocument resolveSubDocument(SubDocument subDocument) throws ActionException {
		Document document = null;
		try {
			Form form = subDocument.getFormContent();
			setupDocumentResolver(form);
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


	private void setupDocumentResolver(Form form) throws DocumentResolverException  {
		form.getMethod();
		// Created once and reused, so credentials and cookies gathered in earlier submits stay on
		// it.
		if (documentResolver == null) {
			documentResolver = new HttpDocumentResolver();
		}

		/* Set login credentials if exist */
		Context context = getContext();
		UsernamePasswordCredentials loginCredentials = (UsernamePasswordCredentials) context.getVariable("credentials");
		// Only the first credentials seen are kept; later context credentials are ignored while
		// the resolver holds some.
		if (loginCredentials != null && this.documentResolver.getCredentials() == null) {
			documentResolver.setCredentials(loginCredentials);
		}
		/* Set login cookies - merge if there were already any cookies set*/
		@SuppressWarnings("unchecked")
		List<Cookie>  loginCookies = (List<Cookie>) context.getVariable("cookies");
		if (loginCookies != null) {
			documentResolver.addCookies(loginCookies);
		}
		
		// URL and method come from the form on each call, replacing whatever the previous submit
		// used.
		documentResolver.setUri(form.getUrl());
		documentResolver.setMethod(form.getMethod());

		// Every parameter already held by the resolver must be declared in the form, or the submit
		// fails; a null parameter map skips the check. Example: a resolver holding "q" and "page",
		// checked against a form that declares only "q", throws for "page".
		for (String paramName: documentResolver.getParameters() == null ? new HashSet<String>() : documentResolver.getParameters().keySet()) {
			if (!form.containsParameter(paramName)) {
				throw new DocumentResolverException("Form does not contain parameter "+paramName);
			}
		}
	}


	private void updateContext(SubDocument subDocument,Context newContext) {
		newContext.setVariable("subDocument", subDocument);
		// Cookies are copied only when there are some and they differ from the context's current
		// list.
		if (documentResolver.getCookies() != null && documentResolver.getCookies().size() > 0 && !documentResolver.getCookies().equals(newContext.getVariable("cookies"))) {
			newContext.setVariable("cookies", documentResolver.getCookies());
		}
		if (documentResolver.getCredentials() != null) {
			newContext.setVariable("credentials", documentResolver.getCredentials());
		}
	}
}
