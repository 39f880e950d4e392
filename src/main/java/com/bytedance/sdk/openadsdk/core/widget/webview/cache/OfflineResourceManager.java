/*
 * Keeps template resource files in a local cache in step with the template config held by the
 * app's config holder. Creating the singleton loads the saved config on a pooled thread, then
 * verifies the cached files and calls refresh; until that load finishes, initPending makes update
 * return at once. update compares remote and local items, downloads new or changed ones under
 * MD5-of-URL names in getCacheDir, deletes dropped ones, saves the new config and re-verifies. The
 * result is left in verified for isAvailable, and while an update runs, updating turns other calls
 * away.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.os.Environment;

import app.crypto2.StringDecoder;
import app.download.ApiResponse;
import app.download.DownloadManager;
import app.download.file.ResumableDownloadTask;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util3.Logger;
import app.util3.Md5Hex;
import app.text.StringAppender;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.ErrorMessages;
import com.bytedance.sdk.openadsdk.core.model.TemplateInfo;
import com.bytedance.sdk.openadsdk.network.AdConfigHolder;
import com.bytedance.sdk.openadsdk.stats.EventReporter;
import com.bytedance.sdk.openadsdk.stats.model.BaseLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class OfflineResourceManager {

  private static final String TAG = StringDecoder.decode("");
  private static volatile OfflineResourceManager instance;
  private static File cacheDir = null;
  private AtomicBoolean initPending = new AtomicBoolean(true);
  private AtomicBoolean updating = new AtomicBoolean(false);
  private boolean verified = false;
  /**
   * Counts retry requests turned away while updating was set; retryIfPending resets it to 0.
   */
  private AtomicInteger retryCount = new AtomicInteger(0);
  /**
   * Wall-clock ms of the last update that finished or found no newer template. retryIfPending
   * measures its delay from this value.
   */
  private AtomicLong lastUpdate = new AtomicLong();

  private OfflineResourceManager() {
    initAsync();
  }

  /**
   * 异步加载本地配置，校验资源后刷新一次。
   */
  private void initAsync() {
    ThreadPools.submitCached(new PriorityTask(StringDecoder.decode("")) {
      @Override
      public void run() {
        ConfigFileStore.loadFromFile();
        // Cleared before verifyCache and refresh so that the refresh started here is not rejected
        // by the initPending guard in update.
        initPending.set(false);
        verifyCache();
        refresh();
      }
    });
  }

  /**
   * 校验资源文件，校验失败时清除本地记录。
   */
  private void verifyCache() {
    Logger.debugWithTag(TAG, StringDecoder.decode(""));
    TemplateInfo config = ConfigFileStore.getConfig();
    if (config == null || !config.isValid()) {
      Logger.debugWithTag(TAG, StringDecoder.decode(""));
      return;
    }

    boolean available = true;
    // One missing file, one MD5 mismatch or one item with a null expected MD5 marks the whole set
    // unavailable and ends the loop. So this pass sets verified true only if every item checks
    // out.
    for (TemplateInfo.TemplateItem item : config.getItems()) {
      String url = item.getItemUrl();
      String fileName = Md5Hex.md5OfString(url);
      File file = new File(getCacheDir(), fileName);

      String fileMd5 = Md5Hex.md5OfFile(file);
      if (!file.exists() || !file.isFile() || item.getItemMd5() == null ||
              !item.getItemMd5().equals(fileMd5)) {
        available = false;
        Logger.debugWithTag(TAG, StringDecoder.decode("") + url + StringDecoder.decode("") + file.getAbsolutePath());
        break;
      }
    }

    if (!available) {
      ConfigFileStore.clearFiles();
    }
    Logger.debugWithTag(TAG, StringDecoder.decode("") + available);
    verified = available;
  }

  /**
   * 更新期间收到过重试请求时，再刷新一次。
   */
  private void retryIfPending() {
    // getAndSet(0) consumes the pending count whether or not the refresh runs. The refresh also
    // needs more than 600000 ms, ten minutes, since lastUpdate.
    if (retryCount.getAndSet(0) > 0 && System.currentTimeMillis() - lastUpdate.get() > 600000) {
      refresh();
    }
  }

  /**
   * 获取当前配置。
   */
  public TemplateInfo getCurrentConfig() {
    return ConfigFileStore.getConfig();
  }

  /**
   * 刷新一次配置信息。
   */
  public void refresh() {
    update(false);
  }

  /**
   * 获取实例。
   */
  public static OfflineResourceManager getInstance() {
    // Double-checked locking on the volatile field. The first call builds the instance and so
    // starts the async config load.
    if (null == instance) {
      synchronized (OfflineResourceManager.class) {
        if (null == instance) {
          instance = new OfflineResourceManager();
        }
      }
    }
    return instance;
  }

  /**
   * 离线资源是否已校验可用。
   */
  public boolean isAvailable() {
    return verified;
  }

  /**
   * 更新资源文件。
   *
   * @param isRetry 是否是重试。
   */
  public void update(boolean isRetry) {
    if (initPending.get()) {
      Logger.debugWithTag(TAG, StringDecoder.decode(""));
      return;
    }
    try {
      // A call that arrives during an update is dropped; only a retry leaves a trace, in
      // retryCount.
      if (updating.get()) {
        if (isRetry) {
          retryCount.getAndIncrement();
        }
        Logger.debugWithTag(TAG, StringDecoder.decode("") + isRetry);
        return;
      }
      updating.set(true);

      TemplateInfo current = AppContextHolder.getConfigHolder().getTemplateInfo();
      TemplateInfo local = ConfigFileStore.getConfig();
      // A missing or invalid remote config ends the update and reports error code 109, leaving
      // local files untouched.
      if (current == null || !current.isValid()) {
        updating.set(false);
        reportError(109);
        Logger.debugWithTag(TAG, StringDecoder.decode(""));
        return;
      }

      // 模版未升级，忽略。
      if (!ConfigFileStore.isNewerVersion(current.getTemplateName())) {
        // Stamping lastUpdate here means an up-to-date check also restarts the ten-minute retry
        // window.
        updating.set(false);
        lastUpdate.set(System.currentTimeMillis());
        Logger.debugWithTag(TAG, StringDecoder.decode(""));
        return;
      }

      // 比较本地与远端配置，找出需要下载和需要删除的资源。
      ArrayList<TemplateInfo.TemplateItem> items = new ArrayList<>();
      ArrayList<TemplateInfo.TemplateItem> delItems = new ArrayList<>();
      // With no local items, everything remote is downloaded; with no remote items, everything
      // local is deleted. Otherwise, remote items that are missing locally are downloaded, as are
      // kept items whose stored MD5 from findEntry differs from a non-null remote MD5. Local items
      // missing remotely are deleted.
      if (local == null || local.getItems().isEmpty()) {
        items.addAll(current.getItems());
        Logger.debugWithTag(TAG, StringDecoder.decode(""));
      } else if (current.getItems().isEmpty()) {
        delItems.addAll(local.getItems());
        Logger.debugWithTag(TAG, StringDecoder.decode(""));
      } else {
        for (TemplateInfo.TemplateItem item : current.getItems()) {
          if (!local.getItems().contains(item)) {
            items.add(item);
          } else {
            TemplateInfo.TemplateItem tmp = ConfigFileStore.findEntry(item.getItemUrl());
            if (tmp != null) {
              if (item.getItemMd5() != null && !item.getItemMd5().equals(tmp.getItemMd5())) {
                items.add(item);
              }
            }
          }
        }
        // 找出无效资源文件。
        for (TemplateInfo.TemplateItem tmp : local.getItems()) {
          if (!current.getItems().contains(tmp)) {
            delItems.add(tmp);
          }
        }
        Logger.debugWithTag(TAG, StringDecoder.decode(""));
      }

      for (TemplateInfo.TemplateItem item : items) {
        String url = item.getItemUrl();
        String fileName = Md5Hex.md5OfString(url);
        File file = new File(getCacheDir(), fileName);
        // Any existing file and its companion temp file are removed first so that each download
        // starts from nothing.
        File tmpFile = new File(file + StringDecoder.decode(""));
        if (file.exists()) {
          try {
            file.delete();
          } catch (Throwable ignored) {
          }
        }
        if (tmpFile.exists()) {
          try {
            tmpFile.delete();
          } catch (Throwable ignored) {
          }
        }

        // 下载操作。
        DownloadManager manager = AdConfigHolder.getInstance().getDownloadManager();
        ResumableDownloadTask task = new ResumableDownloadTask(manager.client);
        task.url = url;
        task.setDestination(getCacheDir().getAbsolutePath(), fileName);
        ApiResponse response = task.execute();
        // Success needs a successful response whose file exists; any other result falls through to
        // the error path below.
        if (response != null && response.success) {
          File downloadedFile = response.file;
          if (downloadedFile != null && downloadedFile.exists()) {
            Logger.verboseFormat(TAG, StringDecoder.decode(""), url);
            continue;
          }
        }

        // 下载错误。
        updating.set(false);
        // One failed download aborts the whole update. Every file in items is deleted, including
        // ones already downloaded, while the saved config and the delItems files stay as they
        // were.
        deleteFiles(items);
        Logger.debugWithTag(TAG, StringDecoder.decode(""));
        return;
      }

      // 清除无效资源文件。
      for (TemplateInfo.TemplateItem item : delItems) {
        String url = Md5Hex.md5OfString(item.getItemUrl());
        File file = new File(getCacheDir(), url);
        File tmpFile = new File(file + StringDecoder.decode(""));
        if (file.exists()) {
          try {
            file.delete();
          } catch (Throwable ignored) {
          }
        }
        if (tmpFile.exists()) {
          try {
            tmpFile.delete();
          } catch (Throwable ignored) {
          }
        }
      }

      // The new config is saved only after every download succeeded and stale files were removed.
      // verifyCache then rechecks each file against it.
      ConfigFileStore.setConfig(current);
      ConfigFileStore.saveToFile();
      Logger.debugWithTag(TAG, StringDecoder.decode("") + current.getTemplateName());

      // 校验新的下载信息。
      verifyCache();

      updating.set(false);
      lastUpdate.set(System.currentTimeMillis());

      // 是否重试一次。
      retryIfPending();
    } catch (Throwable t) {
      // Clearing updating on any exception keeps later updates from being turned away for good.
      updating.set(false);
      Logger.debugWithThrowable(TAG, StringDecoder.decode(""), t);
    }
  }

  /**
   * 上报更新资源错误。
   */
  private void reportError(int code) {
    BaseLog log = BaseLog.create()
            .setStatusCode(code)
            .setReason(ErrorMessages.getMessage(code));
    EventReporter.getInstance().reportEventRetry(log);
  }

  private void deleteFiles(List<TemplateInfo.TemplateItem> items) {
    if (items == null || items.isEmpty()) {
      return;
    }
    for (TemplateInfo.TemplateItem del : items) {
      String url = Md5Hex.md5OfString(del.getItemUrl());
      File file = new File(getCacheDir(), url);
      File tmpFile = new File(StringAppender.appendAndToString("", new StringBuilder().append(file)));
      if (file.exists()) {
        try {
          file.delete();
        } catch (Throwable ignored) {
        }
      }
      if (tmpFile.exists()) {
        try {
          tmpFile.delete();
        } catch (Throwable ignored) {
        }
      }
    }
  }

  /**
   * 获取缓存路径。
   */
  public static File getCacheDir() {
    // Resolved once and kept in a static field. If building it throws, null is returned and the
    // next call tries again.
    if (cacheDir == null) {
      try {
        final File baseDir;
        final String state = Environment.getExternalStorageState();
        // The internal cache dir is used when there is no external cache dir, or when the storage
        // state differs from the StringDecoder value and external storage is removable. Otherwise
        // the external cache dir is used.
        if (!StringDecoder.decode("").equals(state) && Environment.isExternalStorageRemovable()
                || AppContextHolder.getContext().getExternalCacheDir() == null) {
          baseDir = AppContextHolder.getContext().getCacheDir();
        } else {
          baseDir = AppContextHolder.getContext().getExternalCacheDir();
        }
        // Two nested subdirectories are created under the base, and deleteCacheDir in
        // WebResourceCache removes the outer one.
        File cacheDir = new File(baseDir, StringDecoder.decode(""));
        cacheDir = new File(cacheDir, StringDecoder.decode(""));
        cacheDir.mkdirs();
        OfflineResourceManager.cacheDir = cacheDir;
      } catch (Throwable t) {
        Logger.errorWithThrowable(TAG, StringDecoder.decode(""), t);
      }
    }
    return cacheDir;
  }
}
