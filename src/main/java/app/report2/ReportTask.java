package app.report2;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * One product that reports through the SDK log: its name, version and key, and the package prefixes
 * whose stack lines mark a crash as its own.
 */
public final class ReportTask {
    public final String name;
    public final String versionName;
    public final String value;
    public String[] parts;
    public int version;

    private ReportTask(Builder builder) {
        this.name = builder.name;
        this.versionName = builder.versionName;
        this.value = builder.value;
        this.parts = builder.parts;
    }

    public String getName() {
        return name;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getValue() {
        return value;
    }

    public String[] getParts() {
        return parts;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ReportTask)) return false;
        ReportTask task = (ReportTask) other;
        return TextUtils.equals(name, task.name) && TextUtils.equals(versionName, task.versionName)
                && TextUtils.equals(value, task.value) && Arrays.equals(parts, task.parts);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{name, versionName, value, Arrays.hashCode(parts)});
    }

    public static final class Builder {
        private final String name;
        private final String versionName;
        private final String value;
        private String[] parts;

        public Builder(String name, String versionName, String value) {
            this.name = name;
            this.versionName = versionName;
            this.value = value;
        }

        public Builder withParts(String[] parts) {
            this.parts = parts == null ? null : parts.clone();
            return this;
        }

        /** A task needs a name and a version. */
        public ReportTask build() throws LocationException {
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(versionName)) {
                throw new LocationException("report task needs a name and a version");
            }
            return new ReportTask(this);
        }
    }
}
