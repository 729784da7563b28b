/*
 * Fetches a page over HTTP with Commons HttpClient and parses the body into a DOM document.
 * Setters record the target and the request data, then resolveDocument runs a loop that follows
 * redirects by hand. Each hop gets a fresh request from setUpClientAndMethod, which resets the
 * client's credentials and cookies from this object's fields. An HttpMethodHelper picks the verb
 * and where the parameters go.
 */
package org.peltaza.wrapper.core.resolver.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpVersion;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.peltaza.wrapper.jrex.JRexParser;
import org.peltaza.wrapper.jrex.WrapperJRexException;
import org.w3c.dom.Document;

public class HttpDocumentResolver implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Bound on redirect hops; a 21st redirect response makes resolveDocument throw.
	 */
	private static final int MAX_REDIRECTS = 20;
	/**
	 * Defaults to GET; whichever helper setMethod installs is used for the first request and for
	 * every redirect hop.
	 */
	private HttpMethodHelper httpMethodHelper = HttpMethodHelper
			.createHelper(HttpMethodHelper.GET_METHOD);
	private String uri;
	private int retryCount;
	private List<Cookie> cookies;
	private Map<String, String> parameters;
	private AuthScope authScope;
	private UsernamePasswordCredentials credentials;

	public HttpDocumentResolver() throws DocumentResolverException {

	}

	/**
	 * Checks uri, parser and client in that order, then follows 301, 302, 303 and 307 responses,
	 * parses the final body and records the final URI. Library and parser failures are wrapped in
	 * DocumentResolverException, and the last connection is released on every exit.
	 */
	public Document resolveDocument(JRexParser htmlParser, HttpClient httpClient) throws DocumentResolverException {

		if (uri == null) {
			throw new DocumentResolverException(
					"Can not instantiate document resolver with null uri.");
		} else if (htmlParser == null) {
			throw new DocumentResolverException(
					"Can not instantiate document resolver with null htmlParser.");
		} else if (httpClient == null) {
			throw new DocumentResolverException(
					"Can not instantiate document resolver with null httpClient.");
		}

		HttpMethod method = null;
		try {
			int statuscode = HttpStatus.SC_ACCEPTED;
			String newUri = uri;
			Map<String, String> params = parameters;
			int redirects = 0;
			do {
				// Each pass after the first follows a redirect, so it counts the hop and frees the
				// previous connection; following a 21st redirect response makes redirects 21,
				// above MAX_REDIRECTS.
				if (method != null) {
					if (++redirects > MAX_REDIRECTS) {
						throw new DocumentResolverException("Too many redirects from " + uri);
					}
					method.releaseConnection();
				}
				method = setUpClientAndMethod(newUri, params, httpClient);

				httpClient.executeMethod(method);

				Header header;
				// A Location header updates the target after any status, but it only matters when
				// the status keeps the loop going; an empty value becomes the root path "/".
				if ((header = method.getResponseHeader("location")) != null) {
					newUri = header.getValue();
					if ((newUri == null) || newUri.equals("")) {
						newUri = "/";
					}
					// Parameters go with the first request only, so redirected requests carry
					// none.
					params = null;
				}

				statuscode = method.getStatusCode();

			} while ((statuscode == HttpStatus.SC_MOVED_PERMANENTLY)
					|| (statuscode == HttpStatus.SC_MOVED_TEMPORARILY)
					|| (statuscode == HttpStatus.SC_SEE_OTHER)
					|| (statuscode == HttpStatus.SC_TEMPORARY_REDIRECT));

			InputStream responseStream = new ByteArrayInputStream(method.getResponseBody());

			Document document = htmlParser.parse(responseStream);
			// getURI reflects the last request, so the document records the address reached after
			// redirects.
			document.setDocumentURI(method.getURI().toString());
			return document;
		} catch (HttpException e) {
			throw new DocumentResolverException("HttpException occurs", e);
		} catch (IOException e) {
			throw new DocumentResolverException("IOException occurs", e);
		} catch (GeneralSecurityException e) {
			throw new DocumentResolverException(
					"GeneralSecurityException occurs", e);
		} catch (WrapperJRexException e) {
			throw new DocumentResolverException("JRexException occurs", e);
		} finally {
			if (method != null) {
				method.releaseConnection();
			}
		}

	}

	/**
	 * Reads to the end of the input in 4096-character chunks, wrapping the reader only if it is
	 * not already buffered; the reader is not closed.
	 */
	public static String readFully(Reader input) throws IOException {
		BufferedReader bufferedReader = input instanceof BufferedReader ? (BufferedReader) input
				: new BufferedReader(input);
		StringBuffer result = new StringBuffer();

		char[] buffer = new char[1024 * 4];
		int charsRead;

		while ((charsRead = bufferedReader.read(buffer)) != -1) {
			result.append(buffer, 0, charsRead);
		}

		return result.toString();
	}

	/**
	 * Configures the client and creates the HTTP method for the given uri.
	 * @param uri
	 * @param params
	 * @param httpClient
	 * @return The configured HTTP method.
	 * @throws GeneralSecurityException
	 * @throws IOException
	 * @throws DocumentResolverException 
	 */
	@SuppressWarnings("deprecation")
	private HttpMethod setUpClientAndMethod(String uri,
			Map<String, String> params, HttpClient httpClient)
			throws GeneralSecurityException, IOException,
			DocumentResolverException {

		// The manager belongs to the caller's client, so this 8000 ms connection timeout stays set
		// for every later connection it opens.
		HttpConnectionManager manager = httpClient.getHttpConnectionManager();

		manager.getParams().setConnectionTimeout(8000);

			HttpMethod method = httpMethodHelper.createHttpMethod();
			method.setRequestHeader("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
			method.setPath(uri);

			method.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
			method.getParams().setVersion(HttpVersion.HTTP_1_1);

			// Enable redirect
			method.setFollowRedirects(!(method instanceof PostMethod));

			// Reset autentization data
			httpClient.getState().clearCredentials();

			// Credentials were cleared just above, so a reused client carries only this resolver's
			// credentials, and only when both scope and credentials are set.
			if (authScope != null && credentials != null) {

				// registerProtocol is process-wide, so this replaces the https handler for every
				// HttpClient in the JVM, with default port 443.
				Protocol easyhttps = new Protocol("https",
						(ProtocolSocketFactory) new SSLProtocolSocketFactory(), 443);
				Protocol.registerProtocol("https", easyhttps);

				httpClient.getState().setCredentials(authScope, credentials);
				method.setDoAuthentication(true);
			}

			// Update cookies
			httpClient.getState().clearCookies();
			// Client cookies were cleared just above, so each request, redirect hops included,
			// carries only this resolver's list and not cookies set by earlier responses.
			if(cookies != null) {
				httpClient.getState().addCookies(cookies.toArray(new Cookie[cookies.size()]));
			}

			if (params != null) {
				httpMethodHelper.setMethodParameters(method, params);
			}

			// With a count of zero or less the library's default retry handler stays in place;
			// false disables retrying requests that were already sent.
			if (retryCount > 0) {
				method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(retryCount, false));
			}
			
			return method;

	}

	/**
	 * Builds one pair per entry in the map's iteration order; an empty map yields an empty array.
	 */
	public static NameValuePair[] convertParameters(
			Map<String, String> parameters) {
		NameValuePair[] nameValuePairs = new NameValuePair[parameters.size()];
		int i = 0;
		for (Entry<String, String> entry : parameters.entrySet()) {
			nameValuePairs[i++] = new NameValuePair(entry.getKey(), entry.getValue());
		}
		return nameValuePairs;
	}

	/**
	 * Only "get" or "post" are accepted; any other name throws before the field changes, so the
	 * current helper is kept.
	 */
	public void setMethod(String method) throws DocumentResolverException {
		httpMethodHelper = HttpMethodHelper.createHelper(method);
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}
	
	public Map<String, String> getParameters() {
		return this.parameters;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * authScope is assigned only here, defaulting to AuthScope.ANY, so the credentials are offered
	 * to any host, port and realm.
	 */
	public void setCredentials(UsernamePasswordCredentials credentials) {
		if (authScope == null) {
			authScope = AuthScope.ANY;
		}
		this.credentials = credentials;
	}
	
	public UsernamePasswordCredentials getCredentials() {
		return this.credentials;
	}

	public String getUri() {
		return this.uri;
	}

	public List<Cookie> getCookies() {
		return cookies;
	}

	/**
	 * The first list passed is stored itself, not copied, so later calls append into that caller's
	 * list.
	 */
	public void addCookies(List<Cookie> cookies) {
		if(this.cookies == null) {
			this.cookies = cookies;
		} else {
			this.cookies.addAll(cookies);
		}
	}

	public void setCookies(List<Cookie> cookies) {
		this.cookies = cookies;
	}

}
