/*
 * Chooses the HTTP verb for a form submission: createHelper maps a method name to a helper that
 * first builds the request and later attaches the parameters where that verb expects them.
 */
package org.peltaza.wrapper.core.resolver.http;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.httpclient.HttpMethod;

public abstract class HttpMethodHelper implements Serializable {
	
	public static final String GET_METHOD = "get";
	public static final String POST_METHOD = "post";
	
	/**
	 * Matching is exact and case-sensitive, so "GET" is rejected, and a null name throws
	 * NullPointerException.
	 */
	public static HttpMethodHelper createHelper(final String methodName) throws DocumentResolverException {
		if(methodName.equals(GET_METHOD)) {
			return new GetMethodHelper();
		} else if(methodName.equals(POST_METHOD)) {
			return new PostMethodHelper();
		}
		throw new DocumentResolverException("Form method " + methodName + " is not supported");		
	}
	
	public abstract HttpMethod createHttpMethod();
	public abstract void setMethodParameters(HttpMethod method, Map<String, String> parameters) throws DocumentResolverException;
	
}
