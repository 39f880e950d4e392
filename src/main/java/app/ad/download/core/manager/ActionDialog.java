package app.ad.download.core.manager;

public class ActionDialog {
}
