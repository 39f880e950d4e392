/*
 * Keeps image bytes in a process-wide two-level cache: a byte-bounded LruCache in memory and files
 * on disk named directly by the cache key. save picks the internal or external disk directory from
 * ImageLoader.useExternalCache. Both writers put non-GIF data into memory, then write the file
 * only when no non-empty file already exists, going through a temporary file that is renamed over
 * the target and then handed to a FileCache. Readers check memory first and otherwise read the
 * whole file. The directories are created lazily and kept in static fields, and every public
 * instance method is synchronized on the singleton.
 */
package com.bytedance.sdk.openadsdk.image.cache;

import android.os.Environment;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.cache2.FileCache;
import com.bytedance.sdk.openadsdk.cache2.SizeLimitFileCache;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;

import app.cache.RequestQueueHelper;
import app.crypto2.StringDecoder;
import app.util2.AppUtils;
import app.util3.Logger;
import app.util3.Md5Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.WeakHashMap;

public class ImageCache {
   /**
    * fileCache receives files written under the internal directory and externalFileCache those
    * under the external one; the external one is built with a 20971520-byte (20 MB) limit.
    */
   private final FileCache
      fileCache,
      externalFileCache;
   /**
    * Keyed by the same cache key used as the file name; evicted entries have their data nulled, so
    * holders of an old Entry can see data become null.
    */
   private final LruCache<String, Entry> memoryCache;
   /**
    * Memoizes url to MD5 hash; weak keys let a mapping disappear once its url string is no longer
    * referenced elsewhere, after which the hash is recomputed.
    */
   private WeakHashMap<String, String> keyCache;
   /**
    * volatile is required for the double-checked locking in getInstance to publish a fully
    * constructed object.
    */
   private static volatile ImageCache instance;
   /**
    * Lazily filled by getCacheDir; stays empty if directory creation failed, so the next call
    * tries again.
    */
   private static String cacheDir;
   private static String externalCacheDir;

