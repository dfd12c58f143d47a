// Stand-in for the AdMob SDK (not served by any registry here): a banner that shows a plain "Ad" text.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

/** Once loaded it holds one TextView "Ad"; a click on it reports [AdListener.onAdClicked]. */
class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var adUnitId: String = ""
    var adListener: AdListener? = null

    fun setAdSize(adSize: AdSize) {}

    fun loadAd(request: AdRequest) {
        postLoad { error ->
            if (error != null) {
                adListener?.onAdFailedToLoad(error)
            } else {
                removeAllViews()
                addView(TextView(context).apply {
                    text = "Ad"
                    setOnClickListener { adListener?.onAdClicked() }
                })
                adListener?.onAdLoaded()
            }
        }
    }
}
