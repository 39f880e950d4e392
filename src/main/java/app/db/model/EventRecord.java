package app.db.model;

/** One cached event: its key, its JSON body and when it was stored. */
public class EventRecord {
    public String key;
    public String body;
    public long time;
}
