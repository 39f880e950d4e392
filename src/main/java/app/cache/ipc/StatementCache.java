package app.cache.ipc;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * The prepared statements of one table: insert of all columns, update of all columns by the key
 * columns, delete by the key columns. Each is compiled once, when first asked for.
 */
public class StatementCache {
    public final SQLiteDatabase database;
    public final String tableName;
    public final String[] columns;
    public final String[] keyColumns;
    public volatile SQLiteStatement cachedStatement;
    private SQLiteStatement insert;
    private SQLiteStatement update;
    private SQLiteStatement delete;

    public StatementCache(SQLiteDatabase database, String tableName, String[] columns, String[] keyColumns) {
        this.database = database;
        this.tableName = tableName;
        this.columns = columns;
        this.keyColumns = keyColumns;
    }

    private static void appendAssignments(StringBuilder sql, String[] names, String separator) {
        for (int i = 0; i < names.length; i++) {
            if (i > 0) sql.append(separator);
            sql.append('"').append(names[i]).append("\"=?");
        }
    }

    public synchronized SQLiteStatement getInsertStatement() {
        if (insert == null) {
            StringBuilder sql = new StringBuilder("INSERT INTO \"").append(tableName).append("\" (");
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) sql.append(',');
                sql.append('"').append(columns[i]).append('"');
            }
            sql.append(") VALUES (");
            for (int i = 0; i < columns.length; i++) sql.append(i > 0 ? ",?" : "?");
            insert = database.compileStatement(sql.append(')').toString());
        }
        return insert;
    }

    public SQLiteStatement getStatement() {
        return getInsertStatement();
    }

    public synchronized SQLiteStatement getUpdateStatement() {
        if (update == null) {
            StringBuilder sql = new StringBuilder("UPDATE \"").append(tableName).append("\" SET ");
            appendAssignments(sql, columns, ",");
            sql.append(" WHERE ");
            appendAssignments(sql, keyColumns, " AND ");
            update = database.compileStatement(sql.toString());
        }
        return update;
    }

    public synchronized SQLiteStatement getDeleteStatement() {
        if (delete == null) {
            StringBuilder sql = new StringBuilder("DELETE FROM \"").append(tableName).append("\" WHERE ");
            appendAssignments(sql, keyColumns, " AND ");
            delete = database.compileStatement(sql.toString());
        }
        return delete;
    }
}
