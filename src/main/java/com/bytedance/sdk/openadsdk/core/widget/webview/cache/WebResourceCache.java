/*
 * Entry point for web page caching: reads page records from PageCacheManager by track URL and
 * serves offline template files to a WebView. findResource and findResourceFallback look a page up
 * by the close-track or open-track URL, stamp its access time and save it on a pooled thread under
 * lock. interceptResource returns a WebResourceResponse only when the offline resources are
 * verified and the matching file's MD5 equals the one in the config.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import app.util2.AppUtils;
import app.crypto2.StringDecoder;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util3.Logger;
import app.util3.Md5Hex;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.PageRecord;
import com.bytedance.sdk.openadsdk.core.model.TemplateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.Set;

/**
 * 网页缓存入口类。
 */
public class WebResourceCache {

  /**
   * 保存缓存记录时使用的同步锁。
   */
  public static Object lock = new Object();

  private static final String TAG_CACHE = StringDecoder.decode("");

  /**
   * 初始化离线资源管理器与页面缓存管理器。
   */
  public static void resetCache() {
    // Calling getInstance is enough to construct both singletons, and the OfflineResourceManager
    // constructor starts its async config load.
    OfflineResourceManager.getInstance();
    PageCacheManager.getInstance();
  }

  /**
   * 删除缓存文件夹，存在上级目录时删除上级目录。
   */
  public static void deleteCacheDir() {
    try {
      ConfigFileStore.clearFiles();

      File cacheDir = OfflineResourceManager.getCacheDir();
      if (cacheDir != null && cacheDir.exists()) {
        // Deleting the parent also removes the outer directory that getCacheDir creates around
        // this one.
        if (cacheDir.getParentFile() != null) {
          AppUtils.deleteQuietly(cacheDir.getParentFile());
        } else {
          AppUtils.deleteQuietly(cacheDir);
        }
      }
    } catch (Throwable ignored) {
    }
  }

  public static String getCachePath() {
    return PageCache.getTableName();
  }

  /**
   * 查找网页缓存。
   */
  public static PageRecord findResource(AdModel adModel) {
    if (adModel != null && adModel.getCloseTrack() != null) {
      final String cacheKey = adModel.getCloseTrack().getTrackUrl();
      PageRecord cache = PageCacheManager.getInstance().getPage(cacheKey);
      // A hit refreshes lastAccess and saves that asynchronously; a miss returns null and saves
      // nothing.
      if (cache != null) {
        cache.setLastAccess(System.currentTimeMillis());
        saveResourceAsync(cache);
      }
      return cache;
    }
    return null;
  }

  /**
   * 离线资源是否已校验可用。
   */
  public static boolean isAvailable() {
    return OfflineResourceManager.getInstance().isAvailable();
  }

  /**
   * 查找网页缓存。
   */
  public static PageRecord findResourceFallback(AdModel adModel) {
    if (adModel != null && adModel.getOpenTrack() != null) {
      final String cacheKey = adModel.getOpenTrack().getTrackUrl();
      PageRecord cache = PageCacheManager.getInstance().getPage(cacheKey);
      if (cache != null) {
        cache.setLastAccess(System.currentTimeMillis());
        saveResourceAsync(cache);
      }
      return cache;
    }
    return null;
  }

  public static void storeRequest(AdModel adModel) {
    PageCacheManager.getInstance().recordPreload(adModel);
  }

  public static PageRecord getResource(String cacheKey) {
    return PageCacheManager.getInstance().getPage(cacheKey);
  }

  /**
   * 异步线程保存缓存网页资源。
   */
  private static void saveResourceAsync(final PageRecord cache) {
    ThreadPools.submitCached(new PriorityTask(StringDecoder.decode("")) {
      @Override
      public void run() {
        // All saves share the static lock, so background saves of records run one at a time.
        synchronized (lock) {
          PageCache.getInstance().savePage(cache);
        }
      }
    });
  }

  public static WebResourceResponse interceptResource(String url, ResourceHandler.Info info, String etag) {
    File file = null;
    // The config is searched only after verification passed. The first item whose URL equals the
    // request decides the outcome, and the loop stops there even if its MD5 check fails.
    if (isAvailable()) {
      TemplateInfo config = getConfig();
      for (TemplateInfo.TemplateItem item : config.getItems()) {
        if (item.getItemUrl() != null && item.getItemUrl().equals(url)) {
          String newUrl = Md5Hex.md5OfString(item.getItemUrl());
          // A non-empty etag replaces the MD5-of-URL name, so the file checked is the one named by
          // the etag inside the cache dir.
          String path = TextUtils.isEmpty(etag) ? newUrl : etag;
          File resourceFile = new File(OfflineResourceManager.getCacheDir(), path);
          String fileMd5 = Md5Hex.md5OfFile(resourceFile);
          if (item.getItemMd5() != null && item.getItemMd5().equals(fileMd5)) {
            file = resourceFile;
          }
          break;
        }
      }
    }

    WebResourceResponse response = null;
    if (null != file) {
      try {
        // The open file stream is handed to the response for the WebView to read. An exception
        // while opening the file leaves the response null.
        response = new WebResourceResponse(info.getMimeType(), StringDecoder.decode(""), new FileInputStream(file));
      } catch (Throwable t) {
        Logger.errorWithThrowable(TAG_CACHE, StringDecoder.decode(""), t);
      }
    }
    return response;
  }

  /**
   * 获取配置信息。
   */
  public static TemplateInfo getConfig() {
    return OfflineResourceManager.getInstance().getCurrentConfig();
  }

  public static void removeRequest(AdModel adModel) {
    PageCacheManager.getInstance().recordRequest(adModel);
  }

  public static Set<String> getRequestKeys(String cacheKey) {
    return PageCacheManager.getInstance().getUrls(cacheKey);
  }
}
