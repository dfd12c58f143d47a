// Stand-in for the AdMob SDK (not served by any registry here): loads a native ad with a fixed headline.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

/** A load hands a [NativeAd] (headline "Ad") to the native listener, then calls [AdListener.onAdLoaded]. */
class AdLoader private constructor(
    private val nativeListener: NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener?
) {
    fun loadAd(request: AdRequest) {
        postLoad { error ->
            if (error != null) {
                adListener?.onAdFailedToLoad(error)
            } else {
                nativeListener?.onNativeAdLoaded(object : NativeAd() {
                    override val headline: String? = "Ad"
                    override fun destroy() {}
                })
                adListener?.onAdLoaded()
            }
        }
    }

    class Builder(context: Context, adUnitId: String) {
        private var nativeListener: NativeAd.OnNativeAdLoadedListener? = null
        private var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { nativeListener = listener }
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(nativeListener, adListener)
    }
}
