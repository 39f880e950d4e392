/*
 * Posts a request body for one ad to a decoded endpoint through the shared network client and
 * passes the reply to an AdInfoResponseHandler. onResult returns whatever outcome that handler has
 * written into a shared flag.
 */
package app.download.delegate;

import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;
import app.download2.ReflectionFieldUtil;

import java.util.HashMap;

public class AdInfoRequest implements ReflectionFieldUtil.Callback {

    public final long adId;

    public final DownloadLauncher holder;

    public final long startTime;

    public AdInfoRequest(DownloadLauncher holder, long adId, long startTime) {
        this.holder = holder;
        this.adId = adId;
        this.startTime = startTime;
    }

    @Override
    public Object onResult(Object o) {
        String body = (String) o;
        // A one-element array lets the handler write the outcome back into this local; it starts
        // false.
        boolean[] resultFlag = new boolean[1];
        resultFlag[0] = false;
        HashMap<String, Object> params = new HashMap<String, Object>();
        AppContextProvider.networkClient.post(StringDecoder.decode(""), body, params, new AdInfoResponseHandler(this, resultFlag));
        return resultFlag[0];
    }
}
