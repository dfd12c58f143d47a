/*
 * Creates the Handler behind a main-looper dispatcher, preferring asynchronous Handlers, whose
 * messages are not held back by synchronization barriers. The top-level dispatcher wraps such a
 * Handler in HandlerContext and is null if any step throws.
 */
package app.threading

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

/**
 * メインスレッドのハンドラにバインドしたコルーチンディスパッチャ（生成に失敗したら null）
 */
private val runInMainThreadHandler: DispatchBase? =
	runCatching { HandlerContext(createHandler(Looper.getMainLooper())) }.getOrNull()

/**
 * 単一の Choreographer のインスタンス
 */
@Volatile
private var choreographer: Choreographer? = null

/**
 * コルーチンディスパッチャをバインドするハンドラを生成する
 */
fun createHandler(looper: Looper?): Handler {
	// API 28 and above have the createAsync factory, which is called by reflection.
	if (Build.VERSION.SDK_INT >= 28) {
		return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
			.run { invoke(null, looper) } as Handler
	}
	val constructor: Constructor<Handler> = try {
		Handler::class.java.run {
			getDeclaredConstructor(
				Looper::class.java,
				Handler.Callback::class.java,
				Boolean::class.javaPrimitiveType
			)
		}
	} catch (e: NoSuchMethodException) {
		// Without the hidden async constructor, this falls back to an ordinary Handler.
		return Handler(looper)
	}
	return constructor.newInstance(looper, null, true)
}
