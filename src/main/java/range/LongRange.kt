/*
 * Closed long range with step 1. contains checks both bounds, so an empty range contains nothing.
 * All empty ranges compare equal and hash to -1. The hash folds each bound's high 32 bits into its
 * low half.
 */
package range

class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive) {

        fun contains(value: Long): Boolean = first <= value && value <= last

        override fun equals(other: Any?): Boolean =
                other is LongRange && (first > last && other.first > other.last ||
                        first == other.first && last == other.last)

        override fun hashCode(): Int =
                if (first > last) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()

        override fun toString(): String = "$first..$last"

        companion object {
            /** An empty range of values of type Long. */
            @JvmField val EMPTY : LongRange = LongRange(1, 0)
        }
    }
