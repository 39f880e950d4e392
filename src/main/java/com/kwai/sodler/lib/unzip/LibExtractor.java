/*
 * Places native library files into app directories. moveAbiLibrary renames one file from an
 * ABI-specific subfolder of a source directory into a target directory. unzipLibs copies the
 * entries under one top folder of a zip archive into a destination directory. Both use FileUtil to
 * prepare directories and files and log each step through Logger. unzipLibs checks each entry
 * against the destination's canonical path before writing, and returns the bare names of the files
 * it wrote.
 */
package com.kwai.sodler.lib.unzip;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.crash.utils.AbiUtil;
import com.kwai.sodler.lib.Logger;

import app.crypto2.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LibExtractor
{
    // Moves the library built for the current ABI from sourceDir into targetDir
    public static File moveAbiLibrary(Context context, File sourceDir, String fileName, File targetDir)
            throws IOException
    {
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        // The ABI string becomes a path component below sourceDir; an empty or null value skips
        // the move entirely and leads to a null return.
        String abi = AbiUtil.getCurrentAbi();
        File target = null;
        if (!TextUtils.isEmpty(abi)) {
            Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + abi);
            // The path is sourceDir, then the decoded folder, then the ABI, then fileName; with
            // abi arm64-v8a and fileName libx.so this is sourceDir/<folder>/arm64-v8a/libx.so.
            File source = new File(sourceDir, StringDecoder.decode("") + File.separator + abi + File.separator + fileName);
            if (source.exists()) {
                target = new File(targetDir, fileName);
                // renameTo moves rather than copies, so on success the source no longer exists; it
                // reports failure by returning false, which is turned into an IOException here.
                if (!source.renameTo(target)) {
                    throw new IOException(StringDecoder.decode(""));
                }
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + source.getAbsolutePath() + StringDecoder.decode("") + target.getAbsolutePath());
            }
        } else {
            Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        // target stays null both when the ABI is unknown and when the source file is absent, so
        // callers must handle a null return.
        if (target == null) {
            Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + fileName + StringDecoder.decode(""));
        }
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        return target;
    }

    // Extracts the matching entries of the zip into destDir and returns the names of the written files
    public static Set<String> unzipLibs(File libZip, File destDir)
            throws IOException
    {
        // A null or missing archive fails before destDir is created.
        if ((libZip == null) || (!libZip.exists())) {
            throw new IOException(StringDecoder.decode(""));
        }
        // Holds names only, not paths: two entries with the same file name in different subfolders
        // count as one element.
        Set<String> copySoFiles = new HashSet<>(4);
        FileUtil.ensureDir(destDir);
        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + destDir.getAbsolutePath() + StringDecoder.decode("") + libZip.getName());
        ZipFile zipfile = null;
        BufferedInputStream bufferedInputStream = null;
        OutputStream output = null;
        try {
            zipfile = new ZipFile(libZip);

            Enumeration<? extends ZipEntry> enumeration = zipfile.entries();
            while (enumeration.hasMoreElements()) {
                File dstFile;
                ZipEntry entry = enumeration.nextElement();
                String entryName = entry.getName();
                // Entries with a null name, or whose name contains the decoded filter string, are
                // ignored.
                if (entryName == null || entryName.contains(StringDecoder.decode(""))) {
                    continue;
                }
                // Only entries under the decoded top folder followed by the separator are
                // extracted; zip entry names use '/', which is File.separator on Android.
                if (entryName.startsWith(StringDecoder.decode("") + File.separator)) {
                    // The canonical-path check skips names such as folder/../../x that would
                    // resolve outside destDir, without raising an error.
                    if (!isInsideDir(destDir, new File(destDir, entryName))) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        dstFile = new File(destDir, entryName);
                        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + dstFile.getAbsolutePath());
                        FileUtil.ensureDir(dstFile);
                    } else {
                        dstFile = new File(destDir, entryName);
                        Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + dstFile.getAbsolutePath());
                        FileUtil.prepareFile(dstFile);
                        byte[] buffer = new byte[4096];
                        FileOutputStream fileOutputStream = new FileOutputStream(dstFile);
                        output = fileOutputStream;
                        // The descriptor is taken from the raw stream before it is wrapped, so
                        // that sync() below can reach the underlying file.
                        FileDescriptor fd = fileOutputStream.getFD();
                        output = new BufferedOutputStream(fileOutputStream);
                        int offset = 0;
                        bufferedInputStream = new BufferedInputStream(zipfile.getInputStream(entry));
                        // read returns the number of bytes actually filled, so only that many are
                        // written; the last chunk is usually shorter than 4096.
                        while ((offset = bufferedInputStream.read(buffer)) != -1) {
                            output.write(buffer, 0, offset);
                        }
                        output.flush();
                        // flush moves the buffered bytes into the file first, then sync asks the
                        // OS to commit them to the device, so a crash right after extraction does
                        // not leave a truncated library.
                        fd.sync();
                        copySoFiles.add(dstFile.getName());
                    }
                } else {
                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode("") + entryName);
                }
            }
        } catch (IOException e) {
            Logger.logException(StringDecoder.decode(""), e);
            // Any I/O failure is logged and rethrown wrapped; files already written stay on disk
            // and the partial name set is not returned.
            throw new IOException(StringDecoder.decode(""), e);
        } finally {
            // The streams and the zip are closed whether extraction succeeded or failed; a failing
            // zip close is ignored so it cannot replace the original exception.
            FileUtil.closeQuietly(bufferedInputStream);
            FileUtil.closeQuietly(output);
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return copySoFiles;
    }

    /**
     * True when file is dir itself or lies below it; comparing against base plus separator stops
     * /data/lib from matching /data/library.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }
}
