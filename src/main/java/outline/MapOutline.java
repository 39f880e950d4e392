package outline;

import app.text.StringAppender;

/** The outline helper under the name its caller uses: StringAppender's members, nothing of its own. */
public final class MapOutline extends StringAppender {

    private MapOutline() {
    }
}
