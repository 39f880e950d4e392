/*
 * Snapshot of thread use sent through the event reporter: the CPU count, how many threads carry
 * the pool prefix, and a JSON text of count and name per thread name.
 */
package app.threadpool;

import app.crypto2.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreadReport {
    /**
     * Taken from ThreadPools.cpuCount when the object is built, not passed in.
     */
    public int cpuCount   =   ThreadPools.cpuCount;
    public int threadCount  =  0;
    public String threadSummary = "";
    public ThreadReport(int threadCount,String threadSummary){
        this.threadCount =  threadCount;
        this.threadSummary = threadSummary;
    }
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), cpuCount);
            jsonObject.put(StringDecoder.decode(""), threadCount);
            jsonObject.put(StringDecoder.decode(""), threadSummary);
            return jsonObject;
        } catch (JSONException jsonException) {
            // On JSONException the trace is printed and null is returned, so callers never receive
            // a partly filled object.
            jsonException.printStackTrace();
        }
        return null;
    }
}
