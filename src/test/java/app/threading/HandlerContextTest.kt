/*
 * Checks that a coroutine launched on HandlerContext over the main looper's handler runs only when
 * the looper runs. The test also checks that delay(100) resumes exactly at 100 ms of looper time:
 * 99 ms leaves it waiting, and one more millisecond releases it.
 */
package app.threading

import android.os.Looper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HandlerContextTest {
    @Test
    fun runsBlockAndDelayOnLooper() {
        val steps = mutableListOf<String>()
        CoroutineScope(HandlerContext(createHandler(Looper.getMainLooper()))).launch {
            steps += "run"
            delay(100)
            steps += "delayed"
        }
        // launch only posts the block, so nothing has run until the looper is idled.
        assertEquals(listOf<String>(), steps)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("run"), steps)
        ShadowLooper.idleMainLooper(99, TimeUnit.MILLISECONDS)
        assertEquals(listOf("run"), steps)
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS)
        assertEquals(listOf("run", "delayed"), steps)
    }
}
