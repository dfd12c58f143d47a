package app.image

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * The end of the ad-free time that a rewarded ad or a banner click buys ("AD_HIDE", ms since the epoch;
 * 0 when none was bought). Ads load only once it has passed.
 */
class AdExpiryTimer(context: Context) {
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    val expiryTime: Long get() = prefs.getLong("AD_HIDE", 0L)
}
