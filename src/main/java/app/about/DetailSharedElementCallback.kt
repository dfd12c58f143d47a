package app.about

import android.util.Log
import android.view.View
import androidx.fragment.app.o_2
import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R
import z.e0_2

class DetailSharedElementCallback(
    val fragment: DetailPagerFragment
) : e0_2() {

    override fun a(
        names: ArrayList<String>,
        sharedElements: p.b_2<String, View>
    ) {
        Log.d("　DetailPagerFrag", "onMapSharedElements: " + names)

        // 遷移先のViewを渡す
        if (sharedElements.isEmpty()) {
            return
        }
        val adapter = fragment.binding!!.viewPager.adapter as DetailPagerFragment.DetailPagerAdapter
        val currentFragment = adapter
            .d(fragment.binding!!.viewPager, MainActivity.lastSelectedId) as o_2
        // If W is null the existing mapping is left unchanged.
        val view = currentFragment.W ?: return
        // Only the first name is remapped, so names must be non-empty whenever sharedElements is.
        val sharedName = names[0]
        val sharedElement = view.findViewById<View>(R.id.detail_image)
        sharedElements[sharedName] = sharedElement
    }

}
