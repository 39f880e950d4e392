package app.download.network;

public class TaskTrackerImpl {
}
