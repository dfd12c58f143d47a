/*
 * Checks the settings screen and the about section under Robolectric. open() builds a fresh
 * activity, calls the navigation handler and runs the main looper for one second, so transactions
 * and posted ad loads complete. Rows are found by preference key and clicked. Their effects are
 * read from the next started intent, the fragments tagged in the fragment manager, or the row
 * summary. MobileAds.loadError decides whether posted ad loads succeed or fail; it is static, so
 * @After clears it after each test.
 */
package app.about

import android.app.AlertDialog
import android.os.Build
import android.os.Looper.getMainLooper
import android.text.format.DateFormat
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.dialog.AlertErrorDialogFragment
import app.image.AdExpiryTimer
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var activity: MainActivity

    private fun open(item: Int) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onNavigationItemSelected(activity.binding.nav.menu.findItem(item))
        // idleFor also runs tasks posted with delays up to one second, not only the ones due now.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun settings(): SettingsFragment {
        open(R.id.nav_setting)
        return activity.supportFragmentManager.findFragmentByTag("pref") as SettingsFragment
    }

    private fun SettingsFragment.row(key: String) = findPreference<Preference>(key)!!

    /**
     * Formats an expiry with the same hie_ad_message pattern that the AD_HIDE row summary is
     * expected to use.
     */
    private fun date(expiry: Long) = DateFormat.format(activity.getString(R.string.hie_ad_message), expiry).toString()

    @After
    fun reset() {
        MobileAds.loadError = null
    }

    @Test
    fun rowsOpenTheirPages() {
        val f = settings()
        assertEquals("${activity.getString(R.string.version)}: 1.7.10", f.row("VERSION").title)
        val pages = mapOf(
            "VERSION" to "package:com.pelrotia.fumofumo",
            "FORM" to activity.getString(R.string.form_url, "1.7.10", Build.VERSION.RELEASE[0], Build.MODEL),
            "SITE" to activity.getString(R.string.site_url),
            "TWITTER" to activity.getString(R.string.twitter_url),
            "DEVELOPER" to activity.getString(R.string.developer_url)
        )
        for ((key, page) in pages) {
            // nextStartedActivity removes the intent it returns, so each iteration sees only the
            // intent its own click started.
            f.row(key).performClick()
            assertEquals(page, shadowOf(activity).nextStartedActivity.dataString)
        }
    }

    @Test
    fun hideAdsRewardShowsNewExpiry() {
        val f = settings()
        // Right after the click's transactions run, the loading dialog is showing, because the
        // rewarded load has only been posted.
        f.row("AD_HIDE").performClick()
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(f.loadingDialog!!.dialog!!.isShowing)
        // Running the looper delivers the load. The ad is shown and rewards at once, the loading
        // dialog is removed, and the expiry moves into the future.
        shadowOf(getMainLooper()).idle()
        assertFalse(f.loadingDialog!!.isAdded)
        val expiry = AdExpiryTimer(activity).expiryTime
        assertTrue(expiry > System.currentTimeMillis())
        assertEquals(date(expiry), f.row("AD_HIDE").summary)
    }

    @Test
    fun failedLoadShowsError() {
        // Error code 3 with "no fill" makes the click's load fail. The progress fragment must be
        // gone, and an error dialog tagged "alert" must show failed_to_load.
        MobileAds.loadError = LoadAdError(3, "no fill")
        val f = settings()
        f.row("AD_HIDE").performClick()
        shadowOf(getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("progress"))
        val alert = activity.supportFragmentManager.findFragmentByTag("alert") as AlertErrorDialogFragment
        assertEquals(activity.getString(R.string.failed_to_load), shadowOf(alert.dialog as AlertDialog).message)
    }

    @Test
    fun aboutHidesSearchAndSort() {
        // The about section must leave both search and sort hidden in the toolbar.
        open(R.id.nav_about)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment) is AboutFragment)
        assertTrue(activity.binding.nav.menu.findItem(R.id.nav_about).isChecked)
        val bar = activity.binding.toolbar.menu
        assertFalse(bar.findItem(R.id.action_search).isVisible || bar.findItem(R.id.action_sort).isVisible)
    }

    @Test
    fun themeSummaryNamesThemeOrAuto() {
        val theme = settings().row("THEME") as ListPreference
        val names = activity.resources.getStringArray(R.array.theme)
        // callChangeListener runs the row's listener without saving. "Blue" gives the theme name
        // at Blue's index in theme_value, and "Purple" gives the auto_theme text.
        theme.callChangeListener("Blue")
        assertEquals(names[activity.resources.getStringArray(R.array.theme_value).indexOf("Blue")], theme.summary)
        theme.callChangeListener("Purple")
        assertEquals(activity.getString(R.string.auto_theme), theme.summary)
    }

    @Test
    fun expiryShownOnlyWhenInFuture() {
        // One hour ahead must appear in the summary and one hour back must not. Each pass builds a
        // new settings screen, so the summary is read from the freshly stored value.
        for ((offset, shown) in listOf(3_600_000L to true, -3_600_000L to false)) {
            val expiry = System.currentTimeMillis() + offset
            AdExpiryTimer(RuntimeEnvironment.getApplication()).prefs.edit().putLong("AD_HIDE", expiry).commit()
            val summary = settings().row("AD_HIDE").summary
            assertEquals(shown, date(expiry) == summary)
        }
    }
}
