/*
 * Checks that Result.exceptionOrNull returns the throwable only from a Result.Failure, and null
 * for a bare exception or null. Also checks that LazyImpl runs its initialiser once on first
 * access, with toString reporting the uninitialised state until then.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class UtilTest {
    @Test
    fun exceptionOrNullOnlyForFailure() {
        val e = IllegalStateException()
        assertEquals(e, Result.exceptionOrNull(Result.Failure(e)))
        assertNull(Result.exceptionOrNull(e))
        assertNull(Result.exceptionOrNull(null))
    }

    @Test
    fun lazyInitialisesOnce() {
        var calls = 0
        val lazy = LazyImpl { ++calls }
        assertEquals("Lazy value not initialized yet.", lazy.toString())
        assertEquals(1, lazy.value)
        assertEquals(1, lazy.value)
        assertEquals("1", lazy.toString())
        assertEquals(1, calls)
    }
}
