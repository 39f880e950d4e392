package app.report;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Keeps each report as a JSON file in the app's files folder until it is sent. */
public class JsonReporter {
    public static JsonReporter instance;

    private final File dir;

    public JsonReporter(Context context) {
        dir = new File(context.getFilesDir(), "reports");
    }

    public File report(JSONObject json) throws IOException {
        dir.mkdirs();
        File file = new File(dir, "report_" + System.currentTimeMillis() + ".json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }
}
