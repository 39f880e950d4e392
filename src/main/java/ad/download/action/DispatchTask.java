package ad.download.action;

public class DispatchTask {
}
