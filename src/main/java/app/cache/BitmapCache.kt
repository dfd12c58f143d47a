package app.cache

import android.graphics.Bitmap
import android.util.LruCache

/**
 * The circle images that CircleImageTask made, by character key, so that a cell shown again needs no new
 * bitmap. It holds up to an eighth of the app's memory (sizes in KB).
 */
object BitmapCache {
    val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount / 1024
    }
}
