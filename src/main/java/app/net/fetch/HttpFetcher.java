/*
 * Downloads a URL's entire body into a byte array over one HttpURLConnection with five-second
 * connect and read timeouts, and returns it as a FetchResult. Any failure is caught, reported
 * through AppUtils.logToListener and returned as status 0 with a null body and the exception's
 * message. Both streams are closed in every case.
 */
package app.net.fetch;

import app.core.ResultFactory;
import app.crypto2.StringDecoder;
import app.util2.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpFetcher implements ResultFactory<byte[]> {
    @Override
    public FetchResult<byte[]> create(HttpRequest req) {
        InputStream input = null;
        ByteArrayOutputStream output = null;
        // Status 0 and a null body remain when any step throws, which marks the result as failed.
        int status = 0;
        byte[] body = null;
        String message = StringDecoder.decode("");

        try {
            URL url = new URL(req.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(StringDecoder.decode(""));
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();

            input = conn.getInputStream();
            output = new ByteArrayOutputStream();
            // Copies in 1,024-byte chunks until read returns -1, e.g. a 2,500-byte body arrives as
            // 1,024, 1,024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }

            // Written only after the whole body has been read; the value is fixed rather than
            // taken from the connection's response code.
            status = 200;
            body = output.toByteArray();

        } catch (MalformedURLException e) {
            message = e.getMessage();
            AppUtils.logToListener(StringDecoder.decode(""), StringDecoder.decode("") + message);
        } catch (IOException e) {
            // Also catches the IOException that HttpURLConnection throws from getInputStream for
            // error responses.
            message = e.getMessage();
            AppUtils.logToListener(StringDecoder.decode(""), StringDecoder.decode("") + message);
        } finally {
            AppUtils.closeQuietly(input);
            AppUtils.closeQuietly(output);
        }

        // Headers are always passed as null.
        return new FetchResult<>(status, body, message, null);
    }
}
