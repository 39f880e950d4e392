/*
 * Scope passed to rationale callbacks; it takes a request but stores nothing.
 */
package app.permission

class PermissionResultScope internal constructor(request: PermissionRequest)
