/*
 * Holds a RandomAccessFile opened at construction, which throws FileNotFoundException; the caller
 * must close raf.
 */
package app.filehash;

import app.crypto2.StringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public class SeekableFile {

	public final RandomAccessFile raf;
	
	public SeekableFile(File file) throws FileNotFoundException {
		raf = new RandomAccessFile(file, StringDecoder.decode(""));
	}
	
}
