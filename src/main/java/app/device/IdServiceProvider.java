package app.device;

import android.content.Context;
import android.content.Intent;

/**
 * An id source behind a vendor's bound service: binds the service the subclass names and asks it for
 * the id through the subclass's binder converter.
 */
public abstract class IdServiceProvider<SERVICE> implements IdProvider {
    public final String packageName;

    public IdServiceProvider(String packageName) {
        this.packageName = packageName;
    }

    public abstract ServiceCaller.Converter<SERVICE, String> createConverter();

    public abstract Intent createBindIntent(Context context);

    @Override
    public boolean isSupported(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public IdResult getIdResult(Context context) {
        String id = new ServiceCaller<SERVICE, String>(context, createBindIntent(context), createConverter()).execute();
        IdResult result = new IdResult();
        result.id = id;
        return result;
    }
}
