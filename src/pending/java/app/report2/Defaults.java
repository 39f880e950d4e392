package app.report2;

public final class Defaults extends TableBase {
    public static final int MAX_RETRY = 0;
}
