// Stand-in for the AdMob SDK (not served by any registry here): set-up calls do nothing; no ad is fetched.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

object MobileAds {
    /** Stand-in only: when set, every load fails with it. */
    @JvmStatic
    var loadError: LoadAdError? = null

    @JvmStatic
    fun initialize(context: Context) {}

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {}
}

/** Posts [answer] on the main looper with [MobileAds.loadError] (null: the load succeeded). */
internal fun postLoad(answer: (LoadAdError?) -> Unit) {
    val error = MobileAds.loadError
    Handler(Looper.getMainLooper()).post { answer(error) }
}
