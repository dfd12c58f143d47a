package app.bundle

import android.os.Bundle
import android.os.IBinder

/**
 * Bundle に [IBinder] を格納する関数
 */
fun putBinder(bundle: Bundle, key: String, binder: IBinder?) = bundle.putBinder(key, binder)
