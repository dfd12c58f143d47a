/*
 * Checks MainActivity under Robolectric: start-up theme, the drawer header's random character,
 * back handling, message intents, interstitial retries and the validMessage version rule. start()
 * builds a fresh activity, optionally from an intent, and returns the controller so a test can
 * pause it. Ad loads answer on the main looper and fail while MobileAds.loadError is set. Tests
 * therefore set it before building, and @After clears the static.
 */
package com.pelrotia.fumofumo

import android.content.Context
import android.content.Intent
import android.os.Looper.getMainLooper
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.widget.ImageView
import androidx.core.view.GravityCompat
import androidx.preference.PreferenceManager
import app.about.DetailPagerFragment
import app.about.ItemListFragment
import app.about.SettingsFragment
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.loadCharacters
import util.validMessage
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun start(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    private fun idle() = shadowOf(getMainLooper()).idle()

    /**
     * Resolves colorPrimary through a context's theme and returns the raw colour int, so an
     * activity can be compared with a ContextThemeWrapper of the expected style.
     */
    private fun primary(c: Context) = TypedValue().also { c.theme.resolveAttribute(android.R.attr.colorPrimary, it, true) }.data

    @After
    fun reset() {
        MobileAds.loadError = null
    }

    @Test
    fun startsWithSavedThemeElsePink() {
        // A saved "Blue" must give the Blue style's primary colour, while "Purple" must give the
        // Pink style's. Either way the list fragment opens first.
        for ((value, style) in listOf("Blue" to R.style.AppTheme_Blue, "Purple" to R.style.AppTheme_Pink)) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("THEME", value).commit()
            val activity = start().get()
            assertEquals(primary(ContextThemeWrapper(app, style)), primary(activity))
            assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment) is ItemListFragment)
        }
    }

    @Test
    fun headerShowsAllowedCharacterAndOpensIt() {
        val activity = start().get()
        val header = activity.binding.nav.getHeaderView(0)
        val image = header.findViewById<ImageView>(R.id.nav_image)!!
        val characters = app.loadCharacters(false)
        // These three characters must never appear in the header. They are compared by content
        // description built with of_image.
        val left = characters.filter { it.key in setOf("chifu", "shimanya", "pafu") }
            .map { app.getString(R.string.of_image, it.description) }
        // Thirty random draws make it likely that an excluded character would turn up if it could.
        repeat(30) {
            activity.showRandomCharacter()
            assertFalse(image.contentDescription.toString() in left)
        }
        header.performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment) is DetailPagerFragment)
        // After the header click, the description must match the character at
        // MainActivity.lastSelectedId.
        val shown = characters[MainActivity.lastSelectedId].description
        assertEquals(app.getString(R.string.of_image, shown), image.contentDescription)
    }

    @Test
    fun backClosesDrawerThenLeavesSettings() {
        val activity = start().get()
        val menu = activity.binding.nav.menu
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_setting))
        idle()
        assertTrue(menu.findItem(R.id.nav_setting).isChecked)
        assertEquals(app.getString(R.string.action_settings), activity.title)
        // With the drawer open, back only closes the drawer and leaves settings in place. With it
        // closed, back returns to home and the app title.
        activity.binding.drawerLayout.openDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment) is SettingsFragment)
        activity.binding.drawerLayout.closeDrawer(GravityCompat.START, false)
        activity.onBackPressed()
        idle()
        assertTrue(menu.findItem(R.id.nav_home).isChecked)
        assertEquals(app.getString(R.string.app_name), activity.title)
    }

    @Test
    fun messageOpensBrowserOnlyWhenValid() {
        val key = app.getString(R.string.fcm_message_to_url)
        // The message version "9.0.0" must open the URL and remove the extra from the intent.
        // "1.0.0" must start nothing and leave the extra in place.
        for ((version, opens) in listOf("9.0.0" to true, "1.0.0" to false)) {
            val intent = Intent(app, MainActivity::class.java).putExtra(key, "https://example.org/news")
                .putExtra(app.getString(R.string.fcm_message_version), version)
            val activity = start(intent).get()
            assertEquals(if (opens) "https://example.org/news" else null, shadowOf(activity).nextStartedActivity?.dataString)
            assertEquals(!opens, activity.intent.hasExtra(key))
        }
    }

    @Test
    fun interstitialRetriesUnlessPausedAndReloadsAfterClose() {
        // The first load fails, then the error is cleared. Within 30 seconds a retry loads an
        // interstitial, unless the activity was paused first.
        for (pause in listOf(false, true)) {
            MobileAds.loadError = LoadAdError(3, "no fill")
            val controller = start()
            idle()
            MobileAds.loadError = null
            if (pause) controller.pause()
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30))
            assertEquals(!pause, controller.get().interstitialAd != null)
        }
        val activity = start().get()
        idle()
        val shown = activity.interstitialAd!!
        // show() posts the dismissal; idling runs it, and the activity must then hold a different,
        // newly loaded interstitial.
        shown.show(activity)
        idle()
        assertNotSame(shown, activity.interstitialAd!!)
    }

    @Test
    fun validMessageNeedsNewerVersionAndNoAdFreeTime() {
        // With 0 as the argument, only 1.7.11 and 2.0.0 pass. An equal or older version, null, an
        // empty string, "1.8", "1.8.x" and "1.256.0" all fail.
        val versions = listOf("1.7.11", "2.0.0", "1.7.10", "1.6.99", null, "", "1.8", "1.8.x", "1.256.0")
        assertEquals(listOf(true, true) + List(7) { false }, versions.map { it.validMessage(0) })
        // An argument one minute in the future rejects even a newer version.
        assertFalse("2.0.0".validMessage(System.currentTimeMillis() + 60_000))
    }
}
