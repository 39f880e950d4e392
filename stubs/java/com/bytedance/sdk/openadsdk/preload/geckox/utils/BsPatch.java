package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;

// Stand-in for the TT ad SDK's BsPatch (not in the first commit): applies a BSDIFF40 patch (header,
// bzip2 control, diff and extra blocks) to an old file, writing outDir/outName.
public class BsPatch {

    public static void apply(File oldFile, File patchFile, File outDir, String outName) throws IOException {
        byte[] patch = Files.readAllBytes(patchFile.toPath());
        if (patch.length < 32 || !new String(patch, 0, 8, "US-ASCII").equals("BSDIFF40")) {
            throw new IOException("not a BSDIFF40 patch");
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        int newSize = (int) offtin(patch, 24);
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0) throw new IOException("corrupt patch");
        DataInputStream ctrl = block(patch, 32, ctrlLen);
        DataInputStream diff = block(patch, 32 + ctrlLen, diffLen);
        DataInputStream extra = block(patch, 32 + ctrlLen + diffLen, patch.length - 32 - ctrlLen - diffLen);
        byte[] old;
        try (RandomAccessFile raf = new RandomAccessFile(oldFile, "r")) {
            old = new byte[(int) raf.length()];
            raf.readFully(old);
        }
        byte[] out = new byte[newSize];
        int newPos = 0, oldPos = 0;
        byte[] ctl = new byte[24];
        while (newPos < newSize) {
            ctrl.readFully(ctl);
            int add = (int) offtin(ctl, 0), copy = (int) offtin(ctl, 8), seek = (int) offtin(ctl, 16);
            if (add < 0 || newPos + add > newSize) throw new IOException("corrupt patch");
            diff.readFully(out, newPos, add);
            for (int i = 0; i < add; i++) {
                if (oldPos + i >= 0 && oldPos + i < old.length) out[newPos + i] += old[oldPos + i];
            }
            newPos += add;
            oldPos += add;
            if (copy < 0 || newPos + copy > newSize) throw new IOException("corrupt patch");
            extra.readFully(out, newPos, copy);
            newPos += copy;
            oldPos += seek;
        }
        outDir.mkdirs();
        try (OutputStream os = new FileOutputStream(new File(outDir, outName))) {
            os.write(out);
        }
    }

    private static DataInputStream block(byte[] patch, long off, long len) throws IOException {
        InputStream in = new ByteArrayInputStream(patch, (int) off, (int) len);
        return new DataInputStream(new BZip2CompressorInputStream(in));
    }

    /** bsdiff's sign-magnitude little-endian 64-bit integer. */
    private static long offtin(byte[] b, int off) {
        long y = b[off + 7] & 0x7f;
        for (int i = 6; i >= 0; i--) {
            y = y * 256 + (b[off + i] & 0xff);
        }
        return (b[off + 7] & 0x80) != 0 ? -y : y;
    }
}
