/*
 * Grabs one video frame off the main thread. extractFrame starts a FrameTask, and its
 * doInBackground opens the path with MediaMetadataRetriever and takes the frame closest to the
 * requested position. onPostExecute then runs on the UI thread and passes the bitmap, which may be
 * null, to the callback through deliverFrame.
 */
package com.bytedance.sdk.openadsdk.core.video.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import app.crypto2.StringDecoder;
import app.util3.Logger;

import java.util.HashMap;

public class FrameExtractor {

    public interface FrameCallback {
        void onFrameReady(Bitmap frame);
    }

    public static class FrameTask extends AsyncTask<String, Void, Bitmap> {

        private FrameCallback callback;
        /**
         * Held in milliseconds and converted to microseconds only when the frame is fetched.
         */
        private long positionMs = 0;

        public FrameTask(FrameCallback callback, long positionMs) {
            this.callback = callback;
            this.positionMs = positionMs;
        }

        @Override
        public Bitmap doInBackground(String... path) {
            Bitmap bitmap = null;

            try {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();

                String videoPath = path[0];
                // Paths that begin with the prefix from StringDecoder go through the overload that
                // takes request headers, here an empty map; any other path uses the plain
                // overload.
                if (videoPath.startsWith(StringDecoder.decode(""))) {
                    mmr.setDataSource(videoPath, new HashMap<>());
                } else {
                    mmr.setDataSource(videoPath);
                }

                // getFrameAtTime takes microseconds, so 1500 ms becomes 1,500,000. OPTION_CLOSEST
                // picks the nearest frame rather than only a sync frame.
                bitmap = mmr.getFrameAtTime(positionMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
                mmr.release();

            } catch (Throwable t) {
                // Any failure, including a bad path, leaves bitmap null, and that null still
                // reaches the callback.
                Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), t);
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            deliverFrame(result);
        }

        public void deliverFrame(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (null != callback) {
                callback.onFrameReady(bitmap);
            }
        }
    }

    public static void extractFrame(long positionMs, String videoPath, FrameCallback callback) {
        FrameTask task = new FrameTask(callback, positionMs);
        task.execute(videoPath);
    }
}
