/*
 * An Apache HttpClient request that builds on the base class for requests with a body but reports
 * GET as its method, so a GET can carry an entity. Either constructor sets the URI.
 */
package me.DorleTo.UltraCustomizer.base.update.customRequests;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpGetWithBody extends HttpEntityEnclosingRequestBase {

    public final static String GET_METHOD = "GET";

    public HttpGetWithBody(final URI uri) {
        super();
        setURI(uri);
    }

    public HttpGetWithBody(final String uri) {
        super();
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return GET_METHOD;
    }
}
