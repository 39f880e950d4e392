// Stand-in for LitePal's model base class (see org.litepal.LitePal): save, saveOrUpdate and delete of
// one row, keyed by its row id.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.util.List;

public class LitePalSupport {

    protected long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public void assignBaseObjId(long id) {
        baseObjId = id;
    }

    public boolean save() {
        try {
            saveThrows();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void saveThrows() {
        SQLiteDatabase db = LitePal.getDatabase();
        ContentValues values = LitePal.values(this);
        String table = LitePal.tableName(getClass());
        if (isSaved()) {
            db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)});
        } else {
            baseObjId = db.insertOrThrow(table, null, values);
        }
    }

    /** Updates the rows that the conditions find with this object's values, or saves it when none. */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null) return save();
        List<? extends LitePalSupport> found = LitePal.where(conditions).find(getClass(), false);
        if (found.isEmpty()) return save();
        for (LitePalSupport row : found) {
            baseObjId = row.baseObjId;
            saveThrows();
        }
        return true;
    }

    public int delete() {
        if (!isSaved()) return 0;
        int n = LitePal.getDatabase().delete(LitePal.tableName(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }
}
