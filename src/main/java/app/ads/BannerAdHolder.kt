/*
 * Feeds both the grid and a related row from a list of CharacterInfo. A character cell takes its
 * circle image from BitmapCache, or on a miss from a CircleImageTask run on the main dispatcher. A
 * tap on it stores the character's index in the list without banner rows and swaps in
 * DetailPagerFragment. An "admob" row posts a banner load through handler; that load does nothing
 * while AdExpiryTimer's end lies ahead, and hideRunnable keeps the latest one so AdHideListener
 * can run it again. Every bind also counts toward starting the fragment's postponed enter
 * transition.
 */
package app.ads

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.about.DetailPagerFragment
import app.about.ItemListFragment
import app.cache.BitmapCache
import app.image.AdExpiryTimer
import app.image.CircleImageTask
import app.model.CharacterInfo
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.loadCharacters

/**
 * The adapter of the grid and of a detail page's related row ([isRelation]): a round image per character,
 * and a full-width banner row for each "admob" entry. A tap on a character opens its detail page.
 *
 * [startAfter] is the number of bound cells after which the [fragment]'s postponed enter transition is
 * started (all of them when the list is shorter).
 */
class BannerAdHolder(
    val activity: FragmentActivity,
    var list: List<CharacterInfo>,
    private val isRelation: Boolean,
    val fragment: ItemListFragment? = null,
    private val startAfter: Int = 0
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val handler = Handler(Looper.getMainLooper())

    /** The pending banner load: it loads the banner once the ad-free time (AD_HIDE) has run out. */
    var hideRunnable: Runnable? = null
    /**
     * Its expiryTime reads the preferences on each call, so the next load sees a newly bought end.
     */
    val settings = AdExpiryTimer(activity)

    fun submitList(list: List<CharacterInfo>) {
        this.list = list
        // Sorting or a search can change both order and length, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int) = if (list[position].category == "admob") 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.recycler_ad else R.layout.recycler_item
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        // Only the banner layout has ad_view; for character cells the lookup is null and the block
        // is skipped.
        view.findViewById<AdView>(R.id.ad_view)?.apply {
            adUnitId = "ca-app-pub-0000000000000000/0000000000"
            setAdSize(AdSize.BANNER)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        if (item.category == "admob") {
            val adView = holder.itemView.findViewById<AdView>(R.id.ad_view)
            adView.adListener = AdHideListener(holder.itemView.findViewById<Group>(R.id.ad_group), this, adView)
            val runnable = Runnable {
                if (settings.expiryTime <= System.currentTimeMillis()) adView.loadAd(AdRequest.Builder().build())
            }
            // Each banner bind overwrites this, so it always refers to the most recently bound
            // banner.
            hideRunnable = runnable
            handler.post(runnable)
        } else {
            val imageView = holder.itemView.findViewById<ImageView>(R.id.recyclerImage)
            imageView.transitionName = item.key
            imageView.contentDescription = activity.getString(R.string.of_image, item.name)
            val bitmap = BitmapCache.cache[item.key]
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    BindViewHolderCoroutine(CircleImageTask(activity, imageView, item.key, isRelation))()
                }
            }
            imageView.setOnClickListener {
                // The index counts characters only: with a banner after 21 characters, grid
                // position 22 gives index 21.
                MainActivity.lastSelectedId = activity.loadCharacters(false).indexOfFirst { it.key == item.key }
                activity.supportFragmentManager.beginTransaction().apply {
                    setReorderingAllowed(true)
                    // Only taps in the grid share the image with the detail page.
                    if (!isRelation) addSharedElement(imageView, imageView.transitionName)
                    replace(R.id.fragment, DetailPagerFragment())
                    addToBackStack(null)
                    commit()
                }
            }
        }
        // With startAfter 0 the first bind starts it. With startAfter 12 and 30 items, the bind of
        // position 11 starts it, and each later bind calls it again.
        if (position + 1 >= minOf(startAfter, itemCount)) fragment?.startPostponedEnterTransition()
    }
}
