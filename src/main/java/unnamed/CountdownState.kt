package unnamed

/** The fleet's no-show setting (FleetInfo.noShow), kept as JSON under "syncState" (DbSource.getNoShow). */
class CountdownState {
    var isActive: Boolean = false
    var applyCountDown: Boolean = false
}
