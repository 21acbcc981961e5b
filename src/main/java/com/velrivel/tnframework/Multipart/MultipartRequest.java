/*
 * Builds the body of a multipart/form-data POST and reads back a text response. getBody writes the
 * text params first, then the files, then one closing delimiter; each part is separated by the
 * boundary that getBodyContentType also announces, so the header and the body agree. The response
 * bytes are decoded with the charset named in the response headers and passed to the listener on
 * delivery.
 */
package com.velrivel.tnframework.Multipart;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Volley POST that sends the text params and the MForm files as multipart/form-data and
 * delivers the response body as a String.
 */
public class MultipartRequest extends Request<String>
{
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Fixed once per request, so every call to getBodyContentType and getBody uses the same value.
     */
    private final String boundary = "----MultipartBoundary" + System.currentTimeMillis();
    private final Response.Listener<String> listener;
    private final List<MForm> files;
    private final Map<String, String> params;
    private final Map<String, String> headers;

    /**
     * files, params and headers may each be null.
     */
    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            List<MForm> files, Map<String, String> params, Map<String, String> headers)
    {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.files = files;
        this.params = params;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        // An empty map stands in for null, so the caller always gets a map back.
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    @Override
    public String getBodyContentType()
    {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            if (params != null)
            {
                for (Map.Entry<String, String> e : params.entrySet())
                {
                    // A param with a null value gets no part at all, not an empty one.
                    if (e.getValue() == null) continue;
                    // Each part opens with "--" plus the boundary, and a blank line (CRLF CRLF)
                    // separates its headers from its content.
                    write(bos, "--" + boundary + "\r\n");
                    write(bos, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n");
                    write(bos, "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
                    write(bos, e.getValue());
                    write(bos, "\r\n");
                }
            }
            if (files != null)
            {
                for (MForm f : files)
                {
                    write(bos, "--" + boundary + "\r\n");
                    write(bos, "Content-Disposition: form-data; name=\"" + f.getParamName() + "\"; filename=\"" + f.getFileName() + "\"\r\n");
                    write(bos, "Content-Type: " + f.getContentType() + "\r\n\r\n");
                    // File bytes are copied as they are, without the UTF-8 text conversion used
                    // for the headers.
                    bos.write(f.getBinary());
                    write(bos, "\r\n");
                }
            }
            // The trailing "--" after the boundary marks the end of the last part.
            write(bos, "--" + boundary + "--\r\n");
        } catch (IOException e)
        {
            // On an IOException the bytes written so far are still returned as the body.
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    private static void write(ByteArrayOutputStream bos, String s) throws IOException
    {
        bos.write(s.getBytes(UTF8));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response)
    {
        String parsed;
        try
        {
            // UTF-8 is used when the Content-Type header names no charset; if the named charset is
            // unsupported, the catch below decodes as UTF-8 instead.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e)
        {
            parsed = new String(response.data, UTF8);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response)
    {
        // With no listener the response is dropped.
        if (listener != null)
        {
            listener.onResponse(response);
        }
    }
}
