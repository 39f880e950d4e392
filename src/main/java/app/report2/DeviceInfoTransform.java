package app.report2;

import android.content.Context;

import java.io.ByteArrayOutputStream;

/** Puts the device fields (package, app key, device id, network type) as length-prefixed strings before the payload. */
public final class DeviceInfoTransform extends DataTransform {
    private final Context context;

    public DeviceInfoTransform(Context context, DataTransform next) {
        super(next);
        this.context = context;
    }

    @Override
    protected byte[] process(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Codec.writeString(out, AppInfo.getPackageName(context));
        Codec.writeString(out, AppInfo.getAppKey(context));
        Codec.writeString(out, DeviceInfo3.getBestDeviceId(context));
        Codec.writeString(out, String.valueOf(DeviceInfo3.getNetworkTypeSafe(context)));
        out.write(data);
        return out.toByteArray();
    }
}
