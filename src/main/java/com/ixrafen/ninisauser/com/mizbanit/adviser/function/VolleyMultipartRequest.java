/*
 * Subclasses override getParams for text fields and getByteData for files. Volley then asks
 * getBodyContentType and getBody on its network thread, and the reply passes unchanged through
 * parseNetworkResponse to deliverResponse, which by default runs on the main thread.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.function;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request that sends getParams() and getByteData() as one multipart/form-data body and
 * hands the raw NetworkResponse to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed once per request so the Content-Type header and every separator in getBody use the
     * same value, e.g. "volley-" followed by the creation time in milliseconds.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * The files to send, by form field name.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Returns null by default, in which case getBody sends only the text fields.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Each text field becomes one part: a separator line, a Content-Disposition header
            // with the field name, a blank line, then the value and CRLF.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart part = entry.getValue();
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.fileName + "\"\r\n"
                            + "Content-Type: " + part.mimeType + "\r\n\r\n");
                    // File bytes are written raw between the part headers and a closing CRLF, so
                    // binary content is not altered by UTF-8 encoding.
                    body.write(part.content);
                    write(body, "\r\n");
                }
            }
            // The closing separator ends with "--", which marks the end of the last part for the
            // server.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // An IOException is printed, and the bytes written so far are still returned.
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file of the body: its name, bytes and mime type.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String mimeType;

        public DataPart(String fileName, byte[] content, String mimeType) {
            this.fileName = fileName;
            this.content = content;
            this.mimeType = mimeType;
        }
    }
}
