package com.fenvozo.stovesdk.feed.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multipart/form-data POST of text fields and files, answered as a String.
 */
public class MultipartRequest extends Request<String> {
    private static final String LINE_END = "\r\n";

    private final String mBoundary = "StoveBoundary" + System.currentTimeMillis();
    private final Response.Listener<String> mListener;
    private final Map<String, String> mHeaders;
    private final Map<String, String> mStrings = new LinkedHashMap<String, String>();
    private final Map<String, File> mFiles = new LinkedHashMap<String, File>();
    private final Map<String, String> mFileTypes = new LinkedHashMap<String, String>();

    public MultipartRequest(Context context, String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener, Map<String, String> headers) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mHeaders = headers;
    }

    public void addString(String name, String value) {
        mStrings.put(name, value == null ? "" : value);
    }

    /**
     * An empty mime type sends the file as application/octet-stream.
     */
    public void addFile(String name, File file, String mimeType) {
        mFiles.put(name, file);
        mFileTypes.put(name, TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> field : mStrings.entrySet()) {
                write(body, "--" + mBoundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + LINE_END + LINE_END
                        + field.getValue() + LINE_END);
            }
            for (Map.Entry<String, File> file : mFiles.entrySet()) {
                write(body, "--" + mBoundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                        + file.getValue().getName() + "\"" + LINE_END
                        + "Content-Type: " + mFileTypes.get(file.getKey()) + LINE_END + LINE_END);
                FileInputStream in = new FileInputStream(file.getValue());
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    body.write(buffer, 0, read);
                }
                in.close();
                write(body, LINE_END);
            }
            write(body, "--" + mBoundary + "--" + LINE_END);
        } catch (IOException e) {
            throw new AuthFailureError("multipart body error", e);
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes("UTF-8");
        out.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
