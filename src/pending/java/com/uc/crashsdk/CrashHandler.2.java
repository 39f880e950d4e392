package com.uc.crashsdk;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import app.text.StringAppender;
import app.crypto2.StringDecoder;
import com.uc.crashsdk.util.CrashLog;
import com.uc.crashsdk.util.FileUtils;
import com.uc.crashsdk.util.HandlerDispatcher;
import com.uc.crashsdk.util.TaskRunnable;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
   private static String logName;
   private static final AtomicBoolean crashInProgress;
   private static boolean debugFlag;
   private static long cachedFileSize;
   private static long checkResult;
   private static boolean writing;
   private static String cpuAbi;
   private static String cachedInfo;
   private static String buildId;
   private static String currentProcessName;
   private static final Object logLock;
   private static final Object cacheLock;
   private static final Object cacheLock3;
   private static final Object cacheLock2;
   private static final ArrayList<String> pendingFiles;
   private static int counter;
   private static String fileName;
   private static boolean inStackDump;
   private static String javaMessage;
   private static String cachedValue;
   private static String defaultCachedValue;
   private static final Object fileLock;
   private static final Object countLock;
   private static Map<String, Integer> counters;
   private static String currentTag;
   private static boolean enabled;
   private static boolean debugFlag2;
   private static final TaskRunnable checkTask;
   private static Thread.UncaughtExceptionHandler defaultHandler;
   private static Throwable pendingThrowable;
   private static boolean cancelled;
   private static Runnable pendingTask;
   private static final Object taskLock;
   private static int crashType2;
   private static Runnable checkTask2;

   public static final class CrashStats {
      public long startTime = 0L;
      public long endTime = 0L;
      public int count = 0;
      public int errorCount = 0;
      public boolean countLimitReached = false;
      public boolean handled = false;
      public boolean reported = false;

      private CrashStats() {
      }

      public CrashStats(byte ignored) {
         this();
      }
   }

   // Orders files by last modification time, oldest first.
   public static final class FileTimeComparator implements Comparator {
      private FileTimeComparator() {
      }

      @Override
      public final int compare(Object first, Object second) {
         File firstFile = (File) first;
         File secondFile = (File) second;
         if (firstFile.lastModified() > secondFile.lastModified()) {
            return 1;
         }
         if (firstFile.lastModified() < secondFile.lastModified()) {
            return -1;
         }
         return 0;
      }

      public FileTimeComparator(byte ignored) {
         this();
      }
   }

   // Updates the daily counter stored for the key and returns whether its limit was already reached.
   private static boolean checkAndCount(String key) {
      synchronized (cacheLock2) {
         String path = CrashConfig.getStatsDirPath() + StringDecoder.decode("");
         File file = new File(path);
         String content = FileUtils.readPrefix(file, 1024, false);
         long now = System.currentTimeMillis();
         StringBuffer buffer = new StringBuffer();
         boolean limitReached = false;
         boolean found = false;
         if (content != null) {
            buffer.append(content);
            Matcher matcher = Pattern.compile(StringDecoder.decode("")).matcher(buffer);
            int start = 0;
            while (matcher.find(start)) {
               if (!key.equals(matcher.group(1))) {
                  start = matcher.end();
                  continue;
               }
               long firstTime = Long.parseLong(matcher.group(2));
               int count;
               if (now - firstTime < 86400000L) {
                  try {
                     count = Integer.parseInt(matcher.group(3));
                  } catch (Exception e) {
                     FileUtils.logError(e);
                     count = 0;
                  }
               } else {
                  count = 0;
                  firstTime = now;
               }
               int dailyLimit = CrashConfig.getDailyLimit();
               limitReached = dailyLimit >= 0 && count >= dailyLimit;
               String entry = String.format(Locale.US, StringDecoder.decode(""), key,
                       Long.valueOf(firstTime), Integer.valueOf(count + 1));
               buffer.replace(matcher.start(), matcher.end(), entry);
               found = true;
               break;
            }
         }

         if (!found) {
            buffer.append(String.format(Locale.US, StringDecoder.decode(""), key, Long.valueOf(now)));
         }

         FileWriter writer = null;
         try {
            writer = new FileWriter(file);
            String text = buffer.toString();
            writer.write(text, 0, text.length());
         } catch (Exception e) {
            FileUtils.logError(e);
         } finally {
            FileUtils.closeQuietly(writer);
         }
         return limitReached;
      }
   }

   // Negative rates scale the sampling interval with the days since the last update.
   private static boolean shouldSample(String type) {
      synchronized (countLock) {
         boolean sample = false;
         if (counters == null) {
            counters = parseCounts(FileUtils.readValueOrDefault(CrashStateManager.getTombDirPath(), StringDecoder.decode(""), false));
         }

         int rate;
         if (counters.containsKey(StringDecoder.decode(""))) {
            rate = counters.get(StringDecoder.decode(""));
         } else if (counters.containsKey(type)) {
            rate = counters.get(type);
         } else {
            boolean grouped = StringDecoder.decode("").equals(type) || StringDecoder.decode("").equals(type)
                    || StringDecoder.decode("").equals(type) || StringDecoder.decode("").equals(type);
            if (grouped && counters.containsKey(StringDecoder.decode(""))) {
               rate = counters.get(StringDecoder.decode(""));
            } else if (!grouped && counters.containsKey(StringDecoder.decode(""))) {
               rate = counters.get(StringDecoder.decode(""));
            } else if (!counters.containsKey(StringDecoder.decode(""))) {
               rate = 1;
            } else {
               rate = counters.get(StringDecoder.decode(""));
            }
         }

         if (rate != 0) {
            long interval = rate;
            if (interval < 0L) {
               long graceDays = 30L;
               if (interval == -2L) {
                  graceDays = 7L;
               } else if (interval == -3L) {
                  graceDays = 15L;
               } else if (interval == -4L) {
                  graceDays = 60L;
               }

               long lastUpdate = CrashInfoManager.getLastUpdateTime();
               long days;
               if (lastUpdate == 0L) {
                  days = -1L;
               } else {
                  days = (System.currentTimeMillis() - lastUpdate) / 86400000L;
               }

               if (days <= graceDays) {
                  interval = 1L;
               } else {
                  interval = days - graceDays;
               }
            }

            if (interval == 1L || interval <= 0L || System.currentTimeMillis() % interval == 0L) {
               sample = true;
            }
         }
         return sample;
      }
   }

   private static Map<String, Integer> parseCounts(String text) {
      HashMap<String, Integer> result = new HashMap<>();
      String[] entries = text.split(StringDecoder.decode(""), 30);
      for (String entry : entries) {
         String[] parts = entry.split(StringDecoder.decode(""), 3);
         if (parts.length == 2) {
            String key = parts[0].trim();
            if (!FileUtils.isEmpty(key)) {
               int value = 1;
               try {
                  value = Integer.parseInt(parts[1].trim(), 10);
               } catch (Throwable t) {
                  FileUtils.logError(t);
               }
               result.put(key, value);
            }
         }
      }
      return result;
   }

   private static void archiveFile(String path) {
      if (!CrashConfig.isBackupEnabled()) {
         return;
      }
      try {
         cleanupOldFiles();
      } catch (Throwable t) {
         FileUtils.logError(t);
      }
      if (path != null && !"".equals(path)) {
         try {
            String dirPath = CrashConfig.getBackupDirPath();
            File dir = new File(dirPath);
            if (!dir.exists()) {
               dir.mkdirs();
            }
            String message = new StringBuilder(StringDecoder.decode("")).append(dir).toString();
            CrashLog.log(StringDecoder.decode(""), message);
            FileUtils.copyFile(new File(path), dir);
         } catch (Throwable t) {
            FileUtils.logError(t);
         }
      }
   }

   private static String formatTag(String tag) {
      return String.format(StringDecoder.decode(""), tag);
   }

   public static void restoreDefaultHandler() {
      Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
   }

   public static boolean isCrashing() {
      return crashInProgress.get() || isNativeCrashing();
   }

   public static Throwable getLastThrowable() {
      return pendingThrowable;
   }

   public static int getMaxCount() {
      if (CrashStateManager.getStateCode() == 5) {
         return crashType2;
      }
      return 100;
   }

   public static void scheduleTasks() {
      long delay = CrashConfig.getCheckDelay();
      if (delay < 0L) {
         return;
      }
      boolean delayedCheck = CrashStateManager.getStateCode() == 5;
      HandlerDispatcher.post(0, new TaskRunnable(401));
      if (!delayedCheck) {
         return;
      }
      pendingTask = new TaskRunnable(402);
      HandlerDispatcher.postDelayed(0, pendingTask, delay);
   }

   public static void scheduleCheck2() {
      if (CrashStateManager.isSuspended && CrashInfoManager.startupCompleted && !HandlerDispatcher.isPending(checkTask2)) {
         HandlerDispatcher.postDelayed(0, checkTask2, 1000L);
      }
   }

   public static boolean cancelScheduled() {
      synchronized (taskLock) {
         Runnable task = pendingTask;
         if (task != null && !cancelled) {
            HandlerDispatcher.remove(task);
            pendingTask = null;
            return true;
         }
         return false;
      }
   }

   public static void scheduleDelayed() {
      if (!CrashConfig.isBackupEnabled()) {
         return;
      }
      HandlerDispatcher.postDelayed(0, new TaskRunnable(403), 10000L);
   }

   @Override
   public void uncaughtException(Thread thread, Throwable throwable) {
      handleCrash(thread, throwable, false);
   }

   public static boolean isSupported(Context context) {
      return hasProcessErrorState(context);
   }

   public static String getLogName() {
      String name = logName;
      if (name != null) {
         return name;
      }
      return logName = buildLogName(null);
   }

   public static String getCpuAbiInfo() {
      if (!FileUtils.isEmpty(cpuAbi)) {
         return cpuAbi;
      }
      String firstProperty = null;
      try {
         Field abisField = Build.class.getDeclaredField(StringDecoder.decode(""));
         abisField.setAccessible(true);
         Object value = abisField.get(null);
         if (value != null && value instanceof String[]) {
            String[] abis = (String[]) value;
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (String abi : abis) {
               if (!first) {
                  builder.append(StringDecoder.decode(""));
               }
               builder.append(abi);
               first = false;
            }
            cpuAbi = builder.toString();
         }
      } catch (Throwable ignored) {
      }

      if (FileUtils.isEmpty(cpuAbi)) {
         String primaryAbi = null;
         String secondaryAbi;
         try {
            primaryAbi = Build.CPU_ABI;
            secondaryAbi = Build.CPU_ABI2;
         } catch (Throwable t) {
            secondaryAbi = null;
         }
         boolean hasPrimary = !FileUtils.isEmpty(primaryAbi);
         if (hasPrimary) {
            cpuAbi = primaryAbi;
         }
         if (!FileUtils.isEmpty(secondaryAbi)) {
            if (hasPrimary) {
               cpuAbi = StringAppender.appendSeparator(new StringBuilder(), cpuAbi, "");
               cpuAbi = StringAppender.appendValue(new StringBuilder(), cpuAbi, secondaryAbi);
            } else {
               cpuAbi = secondaryAbi;
            }
         }
      }

      String secondProperty;
      try {
         Method getMethod = Class.forName(StringDecoder.decode(""))
                 .getDeclaredMethod(StringDecoder.decode(""), String.class, String.class);
         if (getMethod != null) {
            getMethod.setAccessible(true);
            firstProperty = (String) getMethod.invoke(null, StringDecoder.decode(""), null);
            secondProperty = (String) getMethod.invoke(null, StringDecoder.decode(""), null);
         } else {
            secondProperty = null;
         }
      } catch (Throwable t) {
         FileUtils.logError(t);
         secondProperty = null;
      }

      try {
         if (!FileUtils.isEmpty(firstProperty) && !cpuAbi.contains(firstProperty)) {
            cpuAbi = cpuAbi + StringDecoder.decode("");
            cpuAbi = cpuAbi + firstProperty;
         }
         if (!FileUtils.isEmpty(secondProperty) && !cpuAbi.contains(secondProperty)) {
            cpuAbi = cpuAbi + StringDecoder.decode("");
            cpuAbi = cpuAbi + secondProperty;
         }
      } catch (Throwable t) {
         FileUtils.logError(t);
      }
      return cpuAbi;
   }

   public static String setVersion(String version) {
      currentTag = version;
      return version;
   }

   private static long getLongProperty(String key) {
      try {
         Method getMethod = Class.forName(StringDecoder.decode(""))
                 .getDeclaredMethod(StringDecoder.decode(""), String.class, long.class);
         if (getMethod != null) {
            getMethod.setAccessible(true);
            return (Long) getMethod.invoke(null, key, 0L);
         }
      } catch (Throwable t) {
         FileUtils.logError(t);
      }
      return 0L;
   }

   private static String sanitize(String text) {
      String result;
      try {
         result = text.replaceAll(StringDecoder.decode(""), StringDecoder.decode(""));
      } catch (Throwable t) {
         result = StringDecoder.decode("");
      }
      return result;
   }

   private static String buildLogName(String suffix) {
      String uniquePart = suffix == null
              ? StringAppender.builderOf(String.valueOf(System.currentTimeMillis())).append(new Random().nextInt(65536)).toString()
              : suffix;
      return String.format(Locale.US, StringDecoder.decode(""), getLogNamePrefix(), CrashConfig.getVersion(),
              CrashConfig.getSubVersion(), sanitize(Build.MODEL), sanitize(Build.VERSION.RELEASE), uniquePart);
   }

   public static void installHandler() {
      defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
   }

   public static void resetLogName() {
      logName = null;
   }

   public static boolean setEnabled(boolean value) {
      enabled = value;
      return value;
   }

   public static boolean dispatch(int what, Object[] args) {
      if (what != 451) {
         if (what != 452) {
            assert false;
            return false;
         }
         assert args != null;
         String path = (String) args[0];
         CrashStats stats = (CrashStats) args[1];
         String content = String.format(Locale.US, StringDecoder.decode(""), Long.valueOf(stats.startTime),
                 Long.valueOf(stats.endTime), Integer.valueOf(stats.count), Integer.valueOf(stats.errorCount));
         return FileUtils.writeBytes(new File(path), content.getBytes());
      }
      assert args != null;
      return parseHeader((String) args[0], (CrashStats) args[1]);
   }

   private static void writeLogFiles(OutputStream stream) {
      if (CrashStateManager.nativeMode) {
         String path = CrashStateManager.getTempDirPath();
         writing = false;
         if (1L == JNIBridge.cmd(17, path)) {
            File file = new File(path);
            try {
               byte[] bytes = FileUtils.readBytes(file);
               if (bytes != null) {
                  stream.write(bytes);
               }
            } catch (Throwable t) {
               dumpThrowable(t, stream);
            }
            try {
               file.delete();
            } catch (Throwable t) {
               dumpThrowable(t, stream);
            }
            writing = true;
            writeSectionEnd(stream);
         }
         writing = true;
         return;
      }

      File[] files = null;
      int limit = 900;
      try {
         limit = CrashConfig.getFileCountLimit();
         files = new File(StringDecoder.decode("")).listFiles();
         if (files != null) {
            stream.write(String.format(Locale.US, StringDecoder.decode(""),
                    Integer.valueOf(files.length), Integer.valueOf(limit)).getBytes(StringDecoder.decode("")));
         } else {
            stream.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
         }
      } catch (Throwable t) {
         dumpThrowable(t, stream);
      }

      try {
         if (files != null && files.length >= limit) {
            stream.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
            StringBuilder builder = new StringBuilder();
            try {
               for (File file : files) {
                  builder.append(file.getName());
                  builder.append(StringDecoder.decode(""));
                  builder.append(file.getCanonicalPath());
                  builder.append("\n");
               }
            } catch (Throwable t) {
               dumpThrowable(t, stream);
            }
            stream.write(builder.toString().getBytes(StringDecoder.decode("")));
         }
      } catch (Throwable t) {
         dumpThrowable(t, stream);
      }
      writeSectionEnd(stream);
   }

   public static String getCachedInfo() {
      if (FileUtils.isEmpty(cachedInfo)) {
         loadCachedInfo();
      }
      return cachedInfo;
   }

   public static String getCurrentProcessName() {
      String name = currentProcessName;
      if (name != null) {
         return name;
      }
      return currentProcessName = getProcessName(android.os.Process.myPid());
   }

   private static void writeFileSamples(OutputStream stream) {
      File[] dirs = null;
      int limit = 300;
      int count;
      try {
         limit = CrashConfig.getDirCountLimit();
         dirs = new File(StringDecoder.decode("")).listFiles();
         if (dirs == null) {
            return;
         }
         count = dirs.length;
         if (count < limit) {
            return;
         }
      } catch (Throwable t) {
         FileUtils.logError(t);
         count = 0;
      }
      if (dirs == null) {
         return;
      }

      try {
         stream.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
         stream.write(String.format(Locale.US, StringDecoder.decode(""),
                 Integer.valueOf(count), Integer.valueOf(limit)).getBytes(StringDecoder.decode("")));
         stream.write(StringDecoder.decode("").getBytes(StringDecoder.decode("")));
         for (File dir : dirs) {
            String name = trimNullTerminated(FileUtils.readPrefix(new File(dir.getPath(), StringDecoder.decode("")), 128, false));
            stream.write(String.format(Locale.US, StringDecoder.decode(""), dir.getName(), name)
                    .getBytes(StringDecoder.decode("")));
         }
      } catch (Throwable t) {
         dumpThrowable(t, stream);
      }
      writeSectionEnd(stream);
   }

   public static void allowNetworkOnThread() {
      try {
         StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
         StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitNetwork().build());
      } catch (Throwable t) {
         FileUtils.logError(t);
      }
   }

   public static String getCachedValue() {
      if (FileUtils.isEmpty(cachedValue)) {
         synchronized (fileLock) {
            cachedValue = FileUtils.readValueOrDefault(CrashStateManager.getValueFilePath(), defaultCachedValue, true);
         }
      }
      return cachedValue;
   }
}
