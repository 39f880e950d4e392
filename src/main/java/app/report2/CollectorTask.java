package app.report2;

/** Takes one collection sample on the collector's thread. */
public class CollectorTask implements Runnable {
    private final LocationCollector collector;

    public CollectorTask(LocationCollector collector) {
        this.collector = collector;
    }

    @Override
    public void run() {
        collector.collect();
    }
}
