package app.js.bridge;

/** How far a page may call a bridge method: PUBLIC for listed methods, PRIVATE for trusted hosts. */
public enum PermissionLevel {
    PUBLIC,
    PROTECTED,
    PRIVATE
}
