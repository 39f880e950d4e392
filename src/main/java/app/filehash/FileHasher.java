/*
 * Verifies a downloaded file against an expected hash string. computePartialHash digests either
 * the whole file or several equal-size chunks spread from its start to its end, reading through
 * SeekableFile and hashRange. When chunks were used, it prefixes the hex digest with a header
 * holding the chunk count and size. verify parses the expected string's header with parseHeader
 * and hashes the file with the same chunk layout. It then compares either the whole strings or the
 * parsed header fields and digests, and returns a numeric status.
 */
package app.filehash;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

public class FileHasher {
  /**
   * Lowercase digits, so toHex output is lowercase, and the equals comparisons in verify are
   * case-sensitive.
   */
  public static final char[] HEX_DIGITS = {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' 
  };
  
  /**
   * Parsed form of a hash header; hash holds the part after the header separator.
   */
  public static class HashInfo {
	  public int version;
	  public int mode;
	  public int chunkCount;
	  public long chunkSize;
	  public String hash;
  }
  
  // Returns 0 when the file matches the given hash string, otherwise a non-zero status code.
  public static int verify(String hashes, File file) {
	  // 99 remains only when an exception reaches the outer catch before a result is set.
	  int ret = 99;
	  // These -1 values make computePartialHash hash the whole file when no header was parsed.
	  long chunkSize = -1;
	  int chunkCount = -1;
	  try {
		  if (hashes == null ||
				  hashes.length() == 0) {
			  return 2;
		  }
	      if (file == null) {
	    	  return 5;
	      }
	      if (!file.exists()) {
	    	  return 5;
	      }
	      
	      HashInfo hi = null;
	      try {
	    	  // A null result means the string has no header and is compared whole below; a
	    	  // malformed header returns 4.
	    	  hi = parseHeader(hashes);
	      } catch (Throwable er) {
	    	  return 4;
	      }

	      if (hi != null) {
	    	  if (hi.version > 1) {
	    		  return 3;
	    	  }
	    	  chunkCount = hi.chunkCount;
	    	  chunkSize = hi.chunkSize;
	      }
  	      String fileHash = null;
  	      try {
  	    	  // Hashing errors are printed and leave fileHash null, which returns 6.
  	    	  fileHash = computePartialHash(file, chunkCount, chunkSize);
  	      } catch (Throwable er) {
  	    	  er.printStackTrace();
  	      }
  	      
	      if (fileHash == null ||
	    		  fileHash.length() == 0) {
	    	  return 6;
	      }
	      
	      // Headers other than version 1 with mode 1 are compared field by field. Without a
	      // header, or with version 1 and mode 1, the whole strings must be equal.
	      if (hi != null &&
	    		  (hi.version != 1 || hi.mode != 1)) {
	    	  HashInfo fileInfo = null;
	          if (hi.hash != null) {
	    		  try {
	    			  // fileHash is parsed with the same format, so a match needs equal chunk
	    			  // count, chunk size and digest part.
	    			  fileInfo = parseHeader(fileHash);
	    		  } catch (Throwable er) {
	    		  }
	    		  if ((fileInfo != null) &&
	    	    		  hi.chunkCount == fileInfo.chunkCount &&
	    	    		  hi.chunkSize == fileInfo.chunkSize &&
	    	    		  hi.hash.equals(fileInfo.hash)) {
	    			  ret = 0;
	    		  } else {
	    			  ret = 1;
	    		  }
	          } else {
	        	  ret = 1;
	          }
	    	  
	      } else {
	    	  if (fileHash.equals(hashes)) {
	    		  ret = 0;
	    	  } else {
	    		  ret = 1;
	    	  }
	      }
	      
	  } catch (Throwable er) {
	  }

      return ret;
  }
  
  /**
   * Returns null when the prefix is missing, and returns early when the version is above 1,
   * leaving mode, counts and hash unset. A malformed string throws from indexing or number
   * parsing.
   */
  public static HashInfo parseHeader(String hashes) throws Exception {
	  String[] ss = null;
	  HashInfo hi = null;
      if (!hashes.startsWith(StringDecoder.decode(""))) {
    	  return hi;
      }
      ss = hashes.split(StringDecoder.decode(""));
      hi = new HashInfo();
      String[] header = ss[0].split(StringDecoder.decode(""));
      // header[1] holds the version, header[2] the mode, and header[3] the count and size split by
      // a further delimiter.
      hi.version = Integer.parseInt(header[1]);
      if (hi.version > 1) {
    	  return hi;
      }
      hi.mode = Integer.parseInt(header[2]);
      String[] counts = header[3].split(StringDecoder.decode(""));
      hi.chunkCount = (int) parseHexLong(counts[0]);
      hi.chunkSize = parseHexLong(counts[1]);
      hi.hash = ss[1];
	  return hi;
  }
  
