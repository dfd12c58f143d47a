package app.nativead

import android.widget.TextView
import app.about.DetailFragment
import app.cleanup.Disposable
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Shows a loaded native ad in [fragment]'s ad_native container, its headline in a TextView, and leaves
 * the ad's destruction to [fragment]'s disposable. An ad that arrives after the page's view is gone is
 * destroyed at once.
 */
class NativeAdCallback(private val fragment: DetailFragment) : NativeAd.OnNativeAdLoadedListener {
    override fun onNativeAdLoaded(ad: NativeAd) {
        if (fragment.view == null) {
            ad.destroy()
            return
        }
        val adView = NativeAdView(fragment.requireContext())
        val headline = TextView(fragment.requireContext())
        headline.text = ad.headline
        adView.addView(headline)
        adView.headlineView = headline
        adView.setNativeAd(ad)
        fragment.binding.adNative.removeAllViews()
        fragment.binding.adNative.addView(adView)
        fragment.disposable = Disposable { ad.destroy() }
    }
}
