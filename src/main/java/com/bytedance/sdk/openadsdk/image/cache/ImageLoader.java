/*
 * Loads images by cache key and runs one request per key. loadImage and loadImageAsync post
 * onLoadStart to the main thread and run startLoad on a cached thread pool. startLoad looks the
 * key up in ImageCache; a hit is delivered on the main thread, while a miss either joins the
 * PendingRequest already stored for that key or creates an ImageDecodeRequest, queues it and
 * stores a new PendingRequest. When the request finishes, its listener removes the PendingRequest
 * and notifies every attached callback. An optional ImageStats records timing and whether the
 * image came from cache.
 */
package com.bytedance.sdk.openadsdk.image.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.core.model.ImageStats;
import com.bytedance.sdk.openadsdk.image.ImageRequestInfo;

import app.cache.error.RequestError;
import app.cache.net.RequestQueue;
import app.cache.net.Response2;
import app.crypto2.StringDecoder;
import app.text.StringAppender;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util3.Logger;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImageLoader {
   private final Handler handler;
   private final RequestQueue requestQueue;
   /**
    * Maps cache key to the in-flight request, so each key has at most one request while the entry
    * exists.
    */
   private final Map<String, PendingRequest> pendingRequests;
   /**
    * Set to 1 when a cache hit is delivered and to 2 when a request reports a cached image; it is
    * shared by all instances.
    */
   public static volatile int loadState;
   private ImageStats stats;
   /**
    * Static and also read by ImageCache.save, so one loadImage call changes the cache choice for
    * every loader.
    */
   public static boolean useExternalCache;
   private long lastLoadTime;

   public ImageLoader(RequestQueue requestQueue) {
      this.handler = new Handler(Looper.getMainLooper());
      this.pendingRequests = Collections.synchronizedMap(StringAppender.<String, PendingRequest>newMap());
      this.requestQueue = requestQueue;
   }

   /**
    * A null request is ignored. The request's own key is preferred; otherwise one is derived from
    * the url.
    */
   private void startLoad(ImageRequestInfo request, ImageCallback callback, int width, int height, ImageView.ScaleType scaleType) {
      String cacheKey;
      if (request == null) {
         return;
      } else {
         String key = request.getCacheKey();
         String url = request.getUrl();
         if (TextUtils.isEmpty(key)) {
            key = ImageCache.getInstance().getCacheKey(url, width, height, scaleType);
         }

         Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + key);
         ImageCache.Entry entry;

         if (useExternalCache) {
            entry = ImageCache.getInstance().getExternalEntry(key);
            cacheKey = key;
         } else {
            entry = ImageCache.getInstance().getEntry(key);
            cacheKey = key;
         }

         // An entry whose data was nulled by eviction counts as a miss.
         if (entry == null || entry.data == null) {
            // Join a request already running for the same key; the lock keeps the look-up and the store
            // together, and holds back the request's answer (which removes the entry) until it is stored
            synchronized (this.pendingRequests) {
               PendingRequest pending = this.pendingRequests.get(cacheKey);
               if (pending != null) {
                  pending.addListener(callback);
                  return;
               }

               this.setLoadingState(false);
               Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + url);
               ImageDecodeRequest loadTask = this.createLoadTask(url, width, height, scaleType, cacheKey);
               PendingRequest newPending = new PendingRequest(loadTask, callback);
               this.recordLoadTime();
               this.requestQueue.add(loadTask);
               this.pendingRequests.put(cacheKey, newPending);
               return;
            }
          }

         // The hit path builds one LoadResult for onSuccess, while onResourceReady gets a separate
         // ImageResponse wrapping the same bytes.
         LoadResult result = new LoadResult(new ImageResponse(entry.data), callback, cacheKey, url);

         // postAtFrontOfQueue runs ahead of messages already queued on the main thread, which can
         // include the onLoadStart message posted by loadImageAsync.
         this.handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
               if (callback != null) {
                  Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
                  loadState = 1;
                  ImageLoader.this.setLoadingState(true);
                  callback.onResourceReady(url, new ImageResponse(entry.data));
               }

               if (callback != null) {
                  callback.onSuccess(result);
               }
            }
         });


      }
   }

   /**
    * Works only with enabled stats; the wait is now minus the stats start time, e.g. a start of
    * 1000 ms and a now of 1250 ms give 250.
    */
   private void recordLoadTime() {
      if (this.stats != null) {

         if (this.stats.isEnabled()) {
            this.lastLoadTime = System.currentTimeMillis();
            this.stats.setWaitDuration(this.lastLoadTime - this.stats.getStartTime());
            this.stats.setRequestTime(this.lastLoadTime);
         }
      }
   }

   private void setLoadingState(boolean fromCache) {
      if (this.stats != null) {

         if (this.stats.isEnabled()) {
            this.stats.setFromCache(fromCache);
         }
      }
   }

   /**
    * The static flag is set at call time but read later on the worker thread, so another call in
    * between can change it before startLoad runs.
    */
   public void loadImage(ImageRequestInfo request, ImageCallback callback, int width, int height, boolean useExternal) {
      useExternalCache = useExternal;
      this.loadImageAsync(request, callback, width, height, ImageView.ScaleType.CENTER_INSIDE);
   }

   public void loadImageAsync(ImageRequestInfo request, ImageCallback callback, int width, int height, ImageView.ScaleType scaleType) {
      if (callback != null) {
         this.handler.post(new Runnable() {
            public void run() {
               if (callback != null) {
                  callback.onLoadStart();
               }

            }
         });
            }

      // The load runs off the caller's thread; startLoad then does disk reads there.
      ThreadPools.submitCached(new PriorityTask(((StringDecoder) null).decode("")) {
         public void run() {
            ImageLoader.this.startLoad(request, callback, width, height, scaleType);
         }
      });
   }

   /**
    * Success is decided by isFromCache: no error plus valid image data. Each callback gets its own
    * LoadResult and then onLoadFinished, and the list is cleared afterwards so no callback is
    * notified twice.
    */
   private void notifyListeners(String cacheKey, String url, PendingRequest pending) {
      if (pending != null) {
         boolean success = pending.isFromCache();
         if (pending.listeners != null) {
            Iterator<ImageCallback> iterator = pending.listeners.iterator();

            while (iterator.hasNext()) {
               ImageCallback callback = iterator.next();
               if (callback != null) {
                  if (success) {
                     callback.onSuccess(new LoadResult(pending.imageData, callback, cacheKey, url));
                  } else {
                     callback.onFailure(new LoadResult(pending.bitmapHolder, callback, cacheKey, url));
                  }

                  callback.onLoadFinished();
               }
            }

            pending.listeners.clear();
         }
      }
   }

   private ImageDecodeRequest createLoadTask(String url, int width, int height, ImageView.ScaleType scaleType, String cacheKey) {
      ImageDecodeRequest loadTask = new ImageDecodeRequest(url, new ImageDecodeRequest.ImageListener() {

         @Override
         public void onFailure(Response2<ImageResponse> response) {
            // Removing the entry before notifying lets a new load for this key start a fresh
            // request instead of joining a finished one.
            PendingRequest pending = ImageLoader.this.pendingRequests.remove(cacheKey);
            if (pending != null) {
               pending.response = response;
               pending.bitmapHolder = response.error;
               ImageLoader.this.notifyListeners(cacheKey, url, pending);
            }
         }

         @Override
         public void onResponse(Response2<ImageResponse> response) {
            PendingRequest pending = ImageLoader.this.pendingRequests.remove(cacheKey);
            if (pending != null) {
               pending.response = response;
               pending.imageData = response.result;
               ImageLoader.this.notifyListeners(cacheKey, url, pending);
            }
         }

         @Override
         public void onImageCached(String key, ImageResponse response) {
            // Uses get, not remove, so the later onResponse or onFailure still finds the entry and
            // sends the final notification.
            PendingRequest pending = ImageLoader.this.pendingRequests.get(cacheKey);
            if (pending != null) {
               Iterator<ImageCallback> iterator = pending.listeners.iterator();

               while (iterator.hasNext()) {
                  ImageCallback callback = iterator.next();
                  if (callback != null) {
                     ImageLoader.loadState = 2;
                     callback.onResourceReady(key, response);
                  }
               }
            }
         }

         @Override
         public void onImageDecoded() {
         }
      }, width, height, scaleType, Bitmap.Config.RGB_565, cacheKey);
      // The stats may be null; the task receives whatever is set at creation time.
      loadTask.setStats(this.stats);
      return loadTask;
   }

   public static SimpleCallback createEmptyCallback() {
      return new SimpleCallback();
   }

   public interface ImageCallback {
      void onLoadStart();

      void onSuccess(ImageLoader.LoadResult result);

      void onResourceReady(String key, ImageResponse response);

      void onLoadFinished();

      void onFailure(ImageLoader.LoadResult result);
   }

   public ImageStats getStats() {
      return this.stats;
   }

   public void setStats(ImageStats stats) {
      this.stats = stats;
   }

   /**
    * listeners is a CopyOnWriteArrayList, so callbacks added while notifyListeners or
    * onImageCached iterate do not break the iteration, and each iteration sees a snapshot.
    */
   public static class PendingRequest {
      public List<ImageCallback> listeners = new CopyOnWriteArrayList<>();
      public ImageDecodeRequest loadTask;
      public RequestError bitmapHolder;
      public Response2<ImageResponse> response;
      public ImageResponse imageData;

      public PendingRequest(ImageDecodeRequest loadTask, ImageCallback callback) {
         this.loadTask = loadTask;
         this.addListener(callback);
      }

      public void addListener(ImageCallback callback) {
         if (callback != null) {
            this.listeners.add(callback);
         }
      }

      /**
       * true only when there is no error and imageData is non-null and valid; this selects
       * onSuccess over onFailure.
       */
      public boolean isFromCache() {
         return this.bitmapHolder == null && this.imageData != null && this.imageData.isValid();
      }
   }

   /**
    * Every method is a no-op, so a subclass overrides only the events it needs.
    */
   public static class SimpleCallback implements ImageCallback {
      public void onLoadStart() {
      }

      public void onSuccess(ImageLoader.LoadResult result) {
      }

      public void onResourceReady(String key, ImageResponse response) {
      }

      public void onLoadFinished() {
      }

      public void onFailure(ImageLoader.LoadResult result) {
      }
   }

   /**
    * Each constructor sets exactly one of data and imageResult and leaves the other null.
    */
   public static class LoadResult {
      private final RequestError imageResult;
      private final ImageCallback listener;
      private final String key;
      private final String url;
      private final ImageResponse data;

      public LoadResult(ImageResponse data, ImageCallback listener, String key, String url) {
         this.data = data;
         this.listener = listener;
         this.key = key;
         this.url = url;
         this.imageResult = null;
      }

      public LoadResult(RequestError imageResult, ImageCallback listener, String key, String url) {
         this.imageResult = imageResult;
         this.listener = listener;
         this.key = key;
         this.url = url;
         this.data = null;
      }


   }
}
