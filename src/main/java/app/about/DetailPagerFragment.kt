/*
 * Hosts a ViewPager with one DetailFragment page per loaded character. It sets the shared-element
 * enter transition and, on first creation, postpones it until a child page starts it. The pager
 * opens at MainActivity.lastSelectedId and writes each newly selected position back to it, so that
 * shared value tracks the current page.
 */
package app.about

import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import app.binding.DetailPagerBinding

import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R

import util.loadCharacters

class DetailPagerFragment : Fragment() {

    var _binding: DetailPagerBinding? = null
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {
        TransitionInflater.from(context).inflateTransition(R.transition.image_transition).also {
            sharedElementEnterTransition = it
        }

        setEnterSharedElementCallback(DetailSharedElementCallback(this))

        // After a state restore the transition is not postponed, so no child needs to start it.
        if (savedInstanceState == null) {
            postponeEnterTransition()
        }

        val view = inflater.inflate(R.layout.detail_pager_frag, container, false)
            ?: throw NullPointerException("rootView")
        val pager = view as ViewPager
        _binding = DetailPagerBinding(7, pager, pager)

        val items = requireContext().loadCharacters(false)

        // The child fragment manager makes each page's parentFragment this fragment, which is how
        // the pages start the postponed transition.
        val pagerAdapter = DetailPagerAdapter(childFragmentManager, items.size)

        binding.pager.apply {
            adapter = pagerAdapter
            // Jumps straight to the remembered page without a scroll animation.
            setCurrentItem(MainActivity.lastSelectedId, false)

            val listener = object : ViewPager.OnPageChangeListener {

                override fun onPageSelected(position: Int) {
                    MainActivity.lastSelectedId = position
                }

                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            }
            addOnPageChangeListener(listener)
        }
        return binding.root
    }

    /**
     * The page count is fixed when the adapter is built. Page [position] is the DetailFragment of the
     * character at that index (argument "number").
     */
    class DetailPagerAdapter(fm: FragmentManager, private val pageCount: Int): FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return pageCount

        }

        /**
         * Each call creates a new page; FragmentStatePagerAdapter saves and restores its state.
         */
        override fun getItem(position: Int): Fragment =
            DetailFragment().apply { arguments = Bundle().apply { putInt("number", position) } }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared after super.onDestroy; binding throws if read afterwards.
        _binding = null
    }
}
