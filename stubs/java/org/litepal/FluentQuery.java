// Stand-in for LitePal's FluentQuery (see LitePal.java): conditions[0] is the where clause, the rest
// fill its placeholders.
package org.litepal;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        if (conditions == null || conditions.length == 0) return LitePal.query(modelClass, null, null);
        return LitePal.query(modelClass, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }
}
