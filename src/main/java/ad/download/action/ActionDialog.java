package ad.download.action;

public class ActionDialog {
}
