/*
 * Keeps a cache directory bounded in the background. put hands the file to a DeleteTask on the
 * cached thread pool; that task touches the file, lists its parent directory and passes the
 * listing to the subclass's trim. Subclasses decide when trimming starts, through isWithinLimit,
 * and when it stops, through isTargetReached.
 */
package com.bytedance.sdk.openadsdk.cache2;

import app.crypto2.StringDecoder;
import app.threadpool.FutureTask;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util2.AppUtils;
import app.util3.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class AbstractFileCache implements FileCache {
    @Override
    public void put(final File file) throws IOException {
        // put returns before anything is touched or deleted, so callers can't assume the directory
        // is trimmed when it returns.
        final FutureTask futureTask =
                new FutureTask<Void>(new DeleteTask(file), 1, 2);
        ThreadPools.executeCached(new PriorityTask(
                StringDecoder.decode(""),
                futureTask.priority) {
            @Override
            public void run() {
                futureTask.run();
            }
        });
    }

    /**
     * 更新文件时间并清理所在目录
     * @param file 当前文件
     */
    private void removeFile(File file) throws IOException {
        try {
            // A failure to touch the file is only logged, so the directory is still trimmed.
            AppUtils.touchFile(file);
        } catch (Throwable ex) {
            Logger.debugWithThrowable(StringDecoder.decode(""),
                    StringDecoder.decode(""),ex);
        }
        // The whole parent directory is handed to trim, not just this file.
        final List<File> llf = AppUtils.listFilesSorted(file.getParentFile());
        Logger.errorWithTag(StringDecoder.decode(""),StringDecoder.decode("")+llf.size());
        trim(llf);
    }

    public abstract void trim(List<File> llf);
    public abstract boolean isWithinLimit(long totalSize, int count);
    public abstract boolean isTargetReached(File removedFile, long totalSize, int count);

    /**
     * 遍历检索文件是否存在
     * @param fileName 文件名
     * @param folder 文件夹
     * @return 检索到的文件
     * */
    private File searchFile(String fileName, File folder) {
        final List<File> fileList = AppUtils.listFilesSorted(folder);
        // A null or empty listing, or no exact name match, gives null; otherwise the first
        // matching file is returned.
        if (fileList != null && fileList.size() > 0) {
            for (File file : fileList) {
                if (file != null && fileName.equals(file.getName())) {
                    Logger.errorWithTag(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                    return file;
                }
            }
        }

        return null;
    }

    public File findFile(String fileName, File fileDir) throws IOException {
        return searchFile(fileName, fileDir);
    }

    public long totalSize(List<File> fileList) {
        long totalSize = 0;

        for (File file : fileList) {
            // File.length() is 0 for a file that no longer exists, so such files add nothing to
            // the total.
            totalSize += file.length();
        }
        return totalSize;
    }

    /**
     * Inner class so call can reach the enclosing cache's removeFile; its private constructor
     * means only put creates it.
     */
    public class DeleteTask implements Callable {
        private final File file;

        private DeleteTask(File file) {
            this.file = file;
        }

        public Void runDelete() throws Exception {
            removeFile(file);
            return null;
        }

        @Override
        public Object call() throws Exception {
            return runDelete();
        }
    }
}
