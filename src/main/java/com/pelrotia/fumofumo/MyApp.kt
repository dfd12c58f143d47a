/*
 * Initializes the Google Mobile Ads SDK when the application process starts and applies a request
 * configuration; adConfig is one AdRequest shared by its callers, built when the companion is
 * first used.
 */
package com.pelrotia.fumofumo

import android.app.Application
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

class MyApp : Application() {

    companion object {
        val adConfig = AdRequest.Builder().build()
    }

    override fun onCreate() {
        super.onCreate()
        MobileAds.initialize(applicationContext)
        // no test devices are registered.
        val testDeviceIds = ArrayList<String>()
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build())

    }
}