   private ImageCache() {
      this.keyCache = new WeakHashMap<>();
      // In-memory cache limited to 5 MB, sized by the byte length of each entry
      this.memoryCache = new LruCache(5242880) {
         // The size is the byte length, so a 1000-byte entry counts 1000 against the limit; an
         // entry with null or empty data falls back to LruCache's default size of 1.
         public int sizeOfEntry(String key, Entry entry) {
            int size = 0;
            byte[] data = entry.data;
            if (data != null) {
               size = 0 + data.length;
            }

            return size == 0 ? super.sizeOf(key, entry) : size;
         }

         @Override
         public void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
            // The LruCache is raw-typed, so the overrides take Object and cast to the typed
            // helpers.
            this.onEntryRemoved(evicted, (String) key, (Entry) oldValue, (Entry) newValue);
         }

         @Override
         public int sizeOf(Object key, Object value) {
            return this.sizeOfEntry((String) key, (Entry) value);
         }

         // evicted is true only when the size limit pushes an entry out, not when put replaces a
         // value, so replaced entries keep their bytes.
         public void onEntryRemoved(boolean evicted, String key, Entry oldValue, Entry newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Release the bytes of evicted entries
            if (evicted && oldValue != null) {
               oldValue.data = null;
            }
         }
      };
      this.fileCache = new SizeLimitFileCache();
      this.externalFileCache = new SizeLimitFileCache(20971520L, true);
   }

   /**
    * Double-checked locking: the lock is taken only while the instance is still null.
    */
   public static ImageCache getInstance() {
      if (instance == null) {
         synchronized(ImageCache.class) {
            if (instance == null) {
               instance = new ImageCache();
            }
         }
      }

      return instance;
   }

   /**
    * Does nothing for an empty key or null data. A GIF is only written to disk. The memory entry
    * is always replaced, but an existing non-empty file is left as it is, so the first disk write
    * for a key wins.
    */
   public synchronized void writeInternal(String key, byte[] data) {
      Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + key);
      if (!TextUtils.isEmpty(key) && data != null) {

         if (!this.isGif(data)) {
            try {
               this.memoryCache.put(key, new Entry(data));
            } catch (Throwable t) {
               Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), t);
            }
         }

         // The key is used as a bare file name, so it must contain no path separators; getCacheKey
         // supplies an MD5 hex string.
         File file = new File(getCacheDir(), key);
         if (!file.exists() || !file.isFile() || file.length() <= 0L) {
            Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + file.getPath());
            // Write to a temporary file first, then rename it over the target
            File tempFile = new File(file + StringDecoder.decode(""));
            // Clears a temporary file left by an earlier failed write before reusing the name.
            tempFile.delete();
            FileOutputStream out = null;

            try {
               tempFile.createNewFile();
               out = new FileOutputStream(tempFile);
               out.write(data);
               out.flush();
               // The rename happens only for non-empty output; with a zero-length array the
               // temporary file stays empty and no target file appears.
               if (tempFile.exists() && tempFile.length() > 0L) {
                  if (file.exists()) {
                     file.delete();
                  }

                  tempFile.renameTo(file);
               }

               this.fileCache.put(file);
            } catch (Throwable t) {
               // Any failure removes both files so a later read never finds a partial image.
               tempFile.delete();
               file.delete();
            } finally {
               if (out != null) {
                  try {
                     out.close();
                  } catch (IOException ignored) {
                  }
               }
            }
         }
      }
   }

   /**
    * Same write path as writeInternal, but it targets the external directory and
    * externalFileCache; an existing non-empty file is only logged.
    */
   public synchronized void writeExternal(String key, byte[] data) {
      if (!TextUtils.isEmpty(key) && data != null) {
         if (!this.isGif(data)) {
            try {
               this.memoryCache.put(key, new Entry(data));
            } catch (Throwable t) {
               Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), t);
            }
         }

         Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + getExternalCacheDir());
         File file = new File(getExternalCacheDir(), key);
         if (file.exists() && file.isFile() && file.length() > 0L) {
            Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + key);
         } else {
            // Write to a temporary file first, then rename it over the target
            File tempFile = new File(file + StringDecoder.decode(""));
            tempFile.delete();
            FileOutputStream out = null;

            try {
               tempFile.createNewFile();
               out = new FileOutputStream(tempFile);
               out.write(data);
               out.flush();
               if (tempFile.exists() && tempFile.length() > 0L) {
                  if (file.exists()) {
                     file.delete();
                  }

                  tempFile.renameTo(file);
               }

               FileCache cache = this.externalFileCache;
               if (cache != null) {
                  cache.put(file);
               }
            } catch (Throwable t) {
               tempFile.delete();
               file.delete();
            } finally {
               if (out != null) {
                  try {
                     out.close();
                  } catch (IOException ignored) {
                  }
               }
            }
         }
      }
   }

   /**
    * The flag is static and set by ImageLoader.loadImage, so the most recent loadImage call
    * decides which directory every save uses.
    */
   public synchronized void save(String key, byte[] data) {
      Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + ImageLoader.useExternalCache);
      if (ImageLoader.useExternalCache) {
         this.writeExternal(key, data);
      } else {
         this.writeInternal(key, data);
      }

   }

   // GIF data starts with the ASCII bytes "GIF"
   private boolean isGif(byte[] data) {
      return data != null && data.length >= 3 && data[0] == 71 && data[1] == 73 && data[2] == 70;
   }

   /**
    * Looks only at disk, never at memory; returns null for an empty key, a missing file or a
    * zero-length file.
    */
   public synchronized File getCacheFile(String key, boolean external) {
      if (TextUtils.isEmpty(key)) {
         return null;
      } else {
         File file;
         if (external) {
            file = new File(getExternalCacheDir(), key);
         } else {
            file = new File(getCacheDir(), key);
         }

         return !file.exists() ? null : (file.length() <= 0L ? null : file);
      }
   }

   /**
    * Reads only the internal directory whatever useExternalCache says; returns null when the key
    * is empty, the file is missing or reading throws.
    */
   public synchronized Entry getEntry(String key) {
      if (TextUtils.isEmpty(key)) {
         return null;
      } else {
         Entry entry = this.memoryCache.get(key);
         if (entry != null) {
            return entry;
         } else {
            File file = new File(getCacheDir(), key);
            if (file.exists()) {
               FileInputStream in = null;

               byte[] bytes;
               try {
                  in = new FileInputStream(file);
                  // The buffer is sized to the file length cast to int, and its backing array is
                  // returned as the entry's bytes.
                  ByteBuffer buffer = ByteBuffer.allocate((int)file.length());
                  in.getChannel().read(buffer);
                  bytes = buffer.array();
                  Entry result = null;

                  try {
                     result = new Entry(bytes);
                  } catch (Throwable t) {
                     if (bytes != null) {
                        Entry cached = new Entry(bytes);
                        this.memoryCache.put(key, cached);
                        return cached;
                     }
                  }

                  return result;
               } catch (Throwable t) {
                  Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), t);
               } finally {
                  if (in != null) {
                     try {
                        in.close();
                     } catch (IOException ignored) {
                     }
                  }

               }
            }

            return null;
         }
      }
   }

   /**
    * Mirrors getEntry for the external directory, calling AppUtils.touchFile on the file before
    * the existence check; a failure there is printed and the read goes on.
    */
   public synchronized Entry getExternalEntry(String key) {
      Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + key);
      Entry entry;
      if (TextUtils.isEmpty(key)) {
         entry = null;

      } else {
         entry = this.memoryCache.get(key);
         if (entry != null) {
            return entry;
         }

         Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + getExternalCacheDir() + StringDecoder.decode("") + key);
         File file = new File(getExternalCacheDir(), key);

         try {
            AppUtils.touchFile(file);
         } catch (Exception e) {
            e.printStackTrace();
         }

         // A missing file or a failed read falls through to the null return at the end.
         if (file.exists()) {
            FileInputStream in = null;

            try {
               in = new FileInputStream(file);
               ByteBuffer buffer = ByteBuffer.allocate((int)file.length());
               in.getChannel().read(buffer);
               byte[] bytes = buffer.array();
               entry = null;

               try {
                  entry = new Entry(bytes);
               } catch (Throwable t) {
                  if (bytes != null) {
                     entry = new Entry(bytes);
                     this.memoryCache.put(key, entry);
                     Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + key);
                     return entry;
                  }
               }

               if (entry != null) {
                  return entry;
               }
            } catch (Throwable t) {
               Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), t);
            } finally {
               if (in != null) {
                  try {
                     in.close();
                  } catch (IOException ignored) {
                  }
               }
            }
         }

         Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + key);
         entry = null;
      }

      return entry;
   }

   /**
    * Because an empty result is not cached, each call retries creation until a path is obtained.
    */
   private static String getCacheDir() {
      if (TextUtils.isEmpty(cacheDir)) {
         cacheDir = createCacheDir(StringDecoder.decode(""));
      }

      return cacheDir;
   }

   /**
    * Returns "" for an empty name or when anything in the selection throws. Settings mode 1 always
    * uses RequestQueueHelper's cache directory. Otherwise the app's external cache directory is
    * used unless the storage state differs from the decoded constant and the storage is removable,
    * in which case the internal directory is used.
    */
   private static String createCacheDir(String name) {
      if (TextUtils.isEmpty(name)) {
         return "";
      } else if (AppContextHolder.getSettings().getCacheDirMode() == 1) {
         // Mode 1 always uses the internal cache directory
         File dir = new File(RequestQueueHelper.getCacheDir(AppContextHolder.getContext()), name);
         dir.mkdirs();
         return dir.getAbsolutePath();
      } else {
         boolean useExternal = true;
         if (!StringDecoder.decode("").equals(Environment.getExternalStorageState())
               && Environment.isExternalStorageRemovable()) {
            useExternal = false;
         }

         String path = "";
         File externalDir = null;

         try {
            if (useExternal) {
               Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
               externalDir = new File(AppContextHolder.getContext().getExternalCacheDir(), name);
               externalDir.mkdirs();
               path = externalDir.getAbsolutePath();
            }

            // externalDir is still null only when external storage was not chosen, so exactly one
            // directory is created.
            if (externalDir == null) {
               File internalDir = new File(RequestQueueHelper.getCacheDir(AppContextHolder.getContext()), name);
               internalDir.mkdirs();
               path = internalDir.getAbsolutePath();
            }
         } catch (Throwable ignored) {
         }

         return path;
      }
   }

   /**
    * The key depends only on the url: width, height and scaleType are ignored, so one url maps to
    * one file for every size. After an optional prefix rewrite the url is hashed with MD5 and
    * memoized in keyCache; an empty url yields null.
    */
   public synchronized String getCacheKey(String url, int width, int height, ImageView.ScaleType scaleType) {
      if (TextUtils.isEmpty(url)) {
         return null;
      } else {

         if (url.startsWith(StringDecoder.decode(""))) {
            url = url.replaceFirst(StringDecoder.decode(""), StringDecoder.decode(""));
         }

         String cached = this.keyCache.get(url);
         if (!TextUtils.isEmpty(cached)) {
            return cached;
         } else {
            String hash = Md5Hex.md5OfString(url);
            this.keyCache.put(url, hash);

            return hash;
         }
      }
   }

   /**
    * Same lazy pattern as getCacheDir, with its own directory name and static field.
    */
   public static String getExternalCacheDir() {
      if (TextUtils.isEmpty(externalCacheDir)) {
         externalCacheDir = createCacheDir(StringDecoder.decode(""));
      }

      return externalCacheDir;
   }

   /**
    * data is mutable because eviction sets it to null; callers treat a null data as a miss.
    */
   public static class Entry {
      public byte[] data;

      public Entry(byte[] data) {
         this.data = data;
      }
   }
}
