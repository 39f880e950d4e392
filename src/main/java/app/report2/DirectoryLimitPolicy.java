package app.report2;

import java.io.File;

/** Sends only when the store's folder holds records. */
public final class DirectoryLimitPolicy extends UploadPolicy {
    private final String dir;

    public DirectoryLimitPolicy(String dir, UploadPolicy next) {
        super(next);
        this.dir = dir;
    }

    @Override
    protected boolean check() {
        String[] names = dir == null ? null : new File(dir).list();
        return names != null && names.length > 0;
    }
}
