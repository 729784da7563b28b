/*
 * Supplies POST requests to the resolver and sends form parameters as the request body.
 */
package org.peltaza.wrapper.core.resolver.http;

import java.util.Map;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class PostMethodHelper extends HttpMethodHelper {

	public HttpMethod createHttpMethod() {		
		return new PostMethod();
	}

	public void setMethodParameters(HttpMethod method,
			Map<String, String> parameters) throws DocumentResolverException {
		if(method == null || !(method instanceof PostMethod)) {
			throw new DocumentResolverException("Could not set parameters to get method");
		}
		PostMethod postMethod = (PostMethod) method;
		// Each map entry becomes one name-value pair in the form-encoded body, in the map's
		// iteration order.
		postMethod.setRequestBody(HttpDocumentResolver.convertParameters(parameters));
	}

}
