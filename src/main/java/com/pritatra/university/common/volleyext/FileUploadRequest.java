/*
 * Sends a single local file as a one-part multipart/form-data POST body. The whole file is copied
 * into memory by getBody. Content-Type comes from getBodyContentType, not the headers.
 */
package com.pritatra.university.common.volleyext;

import com.android.volley.AuthFailureError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;

/**
 * POSTs one file as a multipart/form-data field. Headers (auth included) and the reply's envelope
 * are handled as in ExtStringRequest, so the listener gets "result" as raw JSON text.
 */
public class FileUploadRequest extends ExtStringRequest {
    /**
     * The boundary text must not occur inside the uploaded bytes, since the server splits the body
     * at it.
     */
    private static final String BOUNDARY = "----UniversityFormBoundary7MA4YWxkTrZu0gW";
    /**
     * Multipart framing needs CRLF line ends.
     */
    private static final String LINE_END = "\r\n";

    private final String mFileField;
    private final String mFilePath;

    public FileUploadRequest(String url, boolean needAuth, String fileField, String filePath,
            Listener<String> listener, ErrorListener errorListener) {
        super(Method.POST, url, needAuth, listener, errorListener);
        mFileField = fileField;
        mFilePath = filePath;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> tHeader = super.getHeaders();
        // The body's own content type (getBodyContentType) applies, not the JSON one.
        tHeader.remove("Content-Type");
        return tHeader;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    /**
     * A file that cannot be read gives no body, which the server refuses.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        File tFile = new File(mFilePath);
        // The MIME type is guessed from the file name's extension, for example "a.png" gives
        // image/png; an unknown extension gives null and falls back to octet-stream.
        String tMimeType = URLConnection.guessContentTypeFromName(tFile.getName());
        if (tMimeType == null) {
            tMimeType = "application/octet-stream";
        }
        ByteArrayOutputStream tBody = new ByteArrayOutputStream();
        InputStream tInput = null;
        try {
            // The part header names the form field and the file; a blank line separates it from
            // the raw file bytes.
            tBody.write(("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + mFileField + "\"; filename=\"" + tFile.getName() + "\"" + LINE_END
                    + "Content-Type: " + tMimeType + LINE_END
                    + LINE_END).getBytes("UTF-8"));
            tInput = new FileInputStream(tFile);
            byte[] tBuffer = new byte[4096];
            int tCount;
            // The file is copied in 4096-byte chunks until read returns -1 at end of file.
            while ((tCount = tInput.read(tBuffer)) != -1) {
                tBody.write(tBuffer, 0, tCount);
            }
            // The closing boundary ends with "--" to mark the last part.
            tBody.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The input is closed on every path, including the IOException return.
            if (tInput != null) {
                try {
                    tInput.close();
                } catch (IOException ignored) {
                }
            }
        }
        return tBody.toByteArray();
    }
}
