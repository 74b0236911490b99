package unnamed

/** The server's revision of each block of fleet data; a new revision means the block changed. */
data class RevisionSetting(
    var vehicleType: Int = 0,
    var fareFlat: Int = 0,
    var fleetFare: Int = 0,
    var fleetInfo: Int = 0,
    var fareLocation: Int = 0,
    var fareNormal: Int = 0
) {
    fun isChanged(other: RevisionSetting?): Boolean = this != other
}
