package util

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.util.Version

/**
 * The browser intent for a notification message's [url]. It is started from the application context,
 * hence a new task. [version] was checked by [validMessage] and is not passed on.
 */
fun Context.createFcmIntent(url: String, @Suppress("UNUSED_PARAMETER") version: String?): Intent =
    Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

/**
 * Whether a notification message with this version is shown: the version, "major.minor.patch" (each
 * 0..255), names a release newer than the running one ([Version.CURRENT], compared by code as [Version]
 * computes it), and the ad-free time ending at [timestamp] (ms) has run out. A null, blank or malformed
 * version is refused.
 */
fun String?.validMessage(timestamp: Long): Boolean {
    val parts = this?.split(".")?.map { it.toIntOrNull() ?: return false } ?: return false
    if (parts.size != 3 || parts.any { it !in 0..0xff }) return false
    val code = parts[0] shl 16 or (parts[1] shl 8) or parts[2]
    return code > Version.CURRENT.code && timestamp <= System.currentTimeMillis()
}
