package download.listener;

public class ProcessState {
}
