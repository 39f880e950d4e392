/*
 * Decodes raw image bytes into a Bitmap for a request. It first reads only the header to check the
 * MIME type, then decodes with options built from the request's placeholder and error resources.
 * On success it adds a ResultAction carrying the bitmap and the fetch result, and stores the
 * bitmap in the memory cache under request.key. On failure, notifyError adds either a
 * NetworkFetchAction, when retrySource is set, or an ErrorResultAction.
 */
package app.image.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import app.crypto2.StringDecoder;
import app.image.load.ImageLoader;
import app.image.load.ImageRequest;
import app.image.load.decode.ImageOptions;
import app.net.fetch.FetchResult;

public class BytesDecodeAction extends Action {

    public byte[] bytes;

    public FetchResult result;

    /**
     * When true, a decode failure fetches from the network again instead of reporting an error;
     * only the two-argument boolean constructor sets it.
     */
    public boolean retrySource = false;

    public BytesDecodeAction(byte[] bytes, FetchResult result) {
        this.bytes = bytes;
        this.result = result;
    }

    public BytesDecodeAction(byte[] bytes, boolean retryNetwork) {
        this.bytes = bytes;
        this.retrySource = retryNetwork;
    }

    @Override
    public void run(ImageRequest request) {
        ImageLoader loader = ImageLoader.getInstance();
        // 添加一些配置
        ImageOptions imageOptions = new ImageOptions(request.placeholderRes, request.errorRes,
                ImageOptions.DEFAULT_SCALE_TYPE, ImageOptions.DEFAULT_CONFIG);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only the header is parsed, so outMimeType is filled
            // without allocating pixels; an undecodable header leaves it null and reports error
            // 1001.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            String mimeType = options.outMimeType;
            if (TextUtils.isEmpty(mimeType) || !mimeType.startsWith(StringDecoder.decode(""))) {
                notifyError(1001, StringDecoder.decode(""), null, request);
                return;
            }
            Bitmap bmp = imageOptions.decodeBitmap(bytes);
            if (bmp != null) {
                ResultAction action = new ResultAction<>(bmp, result);
                request.actions.add(action);

                String key = request.key;
                loader.memoryCache().put(key, bmp);
            } else {
                notifyError(1002, StringDecoder.decode(""), null, request);
            }
        } catch (Throwable e) {
            // Any Throwable, including running out of memory during decode, reports 1002 with the
            // exception message appended.
            notifyError(1002, StringDecoder.decode("") + e.getMessage(), e, request);
        }
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }


    /**
     * On the retry path, errcode, errmsg and cause are discarded; they reach callbacks only when
     * retrySource is false.
     */
    public final void notifyError(int errcode, String errmsg, Throwable cause,
            ImageRequest request) {
        if (retrySource) {
            Action action = new NetworkFetchAction();
            request.actions.add(action);
        } else {
            Action action = new ErrorResultAction(errcode, errmsg, cause);
            request.actions.add(action);
        }
    }


}
