/*
 * Wraps a CacheManager built from a context, an access key and a root directory, and guards it
 * with a one-way closed flag. hasResource and openStream forward to the manager until close is
 * called. After that, both throw a RuntimeException.
 */
package com.bytedance.sdk.openadsdk.preload.falconx.loader;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.preload.geckox.loader.CacheManager;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;

import app.crypto2.StringDecoder;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class FalconXLoader {
   private AtomicBoolean closed;
   private CacheManager gecko;

   public FalconXLoader(Context context, String accessKey, File rootDir) {
      AtomicBoolean closedFlag = new AtomicBoolean(false);
      this.closed = closedFlag;
      // The arguments are checked in order, and the first failure throws before any CacheManager
      // is created.
      if(context == null) {
         throw new RuntimeException(StringDecoder.decode(""));
      } else if(TextUtils.isEmpty(accessKey)) {
         throw new RuntimeException(StringDecoder.decode(""));
      } else if(rootDir == null) {
         throw new RuntimeException(StringDecoder.decode(""));
      } else {
         CacheManager cacheManager = new CacheManager(context, accessKey, rootDir);
         this.gecko = cacheManager;
      }
   }

   public void close() throws Exception {
      // getAndSet makes close idempotent: only the first call closes the manager, even among
      // concurrent calls.
      if(!this.closed.getAndSet(true)) {
         this.gecko.close();
      }
   }

   public boolean hasResource(String path) throws Exception {
      // The closed check is a single read, so a close that races with this call can still let one
      // lookup through to the manager.
      if(this.closed.get()) {
         throw new RuntimeException(StringDecoder.decode(""));
      } else {
         return this.gecko.contains(path);
      }
   }

   public InputStream openStream(String path) throws Exception {
      if(this.closed.get()) {
         throw new RuntimeException(StringDecoder.decode(""));
      } else {
         GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), path);
         return this.gecko.openStream(path);
      }
   }
}
