/*
 * Handles banner ad events by hiding the given group when an ad loads and by scheduling the host's
 * hideRunnable when loading fails. A click hides both the ad and the group and stores a hide
 * expiry time in the host's prefs.
 */
package app.ads

import android.view.View
import androidx.constraintlayout.widget.Group
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class AdHideListener(
    private val group: Group,
    private val host: BannerAdHolder,
    private val adView: AdView
) : AdListener() {

    override fun onAdLoaded() {
        group.visibility = View.GONE
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Only these two error codes schedule the runnable; every other failure is ignored.
        when (adError.code) {
            // internal error
            0 -> {
                // This throws if the host's hideRunnable is still null.
                host.handler.postDelayed(host.hideRunnable!!, 15000L)
            }

            // no fill
            3 -> {
                host.handler.postDelayed(host.hideRunnable!!, 1000L)
            }
        }
    }

    override fun onAdClicked() {
        // For example, a click at 1,000,000 ms stores 1,900,000 under AD_HIDE.
        val expiresDate = System.currentTimeMillis() + 15 * 60 * 1000 //15分
        adView.visibility = View.GONE
        group.visibility = View.GONE
        host.settings.prefs.edit().putLong("AD_HIDE", expiresDate).apply()
    }
}
