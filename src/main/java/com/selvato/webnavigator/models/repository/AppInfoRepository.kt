/*
 * Wraps the PackageManager of the given Application to check whether a package is installed, read
 * its label and icon, and list the apps that can open a URL. The name and icon lookups fall back
 * instead of throwing: the name falls back to the package name and the icon to null. The browser
 * list is built from ACTION_VIEW matches, with one entry per package, sorted by label.
 */
package com.selvato.webnavigator.models.repository

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import com.selvato.webnavigator.models.items.BrowserItem

class AppInfoRepository(private val application: Application) {

    /**
     * Returns false only on NameNotFoundException; any other exception from the lookup propagates.
     */
    fun existApp(pkgName: String): Boolean {
        try {
            application.packageManager.getApplicationInfo(pkgName,
                PackageManager.GET_META_DATA)
        }
        catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        return true
    }

    fun getAppName(packageName: String): String {
        var packageName1: String = packageName
        try {
            val packageManager = application.packageManager
            val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            // On any failure the unchanged package name is returned, so callers always get a
            // non-null string.
            packageName1 = packageManager.getApplicationLabel(applicationInfo).toString()
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        return packageName1
    }

    fun getAppIcon(packageName: String): Drawable? {
        var icon: Drawable? = null
        try {
            icon = application.packageManager.getApplicationIcon(packageName)
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
        return icon
    }

    fun getBrowserList(url: String): List<BrowserItem> {
        val browserValue: MutableList<BrowserItem> = mutableListOf()

        // Normalize url
        var tempUrl = url
        if (tempUrl.isEmpty()) {
            // An empty url becomes a bare https URI, so the query still finds apps handling the
            // https scheme.
            tempUrl = "https://"
        }

        // Intent
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(tempUrl)

        // MATCH_ALL for Android API level >= 23
        var flags = PackageManager.MATCH_ALL
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 the query is limited to activities accepting the default category.
            flags = PackageManager.MATCH_DEFAULT_ONLY
        }

        // Recover list of browsers
        val packageManager = application.packageManager
        val browserList = packageManager.queryIntentActivities(intent, flags)
        // A package can expose several matching activities; only the first one's label is kept for
        // each package.
        for (info in browserList) {
            // Save in list
            browserValue.find {it.packageName == info.activityInfo.packageName} ?: browserValue.add(
                BrowserItem(
                    info.loadLabel(packageManager).toString(),
                    info.activityInfo.packageName))
        }

        // Sort list
        if (browserValue.size > 1) {
            // Ascending, case-sensitive order by label, so "Zeta" sorts before "alpha".
            browserValue.sortBy { it.appName }
        }
        return browserValue
    }
}
