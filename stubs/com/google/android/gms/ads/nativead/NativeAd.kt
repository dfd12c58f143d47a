// Stand-in for the AdMob SDK (not served by any registry here): a native ad, its options and a plain view.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.VideoOptions

abstract class NativeAd {
    abstract val headline: String?
    abstract fun destroy()

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

class NativeAdOptions private constructor() {
    class Builder {
        fun setVideoOptions(videoOptions: VideoOptions) = this
        fun build() = NativeAdOptions()
    }
}

/** A plain FrameLayout: [setNativeAd] fills nothing in; the app sets the views' contents itself. */
class NativeAdView(context: Context) : FrameLayout(context) {
    var headlineView: View? = null

    fun setNativeAd(ad: NativeAd) {}
}
