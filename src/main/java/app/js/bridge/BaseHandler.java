/*
 * Base for bridge handlers: holds the method name set at registration or creation, and reports
 * PROTECTED as the default permission.
 */
package app.js.bridge;

import androidx.annotation.NonNull;

public abstract class BaseHandler<P, R> {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    public PermissionLevel getPermission() {
        return PermissionLevel.PROTECTED;
    }
}
