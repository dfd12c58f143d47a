package com.pelrotia.fumofumo

import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Once the shown interstitial is closed it is dropped and the next one loaded.
 */
class AdFullScreenCallback(private val activity: MainActivity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        activity.interstitialAd = null
        activity.loadInterstitialAd()
    }
}
