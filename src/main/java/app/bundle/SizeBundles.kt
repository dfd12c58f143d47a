package app.bundle

import android.os.Bundle
import android.util.Size
import android.util.SizeF

/**
 * Bundle に [Size] を格納する関数
 */
fun putSize(bundle: Bundle, key: String, size: Size?) = bundle.putSize(key, size)

/**
 * Bundle に [SizeF] を格納する関数
 */
fun putSizeF(bundle: Bundle, key: String, size: SizeF?) = bundle.putSizeF(key, size)
