/*
 * Reads installed packages from the package manager through the application context and sorts them
 * into ordered buckets. Each bucket keeps the order in which the platform returned the packages.
 * On any exception the stack trace is printed, and the list built so far is returned, possibly
 * empty.
 */
package app.common.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import app.common.TextCodec

object PackageUtils {
    // With priority set, packages whose name contains either key come first; then user apps, then system apps.
    fun getSortedPackages(context: Context, priority: Boolean = false): ArrayList<PackageInfo> {
        val userApps = arrayListOf<PackageInfo>()
        val systemApps = arrayListOf<PackageInfo>()
        val finalApps = arrayListOf<PackageInfo>()

        try {
            // Flag 0 requests no extra package details.
            val packages = context.applicationContext.packageManager.getInstalledPackages(0)

            packages.forEach { info ->
                if (priority) {
                    // Both keys are decoded again for every package; a package matching both is
                    // added once, through the first branch.
                    val s1 = TextCodec.decode("")
                    val s2 = TextCodec.decode("")
                    when {
                        info.packageName.contains(s1) -> {
                            finalApps.add(info)
                        }
                        info.packageName.contains(s2) -> {
                            finalApps.add(info)
                        }
                        else -> {
                            // The AND is zero only when the FLAG_SYSTEM bit is clear, so such a
                            // package counts as a user app.
                            if ((info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                                userApps.add(info)
                            } else {
                                systemApps.add(info)
                            }
                        }
                    }
                } else {
                    if ((info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                        userApps.add(info)
                    } else {
                        systemApps.add(info)
                    }
                }
            }

            // These lists are appended only after the loop, so an exception mid-loop leaves just
            // the priority matches collected up to that point.
            finalApps.addAll(userApps)
            finalApps.addAll(systemApps)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return finalApps
    }
}
