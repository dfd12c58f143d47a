/*
 * Holds the fixed version 1.7.10 and packs it into one int, one byte per component. Ordering,
 * equality and hashing all use that packed code.
 */
package app.util

class Version : Comparable<Version> {
    companion object {
        @JvmField
        val CURRENT: Version = Version()
    }

    val major: Int = 1

    val minor: Int = 7

    val patch: Int = 10

    val code: Int

    init {
        if (!(major in 0..0xff && minor in 0..0xff && patch in 0..0xff))
            throw IllegalArgumentException("Version components are out of range: $major.$minor.$patch")
        // Each component takes its own byte, so for 1.7.10 the code is 65536 + 1792 + 10 = 67338.
        code = major shl 16 or (minor shl 8) or patch
    }

    override fun compareTo(other: Version) = code - other.code

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherVersion = other as? Version ?: return false
        return code == otherVersion.code
    }

    override fun hashCode() = code

    override fun toString() = "$major.$minor.$patch"
}
