package unnamed

/** Whether the fleet lets the driver edit a destination (socket "getFleetInfo"). */
class EditDestinationState {
    var isEditDestination: Boolean = false
}
