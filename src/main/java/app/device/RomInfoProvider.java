/*
 * Builds a ROM description for the header by trying checks in order. The first is a class lookup;
 * the second is Build.DISPLAY or Build.USER; the last is the first line of a shell command's
 * output, falling back to Build.BRAND and Build.MANUFACTURER. Each matched check appends a decoded
 * marker. Build.VERSION.INCREMENTAL is always appended last, and the result is stored under a
 * decoded key.
 */
package app.device;

import android.os.Build;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class RomInfoProvider extends DeviceInfoCollector {
    public RomInfoProvider() {
        super(true, false);
    }

    @Override
    public boolean fillInfo(JSONObject header) throws JSONException {
        StringBuilder detail = new StringBuilder(16);

        boolean classFound;
        try {
            // The class counts as found only if it loads and has a nonempty name. Any exception,
            // such as ClassNotFoundException, means not found.
            classFound = Class.forName(StringDecoder.decode("")).getName().length() > 0;
        } catch (Exception e) {
            classFound = false;
        }
        if (classFound) {
            detail.append(StringDecoder.decode(""));
        } else {
            boolean buildMatched = false;
            String display = Build.DISPLAY;
            // Either check is enough: the display string contains a decoded marker, or the build
            // user equals a decoded value.
            if ((!TextUtils.isEmpty(display) && display.contains(StringDecoder.decode(""))) || StringDecoder.decode("").equals(Build.USER)) {
                buildMatched = true;
            }
            if (buildMatched) {
                detail.append(StringDecoder.decode(""));
            } else {
                String commandOutput = readCommandOutput();
                String checkedOutput = commandOutput;
                // The command runs at most twice, and the second run happens only when the first
                // one yields nothing.
                if (TextUtils.isEmpty(commandOutput)) {
                    checkedOutput = readCommandOutput(); // try twice
                }

                boolean vendorMatched = false;
                // Prefixes are compared against lowercased text, for the command output and for
                // each Build field in turn.
                if (!TextUtils.isEmpty(checkedOutput) && checkedOutput.toLowerCase().startsWith(StringDecoder.decode(""))) {
                    vendorMatched = true;
                } else {
                    String brand = Build.BRAND;
                    if (!TextUtils.isEmpty(brand) && brand.toLowerCase().startsWith(StringDecoder.decode(""))) {
                        vendorMatched = true;
                    } else {
                        String vendor = Build.MANUFACTURER;
                        if (!TextUtils.isEmpty(vendor) && vendor.toLowerCase().startsWith(StringDecoder.decode(""))) {
                            vendorMatched = true;
                        }
                    }
                }
                if (vendorMatched) {
                    detail.append(StringDecoder.decode(""));
                }

                // The raw text appended here comes from the first run only. Output from the retry
                // is used for matching but is never appended.
                if (!TextUtils.isEmpty(commandOutput)) {
                    StringAppender.append(detail, commandOutput, "");
                }

            }
        }
        // This runs on every branch, so the result always ends with the incremental build version.
        detail.append(Build.VERSION.INCREMENTAL);
        header.put(StringDecoder.decode(""), detail.toString());
        return true;
    }

    /**
     * Runs the decoded command and returns its first output line. It returns null when there is no
     * output or any Throwable is raised. The reader is closed in finally as well, and closing an
     * already-closed BufferedReader does nothing.
     */
    public final String readCommandOutput() {
        String commandOutput = null;
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(StringDecoder.decode(""));
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            commandOutput = reader.readLine();
            reader.close();
        } catch (Throwable ex) {
            Logger.logException(ex);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return commandOutput;
    }

}
