package app.binding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * The view binding of layout main_frag, as the generator writes it: the root (main_frag_layout) and its
 * RecyclerView.
 */
class MainFragBinding(
    private val rootView: ConstraintLayout,
    val mainFragLayout: ConstraintLayout,
    val recyclerView: RecyclerView
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
