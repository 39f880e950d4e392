/*
 * Aggregates TaskRecords for one pool name and size pair, then turns them into a JSON object for
 * the event reporter with maxima, averages and the sample count.
 */
package app.threadpool;

import app.crypto2.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskStats {
    public final String poolName;
    public int corePoolSize = 0;
    public int maxPoolSize  = 0;
    /**
     * Not set by the constructor. TimedTask fills it from getLargestPoolSize for two named pools;
     * for others it stays 0.
     */
    public int largestPoolSize;
    public long maxDuration = 0;
    public long totalDuration = 0;
    public long maxQueueTime = 0;
    public long totalQueueTime = 0;
    public int sampleCount = 0;

    public TaskStats(String poolName,int corePoolSize, int maxPoolSize , long maxDuration, long totalDuration , long maxQueueTime,long totalQueueTime , int sampleCount) {
        this.poolName = poolName;
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.maxDuration = maxDuration;
        this.totalDuration = totalDuration;
        this.maxQueueTime = maxQueueTime;
        this.totalQueueTime = totalQueueTime;
        this.sampleCount = sampleCount;
    }
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            // With no samples there is nothing to average, so null is returned rather than
            // dividing by zero.
            if(sampleCount <=0){
                return null;
            }
            jsonObject.put(StringDecoder.decode(""), poolName);
            jsonObject.put(StringDecoder.decode(""), corePoolSize);
            jsonObject.put(StringDecoder.decode(""), maxPoolSize);
            jsonObject.put(StringDecoder.decode(""), largestPoolSize);
            jsonObject.put(StringDecoder.decode(""), maxDuration);
            // The average is the total divided by the sample count in float, truncated to long;
            // for example, 250 over 3 samples gives 83. Totals above 2^24 lose precision in the
            // float.
            jsonObject.put(StringDecoder.decode(""), (long)((totalDuration*1.0f)/sampleCount));
            jsonObject.put(StringDecoder.decode(""),maxQueueTime);
            jsonObject.put(StringDecoder.decode(""),(long)((totalQueueTime*1.0f) / sampleCount));
            jsonObject.put(StringDecoder.decode(""), sampleCount);
            return jsonObject;
        } catch (JSONException jsonException) {
            // A JSONException is printed and null is returned, the same result as the empty case.
            jsonException.printStackTrace();
        }
        return null;
    }
}
