package device;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

import device.environment.DeviceInfo;

/** Accepts the CPU core entries ("cpu0", "cpu1", ...) of the system's CPU folder. */
public class DeviceFileFilter implements FileFilter {
    private static final Pattern CORE = Pattern.compile("cpu[0-9]+");

    public DeviceFileFilter(DeviceInfo info) {
    }

    @Override
    public boolean accept(File file) {
        return CORE.matcher(file.getName()).matches();
    }
}
