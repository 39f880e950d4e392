/*
 * Writes one download record through a prepared insert statement taken from the database's
 * taskStatements, binding the record's fields and executing under a lock on that statement.
 */
package app.cache.ipc;

import android.database.sqlite.SQLiteStatement;

import app.download.segment.DownloadInfo;

/**
 * Insert a new download info into the database
 */
public class InsertTask implements Runnable {

    public final DownloadDatabase database;
    public final DownloadInfo info;

    public InsertTask(DownloadDatabase database, DownloadInfo info) {
        this.database = database;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            SQLiteStatement statement = database.taskStatements.getStatement();
            if (info != null && statement != null) {
                try {
                    // The lock keeps another task that uses the same statement from rebinding its
                    // arguments between this bind and this insert.
                    synchronized (statement) {
                        info.bindInsertArgs(statement);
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
