package ad.download.action;

public class ErrorHandler {
}