  public static String toHex(byte[] data) {
    if (data == null) {
      throw new NullPointerException(StringDecoder.decode(""));
    }
    int offset = 0;
    int length = data.length;
    int lengthHex = length * 2;
    char[] chars = new char[lengthHex];
    int off = 0;
    // Each byte becomes two characters, high nibble first: 0x3c becomes "3c".
    for (int i = offset; i < length + offset; ++i) {
      int bite = data[i] & 0xff;
      chars[off++] = HEX_DIGITS[bite >> 4];
      chars[off++] = HEX_DIGITS[bite & 0xf];
    }    
    return new String(chars, 0, lengthHex);
  }
  
  /**
   * Feeds exactly len bytes starting at start into the digest, one buffer at most per read. A read
   * that returns 0 or -1 before len bytes are consumed, such as past the end of the file, throws
   * an IOException naming the counts.
   */
  public static void hashRange(SeekableFile sf, final MessageDigest digest, byte[] buffer, long start, long len) throws IOException {
	  sf.raf.seek(start);
	  int count = 0;
	  for (long offset = 0; offset < len; ) {
		  count = (int) Math.min(len - offset, buffer.length);
		  count = sf.raf.read(buffer, 0, count);
		  if (count > 0) {
			  digest.update(buffer, 0, count);
			  offset += count;
		  } else {
			  throw new IOException(StringDecoder.decode("") + count + StringDecoder.decode("") + offset + StringDecoder.decode("") + len);
		  }
	  }
  }
  
  // Reverses the (value << 4) + 31 encoding used in the hash header.
  public static long parseHexLong(String hex) throws RuntimeException {
	  long l = 0;
      try {
    	  l = Long.parseLong(hex, 16);
      } catch (Throwable er) {
    	  throw new RuntimeException(StringAppender.append("", new StringBuilder(), hex));
      }
      // Example: "1ff" parses to 511, and (511 - 31) >> 4 = 30.
      return (l - 31) >> 4;
  }
  
  // Hashes the whole file, or chunkCount chunks of chunkSize bytes spread evenly over it.
  public static String computePartialHash(File file, int chunkCount, long chunkSize) throws Exception {
	  SeekableFile sf = new SeekableFile(file);
	  MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(""));
	  if (digest == null) {
		  return "";
	  }
	  try {
	      long fileSize = sf.raf.length();
	      // Non-positive values, or chunks totalling over 80% of the file, fall back to one chunk
	      // covering the whole file. For example, 10 chunks of 100 bytes in a 1,000-byte file
	      // total 1,000, which exceeds 800.
	      if (chunkCount <= 0 || chunkSize <= 0) {
	    	  chunkCount = 1;
	    	  chunkSize = fileSize;
	      } else if (chunkCount * chunkSize > 8L * fileSize / 10L) {
	    	  chunkCount = 1;
	    	  chunkSize = fileSize;
	      }
	      byte[] buf = new byte[8192];
	      hashRange(sf, digest, buf, 0, chunkSize);
	      if (chunkCount > 2) {
	          // The gap between chunks makes the first chunk start at 0 and the last end at
	          // fileSize. For example, 4 chunks of 100 in 1,000 bytes give skip (1000 - 400) / 3 =
	          // 200, so the chunks start at 0, 300, 600 and 900.
	          long skip = (fileSize - chunkCount * chunkSize) / ((long)chunkCount - 1);      
	          long start = 0;
	          for (int i = 1; i < chunkCount - 1; i++) {
	        	  start += chunkSize + skip;
	        	  hashRange(sf, digest, buf, start, chunkSize);
	          }
	      }
	      if (chunkCount > 1) {
	    	  hashRange(sf, digest, buf, fileSize - chunkSize, chunkSize);
	      }
	      String hash = toHex(digest.digest());
	      // A header is added only when chunks were sampled, so a whole-file hash is the bare hex
	      // digest.
	      if (chunkCount != 1 || chunkSize != fileSize) {
	    	  // Count and size are written as hex of (value << 4) + 31, which parseHexLong
	    	  // reverses; a count of 4 becomes "5f".
	    	  String header = StringDecoder.decode("") + Long.toHexString((((long)chunkCount) << 4) + 0x1f) + StringDecoder.decode("") + Long.toHexString((chunkSize << 4) + 0x1f);
		      hash = header + StringDecoder.decode("") + hash;
	      }
	      return hash;
	  } finally {
		  try {
			  sf.raf.close();
		  } catch (Throwable er) {
		  }
	  }
  }
}
