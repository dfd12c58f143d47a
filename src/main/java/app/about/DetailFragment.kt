/*
 * Shows one character's detail page: onCreateView looks up each child view by id to build the
 * binding, and onViewCreated picks the character whose list index arrives as the "number"
 * argument. It then fills in the image, name and description, rewriting the description when the
 * "tremor" setting is on. It also fills or hides the impact and color rows, loads a native ad only
 * after the ad-free time has run out, and lists related characters found through the item's tags.
 * The binding set in onCreateView is read by onViewCreated and nulled in onDestroy, which also
 * disposes the disposable when one is set.
 */
package app.about

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import app.ads.BannerAdHolder
import app.cleanup.Disposable
import app.databinding.DetailBinding
import app.image.AdExpiryTimer
import app.model.CharacterInfo
import app.nativead.NativeAdCallback
import app.theme.ThemeColors

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAdOptions

import com.pelrotia.fumofumo.MainActivity
import com.pelrotia.fumofumo.OutlineTextView
import com.pelrotia.fumofumo.R

import java.io.File

import util.loadCharacters

class DetailFragment : Fragment() {
    /**
     * Index into the list from loadCharacters(false); taken from the "number" argument in
     * onViewCreated, or DEFAULT_INDEX when the fragment has no arguments.
     */
    var itemNumber: Int = 0
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var item: CharacterInfo
    var _binding: DetailBinding? = null
    /**
     * Valid only between onCreateView and onDestroy, which nulls _binding; reading it outside that span
     * throws.
     */
    val binding get() = _binding!!


    /**
     * Disposed in onDestroy when non-null.
     */
    var disposable: Disposable? = null

    companion object {
        /**
         * Index used when no arguments bundle was supplied.
         */
        const val DEFAULT_INDEX: Int = 0
    }


