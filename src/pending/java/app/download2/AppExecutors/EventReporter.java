package app.download2.AppExecutors;

public interface EventReporter {
}
