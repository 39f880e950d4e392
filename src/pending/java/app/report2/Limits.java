package app.report2;

public final class Limits extends TableBase {
    public static final int MAX_SIZE = 0;
}
