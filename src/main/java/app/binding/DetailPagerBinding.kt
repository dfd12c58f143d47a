package app.binding

import androidx.viewbinding.ViewBinding
import androidx.viewpager.widget.ViewPager

/**
 * View binding of layout detail_pager_frag, whose root is the ViewPager [pager] itself. [code] is kept
 * as the caller passes it; nothing reads it.
 */
class DetailPagerBinding(
    val code: Int,
    private val rootView: ViewPager,
    val pager: ViewPager
) : ViewBinding {
    override fun getRoot(): ViewPager = rootView
}
