/*
 * Reports an HTTP failure as DownloadException code 1072, with a message that joins the response
 * code and the HTTP message.
 */
package download.segment;

import static app.crypto2.StringDecoder.decode;

import app.download.exception.DownloadException;

public class DownloadCore extends DownloadException {

    public DownloadCore(int resCode, String httpMsg) {
        super(1072, decode("") + resCode + decode("") + httpMsg);
    }
}
