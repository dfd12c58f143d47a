/*
 * Shows the loaded characters as a grid, with a search field and a sort dialog in the options
 * menu. onCreateView builds the binding and sets up the exit transition. onViewCreated then sizes
 * the grid from the screen width, loads items, and attaches the adapter and
 * ScrollToSelectedListener. Each search text change filters items, either by a fixed group of
 * categories or by a literal substring, and submits the result to the adapter. The companion's
 * spanCount is read by AdmobSpanSizeLookup, ListSharedElementCallback and
 * ScrollToSelectedListener, and SortDialogFragment keeps the sort choice under the "SORT"
 * preference key.
 */
package app.about

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.BannerAdHolder
import app.binding.MainFragBinding
import app.model.CharacterInfo
import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R
import kotlin.jvm.internal.Ref
import util.loadCharacters

class ItemListFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; the !! reads elsewhere need it to be set.
     */
    var binding: MainFragBinding? = null
    lateinit var recycler: RecyclerView
    /**
     * Created in onViewCreated; onPause and the search listener read it, so they need
     * onViewCreated to have run.
     */
    lateinit var adapter: BannerAdHolder
    var searchView:SearchView? =null
    /** The search field's filter, kept so that a new sort order can be filtered by the same query. */
    var queryListener: SearchView.OnQueryTextListener? = null
    /**
     * The full loaded list; searches build new lists from it and never modify it, so every query
     * starts from the complete set.
     */
    lateinit var items:ArrayList<CharacterInfo>

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.findItem(R.id.action_search)?.isVisible = true
        menu.findItem(R.id.action_sort)?.isVisible = true
        val searchItem = menu.findItem(R.id.action_search)
        // Requires the menu to hold action_search with a SearchView action view; with a null item,
        // the cast to non-null SearchView throws.
        searchView = searchItem?.actionView as SearchView
        searchView?.setIconifiedByDefault(false)
        searchView?.setSubmitButtonEnabled(false)
        searchView?.maxWidth = Int.MAX_VALUE
        searchView?.setQueryHint(getString(R.string.search_hint))
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Filtering already happens on each text change, so submit only drops focus;
                // returning true marks the event handled.
                searchView?.clearFocus()
                return true
            }
            override fun onQueryTextChange(searchquery: String): Boolean {
                // items is set in onViewCreated, so query text arriving before onViewCreated would throw on this lateinit
                // read.
                val texts = items
                var contents :ArrayList<CharacterInfo>

                // A query exactly equal to one of six group-name string resources selects every
                // item whose category appears in that group's string array; any other text falls
                // through to the substring search.
                if(searchquery == getString(R.string.three)) {
                    val threeCategory = resources.getStringArray(R.array.three)
                    val threes = ArrayList<CharacterInfo>()
                    // Results follow the array's category order, then list order within a
                    // category; a category listed twice yields its items twice.
                    for (category in threeCategory.toList()) {
                        val filtered = texts.filter { it.category == category }
                        threes.addAll(filtered)
                    }
                    contents = threes
                }else if(searchquery == getString(R.string.new_species)){
                    val newCategory = resources.getStringArray(R.array.new_species)
                    val news = ArrayList<CharacterInfo>()
                    for (category in newCategory.toList()) {
                        val filtered = texts.filter { it.category == category }
                        news.addAll(filtered)
                    }
                    contents = news
                }else if(searchquery == getString(R.string.mystery)){
                    val mysteryCategory = resources.getStringArray(R.array.mystery)
                    val mysteries = ArrayList<CharacterInfo>()
                    for (category in mysteryCategory.toList()) {
                        val filtered = texts.filter { it.category == category }
                        mysteries.addAll(filtered)
                    }
                    contents = mysteries
                }else if(searchquery == getString(R.string.subspecies)){
                    val subspeciesCategory = resources.getStringArray(R.array.subspecies)
                    val subspecies = ArrayList<CharacterInfo>()
                    for (category in subspeciesCategory.toList()) {
                        val filtered = texts.filter { it.category == category }
                        subspecies.addAll(filtered)
                    }
                    contents = subspecies
                }else if(searchquery == getString(R.string.friend)){
                    val friendCategory = resources.getStringArray(R.array.friend)
                    val friends = ArrayList<CharacterInfo>()
                    for (category in friendCategory.toList()) {
                        val filtered = texts.filter { it.category == category }
                        friends.addAll(filtered)
                    }
                    contents = friends
                }else if(searchquery == getString(R.string.original)){
                    val originalCategory = resources.getStringArray(R.array.original)
                    val originals = ArrayList<CharacterInfo>()
                    for (category in originalCategory.toList()) {
                        val filtered = texts.filter { it.category == category }
                        originals.addAll(filtered)
                    }
                    contents = originals
                }else {
                    // 正規表現の特殊文字をエスケープして検索パターンを作る
                    // Escapes backslash, *, +, ?, braces, parentheses, brackets, ., ^, $ and |
                    // so they match literally, e.g. "a+b" becomes "a\+b".
                    val pattern = Regex("([\\\\*+?{}()\\[\\].^$|])").replace(searchquery, "\\\\$1").toPattern()

                    // Name is tested before reading and description, and any match keeps the item,
                    // so each item appears at most once, in list order.
                    contents = ArrayList(texts.asSequence().filter { target ->
                            pattern.matcher(target.name).find() ||
                            pattern.matcher(target.reading).find() ||
                            pattern.matcher(target.description).find()}.toList()
                    )
                }

                adapter.submitList(contents)
                return true
            }
        }.also { queryListener = it })

        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                searchView?.isIconified = false
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Clearing the text runs onQueryTextChange with an empty query, which restores the
                // full list before focus is dropped.
                searchView?.setQuery("",true);searchView?.clearFocus()
                return true
            }
        })

        val query = MainActivity.currentSection
        // A non-null MainActivity.currentSection opens the search with that text, so a section
        // equal to a group name shows that group at once.
        if (query != null) {
            searchItem.expandActionView()
            searchView?.setQuery(query, true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)

        // Exit Transitionのセット
        val exitTransition = TransitionInflater.from(context).inflateTransition(R.transition.grid_exit_transration)
        this.exitTransition = exitTransition

        val exitSharedElementCallback = ListSharedElementCallback(this)
        setExitSharedElementCallback(exitSharedElementCallback)

        postponeEnterTransition()

        val layout = inflater.inflate(R.layout.main_frag,container,false)
        val root = layout as ConstraintLayout
        // Looks up recyclerView inside the inflated layout and fails with its resource name if the
        // layout lacks it.
        val recyclerView = androidx.viewbinding.ViewBindings.findChildViewById<View>(layout, R.id.recyclerView) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + layout.resources.getResourceName(R.id.recyclerView)
            )
        binding = MainFragBinding(
            root,
            root,
            recyclerView
        )
        return root
    }

    companion object {
        /**
         * Shared with AdmobSpanSizeLookup and both listeners; recomputed from the screen width in
         * onViewCreated before the layout manager is built.
         */
        var spanCount = 3
    }

    override fun onDestroyView() {
        // The check covers the case where onViewCreated never ran and recycler was never assigned.
        if (this::recycler.isInitialized) {
            // Detaching the adapter makes the RecyclerView unregister from it and recycle its item
            // views before the view is destroyed.
            recycler.adapter = null
        }
        super.onDestroyView()
        // From here until the next onCreateView, the !! reads of binding throw.
        binding = null
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Only the sort item is handled here; other ids return false so the activity or other
        // fragments can handle them.
        return when (item.itemId) {
            R.id.action_sort -> {
                SortDialogFragment().show(parentFragmentManager, "Dialog")
                true
            }
            else -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fun getWidthOfScreen(): Float {
            val metrics = Point()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // display can be null here, leaving metrics at 0 by 0, which gives a width of 0
                // and so 3 columns.
                requireActivity().display?.getRealSize(metrics)
            } else {
                requireActivity().windowManager.defaultDisplay.getRealSize(metrics)
            }
            // 画面の横幅を取得
            val density = resources.displayMetrics.density
            // Converts pixels to dp; for example, 1080 px at density 2.625 is about 411 dp, and
            // 1600 px at density 2.0 is 800 dp.
            return metrics.x / density
        }

        (requireActivity() as MainActivity).setCheckedNavItem(1)

        val context = requireContext()

        fun recyclerSpanCount(){
            val screenWidth = getWidthOfScreen()
            // Under 500 dp gives 3 columns, 500 to 719 gives 4, and 720 or more gives 5, so the
            // examples above give 3 and 5.
            spanCount = when {
                screenWidth < 500 -> {
                    3
                }
                screenWidth < 720 -> {
                    4
                }
                else -> {
                    5
                }
            }
        }

        // Must run before the layout manager is built, since that reads spanCount, as do the span
        // lookup and the listeners' position mapping.
        recyclerSpanCount()
        items = requireContext().loadCharacters(true)
        recycler = binding!!.recyclerView
        adapter = BannerAdHolder(requireActivity(), items, false,this, 4)
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        gridLayoutManager.spanSizeLookup = AdmobSpanSizeLookup(this)
        recycler.layoutManager = gridLayoutManager
        recycler.setHasFixedSize(true)
        recycler.adapter = adapter

        // 選択アイテムを画面内に写す
        val layoutManager = recycler.layoutManager!!

        // The listener removes itself on its first call, so the scroll check runs once per created
        // view.
        recycler.addOnLayoutChangeListener(ScrollToSelectedListener(this, layoutManager))
    }

    override fun onPause() {
        super.onPause()
        val handler = adapter.handler
        val runnable = adapter.hideRunnable
        // Removes the adapter's pending hideRunnable so it does not run while paused; nothing
        // happens when none is set.
        if (runnable != null) handler.removeCallbacks(runnable)

    }

    /**
     * Lets the user pick a sort order, stored as its title under the "SORT" key and applied
     * ascending or descending by the dialog's two buttons.
     */
    class SortDialogFragment: DialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val context = requireContext()
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            // Finds the list through the activity, so the activity's view hierarchy must hold a
            // RecyclerView with id recyclerView and a BannerAdHolder adapter.
            val adapter = requireActivity().findViewById<RecyclerView>(R.id.recyclerView).adapter as BannerAdHolder

            val items = resources.getStringArray(R.array.sort)

            // Maps each title to its index, for example [A, B] to {A=0, B=1}; with duplicate
            // titles, the last index wins.
            fun <T> Array<out T>.keyByTitle(): Map<T, Int> {
                val enumerate =  mapIndexed { i, s -> i to s  }
                return enumerate.associate { it.second to it.first }
            }

            val sortKeys = items.keyByTitle()
            val sortTitle = sp.getString("SORT", getString(R.string.sort_official))!!
            // A saved title missing from the current array falls back to DEFAULT_SORT_INDEX;
            // IntRef is a shared mutable box, so the selection listener's updates are seen by both
            // button listeners.
            val selectedId = Ref.IntRef().apply { element = sortKeys[sortTitle] ?: DEFAULT_SORT_INDEX }

            val editor = sp.edit()
            val selectionListener = SortSelectionListener(selectedId, editor, items)
            val ascendingListener = SortAscendingListener(adapter, items, selectedId, editor)
            val descendingListener = SortDescendingListener(adapter, items, selectedId, editor)


            val builder = AlertDialog.Builder(activity).apply {
                setTitle(getString(R.string.sort))
                setSingleChoiceItems(items, selectedId.element, selectionListener)
                setPositiveButton(getString(R.string.sort_ascending), ascendingListener)
                setNegativeButton(getString(R.string.sort_descending), descendingListener)
            }

            return builder.create()
        }

        companion object {
            const val DEFAULT_SORT_INDEX = 0
        }
    }
}
