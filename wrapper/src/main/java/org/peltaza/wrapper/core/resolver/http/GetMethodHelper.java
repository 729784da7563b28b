/*
 * Supplies GET requests to the resolver and puts form parameters into the query string.
 */
package org.peltaza.wrapper.core.resolver.http;

import java.util.Map;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;

public class GetMethodHelper extends HttpMethodHelper {

	public HttpMethod createHttpMethod() {
		return new GetMethod();
	}

	public void setMethodParameters(HttpMethod method,
			Map<String, String> parameters) throws DocumentResolverException {
		if(method == null || !(method instanceof GetMethod)) {
			throw new DocumentResolverException("Could not set parameters to get method");
		}
		GetMethod getMethod = (GetMethod) method;
		// Each map entry becomes one name-value pair, in the map's iteration order, and any query
		// string already set on the method is replaced.
		getMethod.setQueryString(HttpDocumentResolver.convertParameters(parameters));
	}

}
