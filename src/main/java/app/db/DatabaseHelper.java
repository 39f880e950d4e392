/*
 * Creates the app's SQLite database at schema version 1. onCreate builds one CREATE statement from
 * four name-to-type column pairs and executes it. Any failure while building or running the
 * statement is printed and swallowed, leaving the table absent.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;

import java.util.HashMap;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(@Nullable Context context) {
        super(context, StringDecoder.decode(""), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String table = StringDecoder.decode("");
        StringDecoder.decode("");
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            sb.append(table);
            sb.append(StringDecoder.decode(""));
            // A HashMap does not guarantee iteration order, so the column order in the generated
            // statement is not fixed.
            HashMap<String, String> columns = new HashMap<>();
            columns.put(StringDecoder.decode(""), StringDecoder.decode(""));
            columns.put(StringDecoder.decode(""), StringDecoder.decode(""));
            columns.put(StringDecoder.decode(""), StringDecoder.decode(""));
            columns.put(StringDecoder.decode(""), StringDecoder.decode(""));

            // Each column contributes its name, a space, its type and a separator.
            for (String key : columns.keySet()) {
                sb.append(key);
                sb.append(" ");
                sb.append(columns.get(key));
                sb.append(StringDecoder.decode(""));
            }
            // remove the trailing separator
            sb.delete(sb.length() - 1, sb.length());
            sb.append(StringDecoder.decode(""));

            sqLiteDatabase.execSQL(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
