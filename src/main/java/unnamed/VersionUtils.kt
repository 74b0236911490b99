package unnamed

/** Dotted version numbers such as "4.6.4312". */
object VersionUtils {
    /** Whether version is newer than other, comparing each part as a number ("4.10" is newer than "4.9"). */
    fun isNewer(version: String, other: String): Boolean {
        val a = version.split(".")
        val b = other.split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.toInt() ?: 0
            val y = b.getOrNull(i)?.toInt() ?: 0
            if (x != y) return x > y
        }
        return false
    }
}
