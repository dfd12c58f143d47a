/*
 * During a shared element transition, replaces the first transition name's view with the
 * detail_image view of the pager page at MainActivity.lastSelectedId, so the animation uses that
 * page's image.
 */
package app.about

import android.util.Log
import android.view.View
import androidx.core.app.SharedElementCallback
import androidx.fragment.app.Fragment
import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R

class DetailSharedElementCallback(
    val fragment: DetailPagerFragment
) : SharedElementCallback() {

    override fun onMapSharedElements(
        names: MutableList<String>,
        sharedElements: MutableMap<String, View>
    ) {
        Log.d("　DetailPagerFrag", "onMapSharedElements: " + names)

        // 遷移先のViewを渡す
        if (sharedElements.isEmpty()) {
            // An empty map means nothing is shared, so no remapping is done.
            return
        }
        val adapter = fragment.binding.pager.adapter as DetailPagerFragment.DetailPagerAdapter
        val currentFragment = adapter
            .instantiateItem(fragment.binding.pager, MainActivity.lastSelectedId) as Fragment
        // If its view is null the existing mapping is left unchanged.
        val view = currentFragment.view ?: return
        // Assumes at least one name; names[0] throws on an empty list.
        val sharedName = names[0]
        val sharedElement = view.findViewById<View>(R.id.detail_image)
        sharedElements[sharedName] = sharedElement
    }

}
