package unnamed

object FareFormatter {
    /** Whether version is older than other (VersionUtils.isNewer compares). */
    @JvmStatic
    fun isVersionOlder(version: String, other: String): Boolean = VersionUtils.isNewer(other, version)

    /** Whether version differs from other as a version number. */
    @JvmStatic
    fun isVersionChanged(version: String, other: String): Boolean =
        VersionUtils.isNewer(version, other) || VersionUtils.isNewer(other, version)
}
