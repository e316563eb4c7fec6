/*
 * Fetches a URL with a plain GET and returns the whole response body as UTF-8 text. It returns
 * null on any non-200 answer or I/O error, and the finally block always releases the connection.
 */
package com.dalladex.cutoutpro.AdUtilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {

    /**
     * GETs the url on the calling (background) thread and returns the body as text, or null when
     * the request fails or the server does not answer 200.
     */
    public String makeServiceCall(String reqUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(reqUrl).openConnection();
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int bytesRead;
            // Reads in 4096-byte chunks until read returns -1 at end of stream. The whole body is
            // held in memory before it is decoded.
            while ((bytesRead = in.read(chunk)) > 0) {
                out.write(chunk, 0, bytesRead);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
