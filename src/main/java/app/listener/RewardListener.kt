package app.listener

import android.text.format.DateFormat
import androidx.preference.Preference
import app.about.SettingsFragment
import app.image.AdExpiryTimer
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.pelrotia.fumofumo.R

/**
 * On the reward, ads stay hidden for [AD_FREE_TIME] from now (AD_HIDE), and the AD_HIDE row shows the
 * new end.
 */
class RewardListener(private val fragment: SettingsFragment) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(reward: RewardItem) {
        val expiry = System.currentTimeMillis() + AD_FREE_TIME
        AdExpiryTimer(fragment.requireContext()).prefs.edit().putLong("AD_HIDE", expiry).apply()
        fragment.findPreference<Preference>("AD_HIDE")!!.summary =
            DateFormat.format(fragment.getString(R.string.hie_ad_message), expiry).toString()
    }

    companion object {
        /** One day, in ms. */
        const val AD_FREE_TIME = 24 * 60 * 60 * 1000L
    }
}
