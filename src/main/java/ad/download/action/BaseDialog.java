package ad.download.action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BaseDialog {
    /** A copy of the list to walk while others change it. */
    public static <T> List<T> snapshot(Collection<T> items) {
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }
}
