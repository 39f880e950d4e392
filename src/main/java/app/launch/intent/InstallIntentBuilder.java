package app.launch.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** The settings screen where the user lets this app install packages. */
public class InstallIntentBuilder {
    private final Context context;
    private final Intent intent;

    public InstallIntentBuilder(Context context) {
        this.context = context;
        this.intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public boolean canResolve() {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public Intent getIntent() {
        return intent;
    }
}
