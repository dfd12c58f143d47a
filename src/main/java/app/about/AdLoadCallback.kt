/*
 * Handles the outcome of a rewarded ad request made for a SettingsFragment. Both outcomes first
 * close the fragment's loading dialog, if one is set; a loaded ad is then shown with a
 * RewardListener, and a failure opens an alert dialog carrying the failed-to-load string.
 */
package app.about

import android.os.Bundle
import app.dialog.AlertErrorDialogFragment
import app.listener.RewardListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.pelrotia.fumofumo.R

class AdLoadCallback(val fragment: SettingsFragment) : RewardedAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedAd) {
        fragment.loadingDialog?.dismiss()
        val activity = fragment.requireActivity()
        ad.show(activity, RewardListener(fragment))
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        fragment.loadingDialog?.dismiss()
        val message = fragment.getString(R.string.failed_to_load)
        val dialog = AlertErrorDialogFragment()
        val bundle = Bundle()
        bundle.putString("message", message)
        dialog.arguments = bundle
        dialog.show(fragment.parentFragmentManager, "alert")
    }
}
