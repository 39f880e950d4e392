/*
 * Holds one permission request's state and starts the ask through a headless PermissionFragment.
 * The getters hand out the live sets, which the fragment fills and reads directly. The two scopes
 * are built once and passed to its callbacks.
 */
package app.permission

import androidx.fragment.app.FragmentActivity
import app.crypto2.StringDecoder

class PermissionRequest internal constructor(
    val activity: FragmentActivity,
    val permissions: List<String>
) {
    /**
     * Read by onActivityResult, which reports or asks again through it; request() itself does not
     * set it.
     */
    var resultCallback: ((Boolean, List<String>, List<String>) -> Unit)? = null
    private val resultScope: PermissionResultScope = PermissionResultScope(this)
    private val deniedScope: PermissionDeniedScope = PermissionDeniedScope(this)
    private val grantedPermissions: MutableSet<String> = HashSet()
    private val deniedPermissions: MutableSet<String> = HashSet()
    private val permanentlyDeniedPermissions: MutableSet<String> = HashSet()
    private val pendingPermissions: MutableList<String> = ArrayList()

    fun getResultScope(): PermissionResultScope = resultScope

    fun getDeniedScope(): PermissionDeniedScope = deniedScope

    fun getGrantedPermissions(): MutableSet<String> = grantedPermissions

    fun getDeniedPermissions(): MutableSet<String> = deniedPermissions

    fun getPermanentlyDeniedPermissions(): MutableSet<String> = permanentlyDeniedPermissions

    fun getPendingPermissions(): MutableList<String> = pendingPermissions

    /**
     * Finds the fragment by tag or adds it with commitNow, so it is attached before
     * requestPermissions runs. The cast fails if another fragment holds that tag. Success is
     * judged against the constructor's permissions, not this argument.
     */
    fun request(permissions: List<String>, callback: (Boolean, List<String>, List<String>) -> Unit) {
        val fragmentManager = activity.supportFragmentManager
        var fragment = fragmentManager.findFragmentByTag(StringDecoder.decode(""))
        if (fragment == null) {
            fragment = PermissionFragment()
            fragmentManager.beginTransaction()
                .add(fragment, StringDecoder.decode(""))
                .commitNow()
        }

        val permissionFragment = fragment as PermissionFragment
        val permissionsArray = permissions.toTypedArray().copyOf()
        permissionFragment.request = this
        permissionFragment.rationaleCallback = null
        permissionFragment.rationaleDeniedCallback = null
        permissionFragment.deniedCallback = null
        permissionFragment.resultCallback = callback
        permissionFragment.requestPermissions(permissionsArray, 1)
    }
}
