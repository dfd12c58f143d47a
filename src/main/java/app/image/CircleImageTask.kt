/*
 * Renders a circular thumbnail for an image id into an ImageView and the shared BitmapCache.
 * createCircleBitmap picks a target size from the display width or a fixed dimension. It paints
 * the character drawable over a scaled background on a square canvas, clips the result to a circle
 * with a shader, downscales it if needed and caches it. loadImage clears the view on Main, builds
 * the bitmap on the caller's dispatcher and then sets it on Main.
 */
package app.image

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.about.ItemListFragment
import app.cache.BitmapCache
import com.pelrotia.fumofumo.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * キャラクター画像を背景と重ねて円形に切り抜き、ImageView に表示してキャッシュに入れるタスク
 */
class CircleImageTask(
	activity: Activity,
	imageView: ImageView,
	imageId: String,
	useRelationSize: Boolean,
) {
	private val activityRef: WeakReference<Activity?> = WeakReference(activity)
	private val imageViewRef: WeakReference<ImageView?> = WeakReference(imageView)
	private val imageId: String = imageId
	private val useRelationSize: Boolean = useRelationSize

	fun createCircleBitmap(): Bitmap {
		val context = activityRef.get()?.applicationContext
		val resources = activityRef.get()?.resources
		val point = Point()
		val imageSize: Int?
		if (!useRelationSize) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				activityRef.get()?.display?.getRealSize(point)
			} else {
				activityRef.get()?.windowManager?.defaultDisplay?.getRealSize(point)
			}
			// Grid cell width minus a margin on each side, e.g. a 1080 px display, spanCount 3 and
			// an 8 px margin give 360 - 16 = 344.
			imageSize = point.x / ItemListFragment.spanCount -
				(resources?.getDimensionPixelSize(R.dimen.recycler_image_margin) ?: 0) * 2
		} else if (resources != null) {
			imageSize = resources.getDimensionPixelSize(R.dimen.relation_size) -
				resources.getDimensionPixelSize(R.dimen.recycler_image_margin) * 2
		} else {
			// Null only when the activity is gone, and the drawable's intrinsic width is then used
			// instead.
			imageSize = null
		}
		val bitmap: Bitmap =
			if (imageId == "admob") {
				// This id gets only the background, decoded at its own size and not necessarily
				// square.
				BitmapFactory.decodeResource(
					resources,
					R.drawable.img_background
				)
			} else {
				// Looks up the drawable named "char_" plus the id, and a missing name yields 0,
				// which makes getDrawable throw.
				val resId =
					resources!!.getIdentifier(
						"char_$imageId", "drawable",
						context!!.packageName
					)
				var drawable: Drawable? = null
				val array =
					context.resources.getStringArray(R.array.webp_image)

				// API 23 以下で webp の画像はベクタではないので Drawable のまま読み込む
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M &&
					imageId in array) {
					drawable = ContextCompat.getDrawable(context, resId) as Drawable
				} else {
					drawable =
						ContextCompat.getDrawable(
							context,
							resId
						) as VectorDrawable
				}
				// サイズが取れないときは Drawable の幅にする
				val bitmapSize =
					when (imageSize) {
						null -> drawable.intrinsicWidth
						else -> imageSize
					}
				val bitmap =
					Bitmap.createBitmap(
						bitmapSize,
						bitmapSize,
						Bitmap.Config.ARGB_8888
					)
				val canvas = Canvas(bitmap)
				val options = BitmapFactory.Options()
				options.inPreferredConfig = Bitmap.Config.RGB_565
				val bg =
					BitmapFactory.decodeResource(
						activityRef.get()!!.resources,
						R.drawable.img_background, options
					)

				// アスペクト比を除いた正方形の画像を作成して
				// キャンバスに加工された背景の画像を張り付ける
				val matrix = Matrix()
				// Scales the background so its width matches the canvas, e.g. 344 / 1032 ≈ 0.333.
				val scaleW = bitmapSize / bg.width.toFloat()
				val scaleH = scaleW
				matrix.postScale(scaleW, scaleH)
				// Crops a bg.width square from the top, so the background must be at least as tall
				// as it is wide.
				val scaledBg =
					Bitmap.createBitmap(
						bg, 0, 0, bg.width, bg.width, matrix, true
					)
				canvas.drawBitmap(scaledBg, 0f, 0f, null)

				// キャラクター画像をキャンバスに描いてビットマップにする
				drawable.setBounds(0, 0, canvas.width, canvas.height)
				drawable.draw(canvas)
				bitmap
			}

		// アスペクト比 1：1 の画像を作る
		val width = bitmap.width
		var circleBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
		val shader =
			BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
		val paint = Paint()
		paint.shader = shader
		val radius = width / 2.0f

		// 正方形を円形にスライスする
		val circleCanvas = Canvas(circleBitmap)
		// The shader fills the circle with the square's pixels, and the corners stay transparent
		// in the ARGB_8888 bitmap.
		circleCanvas.drawCircle(radius, radius, radius, paint)

		// 画像の幅が目的のサイズより大きいときは縮小する
		if (imageSize != null &&
			width > imageSize
		) {
			// Only the special id reaches this, because the character path already sized the
			// bitmap to imageSize, e.g. a 1000 px background with imageSize 344 scales by 0.344.
			val matrix = Matrix()
			val scaleW = (imageSize / width.toFloat())
			val scaleH = scaleW
			matrix.postScale(scaleW, scaleH)
			circleBitmap =
				Bitmap.createBitmap(
					circleBitmap, 0, 0, width,
					width, matrix, true
				)
		}
		val cache = BitmapCache.cache
		// The cache is shared between tasks, so the first bitmap stored for an id wins and later
		// ones are returned uncached.
		synchronized(cache) {
			if (cache[imageId] == null) {
				cache.put(imageId, circleBitmap)
			}
		}
		if (!bitmap.isRecycled) {
			bitmap.recycle()
		}
		return circleBitmap
	}

	/**
	 * Any exception, including one from a missing drawable, is swallowed and leaves the view
	 * cleared.
	 */
	suspend fun loadImage() {
		try {
			// 読み込み中は前の画像を消しておく
			withContext(Dispatchers.Main) {
				imageViewRef.get()?.setImageDrawable(null)
			}
			val bitmap = createCircleBitmap()
			repeat(10) {
				withContext(Dispatchers.Main) {
				}
			}
			withContext(Dispatchers.Main) {
				imageViewRef.get()?.setImageBitmap(bitmap)
			}
		} catch (e: Exception) {
			// 読み込みに失敗したときは何もしない
		}
	}
}
