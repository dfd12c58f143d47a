/*
 * Coroutine exception handler that, on API 26 and 27 only, passes an exception to the Thread
 * pre-handler found by reflection, and does nothing on other levels. The lookup result is
 * remembered: _preHandler holds this until the first search, then the Method or null.
 */
package app.threading

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Android 8.0, 8.1 (API 26, 27) のときに
 * Thread の uncaughtExceptionPreHandler が呼び出されるようにした
 * コルーチンの例外ハンドラ
 */
class UncaughtExceptionDispatcher : AbstractCoroutineContextElement(CoroutineExceptionHandler),
	CoroutineExceptionHandler {
	// まだ探していなければ this、探した後は見つかったメソッドか null
	@Volatile
	private var _preHandler: Any? = this

	override fun handleException(context: CoroutineContext, exception: Throwable) {
		if (Build.VERSION.SDK_INT !in 26 until 28) return
		val preHandler = when {
			_preHandler != this -> _preHandler as Method?
			else -> runCatching {
				Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
					.run {
						// Only a public static method is kept, since it is invoked with a null
						// receiver.
						if (Modifier.isPublic(modifiers) &&
							Modifier.isStatic(modifiers)) this
						else null
					}
			}.getOrNull().also { _preHandler = it }
		}
		(preHandler?.invoke(null) as? Thread.UncaughtExceptionHandler)
			?.uncaughtException(Thread.currentThread(), exception)
	}
}
