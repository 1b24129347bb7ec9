/*
 * Wraps NanoHTTPD so that subclasses deal only with HttpSession and WebResponse. NanoHTTPD calls
 * the final serve(IHTTPSession), which wraps the session, asks the subclass's serve(HttpSession),
 * and unwraps the NanoHTTPD response that was returned.
 */
package com.torvivo.xiaobutv.util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * The app's embedded HTTP server, handed on to NanoHTTPD. Subclasses answer each request in
 * serve(HttpSession).
 */
public abstract class HttpServer extends NanoHTTPD {

    public HttpServer(int port) {
        super(port);
    }

    public abstract WebResponse serve(HttpSession session);

    /**
     * Final, so subclasses cannot skip the wrapping; a null WebResponse is passed on to NanoHTTPD
     * as null.
     */
    @Override
    public final Response serve(IHTTPSession session) {
        WebResponse response = serve(new HttpSession(session));
        return response == null ? null : response.response;
    }

    public static WebResponse newTextResponse(WebResponse.ResponseStatus status, String mimeType, String text) {
        return new WebResponse(newFixedLengthResponse(status.status, mimeType, text));
    }

    /**
     * A length below zero sends the stream chunked, until it ends.
     */
    public static WebResponse newStreamResponse(WebResponse.ResponseStatus status, String mimeType,
                                                InputStream data, long length) {
        return new WebResponse(newFixedLengthResponse(status.status, mimeType, data, length));
    }

    /**
     * Exposes only the URI and the query parameters of NanoHTTPD's session.
     */
    public static final class HttpSession {
        private final IHTTPSession session;

        HttpSession(IHTTPSession session) {
            this.session = session;
        }

        public String getUri() {
            return session.getUri();
        }

        /**
         * getParms is deprecated in NanoHTTPD, hence the suppression; it keeps one value per
         * parameter name.
         */
        @SuppressWarnings("deprecation")
        public Map<String, String> getParms() {
            return session.getParms();
        }
    }

    public static final class WebResponse {

        /**
         * Only these two statuses can be sent; each maps to the NanoHTTPD status of the same name.
         */
        public enum ResponseStatus {
            OK(Response.Status.OK),
            NOT_FOUND(Response.Status.NOT_FOUND);

            final Response.Status status;

            ResponseStatus(Response.Status status) {
                this.status = status;
            }
        }

        final Response response;
        final Map<String, String> lowerCaseMap = new HashMap<String, String>();

        /**
         * Package-private, so outside this package a WebResponse comes only from newTextResponse
         * or newStreamResponse.
         */
        WebResponse(Response response) {
            this.response = response;
        }
    }
}
