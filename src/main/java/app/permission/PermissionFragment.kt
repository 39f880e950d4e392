/*
 * Receives the system's answer to a runtime permission request and sorts each permission into the
 * sets held by its PermissionRequest. PermissionRequest.request must set request and
 * resultCallback, then ask with code 1. The answer arrives in onRequestPermissionsResult, which
 * reports through resultCallback. A return with code 2 in onActivityResult either reports from the
 * stored sets or asks again for the pending permissions.
 */
package app.permission

import android.content.Intent
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment

internal class PermissionFragment : Fragment() {
    /**
     * Optional hooks. request() clears all three to null before each ask.
     */
    var rationaleCallback: ((PermissionResultScope, List<String>) -> Unit)? = null
    var rationaleDeniedCallback: ((PermissionResultScope, List<String>, Boolean) -> Unit)? = null
    var deniedCallback: ((PermissionDeniedScope, List<String>) -> Unit)? = null
    /**
     * Both lateinit fields are set by PermissionRequest.request. A result that arrives before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var request: PermissionRequest
    lateinit var resultCallback: (Boolean, List<String>, List<String>) -> Unit

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2) {
            val pendingPermissions = request.getPendingPermissions()
            // With nothing pending, the result comes from the stored sets. It is a success only if
            // both denied sets are empty, and the denied list holds denied then permanently
            // denied.
            if (pendingPermissions.isEmpty()) {
                val deniedPermissions = ArrayList<String>()
                deniedPermissions.addAll(request.getDeniedPermissions())
                deniedPermissions.addAll(request.getPermanentlyDeniedPermissions())
                // Uses the request's callback, not this fragment's resultCallback. If that
                // callback is null, nothing is reported.
                request.resultCallback?.invoke(
                    deniedPermissions.isEmpty(),
                    request.getGrantedPermissions().toList(),
                    deniedPermissions
                )
            } else {
                request.resultCallback?.let { callback ->
                    val allPermissions = HashSet(request.getGrantedPermissions())
                    allPermissions.addAll(pendingPermissions)
                    // Asking again goes through request(), which resets this fragment's callbacks;
                    // the answer comes back in onRequestPermissionsResult.
                    request.request(allPermissions.toList(), callback)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        var shouldNotifyDenied = true
        // Code 1 matches the code PermissionRequest.request passes to requestPermissions.
        if (requestCode == 1) {
            val grantedPermissions = ArrayList<String>()
            val deniedPermissions = ArrayList<String>()
            val permanentlyDeniedPermissions = ArrayList<String>()
            var index = 0
            val size = grantResults.size
            // Walks grantResults and permissions in step. Each permission lands in exactly one of
            // the three local lists, and the shared sets are updated to match.
            while (index < size) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[index])
                    request.getDeniedPermissions().remove(permissions[index])
                    request.getPermanentlyDeniedPermissions().remove(permissions[index])
                } else if (shouldShowRequestPermissionRationale(permissions[index])) {
                    deniedPermissions.add(permissions[index])
                    request.getDeniedPermissions().add(permissions[index])
                } else {
                    permanentlyDeniedPermissions.add(permissions[index])
                    request.getPermanentlyDeniedPermissions().add(permissions[index])
                    request.getDeniedPermissions().remove(permissions[index])
                }
                ++index
            }
            // The granted set is replaced, not merged, so it holds only this answer's grants.
            request.getGrantedPermissions().clear()
            request.getGrantedPermissions().addAll(grantedPermissions)
            // Success compares counts against the request's constructor list. For example, asking
            // [A, B] with A granted and B denied with rationale gives resultCallback(false, [A],
            // [B]).
            if (request.getGrantedPermissions().size == request.permissions.size) {
                resultCallback.invoke(true, request.permissions, emptyList())
            } else {
                // Rationale hooks run only for permissions that may still show a rationale. The
                // hook with the extra flag is preferred; invoke returns Unit, so the elvis falls
                // back only when that hook is null.
                if ((rationaleCallback != null || rationaleDeniedCallback != null) && deniedPermissions.isNotEmpty()) {
                    val resultScope = request.getResultScope()
                    rationaleDeniedCallback?.invoke(resultScope, deniedPermissions, false)
                        ?: rationaleCallback?.invoke(resultScope, deniedPermissions)
                    shouldNotifyDenied = false
                } else if (deniedCallback != null && permanentlyDeniedPermissions.isNotEmpty()) {
                    deniedCallback?.invoke(request.getDeniedScope(), permanentlyDeniedPermissions)
                    shouldNotifyDenied = false
                }
                // The final result is reported even after a hook ran. It lists the shared denied
                // sets, which can still hold denials from earlier rounds.
                val allDeniedPermissions = ArrayList<String>()
                allDeniedPermissions.addAll(request.getDeniedPermissions())
                allDeniedPermissions.addAll(request.getPermanentlyDeniedPermissions())
                resultCallback.invoke(false, request.getGrantedPermissions().toList(), allDeniedPermissions)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
