/*
 * Closed int range with step 1, where any range whose first is greater than last is empty; so
 * IntRange(5, 2) equals EMPTY (1..0), and both hash to -1.
 */
package range

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {
    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean = other is IntRange && (isEmpty() && other.isEmpty() ||

            first == other.first && last == other.last)

    override fun hashCode(): Int = if (isEmpty()) -1 else 31 * first + last

    override fun toString(): String = "$first..$last"

    companion object {
        @JvmField val EMPTY = IntRange(1, 0)
    }
}
