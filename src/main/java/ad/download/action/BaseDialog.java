package ad.download.action;

public class BaseDialog {
}