    /**
     * Hides search and sort for this page; the safe calls skip either entry if the menu lacks it.
     * This is only called because onCreateView calls setHasOptionsMenu(true).
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.findItem(R.id.action_search)?.setVisible(false)
        menu.findItem(R.id.action_sort)?.setVisible(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setHasOptionsMenu(true)

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.detail_frag, container, false)

        // Each lookup records its id first, so a missing view can be reported by name
        var missingId = R.id.ad_native
        // Each `?: return@run` leaves only this block, so control falls through to the throw below
        // with missingId naming the first absent view. For example, if detail_image is missing,
        // the message reports detail_image's resource name.
        run {
            val adNative = ViewBindings.findChildViewById<FrameLayout>(view, R.id.ad_native) ?: return@run
            missingId = R.id.detail_color
            val detailColor = ViewBindings.findChildViewById<View>(view, R.id.detail_color) ?: return@run
            missingId = R.id.detail_colorText
            val detailColorText = ViewBindings.findChildViewById<TextView>(view, R.id.detail_colorText) ?: return@run
            missingId = R.id.detail_column_ad
            val detailColumnAd = ViewBindings.findChildViewById<TextView>(view, R.id.detail_column_ad) ?: return@run
            missingId = R.id.detail_column_color
            val detailColumnColor = ViewBindings.findChildViewById<TextView>(view, R.id.detail_column_color) ?: return@run
            missingId = R.id.detail_column_colorL
            val detailColumnColorL = ViewBindings.findChildViewById<LinearLayout>(view, R.id.detail_column_colorL) ?: return@run
            missingId = R.id.detail_column_impact
            val detailColumnImpact = ViewBindings.findChildViewById<TextView>(view, R.id.detail_column_impact) ?: return@run
            missingId = R.id.detail_column_relation
            val detailColumnRelation = ViewBindings.findChildViewById<TextView>(view, R.id.detail_column_relation) ?: return@run
            missingId = R.id.detail_description
            val detailDescription = ViewBindings.findChildViewById<TextView>(view, R.id.detail_description) ?: return@run
            missingId = R.id.detail_image
            val detailImage = ViewBindings.findChildViewById<ImageView>(view, R.id.detail_image) ?: return@run
            missingId = R.id.detail_impactText
            val detailImpactText = ViewBindings.findChildViewById<TextView>(view, R.id.detail_impactText) ?: return@run
            missingId = R.id.detail_name
            val detailName = ViewBindings.findChildViewById<OutlineTextView>(view, R.id.detail_name) ?: return@run
            missingId = R.id.relation
            val relation = ViewBindings.findChildViewById<RecyclerView>(view, R.id.relation) ?: return@run

            // The root is cast to ScrollView, so a layout with any other root type throws
            // ClassCastException here.
            _binding = DetailBinding(
                view as ScrollView, adNative, detailColor, detailColorText, detailColumnAd,
                detailColumnColor, detailColumnColorL, detailColumnImpact, detailColumnRelation,
                detailDescription, detailImage, detailImpactText, detailName, view, relation
            )

            // Releases the enter transition that the parent pager fragment postponed;
            // onViewCreated calls it again.
            parentFragment?.startPostponedEnterTransition()

            // Because run is inline, this returns from onCreateView itself, so the throw below is
            // reached only when a lookup failed.
            return binding.root
        }

        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        // Disposal happens before super.onDestroy, and the binding is cleared after it; any later
        // use of binding throws.
        disposable?.dispose()
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (requireActivity() as MainActivity).setCheckedNavItem(1)

        // The pager adapter supplies "number" as the page position. The value must be a valid
        // index into the character list, or the lookup below fails.
        itemNumber = arguments?.getInt("number") ?: DEFAULT_INDEX
        item = requireContext().loadCharacters(false)[itemNumber]

        // Uses the character key as the transition name so the shared-element image transition can
        // match this view.
        binding.detailImage.transitionName = item.key

        parentFragment?.startPostponedEnterTransition()

        val context = requireContext()
        val sp = PreferenceManager.getDefaultSharedPreferences(context)

        binding.detailImage.apply {
            // Builds the drawable name as "char_" plus the key; getIdentifier returns 0 when no
            // drawable has that name.
            val resourceId =
                resources.getIdentifier("char_" + item.key, "drawable", requireContext().packageName)
            setImageResource(resourceId)
            contentDescription = resources.getString(R.string.of_image, item.name)
        }

        binding.detailName.text = item.name

        // Declared var so that the rewrite loop below can reassign it.
        var description = item.description

        // Rewrites the description's wording when the "tremor" setting is on
        if (sp.getBoolean("tremor", true)) {
            // Each pair is a regex pattern and its replacement. They run in list order, each on
            // the output of the one before, so a later pattern sees earlier replacements. Negative
            // lookbehinds such as (?<!身)体 stop text that already has the target form from being
            // rewritten again: an existing 身体 stays as it is instead of becoming 身身体. $1 and $2
            // put captured groups back into the replacement. The setting defaults to true when the
            // key is absent.
            val replaceMap = listOf(
                "くわしいことはまだよくかわっていません。" to "くわしいことはまだ、よく分かっていません。",
                "くわしいことは(?!、)　?まだ" to "くわしいことは、まだ",
                "トララがしましまが" to "トララがしましまを",
                "正義感にあつく" to "正義感に厚く",
                "かぱはふだんは" to "かぱは普段",
                "パンダのの" to "パンダの",
                "シッポ|[尻尾]っぽ|尻尾" to "しっぽ",
                "尾" to "しっぽ",
                "いわれ" to "言われ",
                "という" to "と言う",
                "わかって" to "分かって",
                "きもち" to "気持ち",
                "よろこ(.)" to "喜$1",
                "とくに|特別(?!な)" to "特に",
                "(仲|なか)[良よ]([くし])" to "仲良$2",
                "(仲|なか)が[良よ]([くし])" to "仲が良$2",
                "ふだん" to "普段",
                "発揮" to "はっき",
                "モモ色," to "桃色",
                "をみると" to "を見ると",
                "雲" to "くも",
                "あそんで" to "遊んで",
                "いちばん" to "一番",
                "(?<!模)様に" to "ように",
                "いっしょ" to "一緒",
                "頃" to "ころ",
                "臭いを嗅ぐ" to "匂いを嗅ぐ",
                "かぎわける" to "嗅ぎわける",
                "そばに" to "側に",
                "だれも" to "誰も",
                "なに" to "何",
                "こうもり" to "コウモリ",
                "(?<!身)体" to "身体",
                "しらない" to "知らない",
                "たより" to "頼り",
                "あこがれ" to "憧れ",
                "もぐら" to "モグラ",
                "うわさ" to "噂",
                "ねずみ" to "ネズミ",
                "時々" to "ときどき",
                "日本犬" to "ニホンケン",
                "犬" to "イヌ",
                "(?<!三)角" to "つの",
                "すむくも" to "住むくも",
                "めずらしい" to "珍しい",
                "つつまれ" to "包まれ",
                "こうき心" to "好奇心",
                "河童" to "カッパ",
                "(口|くち)(バシ|ばし)" to "くちばし",
                "おだやか" to "穏やか",
                "周り" to "まわり",
                "とぶ" to "飛ぶ",
                "ほかの" to "他の",
                "まっくろ" to "真っ黒",
                "みしり" to "見知り",
                "ちがう" to "違う",
                "おどり" to "踊り",
                "みずぐも" to "みずくも",
                "あつま(って|る)" to "集ま$1",
                "あめ" to "雨",
                "いろどりくも" to "いろどりぐも",
                "あたま" to "頭",
                "フワフワ" to "ふわふわ",
                "(?<!大)事" to "こと",
                "解かる" to "解る",
                "ほっぺ" to "頬",
                "まっかな" to "真っ赤な",
                "クセ(?!レ)|くせ(?!に)" to "癖",
                "宝もの" to "宝物",
                "ジーッと" to "じーっと",
                "きりりと" to "キリリと",
                "みどり" to "緑",
                "^フモフモさん((?!たち).*)は" to "$1は"
            )
            // String.replace with a Regex replaces every match. The patterns are compiled again on
            // each call. Without the MULTILINE option, the leading ^ in the last pattern matches
            // only at the very start of the description.
            replaceMap.forEach { (regex, replacement) ->
                description = description.replace(regex.toRegex(), replacement)
            }
        }

        binding.detailDescription.text = description

        // If filesDir holds Font/AP.ttf, it becomes the description typeface; otherwise the
        // layout's typeface stays.
        context.filesDir?.path?.also { path ->
            (path + "/Font/AP.ttf").also { filePath ->
                if (File(filePath).exists()) {
                    binding.detailDescription.typeface = Typeface.createFromFile(filePath)
                }
            }
        }

        val impactText = item.impact

        // An empty impact hides both the value and its column heading.
        if (impactText != "") {
            binding.detailImpactText.text = impactText
        } else {
            binding.detailImpactText.visibility = View.GONE
            binding.detailColumnImpact.visibility = View.GONE
        }

        val colorText = item.color

        // One color string drives the swatch, its label and the name outline. Color.parseColor
        // throws IllegalArgumentException for a string it cannot parse. With no color, both color
        // rows are hidden and the outline falls back to the theme border color.
        if (colorText != "") {
            binding.detailColor.setBackgroundColor(Color.parseColor(colorText))
            binding.detailColorText.text = colorText
            binding.detailName.setOutlineColor(Color.parseColor(colorText))
        } else {
            binding.detailColumnColor.visibility = View.GONE
            binding.detailColumnColorL.visibility = View.GONE
            val colorBorder = ThemeColors.resolveColor(requireContext(), R.color.color_border)
            binding.detailName.setOutlineColor(colorBorder)
        }

        val adExpiryTimer = AdExpiryTimer(requireContext())

        // Milliseconds left before the ad-free period ends. For example, an expiry 10,000 ms ahead
        // gives 10000, so no ad is loaded; at or past the expiry the value is 0 or less and the ad
        // loads.
        val adTimeDiff =
            adExpiryTimer.expiryTime - System.currentTimeMillis()

        // A native ad is only loaded once the ad-free time has run out
        if (adTimeDiff <= 0) {

        // The SDK is initialized and its request configuration set before the loader is built and
        // the request sent.
        MobileAds.initialize(requireContext())

        val testDeviceIds = listOf("")
        val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        MobileAds.setRequestConfiguration(configuration)

        val builder = AdLoader.Builder(requireContext(), "ca-app-pub-0000000000000000/0000000000")
        // Loaded native ads go to NativeAdCallback, which holds this fragment; ad events go to
        // DetailAdListener, set below.
        builder.forNativeAd(NativeAdCallback(this))

        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        builder.withNativeAdOptions(adOptions)

        builder.withAdListener(DetailAdListener(this))

        val loader = builder.build()

        // Loading is asynchronous; the result arrives through the callback and listener registered
        // above.
        loader.loadAd(AdRequest.Builder().build())

        }
        // Tags hold character keys. The nested loop keeps tag order, adds every character whose
        // key matches, and adds a repeated tag's character again.
        val tags = item.tags

        val characters = requireContext().loadCharacters(false)
        val relatedCharacters = ArrayList<CharacterInfo>()
        for (key in tags) {
            for (character in characters) {
                if (character.key == key) {
                    relatedCharacters.add(character)
                }
            }
        }

        if (relatedCharacters.isNotEmpty()) {
            // Related characters scroll horizontally in a fixed-size list.
            val adapter = BannerAdHolder(requireActivity(), relatedCharacters, true)
            binding.relation.apply {
                setHasFixedSize(true)
                layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                this.adapter = adapter
            }
        } else {
            // With no matches, both the heading and the empty list are hidden.
            binding.detailColumnRelation.visibility = View.GONE
            binding.relation.visibility = View.GONE
        }

    }

}
