/*
 * Reports an event through EventReporter when the gap between two values given for an ad exceeds a
 * threshold read from that download's DownloadSettings. A settings flag of 0 turns the check off.
 */
package app.download.model;

import download.settings.DownloadSettings;
import app.download2.EventReporter;
import app.model.item.ItemRecord;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class DurationReporter {
    public static volatile DurationReporter instance;
    
    public void reportDuration(int videoApiType, int videoSource, ItemRecord ad) {
        if (ad == null) return;
        
        DownloadSettings settings = DownloadSettings.getInstance(ad.downloadId);
        
        if (settings.getInt(StringDecoder.decode(""), 0) == 0) return;
        
        // For example, with videoApiType 1000 and videoSource 1700 the duration is 700, which
        // passes the default threshold of 500; a videoApiType of 0 or below is never reported.
        int duration = videoSource - videoApiType;
        if (videoApiType > 0
                && duration > settings.getInt(StringDecoder.decode(""), 500)) {
            
            JSONObject extras = new JSONObject();
            try {
                extras.put(StringDecoder.decode(""), duration);
                extras.put(StringDecoder.decode(""), videoSource);
                extras.put(StringDecoder.decode(""), 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            EventReporter.InstanceHolder.instance
                    .report(null, StringDecoder.decode(""), extras, ad);
        }
    }
}
