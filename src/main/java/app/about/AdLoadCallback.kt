package app.about

import android.os.Bundle
import app.dialog.AlertErrorDialogFragment
import app.listener.RewardListener
import com.pelrotia.fumofumo.R
import e3.b_2
import l3.a_2
import u2.i_2

class AdLoadCallback(val fragment: SettingsFragment) : b_2() {
    override fun h(ad: Any) {
        // Any other ad type throws ClassCastException here.
        ad as a_2
        // Both outcomes close the loading dialog first; a null one is skipped.
        fragment.loadingDialog?.j0(false, false)
        val activity = fragment.W()
        ad.c(activity, RewardListener(fragment))
    }

    override fun g(error: i_2) {
        fragment.loadingDialog?.j0(false, false)
        val message = fragment.v(R.string.failed_to_load)
        val dialog = AlertErrorDialogFragment()
        val bundle = Bundle()
        bundle.putString("message", message)
        dialog.c0(bundle)
        dialog.m0(fragment.q(), "alert")
    }
}
