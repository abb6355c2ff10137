/*
 * Calls must come in order: connectForMultipart opens the connection and output stream, the add
 * methods write parts to that stream, finishMultipart writes the closing delimiter and closes it,
 * and getResponse reads the body. Adding a part before connecting fails because os is still null.
 * Adding one after finishing fails because the stream is closed. One instance sends one request.
 */
package com.lanvenix.android.siamgold.uplodimage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A multipart/form-data POST over HttpURLConnection: connectForMultipart, then text parts (UTF-8)
 * and file parts, then finishMultipart; getResponse reads the answer's body.
 */
public class HttpClient {

    private static final String CRLF = "\r\n";
    private final String url;
    /**
     * Every part starts with -- and this boundary, and the body ends with it plus --, so a value
     * containing the boundary line would split the body.
     */
    private final String boundary = "----SiamGold" + System.currentTimeMillis();
    private HttpURLConnection con;
    private OutputStream os;

    public HttpClient(String url) {
        this.url = url;
    }

    public void connectForMultipart() throws IOException {
        con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setRequestProperty("Connection", "Keep-Alive");
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        con.connect();
        // Taking the output stream sends the headers above, so every request property must be set
        // before this line.
        os = con.getOutputStream();
    }

    public void addFormPart(String paramName, String value) throws IOException {
        // The blank line from the two CRLFs separates the part headers from the value, and the
        // trailing CRLF ends the value before the next boundary.
        write("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + paramName + "\"" + CRLF
                + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
                + value + CRLF);
    }

    public void addFilePart(String paramName, String fileName, byte[] data) throws IOException {
        write("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + paramName + "\"; filename=\"" + fileName + "\"" + CRLF
                + "Content-Type: application/octet-stream" + CRLF
                + "Content-Transfer-Encoding: binary" + CRLF + CRLF);
        // Raw bytes with no encoding; the header block written above already ends in the blank
        // line.
        os.write(data);
        write(CRLF);
    }

    public void finishMultipart() throws IOException {
        // The closing delimiter is the boundary followed by --; without it the server cannot tell
        // that the body has ended.
        write("--" + boundary + "--" + CRLF);
        os.flush();
        os.close();
    }

    public String getResponse() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For an error status, getInputStream throws IOException, and the finally still
        // disconnects.
        try (InputStream is = con.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = is.read(buffer)) != -1; )
                out.write(buffer, 0, n);
        } finally {
            con.disconnect();
        }
        // Decoded as UTF-8, whatever charset the answer declares.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private void write(String text) throws IOException {
        os.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
