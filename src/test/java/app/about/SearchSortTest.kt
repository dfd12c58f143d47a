/*
 * Checks MainActivity's item grid under Robolectric: text search, the drawer sections, and the
 * sort dialog, including that the chosen sort survives a restart. Each test builds the activity
 * with start(). It then acts through helpers that expand the search action, select drawer items or
 * click the sort menu item. After every step, idle() drains the main looper so that posted
 * fragment transactions and list updates land before keys() reads the adapter. keys() drops the
 * "admob" entry, so assertions compare character keys only.
 */
package app.about

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The tall window lets more grid cells be laid out and bound, and the restart check reads a view
 * holder by adapter position.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class SearchSortTest {
    private lateinit var activity: MainActivity

    @Before
    fun reset() {
        // currentSection is static on MainActivity, so a value left by an earlier test would
        // otherwise carry into the next activity.
        MainActivity.currentSection = null
    }

    /**
     * Runs the tasks due now on the main looper; posted work does not run until this is called.
     */
    private fun idle() = shadowOf(getMainLooper()).idle()
    private fun start() {
        // setup() takes the activity through create, start, resume and visible. Calling start()
        // again replaces the field with a fresh activity that reads the saved state anew.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    /**
     * The cast throws if another fragment, such as the detail pager, currently fills
     * R.id.fragment.
     */
    private fun grid() = activity.supportFragmentManager.findFragmentById(R.id.fragment) as ItemListFragment
    private fun keys() = grid().adapter.list.map { it.key }.filter { it != "admob" }
    private fun searchItem() = activity.binding.toolbar.menu.findItem(R.id.action_search)
    /**
     * The action view is expanded first because grid().searchView is read with !!. setQuery with
     * submit false only changes the query text, and the filter applies on the following idle().
     */
    private fun search(text: String) {
        searchItem().expandActionView()
        grid().searchView!!.setQuery(text, false)
        idle()
    }

    /**
     * Calls the navigation handler directly with the drawer's menu item, then idles; also returns
     * the handler's Boolean unchanged.
     */
    private fun drawer(item: Int) = activity.onNavigationItemSelected(activity.binding.nav.menu.findItem(item)).also { idle() }

    /**
     * title is the list position to pick in the sort dialog, or negative to pick nothing. button
     * is a DialogInterface button constant. The dialog is returned so callers can read its list
     * state.
     */
    private fun sort(title: Int, button: Int): AlertDialog {
        shadowOf(activity).clickMenuItem(R.id.action_sort)
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        if (title >= 0) shadowOf(dialog).clickOnItem(title)
        dialog.getButton(button).performClick()
        idle()
        return dialog
    }

    @Test
    fun searchSectionAndSortAcrossRestart() {
        start()
        // all is the unfiltered order; it is compared after the search collapses and its size
        // after sorting.
        val all = keys()
        search("Original")
        // Search matches text beyond the key: "Original" keeps exactly these eight, in list order.
        assertEquals(listOf("kinokoro", "dongurin", "kokemaru", "hanapon", "namimaru", "kaifu", "sangon", "umifu"), keys())
        search("マル")
        assertEquals(listOf("kokemaru", "namimaru", "iwamaru", "kazamaru", "kagemaru", "tokeimaru"), keys())
        search("雲の")
        assertEquals(listOf("pafu", "kumoru"), keys())
        // Collapsing the search action must bring back the full, unfiltered list.
        searchItem().collapseActionView()
        idle()
        assertEquals(all, keys())

        drawer(R.id.nav_setting)
        // The mystery section is reached from settings, not from home, and shows only these four.
        drawer(R.id.nav_mystery)
        assertEquals(listOf("yamifu", "kagemaru", "nazofu", "hotarin"), keys())
        // In the mystery section the drawer still checks home, and the title stays the app name.
        assertTrue(activity.binding.nav.menu.findItem(R.id.nav_home).isChecked)
        assertEquals(activity.getString(R.string.app_name), activity.title)
        // Choosing item 1 with OK reorders the section from yamifu first to yamifu last.
        sort(1, DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("kagemaru", "nazofu", "hotarin", "yamifu"), keys())
        drawer(R.id.nav_home)

        // Item 1 is clicked, then the negative button is pressed. The home list still starts with
        // these three and keeps every item.
        sort(1, DialogInterface.BUTTON_NEGATIVE)
        val sorted = listOf("yukifu", "yamifu", "yamachifu")
        assertEquals(sorted, keys().take(3))
        assertEquals(all.size, keys().size)
        // A fresh activity must show the same first three, so the sort is kept across instances.
        start()
        assertEquals(sorted, keys().take(3))
        // Position 2 holds yamachifu. Clicking its image opens the detail pager at page 2, and the
        // page whose "number" argument is 2 shows that character's name.
        val cell = grid().binding!!.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView
        cell.findViewById<View>(R.id.recyclerImage).performClick()
        idle()
        assertEquals(2, activity.findViewById<ViewPager>(R.id.pager).currentItem)
        val pager = activity.supportFragmentManager.findFragmentById(R.id.fragment) as DetailPagerFragment
        val page = pager.childFragmentManager.fragments.first { it.arguments?.getInt("number") == 2 }
        assertEquals("ヤマチフ", page.requireView().findViewById<TextView>(R.id.detail_name).text.toString())
    }

    @Test
    fun queryIsALiteralAndEmptyMatchesAll() {
        start()
        val all = keys()
        for (literal in listOf(".", "(", "[マル]", "マ+", "^チフ", "チフ|ウミフ")) {
            search(literal)
            assertEquals(literal, 0, keys().size)
        }
        search("")
        assertEquals(all, keys())
    }

    @Test
    fun unknownSavedSortFallsBackToFirst() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        prefs.edit().putString("SORT", "Gone").commit()
        start()
        val dialog = sort(-1, DialogInterface.BUTTON_POSITIVE)
        assertEquals(0, dialog.listView.checkedItemPosition)
        assertEquals(activity.resources.getStringArray(R.array.sort)[0], prefs.getString("SORT", null))
    }
}
