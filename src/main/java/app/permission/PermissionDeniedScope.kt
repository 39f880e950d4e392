/*
 * Declares the scope handed to denied callbacks; it keeps no state.
 */
package app.permission

class PermissionDeniedScope internal constructor(request: PermissionRequest)
