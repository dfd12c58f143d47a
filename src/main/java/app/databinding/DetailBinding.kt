package app.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.pelrotia.fumofumo.OutlineTextView

/**
 * View binding of layout detail_frag: one field per view with an id, [detailLayout] being the root
 * itself. DetailFragment looks the views up and passes them in.
 */
class DetailBinding(
    private val rootView: ScrollView,
    val adNative: FrameLayout,
    val detailColor: View,
    val detailColorText: TextView,
    val detailColumnAd: TextView,
    val detailColumnColor: TextView,
    val detailColumnColorL: LinearLayout,
    val detailColumnImpact: TextView,
    val detailColumnRelation: TextView,
    val detailDescription: TextView,
    val detailImage: ImageView,
    val detailImpactText: TextView,
    val detailName: OutlineTextView,
    val detailLayout: ScrollView,
    val relation: RecyclerView
) : ViewBinding {
    override fun getRoot(): ScrollView = rootView
}
