/*
 * Robolectric tests of the character grid: the list with its banner row, cell images from
 * BitmapCache, and the column count and banner position by screen width. They also cover the
 * banner held back by AD_HIDE and AdHideListener's retries and click. Each grid() call builds a
 * fresh MainActivity and idles the main looper. The bitmap cache is emptied before every test so
 * that images come from that test's own binds.
 */
package app.about

import android.graphics.drawable.BitmapDrawable
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.BannerAdHolder
import app.cache.BitmapCache
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import util.loadCharacters
import java.time.Duration

/**
 * A width of 400dp gives 3 columns, so the banner follows 21 characters.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class GridTest {
    private lateinit var activity: MainActivity

    @Before
    fun reset() {
        BitmapCache.cache.evictAll()
    }

    private fun idle() = shadowOf(getMainLooper()).idle()
    private fun grid(): RecyclerView {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity.findViewById(R.id.recyclerView)
    }

    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun gridShowsImagesAndBannerAndOpensDetail() {
        val recycler = grid()
        val list = (recycler.adapter as BannerAdHolder).list
        assertEquals(activity.loadCharacters(false), list.filter { it.category != "admob" })
        // Characters 0 to 20 fill seven rows of three, and the banner starts the eighth row.
        assertEquals(21, list.indexOfFirst { it.category == "admob" })
        val banner = recycler.row(21)
        assertEquals(recycler.width, banner.width)
        // A child means the banner load ran; while AD_HIDE lies ahead the AdView stays empty.
        assertEquals(1, banner.findViewById<AdView>(R.id.ad_view).childCount)

        val image = recycler.row(4).findViewById<ImageView>(R.id.recyclerImage)
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        assertSame(BitmapCache.cache[list[4].key], bitmap)
        // 400 / 3 is 133 in integer division; less 8 gives 125.
        assertEquals(400 / 3 - 2 * 4, bitmap.width)

        image.performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment) is DetailPagerFragment)
        assertEquals(4, MainActivity.lastSelectedId)
    }

    @Test
    fun columnsAndBannerPositionFollowTheWidth() {
        // Widths on each side of 500 and 720 dp cross the column limits. 3 columns put the banner
        // at 21, and 4 or 5 columns put it at 20, as loadCharacters places it.
        for ((width, columns, banner) in listOf(Triple(499, 3, 21), Triple(500, 4, 20), Triple(719, 4, 20), Triple(720, 5, 20))) {
            RuntimeEnvironment.setQualifiers("w${width}dp-h2000dp")
            val recycler = grid()
            val manager = recycler.layoutManager as GridLayoutManager
            assertEquals(columns, manager.spanCount)
            assertEquals(banner, (recycler.adapter as BannerAdHolder).list.indexOfFirst { it.category == "admob" })
            // The character before the banner takes one span, and the banner takes the whole row.
            assertEquals(listOf(1, columns), listOf(banner - 1, banner).map { manager.spanSizeLookup.getSpanSize(it) })
        }
    }

    @Test
    fun bannerWaitsForTheAdFreeTime() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putLong("AD_HIDE", System.currentTimeMillis() + 60000).commit()
        val banner = grid().row(21)
        assertEquals(0, banner.findViewById<AdView>(R.id.ad_view).childCount)
        assertEquals(View.VISIBLE, banner.findViewById<Group>(R.id.ad_group).visibility)
    }

    @Test
    fun adHideListenerRetriesOn0And3AndClickHidesAds() {
        val recycler = grid()
        val host = recycler.adapter as BannerAdHolder
        val adView = recycler.row(21).findViewById<AdView>(R.id.ad_view)
        var runs = 0
        // Replaced with a counter so that each retry of the banner load is counted.
        host.hideRunnable = Runnable { runs++ }
        // Each triple is an error code, its retry delay and the expected total: code 3 retries
        // after 1 s, code 0 after 15 s, and code 1 gets no retry within a minute.
        for ((code, delay, after) in listOf(Triple(3, 1000L, 1), Triple(0, 15000L, 2), Triple(1, 1L, 2))) {
            val before = runs
            adView.adListener!!.onAdFailedToLoad(LoadAdError(code, ""))
            // Idling 1 ms short of the delay shows no early run; a further minute then allows
            // exactly the one retry.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(delay - 1))
            assertEquals(before, runs)
            shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1))
            assertEquals(after, runs)
        }

        val now = System.currentTimeMillis()
        // A click on the shown ad hides both the AdView and its group.
        adView.getChildAt(0).performClick()
        assertEquals(View.GONE, adView.visibility)
        assertEquals(View.GONE, recycler.row(21).findViewById<Group>(R.id.ad_group).visibility)
        // The click buys 900000 ms, which is 15 minutes, checked to within 1 s.
        assertEquals(now + 900000.0, host.settings.expiryTime.toDouble(), 1000.0)
    }
}
