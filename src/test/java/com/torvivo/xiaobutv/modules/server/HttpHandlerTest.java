/*
 * Starts HttpHandler on a free local port and checks over real HTTP that a request carrying a
 * callback parameter is answered with the version name wrapped as a JSONP call, while an unknown
 * path gets a 404 HTML text that repeats the path.
 */
package com.torvivo.xiaobutv.modules.server;

import static org.junit.Assert.assertEquals;

import com.torvivo.xiaobutv.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {

    /**
     * Asserts the status first, then reads the body from the error stream for codes of 400 and
     * above, because HttpURLConnection's getInputStream throws for those. The \A delimiter makes
     * next() return everything up to end of input, and an empty body would make it throw
     * NoSuchElementException. The connection is disconnected in every case.
     */
    private static String get(String url, int status) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(status, connection.getResponseCode());
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void probeServerAnswersTheVersionAsJsonpAndOtherPathsWithNotFoundText() throws Exception {
        int port;
        // Port 0 asks the system for any free port, and the socket is closed right away so
        // HttpHandler can bind that number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Setting the static version name first fixes the expected payload: callback cb and
        // version 2.3.4 give cb("2.3.4").
        AppConfig.versionName = "2.3.4";
        HttpHandler server = new HttpHandler(port);
        server.start();
        try {
            assertEquals("cb(\"2.3.4\")", get("http://127.0.0.1:" + port + "/?callback=cb", 200));
            assertEquals("<!DOCTYPE html><html><body>Sorry, Can't Found /x !</body></html>\n",
                    get("http://127.0.0.1:" + port + "/x", 404));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }
}
