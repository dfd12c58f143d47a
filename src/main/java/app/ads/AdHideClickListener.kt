/*
 * Starts buying ad-free time from a settings row: a progress dialog is shown and kept in the
 * fragment's loadingDialog, then a rewarded ad is requested, and its result goes to an
 * AdLoadCallback that holds the same fragment.
 */
package app.ads

import androidx.preference.Preference
import app.about.AdLoadCallback
import app.about.SettingsFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * Shows the loading dialog and loads the rewarded ad that buys time without ads.
 */
class AdHideClickListener(private val fragment: SettingsFragment) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        fragment.loadingDialog = SettingsFragment.ProgressDialogFragment().also {
            it.show(fragment.parentFragmentManager, "progress")
        }
        RewardedAd.load(
            fragment.requireContext(), "ca-app-pub-0000000000000000/0000000000",
            AdRequest.Builder().build(), AdLoadCallback(fragment)
        )
        return true
    }
}
