/*
 * Robolectric tests of the detail pager: reaching it from the grid and from the related row,
 * swiping and the selected index, and going back to the grid at the last viewed character. They
 * also cover the tremor rewriting of descriptions and the colour, impact and related rows. Each
 * test starts a fresh MainActivity. open() sets the tremor preference and lastSelectedId, replaces
 * the shown fragment with DetailPagerFragment, and idles the main looper so the transaction and
 * posted work finish before page() reads the binding.
 */
package app.about

import android.graphics.drawable.ColorDrawable
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DetailBinding
import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import util.loadCharacters

@RunWith(RobolectricTestRunner::class)
class DetailTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // setup() takes the activity through create, start and resume; idling lets its first
        // fragment transaction finish.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(getMainLooper()).idle()
    }

    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.fragment)

    /** The binding of the pager's page [index] now shown. */
    private fun page(index: Int): DetailBinding {
        val pager = (shown() as DetailPagerFragment).binding.pager
        // Confirms the pager opened at, or moved to, index before its page is read.
        assertEquals(index, pager.currentItem)
        val adapter = pager.adapter as DetailPagerFragment.DetailPagerAdapter
        return (adapter.instantiateItem(pager, index) as DetailFragment).binding
    }

    /** Opens the pager at character [index] with the tremor setting [tremor]. */
    private fun open(index: Int, tremor: Boolean = true): DetailBinding {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("tremor", tremor).commit()
        // The pager opens at lastSelectedId, so this picks the first page shown.
        MainActivity.lastSelectedId = index
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragment, DetailPagerFragment()).addToBackStack(null).commit()
        shadowOf(getMainLooper()).idle()
        return page(index)
    }

    private fun RecyclerView.tap(position: Int) {
        // The click listener sits on the image, not on the row.
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ImageView>(R.id.recyclerImage).performClick()
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun gridOpensPagerThatSwipesAndBackReturnsToTheCharacter() {
        val grid = shown()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Position 0 is a character, since no banner row comes before the first 20 characters.
        grid.tap(0)
        assertEquals("チフ", page(0).detailName.text.toString())
        (shown() as DetailPagerFragment).binding.pager.currentItem = 1
        // Once the swipe settles, lastSelectedId follows the current page.
        shadowOf(getMainLooper()).idle()
        assertEquals(1, MainActivity.lastSelectedId)
        page(1).run {
            assertEquals("シマニャ", detailName.text.toString())
            assertEquals("しま模様のしっぽをもつ毛玉。チフとはいつも一緒にいる。", detailDescription.text.toString())
            // Character 1 has no impact, so both its value and its label are hidden.
            assertEquals(View.GONE, detailImpactText.visibility)
            assertEquals(View.GONE, detailColumnImpact.visibility)
            assertEquals(View.VISIBLE, adNative.visibility)
            // One child: the loaded native ad's view replaces the container's contents.
            assertEquals(1, adNative.childCount)
        }
        (shown() as DetailPagerFragment).binding.pager.currentItem = 27
        shadowOf(getMainLooper()).idle()
        // Back leaves the pager at page 27, and the grid returns scrolled to that character.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(getMainLooper()).idle()
        val back = shown()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The position is looked up in the list with banner rows, so the banner before it is
        // counted.
        val cell = activity.loadCharacters(true).indexOfFirst { it.key == "tokeimaru" }
        assertNull(back.layoutManager!!.findViewByPosition(0))
        assertNotNull(back.layoutManager!!.findViewByPosition(cell))
    }

    @Test
    fun tremorRewritesInTableOrderOnlyWhenOn() {
        // "尻尾" becomes "しっぽ" before the lone "尾" rule; "は　まだ" gets its comma, then "わかって" is rewritten.
        assertEquals("しま模様のしっぽをもつ毛玉。チフとはいつも一緒にいる。", open(1).detailDescription.text.toString())
        assertEquals("影にかくれてくらしている。くわしいことは、まだ分かっていない。", open(22).detailDescription.text.toString())
        // With tremor off, the description stays as written, including 尻尾 and 一緒.
        assertEquals("しま模様の尻尾をもつ毛玉。チフとはいつもいっしょにいる。", open(1, false).detailDescription.text.toString())
        assertEquals("影にかくれてくらしている。くわしいことは\u3000まだわかっていない。", open(22, false).detailDescription.text.toString())
    }

    @Test
    fun colourRowsFollowTheCharactersColour() {
        open(0).run {
            assertEquals("#F4A6B8", detailColorText.text.toString())
            // The swatch's colour is the parsed string with full alpha.
            assertEquals(0xFFF4A6B8.toInt(), (detailColor.background as ColorDrawable).color)
            assertEquals(View.VISIBLE, detailColumnColorL.visibility)
            assertEquals("ころころ転がる", detailImpactText.text.toString())
        }
        open(2).run {
            // Character 2 has no colour, so both the label and its row are hidden.
            assertEquals(View.GONE, detailColumnColor.visibility)
            assertEquals(View.GONE, detailColumnColorL.visibility)
        }
    }

    @Test
    fun relatedRowOpensItsCharacterAndHidesWhenNoTagMatches() {
        val related = open(0).relation
        assertEquals(2, related.adapter!!.itemCount)
        // The first related cell is character 1, and the tap moves the pager there.
        related.tap(0)
        assertEquals(1, MainActivity.lastSelectedId)
        assertEquals("シマニャ", page(1).detailName.text.toString())
        open(22).run {
            // Character 22 shares no tag, so both the label and the row are gone.
            assertEquals(View.GONE, detailColumnRelation.visibility)
            assertEquals(View.GONE, relation.visibility)
        }
    }
}
