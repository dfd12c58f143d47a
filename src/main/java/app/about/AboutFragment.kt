/*
 * Shows the about screen from the about_frag layout, marks navigation item 2 as checked on the
 * host activity once the view exists, and hides the search and sort entries in the options menu.
 */
package app.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R

//about
class AboutFragment : Fragment(R.layout.about_frag) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws if the fragment is hosted by any activity other than MainActivity.
        val activity = requireActivity() as MainActivity
        activity.setCheckedNavItem(2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call, onCreateOptionsMenu below is never invoked.
        setHasOptionsMenu(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The safe calls leave the menu unchanged when an item is absent.
        menu.findItem(R.id.action_search)?.isVisible = false
        menu.findItem(R.id.action_sort)?.isVisible = false
    }
}
