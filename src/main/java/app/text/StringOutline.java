package app.text;

/** The outline helper under the name its caller uses: StringAppender's members, nothing of its own. */
public final class StringOutline extends StringAppender {

    private StringOutline() {
    }
}
