/*
 * Builds an Apache HttpClient request that reports DELETE as its method but can still carry a body
 * entity, which its base class permits. The constructors only set the target URI.
 */
package com.lorrevel.zigbeelock.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
    public final static String METHOD_NAME = "DELETE";

    public HttpDeleteWithBody(final String url) {
        super();
        // URI.create throws IllegalArgumentException if the string is not a valid URI.
        setURI(URI.create(url));
    }

    public HttpDeleteWithBody(final URI url) {
        super();
        setURI(url);
    }

    public HttpDeleteWithBody() {
        super();
    }

    @Override
    public String getMethod() {
        return METHOD_NAME;
    }
}
