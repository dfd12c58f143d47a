/*
 * Checks the range package's IntProgression, IntRange and LongRange. A progression ends on the
 * last value reachable from first by step, and bounds at Int.MAX_VALUE iterate without wrapping. A
 * step pointing away from the end gives an empty progression, and every empty range equals EMPTY,
 * hashes alike and prints "1..0".
 */
package range

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RangeTest {
    @Test
    fun progressionEndsOnReachableValue() {
        // Stepping 1 by 3 stops at 7 because 10 passes 8; stepping down from 8 by 3 stops at 2.
        assertEquals(listOf(1, 4, 7), IntProgression(1, 8, 3).toList())
        assertEquals(listOf(8, 5, 2), IntProgression(8, 1, -3).toList())
        assertEquals(listOf(Int.MAX_VALUE - 1, Int.MAX_VALUE), IntRange(Int.MAX_VALUE - 1, Int.MAX_VALUE).toList())
        assertEquals(listOf(3L, 4L), LongRange(3, 4).toList())
    }

    @Test
    fun emptiness() {
        assertTrue(IntRange.EMPTY.isEmpty())
        assertTrue(IntProgression(1, 8, -1).isEmpty())
        // first equal to last is one element, whatever the step's sign.
        assertFalse(IntProgression(5, 5, -1).isEmpty())
        assertEquals(emptyList<Int>(), IntRange(2, 1).toList())
        assertEquals(emptyList<Long>(), LongRange.EMPTY.toList())
    }

    @Test
    fun emptyRangesAreEqual() {
        assertEquals(IntRange.EMPTY, IntRange(5, -5))
        assertEquals(IntRange.EMPTY.hashCode(), IntRange(5, -5).hashCode())
        assertEquals(LongRange.EMPTY, LongRange(9, 0))
        assertEquals(LongRange.EMPTY.hashCode(), LongRange(9, 0).hashCode())
        assertFalse(IntRange(1, 2) == IntRange(1, 3))
        assertEquals("1..0", IntRange.EMPTY.toString())
    }
}
