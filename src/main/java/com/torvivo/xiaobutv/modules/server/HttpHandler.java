/*
 * Runs a small HTTP server. serve sends only the root path to handleRoot, which replies with the
 * app version wrapped in the caller's callback name. Every other path gets a 404 page.
 */
package com.torvivo.xiaobutv.modules.server;

import android.util.Log;

import java.util.Map;

import com.torvivo.xiaobutv.AppConfig;
import com.torvivo.xiaobutv.util.HttpServer;

public class HttpHandler extends HttpServer {

	public final static String TAG = HttpHandler.class.getSimpleName();
    private boolean stopped = false;

    public HttpHandler(int port) {
		super(port);
	}

	@Override
    public WebResponse serve(HttpSession httpSession) {
		Log.d(TAG, "OnRequest: " + httpSession.getUri());
		
        // Lowercasing makes no difference for "/". Any other URI, whatever its case, goes to the
        // 404 response.
        if (httpSession.getUri().toLowerCase().equals("/")) {
    		return handleRoot(httpSession);
    	} else {
    		return respondNotFound(httpSession, httpSession.getUri());
    	}
    }

    public WebResponse handleRoot(HttpSession session) {
		Map parms = session.getParms();

    	// A missing parameter gives null, which concatenation turns into "null". For example,
    	// ?callback=cb yields cb("<versionName>"), and no parameter yields null("<versionName>").
    	String callback = (String) parms.get("callback");
    	String html = callback + "(\"" + AppConfig.versionName + "\")";
		
    	return newTextResponse(WebResponse.ResponseStatus.OK, "text/plain", html);
		}
		
    public WebResponse respondNotFound(HttpSession httpSession, String uri) {
		Log.d(TAG, "OnRequest: response404" + uri);
		
		String msg = "Sorry, Can't Found " + uri + " !";
		String html =  "<!DOCTYPE html><html><body>" + msg + "</body></html>\n";
    	// The body is HTML but is sent as text/plain with status NOT_FOUND.
    	return newTextResponse(WebResponse.ResponseStatus.NOT_FOUND, "text/plain", html);
	}

    @Override
    public void stop() {
    	super.stop();
    	// Set only after the parent server has stopped. Nothing in this class reads it.
    	this.stopped = true;
    }
}
