package ad.download.action;

public class PendingPrompt {
}
