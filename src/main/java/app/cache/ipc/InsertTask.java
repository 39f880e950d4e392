package app.cache.ipc;

import android.database.sqlite.SQLiteStatement;

import app.download.segment.DownloadInfo;

/**
 * Insert a new download info into the database
 */
public class InsertTask implements Runnable {

    public final DownloadDatabase statements;
    public final DownloadInfo binder;

    public InsertTask(DownloadDatabase statements, DownloadInfo binder) {
        this.statements = statements;
        this.binder = binder;
    }

    @Override
    public void run() {
        try {
            DownloadDatabase database = this.statements;
            DownloadInfo value = binder;
            SQLiteStatement statement = database.deleteStatements.getStatement();
            if (value != null && statement != null) {
                try {
                    synchronized (statement) {
                        value.bindInsertArgs(statement);
                        statement.executeInsert();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
