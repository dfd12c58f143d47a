package app.about

import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.g0_2
import androidx.viewpager.widget.ViewPager

import app.binding.DetailPagerBinding
import app.data.getCharacters

import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R

/**
 * Pages through every character, one page each, and reopens on the last page viewed.
 */
class DetailPagerFragment : Fragment() {

    var _binding: DetailPagerBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {
        TransitionInflater.from(n()).inflateTransition(R.transition.image_transition).also {
            i().m = it
        }

        i().o = DetailSharedElementCallback(this)

        // Only on first creation, not when state is being restored.
        if (savedInstanceState == null) {
            i().s = true
        }

        val view = inflater.inflate(R.layout.detail_pager_frag, container, false)
            ?: throw NullPointerException("rootView")
        val pager = view as ViewPager
        _binding = DetailPagerBinding(7, pager, pager)

        val items = getCharacters(Y(), false)

        val pagerAdapter = PagerAdapter(childFragmentManager, items.size)

        binding.pager.apply {
            adapter = pagerAdapter
            // Jumps straight to the remembered page without a scroll animation.
            setCurrentItem(MainActivity.lastSelectedId, false)

            val listener = object : ViewPager.h_2 {

                override fun c(position: Int) {
                    // Records each page change so the pager reopens on it.
                    MainActivity.lastSelectedId = position
                }

                override fun a() {}

                override fun b() {}
            }
            addOnPageChangeListener(listener)
        }
        return binding.root
    }

    /**
     * The page count is fixed when the adapter is built.
     */
    class PagerAdapter(fm: FragmentManager, private val pageCount: Int): g0_2(fm) {
        override fun c(): Int {
            return pageCount

        }
    }

    /**
     * After this, binding throws until onCreateView runs again.
     */
    override fun D() {
        U = true
        _binding = null
    }
}
