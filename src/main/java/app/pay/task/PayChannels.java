/*
 * Keeps the current channel name and a one-item list of enabled channels, which setChannel
 * rebuilds on each call.
 */
package app.pay.task;

import java.util.Collections;
import java.util.List;

import app.crypto2.StringDecoder;
import app.token.ActionItem;

public class PayChannels {

    public static String currentName;
    
    public static final ActionItem primaryChannel = new ActionItem(StringDecoder.decode(""), 73, StringDecoder.decode(""));
    public static final ActionItem fallbackChannel = new ActionItem(StringDecoder.decode(""), 40, StringDecoder.decode(""));
    
    public static List<ActionItem> enabledChannels = Collections
            .singletonList(primaryChannel);

    public static void setChannel(String channelName) {
        currentName = channelName;
        int hashCode = channelName.hashCode();
        // The hash comparison is a cheap pre-check. Only a name with hash 3331 that also equals
        // the decoded string selects fallbackChannel, and any other name selects primaryChannel. A
        // null name throws NullPointerException at hashCode.
        boolean shouldToggleCode = hashCode == 3331 && channelName.equals(StringDecoder.decode(""));
        if (!shouldToggleCode) {
            enabledChannels = Collections.singletonList(primaryChannel);
        } else {
            enabledChannels = Collections.singletonList(fallbackChannel);
        }
    }

}
