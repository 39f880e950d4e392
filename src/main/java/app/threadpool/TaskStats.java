package app.threadpool;

import app.crypto2.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskStats {
    public final String poolName;
    public int completedCount = 0;
    public int rejectedCount  = 0;
    public int largestPoolSize;
    public long maxDuration = 0;
    public long totalDuration = 0;
    public long maxQueueTime = 0;
    public long totalQueueTime = 0;
    public int sampleCount = 0;

    public TaskStats(String poolName,int completedCount, int rejectedCount , long maxDuration, long totalDuration , long maxQueueTime,long totalQueueTime , int sampleCount) {
        this.poolName = poolName;
        this.completedCount = completedCount;
        this.rejectedCount = rejectedCount;
        this.maxDuration = maxDuration;
        this.totalDuration = totalDuration;
        this.maxQueueTime = maxQueueTime;
        this.totalQueueTime = totalQueueTime;
        this.sampleCount = sampleCount;
    }
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            if(sampleCount <=0){
                return null;
            }
            jsonObject.put(StringDecoder.decode(""), poolName);
            jsonObject.put(StringDecoder.decode(""), completedCount);
            jsonObject.put(StringDecoder.decode(""), rejectedCount);
            jsonObject.put(StringDecoder.decode(""), largestPoolSize);
            jsonObject.put(StringDecoder.decode(""), maxDuration);
            jsonObject.put(StringDecoder.decode(""), (long)((totalDuration*1.0f)/sampleCount));
            jsonObject.put(StringDecoder.decode(""),maxQueueTime);
            jsonObject.put(StringDecoder.decode(""),(long)((totalQueueTime*1.0f) / sampleCount));
            jsonObject.put(StringDecoder.decode(""), sampleCount);
            return jsonObject;
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return null;
    }
}
