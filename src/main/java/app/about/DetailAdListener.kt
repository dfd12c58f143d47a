/*
 * Shows the DetailFragment's native ad view and its ad column once an ad loads.
 */
package app.about

import android.util.Log
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class DetailAdListener(private val fragment: DetailFragment) : AdListener() {
    override fun onAdLoaded() {
        fragment.binding.adNative.visibility = View.VISIBLE
        fragment.binding.detailColumnAd.visibility = View.VISIBLE
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        // A failed load only writes a debug log, so the two ad views keep their current
        // visibility.
        Log.d("\u3000DetailFrag", "onAdFailedToLoad error code: $adError")
    }
}
