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
    public void run(ImageRequest row) {
        ImageLoader loader1 = ImageLoader.getInstance();
        // 添加一些配置
        ImageOptions options1 = new ImageOptions(row.placeholderRes, row.errorRes,
                ImageOptions.DEFAULT_SCALE_TYPE, ImageOptions.DEFAULT_CONFIG);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            String mimeType = options.outMimeType;
            if (TextUtils.isEmpty(mimeType) || !mimeType.startsWith(StringDecoder.decode(""))) {
                notifyError(1001, StringDecoder.decode(""), null, row);
                return;
            }
            Bitmap bmp = options1.decodeBitmap(bytes);
            if (bmp != null) {
                ResultAction action = new ResultAction<>(bmp, result);
                row.actions.add(action);

                String key = row.key;
                loader1.memoryCache().put(key, bmp);
            } else {
                notifyError(1002, StringDecoder.decode(""), null, row);
            }
        } catch (Throwable e) {
            notifyError(1002, StringDecoder.decode("") + e.getMessage(), e, row);
        }
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }


    public final void notifyError(int errcode, String errmsg, Throwable cause,
            ImageRequest row) {
        if (retrySource) {
            Action action = new NetworkFetchAction();
            row.actions.add(action);
        } else {
            Action action = new ErrorResultAction(errcode, errmsg, cause);
            row.actions.add(action);
        }
    }


}
