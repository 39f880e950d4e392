/*
 * Orders Map.Entry objects by the text of their values, compared as strings. Numbers therefore
 * sort as text, so 10 comes before 9, and a null value compares as the text null.
 */
package ads;

import java.util.Comparator;
import java.util.Map;

public final class EntryValueComparator implements Comparator {
    @SuppressWarnings({"rawtypes", "unchecked"})
    public final int compare(Object o1, Object o2) {
        Map.Entry entry1 = (Map.Entry) o1;
        Map.Entry entry2 = (Map.Entry) o2;
        String s1 = String.valueOf(entry1.getValue());
        String s2 = String.valueOf(entry2.getValue());
        return s1.compareTo(s2);
    }
}
